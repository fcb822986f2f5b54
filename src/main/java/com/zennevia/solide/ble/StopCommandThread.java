/*
 * Writes {6,1,0} to the command characteristic; requestChecksum posts it 500 ms after clearing the
 * receive buffer.
 */
package com.zennevia.solide.ble;

final class StopCommandThread extends Thread{
	final SamsungBleController controller;
	StopCommandThread(SamsungBleController controller){
		this.controller = controller;
	}
	@Override
	public final void run(){
		this.controller.writeCharacteristic(BaseBleController.COMMAND_UUID, new byte[]{6,1,0});
	}
}
