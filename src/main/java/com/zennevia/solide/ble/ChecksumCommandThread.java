package com.zennevia.solide.ble;

import com.zennevia.solide.util.ValueUtils;

import java.util.Date;

/** Thread that writes the checksum request command ({@code 06 01 00}). */
final class ChecksumCommandThread extends Thread {
	final BleController controller;

    ChecksumCommandThread(BleController bleController) {
        super();
        controller = bleController;
    }

	/**
	 * BleController posts this to its Handler instead of starting it. So run() executes on the
	 * handler's looper thread, 100 ms after posting.
	 */
	@Override
	public final void run() {
		BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date()) + ": sendChecksumCommand--->");
		// Write the checksum request (06 01 00).
		controller.writeCharacteristic(BleController.COMMAND_UUID, new byte[] { 0x06, 0x01, 0x00 });
	}
}
