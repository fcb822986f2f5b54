/*
 * Writes the prepared profile frame when run, after BleController.uploadProfile posts it with a
 * 100 ms delay, then logs the bytes.
 */
package com.zennevia.solide.ble;

import com.zennevia.solide.util.ValueUtils;

import java.util.Date;

/** Thread that writes a profile byte array to the device. */
final class UploadProfileThread extends Thread {
	final BleController controller;
	private final byte[] profileData;

    UploadProfileThread(BleController bleController, byte[] data) {
        super();
        controller = bleController;
        profileData = data;
    }

	@Override
	public final void run() {
		controller.writeCharacteristic(BleController.COMMAND_UUID, profileData);
		// The log entry is added whether or not the write took place.
		BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date()) + ": sendUploadProfileCommand--->" + BleController.bytesToString(profileData));
	}
}
