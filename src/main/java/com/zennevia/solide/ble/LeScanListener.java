package com.zennevia.solide.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

final class LeScanListener implements BluetoothAdapter.LeScanCallback{
	final BleController controller;
	
	LeScanListener(BleController paramBleController){
		this.controller=paramBleController;
	}

	@Override
	public final void onLeScan(BluetoothDevice device, int paramInt, byte[] paramArrayOfByte) {
		if(device != null){
			Intent localIntent = new Intent("DevicesListActivity");
			localIntent.putExtra("ID", device);
			this.controller.context.sendBroadcast(localIntent);
			if(!this.controller.scannedDevices.contains(device)){
				this.controller.scannedDevices.add(device);
				if((this.controller.blueAddress != null) && (this.controller.blueAddress.equals(device.getAddress()))){
					this.controller.deviceFound =true;
				}
			}
		}
	}
}
