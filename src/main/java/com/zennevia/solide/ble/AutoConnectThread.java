/*
 * Runs one connection attempt to the saved device address: it reads the address from ConfigDao,
 * scans up to twice, and passes the matching scanned device to BleController.connect. It reads and
 * writes controller fields directly: blueAddress, deviceFound, state, scannedDevices and the retry
 * count.
 */
package com.zennevia.solide.ble;

import android.bluetooth.BluetoothDevice;

import com.zennevia.craig.R;
import com.zennevia.solide.data.ConfigDao;
import com.zennevia.solide.util.ExceptionLogger;
import com.zennevia.solide.util.ValueUtils;

import java.util.Date;

/** Thread that scans for the paired device and initiates a connection. */
final class AutoConnectThread extends Thread {
	final BleController controller;

	private final int connectMode;

    AutoConnectThread(BleController bleController, int code) {
        super();
        controller = bleController;
        connectMode = code;
    }

	/** Scans for up to 4 seconds, stopping early once a device has been found. */
	private void scanAndWait() throws InterruptedException {
		controller.scan(true);
		// Polls every 500 ms for at most 8 rounds, so the scan lasts 4 seconds unless deviceFound
		// turns true first; the scan is stopped either way.
		for(int i = 0; !controller.deviceFound && i < 8; i++) {
			Thread.sleep(500);
		}
		controller.scan(false);
	}

	@Override
	public final void run() {
		ConfigDao configDao = new ConfigDao(controller.context);
		controller.blueAddress = configDao.getConfig("blue_address");

		if (ValueUtils.isBlank(controller.blueAddress)) {
			controller.sendStatus(4, "please pairing a pedometer device first.");
			controller.state = 2;
			return;
		}

		boolean result = false;
        try {
	        // Mode 10 keeps the retry count, so a failure during a retry started by
	        // sendErrorMessage goes to its failure branch instead of retrying again.
	        if (connectMode != 10) {
		        controller.resetTryTimes();
	        }
	
			controller.deviceFound = false;
			controller.state = 1;

	        if (controller.scannedDevices != null)
		        controller.scannedDevices.clear();

			scanAndWait();

			int size = 0;
			if (controller.scannedDevices != null) size = controller.scannedDevices.size();


			// An empty first window gets one more 4-second scan; scannedDevices is null when the
			// controller found no Bluetooth adapter.
			if (size <= 0) {
				scanAndWait();

				if (controller.scannedDevices != null)
					size = controller.scannedDevices.size();
				else
					size = 0;

			}

			for(int i = 0; i < size; i++) {
				BluetoothDevice lbDevice = controller.scannedDevices.get(i);
				if (lbDevice != null) {
					// Only an exact, case-sensitive match with the saved address connects; other
					// found devices are ignored.
					if (lbDevice.getAddress().equals(controller.blueAddress)) {
						controller.connect(lbDevice, controller.useAutoConnect);
						result = true;
						break;
					}
				}
			}

			if (!result) {
				BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date()) + ": Device unavailable");
				controller.sendStatus(4, controller.context.getResources().getString(R.string.connect_failed));
				return;
			}
		} catch (Exception e) {
			ExceptionLogger.logException(getClass(), e);
			controller.sendErrorMessage(0);
		}
	}
}
