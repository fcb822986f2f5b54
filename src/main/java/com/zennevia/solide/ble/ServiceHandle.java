/*
 * Drives connection setup through Samsung's GATT callbacks, with each step starting the next.
 * After a connection, services are discovered 800 ms later, then prepareIndication runs. A
 * characteristic read leads to the COMMAND indication 500 ms later, its descriptor write leads to
 * the DATA indication, and that write leads to command 02 01 00. A failure at any step goes to
 * sendErrorMessage. Later indications either reach handleCommandData or are appended to the
 * controller's dataBuffer.
 */
package com.zennevia.solide.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.samsung.android.sdk.bt.gatt.BluetoothGattCallback;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCharacteristic;
import com.samsung.android.sdk.bt.gatt.BluetoothGattDescriptor;
import com.zennevia.solide.util.ValueUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/** SamsungBleController's GATT callback: the steps of GattCallbackHandler over Samsung's types. */
final class ServiceHandle extends BluetoothGattCallback {
	final SamsungBleController controller;

	ServiceHandle(SamsungBleController controller) {
		this.controller = controller;
	}

	@Override
	public final void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
		if (device == null)
			return;
		// The broadcast goes out for every result, repeats included, while only the list and the
		// bonded-address check are deduplicated.
		Intent intent = new Intent("DevicesListActivity");
		intent.putExtra("ID", device);
		controller.context.sendBroadcast(intent);
		if (!controller.scannedDevices.contains(device)) {
			controller.scannedDevices.add(device);
			if (device.getAddress().equals(controller.bondedAddress))
				controller.deviceFound = true;
		}
	}

	@Override
	public final void onConnectionStateChange(final BluetoothDevice device, int status, int newState) {
		// 2 is BluetoothProfile's connected state.
		if (newState == 2) {
			BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date()) + ":onConnectionStateChange:" + newState + "----status == " + status);
			controller.onDeviceConnected(device);
			controller.handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The proxy may have been dropped during the delay, so it is checked again
					// when the runnable runs.
					if (controller.gatt != null)
						controller.gatt.discoverServices(device);
				}
			}, 800L);
		} else if (!controller.disconnecting) {
			BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date()) + ":onConnectionStateChange connect error :" + newState + "----status == " + status);
			SamsungBleController.sendErrorMessage(controller, newState);
		}
	}

	@Override
	public final void onServicesDiscovered(BluetoothDevice device, int status) {
		if (status == 0) {
			BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date()) + ": onServicesDiscovered ");
			// If the pedometer lacks the service, this is null and the delayed indication steps
			// then do nothing.
			controller.gattService = controller.gatt.getService(device, BaseBleController.SERVICE_UUID);
			SamsungBleController.prepareIndication(controller);
		} else {
			SamsungBleController.sendErrorMessage(controller, status);
		}
	}

	@Override
	public final void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status) {
		if (status == 0) {
			if (characteristic.getUuid().equals(BaseBleController.BATTERY_LEVEL_UUID))
				controller.handleBatteryData(characteristic.getValue());
			// Any successful read, battery or not, moves on to the COMMAND indication.
			enableIndicationLater(BaseBleController.COMMAND_UUID);
		} else {
			SamsungBleController.sendErrorMessage(controller, status);
		}
	}

	@Override
	public final void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {
		if (status != 0) {
			SamsungBleController.sendErrorMessage(controller, status);
		} else if (descriptor.getCharacteristic().getUuid().equals(BaseBleController.COMMAND_UUID)) {
			enableIndicationLater(BaseBleController.DATA_UUID);
		} else {
			if (controller.notifier != null)
				controller.notifier.onDone();
			// handleCommandData passes answers for command 2 to BleProfileChecker.
			controller.writeCharacteristic(BaseBleController.COMMAND_UUID, new byte[] { 2, 1, 0 });
		}
	}

	private void enableIndicationLater(final UUID uuid) {
		controller.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (controller.gattService != null)
					SamsungBleController.enableIndication(controller, controller.gattService.getCharacteristic(uuid));
			}
		}, 500L);
	}

	@Override
	public final void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
		byte[] value = characteristic.getValue();
		if (characteristic.getUuid().equals(BaseBleController.COMMAND_UUID)) {
			controller.handleCommandData(value);
		} else if (characteristic.getUuid().equals(BaseBleController.DATA_UUID) && value != null) {
			if (controller.dataBuffer == null)
				controller.dataBuffer = new ArrayList<Byte>(20 + controller.expectedLength);
			// Byte 0 of each DATA packet is skipped, and only the bytes after it join the buffer.
			for (int i = 1; i < value.length; i++)
				controller.dataBuffer.add(value[i]);
		}
	}
}
