/*
 * Asks the BleController to read the battery level and ignores whether the request was issued.
 */
package com.zennevia.solide.ble;

final class StatusCheckThread extends Thread{
	final BleController controller;
	StatusCheckThread(BleController controller){
		this.controller = controller;
	}
	
	@Override
	public final void run(){
		this.controller.readBatteryLevel();
	}
}
