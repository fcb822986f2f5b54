/*
 * Implements the controller on the Samsung GATT SDK. When gatt is null, autoConnect first obtains
 * the GATT profile proxy through ProfileProxyListener. Otherwise it starts
 * SamsungAutoConnectThread, which scans and then calls connect. Sync commands and uploads are
 * Thread objects posted to handler 500 ms later; the handler calls their run(), and each writes to
 * the command characteristic. Failures go through sendErrorMessage, which allows one reconnect
 * before setting state 2. retryCount is shared by that error path, the connect thread and
 * resetState.
 */
package com.zennevia.solide.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import com.zennevia.craig.R;
import com.zennevia.solide.data.ConfigDao;
import com.zennevia.solide.util.ValueUtils;
import com.samsung.android.sdk.bt.gatt.BluetoothGatt;
import com.samsung.android.sdk.bt.gatt.BluetoothGattAdapter;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCharacteristic;
import com.samsung.android.sdk.bt.gatt.BluetoothGattDescriptor;
import com.samsung.android.sdk.bt.gatt.BluetoothGattService;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public final class SamsungBleController extends BaseBleController{
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the controller, so
	 * posted jobs run on that thread.
	 */
	Handler handler = new Handler();
	Thread task;
	BluetoothAdapter bluetoothAdapter;
	String bondedAddress;
	boolean deviceFound;
	BluetoothGatt gatt;
	BluetoothGattService gattService;
	ServiceHandle serviceHandle;
	/**
	 * A value of 0 allows one retry in sendErrorMessage, and any positive value makes the next
	 * error final.
	 */
	int retryCount;
	
	public SamsungBleController(BleService service){
		super(service);
		// Without a Bluetooth adapter, the constructor returns early and does not create
		// scannedDevices here.
		if(this.bluetoothAdapter == null){
			this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if(this.bluetoothAdapter == null) return;
		}
		this.scannedDevices = new ArrayList<BluetoothDevice>(5);
	}

	static void handleError(SamsungBleController controller, int mode) {
		controller.startAutoConnect(mode);
	}

	/**
	 * Enables local notification and then writes ENABLE_INDICATION_VALUE to the client
	 * configuration descriptor. A false result means the descriptor is missing or the write could
	 * not be started.
	 */
	static boolean enableIndication(SamsungBleController controller, BluetoothGattCharacteristic characteristic) {
		controller.gatt.setCharacteristicNotification(characteristic, true);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
		boolean success;
		if (descriptor == null) success = false;
		else{
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
			success = controller.gatt.writeDescriptor(descriptor);
		}
		return success;
	}

	private void startAutoConnect(int mode) {
		BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date())+ ": autoconnect " + mode);
		// An attempt already running (state 1) blocks new ones except mode 10, and mode 1 also
		// reports that a sync is in progress. For example, autoConnect(1) while state is 1 only
		// sends that status, while autoConnect(10) starts another thread.
		if ((mode != 10) && (this.state == 1)){
			if (mode == 1){
				sendStatus(4, this.context.getResources().getString(R.string.synchronization_in_progress));
				this.state = 1;
			}
		}else{
			this.task = null;
			this.task = new SamsungAutoConnectThread(this, mode);
			this.task.start();
		}
	}

	// gives up after one retry; otherwise disconnects and connects again, restarting the adapter when mode is not 0
	static void sendErrorMessage(SamsungBleController controller, int mode) {
		// For example, the first error finds retryCount at 0, raises it to 1 and retries. The
		// retry uses mode 10, which keeps the count, so a second error finds 1 and gives up.
		if (controller.retryCount > 0){
			BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date())+ ": sendERRORMessage mtrytimes >= 1");
			controller.sendStatus(4, controller.context.getResources().getString(R.string.connect_fail));
			controller.state = 2;
			controller.disconnect();
		}else{
			controller.disconnect();
			BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date())+ ": sendERRORMessage " + controller.retryCount);
			controller.retryCount++;
			if (mode != 0){
				// The adapter goes off at 200 ms and back on at 2200 ms. DelayedAutoConnectThread
				// sleeps 5000 ms, so reconnection starts about 2.8 s after the adapter is
				// re-enabled.
				controller.handler.postDelayed(new SamsungAdapterDisableTask(controller), 200L);
				controller.handler.postDelayed(new SamsungAdapterEnableTask(controller), 2200L);
				new DelayedAutoConnectThread(controller).start();
			}else{
				controller.autoConnect(10);
			}
		}
	}

	static void prepareIndication(SamsungBleController controller) {
		controller.task = null;
		controller.task = new PrepareIndicationThread(controller);
		controller.handler.postDelayed(controller.task, 1000L);
	}

	static void resetRetryCount(SamsungBleController controller) {
		controller.retryCount = 0;
	}

	@Override
	public final void disconnect(){
		BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date())+ ": disconnect");
		if (this.gatt != null && this.device != null) this.gatt.removeBond(this.device);
		if ((this.gatt != null) && (this.device != null)) {
			// disconnecting is set before cancelConnection so that the drop which follows can be
			// told apart from a failure.
			this.disconnecting = true;
			this.gatt.cancelConnection(this.device);
			this.gatt.unregisterApp();
		}
		if(this.bluetoothAdapter != null && this.gatt != null) BluetoothGattAdapter.closeProfileProxy(BluetoothGattAdapter.GATT, this.gatt);
		// Clearing gatt makes the next autoConnect or scan request a fresh profile proxy.
		this.gatt = null;
		this.serviceHandle = null;
		this.gattService = null;
	}
	@Override
	public final void autoConnect(int mode){
		if (gatt == null){
			this.gatt = null;
			BluetoothGattAdapter.getProfileProxy(this.context, new ProfileProxyListener(this, mode), BluetoothGattAdapter.GATT);
		}else startAutoConnect(mode);
	}
	public final void connect(BluetoothDevice device, boolean autoconnect){
		if(device == null){
			sendStatus(4, "The Pedometer was unavailable");
		}else{
			this.state = 1;
			this.device = null;
			this.device = device;
			BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date())+ ": connecting");
			// This flag is cleared so that drops on the new connection count as failures.
			this.disconnecting = false;
			this.gatt.connect(device, false);
		}
	}
	@Override
	public final void writeCharacteristic(UUID uuid, byte[] bytes){
		if (this.gattService == null) sendStatus(4, "Bluetooth Service not found, please try again later.");
		else{
			BluetoothGattCharacteristic characteristic = this.gattService.getCharacteristic(uuid);
			if (characteristic == null){
				sendStatus(4, "Bluetooth Characteristic not found, please try again later.");
			}else{
				characteristic.setWriteType(2);
				characteristic.setValue(bytes);
				this.gatt.writeCharacteristic(characteristic);
			}
		}
	}

	@Override
	public final void scan(boolean start){
		// Without a proxy, this call only requests one, with mode -1, and starts or stops no scan.
		if(this.gatt == null) BluetoothGattAdapter.getProfileProxy(this.context, new ProfileProxyListener(this, -1), BluetoothGattAdapter.GATT);
		else if (start) this.gatt.startScan();
		else this.gatt.stopScan();
	}
	@Override
	public final void uploadProfile(byte[] bytes){
		this.task = null;
		this.task = new WriteBytesThread(this, bytes);
		this.handler.postDelayed(this.task, 500L);
	}
	@Override
	public final void resetState(){
		ConfigDao configDao = new ConfigDao(this.context);
		configDao.removeConfig("blue_address");
		configDao.removeConfig("bleName");
		this.state = 2;
		// With the stored address gone, the next connect thread stops early. retryCount 50 makes
		// sendErrorMessage give up at once unless a connect run with a mode other than 10 resets
		// it.
		this.retryCount = 50;
	}

	@Override
	public final void startSync(){
		this.task = null;
		this.task = new StartCommandThread(this);
		this.handler.postDelayed(this.task, 500L);
	}
	@Override
	public final void requestChecksum(){
		// The receive buffer and expected length are cleared before the stop command is posted,
		// and status 2 is sent immediately rather than after the write.
		this.dataBuffer =null;
		this.expectedLength = 0;
		this.task = null;
		this.task = new StopCommandThread(this);
		this.handler.postDelayed(this.task, 500L);
		sendStatus(2, "sync...");
	}

	@Override
	public final boolean readBatteryLevel(){
		boolean success = false;
		// Returns true only when the read request was issued. A missing gatt, device, service or
		// characteristic sends status 4 and returns false.
		if((this.gatt == null) || (this.device == null)) sendStatus(4, "Bluetooth Characteristic not found, please try again later.");
		else{
			BluetoothGattService batteryService = this.gatt.getService(this.device, BATTERY_SERVICE_UUID);
			if(batteryService == null) sendStatus(4, "The Bluetooth Battery Service not found, please try again later.");
			else{
				BluetoothGattCharacteristic characteristic = batteryService.getCharacteristic(BATTERY_LEVEL_UUID);
				if (characteristic == null) sendStatus(4, "Bluetooth Characteristic not found, please try again later.");
				else success = this.gatt.readCharacteristic(characteristic);
			}
		}
		return success;
	}
}
