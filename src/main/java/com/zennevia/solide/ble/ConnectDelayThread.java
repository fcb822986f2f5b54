/*
 * Waits 5200 ms and then calls autoConnect(10) on the BleController; an interrupt only cuts the
 * wait short.
 */
package com.zennevia.solide.ble;

final class ConnectDelayThread extends Thread {
	final BleController controller;
	ConnectDelayThread(BleController controller){
		this.controller = controller;
	}
	@Override
	public final void run() {
		try{
			Thread.sleep(5200L);
		}catch (InterruptedException e){
		}
		this.controller.autoConnect(10);
	}
}
