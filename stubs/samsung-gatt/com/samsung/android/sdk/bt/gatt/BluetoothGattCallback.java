// Stand-in for Samsung's BLE SDK (com.samsung.android.sdk.bt.gatt), a device SDK: a plain stand-in with the
// members this app calls. It records what the app asks, so that a test can play the pedometer through the
// callback the app registered.
package com.samsung.android.sdk.bt.gatt;

import android.bluetooth.BluetoothDevice;

/** What an app registers with the GATT proxy to be told of scans, links and characteristics. */
public abstract class BluetoothGattCallback {
	public void onAppRegistered(int status) {
	}

	public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
	}

	public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
	}

	public void onServicesDiscovered(BluetoothDevice device, int status) {
	}

	public void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status) {
	}

	public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {
	}

	public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
	}

	public void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {
	}
}
