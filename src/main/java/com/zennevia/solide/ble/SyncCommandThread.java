/*
 * Sends the sync command 07 01 00 when run; BleController posts it on its handler 200 ms after
 * startSync.
 */
package com.zennevia.solide.ble;

import com.zennevia.solide.util.ValueUtils;

import java.util.Date;

/** Thread that writes the sync command ({@code 07 01 00}). */
final class SyncCommandThread extends Thread {
	final BleController controller;

    SyncCommandThread(BleController bleController) {
        super();
        controller = bleController;
    }

	@Override
	public final void run() {
		BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date()) + ": sendSyncCommand--->");
		// Goes through writeCharacteristic, so a missing service or characteristic yields a status
		// message and no write.
		controller.writeCharacteristic(BleController.COMMAND_UUID, new byte[] { 0x07, 0x01, 0x00 });
	}
}
