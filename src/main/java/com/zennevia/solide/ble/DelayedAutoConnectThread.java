/*
 * Sleeps 5000 ms, which outlasts the adapter restart that sendErrorMessage posts at 200 and 2200
 * ms, and then reconnects with autoConnect(10).
 */
package com.zennevia.solide.ble;

final class DelayedAutoConnectThread extends Thread {
	final SamsungBleController controller;
	DelayedAutoConnectThread(SamsungBleController controller){
		this.controller = controller;
	}
	@Override
	public final void run() {
		try{
			Thread.sleep(5000L);
		}catch (InterruptedException e){
		}
		this.controller.autoConnect(10);
	}

}
