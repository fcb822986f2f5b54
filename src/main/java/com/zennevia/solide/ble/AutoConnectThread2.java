package com.zennevia.solide.ble;

import android.bluetooth.BluetoothDevice;

import com.zennevia.craig.R;
import com.zennevia.solide.data.ConfigDao;
import com.zennevia.solide.util.ExceptionLogger;
import com.zennevia.solide.util.ValueUtils;

import java.util.Date;

final class AutoConnectThread2 extends Thread{
	final SamsungBleController controller;
	private final int mode;
	
	AutoConnectThread2(SamsungBleController paramNewSamsungBleController, int paramInt){
		this.controller = paramNewSamsungBleController;
		this.mode=paramInt;
	}
	// scans for up to 8 x 500 ms or until the bonded device is seen
	private void scanForDevices() throws InterruptedException{
		this.controller.scan(true);
    int i = 0;
    while (true)
    {
      if ((this.controller.deviceFound) || (i >= 8))
      {
        this.controller.scan(false);
        return;
          }
        Thread.sleep(500L);
        i++;
      }
	}

	@Override
	public final void run(){
		int i=0;
		ConfigDao configDao = new ConfigDao(this.controller.context);
		this.controller.bondedAddress = configDao.getConfig("blue_address");
		if(ValueUtils.isBlank(this.controller.bondedAddress)){
			this.controller.sendStatus(4, "please pairing a pedometer device first.");
			this.controller.state  = 2;
			return;
		}
		try{
			if (this.mode != 10)
				SamsungBleController.resetRetryCount(this.controller);
			this.controller.deviceFound =false;
			this.controller.state = 1;
			if (this.controller.scannedDevices != null)
				this.controller.scannedDevices.clear();
			scanForDevices();
			if(this.controller.scannedDevices != null)
				i = this.controller.scannedDevices.size();
			if(i <= 0){
				scanForDevices();
				if (this.controller.scannedDevices != null)
					i = this.controller.scannedDevices.size();
			}
			boolean isFound = false;
			for(int j=0;j<i;j++){
				BluetoothDevice localBluetoothDevice = (BluetoothDevice) this.controller.scannedDevices.get(j);
				if ((localBluetoothDevice != null) && (localBluetoothDevice.getAddress().equals(this.controller.bondedAddress))) {
					this.controller.connect(localBluetoothDevice, this.controller.useAutoConnect);
					j=i;
					isFound=true;
				}
			}
			if(!isFound){
				BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date())+ ": Device unavailable");
				this.controller.sendStatus(4, this.controller.context.getResources().getString(R.string.connect_failed));
			}
		}catch(Exception localException){
			ExceptionLogger.logException(getClass(), localException);
			SamsungBleController.sendErrorMessage(this.controller, 0);
		}
	}
}
