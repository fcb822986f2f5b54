package com.zennevia.solide.ble;

final class StatusCheckThread extends Thread{
	final BleController controller;
	StatusCheckThread(BleController paramBleController){
		this.controller = paramBleController;
	}
	
	@Override
	public final void run(){
		this.controller.readBatteryLevel();
	}
}
