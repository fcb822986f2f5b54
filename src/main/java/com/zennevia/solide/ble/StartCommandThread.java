/*
 * Writes {7,1,0} to the command characteristic; startSync posts it with a 500 ms delay.
 */
package com.zennevia.solide.ble;

final class StartCommandThread extends Thread{
	final SamsungBleController controller;
	StartCommandThread(SamsungBleController controller){
		this.controller = controller;
	}
	@Override
	public final void run(){
		this.controller.writeCharacteristic(BaseBleController.COMMAND_UUID, new byte[]{7,1,0});
	}
}
