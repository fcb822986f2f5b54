/*
 * Handles LE scan results for BleController. Every non-null device is broadcast with action
 * "DevicesListActivity" and extra "ID", repeats included, while scannedDevices keeps each device
 * only once.
 */
package com.zennevia.solide.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

final class LeScanListener implements BluetoothAdapter.LeScanCallback{
	final BleController controller;
	
	LeScanListener(BleController controller){
		this.controller=controller;
	}

	@Override
	public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		if(device != null){
			Intent intent = new Intent("DevicesListActivity");
			intent.putExtra("ID", device);
			this.controller.context.sendBroadcast(intent);
			if(!this.controller.scannedDevices.contains(device)){
				this.controller.scannedDevices.add(device);
				// deviceFound is raised only on a device's first sighting, and only when its
				// address equals blueAddress.
				if((this.controller.blueAddress != null) && (this.controller.blueAddress.equals(device.getAddress()))){
					this.controller.deviceFound =true;
				}
			}
		}
	}
}
