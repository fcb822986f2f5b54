/*
 * Continues indication setup after a descriptor write succeeds. Once the command characteristic's
 * indication is on, it enables the data characteristic's. Once that is on, it notifies
 * controller.notifier and writes {2,1,0} to the command characteristic. Any other UUID is ignored.
 */
package com.zennevia.solide.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.zennevia.solide.util.ValueUtils;

import java.util.Date;
import java.util.UUID;

final class IndicationEnableThread extends Thread{
	final GattCallbackHandler callback;
	private final UUID uuid;
	IndicationEnableThread(GattCallbackHandler callback,UUID uuid){
		this.callback = callback;
		this.uuid=uuid;
	}
	@Override
	public final void run(){
		if(this.uuid.equals(BleController.COMMAND_UUID)){
			BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date())+ ": UUID_CHAR_INDICATE1 open success ");
			// Looks up DATA_UUID in gattService, so service discovery must already have set
			// gattService.
			BluetoothGattCharacteristic characteristic = this.callback.controller.gattService.getCharacteristic(BleController.DATA_UUID);
			this.callback.controller.enableIndication(characteristic);
		}else if(this.uuid.equals(BleController.DATA_UUID)){
			BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date())+ ": UUID_CHAR_INDICATE2 open success ");
			if(this.callback.controller.notifier != null) this.callback.controller.notifier.onDone();
			this.callback.controller.writeCharacteristic(BleController.COMMAND_UUID, new byte[]{2,1,0});
		}
	}
}
