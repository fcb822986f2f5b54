package com.zennevia.solide.ble;

import android.os.Binder;

public class BleService$LocalBinder extends Binder {
	final BleService service;

	public BleService$LocalBinder(BleService service) {
		{
			this.service = service;
		}
	}

	public BleService getService() {
		return service;
	}
}
