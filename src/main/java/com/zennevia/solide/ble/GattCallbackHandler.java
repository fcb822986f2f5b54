/*
 * Receives GATT callbacks for a BleController and drives its connection setup one step at a time.
 * A connect posts DiscoverServicesThread after 800 ms. Discovered services are stored in
 * gattService before controller.postDelayedTask() is called. Each successful descriptor write
 * posts IndicationEnableThread, and each successful read posts ReadCharacteristicThread. Every
 * step replaces controller.pendingTask and runs through controller.handler, while failure statuses
 * go to controller.sendErrorMessage.
 */
package com.zennevia.solide.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import com.zennevia.solide.util.ValueUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

final class GattCallbackHandler extends BluetoothGattCallback {
	final BleController controller;
	GattCallbackHandler(BleController controller){
		this.controller = controller;
	}
	@Override
	public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date())+ ": onCharacteristicChanged --->" + characteristic.getUuid());
		byte[] value = characteristic.getValue();
		// Command packets go whole to the controller, while data packets are accumulated in
		// dataBuffer instead.
		if ((characteristic.getUuid().equals(BleController.COMMAND_UUID))) {
			this.controller.handleCommandData(value);
		} else if ((characteristic.getUuid().equals(BleController.DATA_UUID))) {
			// The buffer is created on the first data packet with room for expectedLength plus 20
			// bytes, and later packets keep appending to the same list.
			if (this.controller.dataBuffer == null) this.controller.dataBuffer = new ArrayList(20 + this.controller.expectedLength);
			if (value != null) {
				// For example, a 20-byte packet adds bytes 1 to 19, which is 19 bytes. A 1-byte
				// packet adds nothing, and a null value is skipped.
				int j = value.length;
				// the first byte of each data packet is skipped
				for (int i=1;i<j;i++) this.controller.dataBuffer.add(Byte.valueOf(value[i]));
			}
		}
	}
	@Override
	public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		if (status == BluetoothGatt.GATT_SUCCESS){
				// Battery data is only one case; the indication chain below is posted after every
				// successful read.
				if ((characteristic.getUuid().equals(BleController.BATTERY_LEVEL_UUID))) {
					this.controller.handleBatteryData(characteristic.getValue());
				}
			 BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date())+ ": onCharacteristicRead ");
			 this.controller.pendingTask = null;
		   // After 500 ms, ReadCharacteristicThread enables indication on the command
		   // characteristic, which starts the descriptor write sequence.
		   this.controller.pendingTask = new ReadCharacteristicThread(this);
		   this.controller.handler.postDelayed(this.controller.pendingTask, 500L);
		}else{
			BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date())+ ": onCharacteristicRead error "+status);
			this.controller.sendErrorMessage(status);
		}
	}
	@Override
	public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
	}
	@Override
	public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		// Only STATE_CONNECTED counts as success. Any other new state is treated as a failure
		// unless the controller's disconnecting flag is set, and newState rather than status is
		// passed on as the error code.
		if(newState == BluetoothProfile.STATE_CONNECTED){
			BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date())+ ":onConnectionStateChange:" + newState+"----status == "+status);
			this.controller.onDeviceConnected(this.controller.device);
			this.controller.pendingTask = null;
			this.controller.pendingTask = new DiscoverServicesThread(this);
			// Service discovery is deferred by 800 ms through the handler instead of being called
			// from inside this callback.
			this.controller.handler.postDelayed(this.controller.pendingTask, 800L);
		}else{
			if (!this.controller.disconnecting) {
				BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date())+ ":onConnectionStateChange connect error :" + newState+"----status == "+status);
				this.controller.sendErrorMessage(newState);
			}
		}
	}
	@Override
	public final void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
	}
	@Override
	public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		// The owning characteristic's UUID tells IndicationEnableThread which indication has just
		// been enabled, command or data.
		UUID uuid = descriptor.getCharacteristic().getUuid();
		if(status == BluetoothGatt.GATT_SUCCESS){
			this.controller.pendingTask = null;
			this.controller.pendingTask = new IndicationEnableThread(this,uuid);
			this.controller.handler.postDelayed(this.controller.pendingTask, 500L);
		}else{
			BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date())+ ": on onDescriptorWrite  Error "+status);
			this.controller.sendErrorMessage(status);
		}
	}
	@Override
	public final void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
	}
	@Override
	public final void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
	}
	@Override
	public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
		if(status == BluetoothGatt.GATT_SUCCESS){
			BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date())+ ": onServicesDiscovered ");
			// getService returns null when the device lacks SERVICE_UUID, and later steps then see
			// a null gattService.
			this.controller.gattService = gatt.getService(BleController.SERVICE_UUID);
			this.controller.postDelayedTask();
		}else{
			BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date())+ ": onServicesDiscovered error "+status);
			this.controller.sendErrorMessage(status);
		}
	}
}
