/*
 * Finds and connects the stored device for SamsungBleController. It reads "blue_address" from
 * ConfigDao and stops with status 4 and state 2 when that value is blank. Otherwise it clears
 * scannedDevices, scans, scans once more if the first pass saw nothing, and connects to the first
 * scanned device whose address matches. A miss reports connect_failed, and any exception is logged
 * and routed to sendErrorMessage with mode 0.
 */
package com.zennevia.solide.ble;

import android.bluetooth.BluetoothDevice;

import com.zennevia.craig.R;
import com.zennevia.solide.data.ConfigDao;
import com.zennevia.solide.util.ExceptionLogger;
import com.zennevia.solide.util.ValueUtils;

import java.util.Date;

final class SamsungAutoConnectThread extends Thread{
	final SamsungBleController controller;
	private final int mode;
	
	SamsungAutoConnectThread(SamsungBleController controller, int mode){
		this.controller = controller;
		this.mode=mode;
	}
	// scans for up to 8 x 500 ms or until the bonded device is seen
	private void scanForDevices() throws InterruptedException{
		this.controller.scan(true);
    int i = 0;
    while (true)
    {
      // deviceFound is checked before each sleep, so the scan stops as soon as it turns true;
      // otherwise it stops after about 4 s.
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
			// The retry paths pass mode 10, so the count is kept and a second failure gives up.
			if (this.mode != 10)
				SamsungBleController.resetRetryCount(this.controller);
			this.controller.deviceFound =false;
			this.controller.state = 1;
			if (this.controller.scannedDevices != null)
				this.controller.scannedDevices.clear();
			scanForDevices();
			if(this.controller.scannedDevices != null)
				i = this.controller.scannedDevices.size();
			// For example, if scannedDevices stays empty after both passes, i is 0, the loop is
			// skipped and the device is reported unavailable.
			if(i <= 0){
				scanForDevices();
				if (this.controller.scannedDevices != null)
					i = this.controller.scannedDevices.size();
			}
			boolean isFound = false;
			for(int j=0;j<i;j++){
				BluetoothDevice device = this.controller.scannedDevices.get(j);
				if ((device != null) && (device.getAddress().equals(this.controller.bondedAddress))) {
					this.controller.connect(device, this.controller.useAutoConnect);
					// Setting j to i ends the loop after the first match.
					j=i;
					isFound=true;
				}
			}
			if(!isFound){
				BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date())+ ": Device unavailable");
				this.controller.sendStatus(4, this.controller.context.getResources().getString(R.string.connect_failed));
			}
		}catch(Exception e){
			ExceptionLogger.logException(getClass(), e);
			SamsungBleController.sendErrorMessage(this.controller, 0);
		}
	}
}
