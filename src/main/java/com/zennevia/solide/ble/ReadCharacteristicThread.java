/*
 * Enables indication on the command characteristic, which is the first link of the chain that
 * onDescriptorWrite and IndicationEnableThread continue. It does nothing while gattService is
 * null.
 */
package com.zennevia.solide.ble;

import android.bluetooth.BluetoothGattCharacteristic;

final class ReadCharacteristicThread extends Thread{
	final GattCallbackHandler callback;
	ReadCharacteristicThread(GattCallbackHandler callback){
		this.callback = callback;
	}
	@Override
	public final void run(){
		if(this.callback.controller.gattService != null){
			BluetoothGattCharacteristic characteristic = this.callback.controller.gattService.getCharacteristic(BleController.COMMAND_UUID);
			this.callback.controller.enableIndication(characteristic);
		}
	}
}
