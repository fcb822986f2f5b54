package com.zennevia.solide.ble;

final class WriteBytesThread extends Thread{
	final SamsungBleController controller;
	private final byte[] payload;
	WriteBytesThread(SamsungBleController paramNewSamsungBleController, byte[] paramArrayOfByte){
		this.controller = paramNewSamsungBleController;
		this.payload = paramArrayOfByte;
	}
	@Override
	public final void run(){
		this.controller.writeCharacteristic(BaseBleController.COMMAND_UUID, this.payload);
	}
}
