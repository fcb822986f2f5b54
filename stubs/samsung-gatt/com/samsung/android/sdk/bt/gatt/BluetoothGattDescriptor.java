// Stand-in for Samsung's BLE SDK (com.samsung.android.sdk.bt.gatt), a device SDK: a plain stand-in with the
// members this app calls. It records what the app asks, so that a test can play the pedometer through the
// callback the app registered.
package com.samsung.android.sdk.bt.gatt;

import java.util.UUID;

public class BluetoothGattDescriptor {
	public static final byte[] ENABLE_INDICATION_VALUE = { 0x02, 0x00 };

	private final UUID uuid;
	BluetoothGattCharacteristic characteristic;
	private byte[] value;

	public BluetoothGattDescriptor(UUID uuid) {
		this.uuid = uuid;
	}

	public UUID getUuid() {
		return uuid;
	}

	public BluetoothGattCharacteristic getCharacteristic() {
		return characteristic;
	}

	public boolean setValue(byte[] value) {
		this.value = value;
		return true;
	}

	public byte[] getValue() {
		return value;
	}
}
