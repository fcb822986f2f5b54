/*
 * Writes the given payload to the command characteristic. uploadProfile posts it after 500 ms, and
 * the array is kept by reference, not copied.
 */
package com.zennevia.solide.ble;

final class WriteBytesThread extends Thread{
	final SamsungBleController controller;
	private final byte[] payload;
	WriteBytesThread(SamsungBleController controller, byte[] payload){
		this.controller = controller;
		this.payload = payload;
	}
	@Override
	public final void run(){
		this.controller.writeCharacteristic(BaseBleController.COMMAND_UUID, this.payload);
	}
}
