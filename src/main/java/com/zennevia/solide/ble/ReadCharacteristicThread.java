package com.zennevia.solide.ble;

import android.bluetooth.BluetoothGattCharacteristic;

final class ReadCharacteristicThread extends Thread{
	final GattCallbackHandler callback;
	ReadCharacteristicThread(GattCallbackHandler paramGattCallbackHandler){
		this.callback = paramGattCallbackHandler;
	}
	@Override
	public final void run(){
		if(this.callback.controller.gattService != null){
			BluetoothGattCharacteristic localBluetoothGattCharacteristic = this.callback.controller.gattService.getCharacteristic(BleController.COMMAND_UUID);
			this.callback.controller.enableIndication(localBluetoothGattCharacteristic);
		}
	}
}
