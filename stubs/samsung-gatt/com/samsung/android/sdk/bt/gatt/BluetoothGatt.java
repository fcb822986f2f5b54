// Stand-in for Samsung's BLE SDK (com.samsung.android.sdk.bt.gatt), a device SDK: a plain stand-in with the
// members this app calls. It records what the app asks, so that a test can play the pedometer through the
// callback the app registered.
package com.samsung.android.sdk.bt.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The GATT proxy: it takes the app's requests and keeps them for the device's side. */
public final class BluetoothGatt implements BluetoothProfile {
	public BluetoothGattCallback callback;
	public boolean scanning;
	public boolean closed;
	public BluetoothDevice connecting;
	public boolean discovering;
	/** The values written to characteristics, oldest first. */
	public final List<byte[]> writes = new ArrayList<byte[]>();
	public final List<BluetoothGattService> services = new ArrayList<BluetoothGattService>();
	public BluetoothGattCharacteristic readRequest;
	public BluetoothGattDescriptor descriptorWrite;

	public boolean registerApp(BluetoothGattCallback callback) {
		this.callback = callback;
		return true;
	}

	public void unregisterApp() {
		callback = null;
	}

	public boolean startScan() {
		scanning = true;
		return true;
	}

	public void stopScan() {
		scanning = false;
	}

	public boolean connect(BluetoothDevice device, boolean autoConnect) {
		connecting = device;
		return true;
	}

	public void cancelConnection(BluetoothDevice device) {
		connecting = null;
	}

	public boolean removeBond(BluetoothDevice device) {
		return true;
	}

	public boolean discoverServices(BluetoothDevice device) {
		discovering = true;
		return true;
	}

	public BluetoothGattService getService(BluetoothDevice device, UUID uuid) {
		for (BluetoothGattService s : services) {
			if (s.getUuid().equals(uuid))
				return s;
		}
		return null;
	}

	public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
		return true;
	}

	public boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
		descriptorWrite = descriptor;
		return true;
	}

	public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		writes.add(characteristic.getValue());
		return true;
	}

	public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
		readRequest = characteristic;
		return true;
	}

	@Override
	public List<BluetoothDevice> getConnectedDevices() {
		List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
		if (connecting != null)
			devices.add(connecting);
		return devices;
	}

	@Override
	public int getConnectionState(BluetoothDevice device) {
		return device != null && device.equals(connecting) ? STATE_CONNECTED : STATE_DISCONNECTED;
	}

	// the hidden members of BluetoothProfile in the framework jar that this builds against
	public void onServiceConnected(IBinder service) {
	}

	public void onServiceDisconnected() {
	}

	public BluetoothAdapter getAdapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	@Override
	public List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] states) {
		return new ArrayList<BluetoothDevice>();
	}
}
