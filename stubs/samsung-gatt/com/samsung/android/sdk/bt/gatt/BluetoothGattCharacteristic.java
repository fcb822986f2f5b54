// Stand-in for Samsung's BLE SDK (com.samsung.android.sdk.bt.gatt), a device SDK: a plain stand-in with the
// members this app calls. It records what the app asks, so that a test can play the pedometer through the
// callback the app registered.
package com.samsung.android.sdk.bt.gatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BluetoothGattCharacteristic {
	private final UUID uuid;
	private final int properties;
	private final List<BluetoothGattDescriptor> descriptors = new ArrayList<BluetoothGattDescriptor>();
	private byte[] value;
	private int writeType;

	public BluetoothGattCharacteristic(UUID uuid, int properties) {
		this.uuid = uuid;
		this.properties = properties;
	}

	public UUID getUuid() {
		return uuid;
	}

	public int getProperties() {
		return properties;
	}

	public void addDescriptor(BluetoothGattDescriptor descriptor) {
		descriptor.characteristic = this;
		descriptors.add(descriptor);
	}

	public BluetoothGattDescriptor getDescriptor(UUID uuid) {
		for (BluetoothGattDescriptor d : descriptors) {
			if (d.getUuid().equals(uuid))
				return d;
		}
		return null;
	}

	public void setWriteType(int writeType) {
		this.writeType = writeType;
	}

	public boolean setValue(byte[] value) {
		this.value = value;
		return true;
	}

	public byte[] getValue() {
		return value;
	}
}
