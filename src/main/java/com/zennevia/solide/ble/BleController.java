/*
 * Drives one Bluetooth LE link: scanning, connecting through BluetoothGatt, writing commands,
 * reading the battery level, and retrying once after a connection error. Command threads are
 * posted as Runnables on the Handler with a short delay, so their run() executes on the Handler's
 * looper thread; only AutoConnectThread is started as a real thread. gatt and gattService are
 * cleared by disconnect, and methods that need them report a status message when they are missing.
 * mtryTimes decides whether sendErrorMessage retries or gives up.
 */
package com.zennevia.solide.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

import com.zennevia.craig.R;
import com.zennevia.solide.data.ConfigDao;
import com.zennevia.solide.util.ValueUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/** Bluetooth LE implementation of {@link BaseBleController}. */
public final class BleController extends BaseBleController {
    Handler handler;
	private LeScanListener scanCallback;

	private GattCallbackHandler gattCallback;
	BluetoothGatt gatt;

    private BluetoothManager bluetoothManager;
	BluetoothAdapter bluetoothAdapter;

	BluetoothGattService gattService;
	Thread pendingTask;

	String blueAddress;

	boolean deviceFound;

	int mtryTimes;

    public BleController(BleService service) {
        super(service);

        // Binds to the looper of the thread running the constructor; every postDelayed task below
        // runs there.
        handler = new Handler();

		if (bluetoothAdapter == null) {
			bluetoothManager = (BluetoothManager) service.getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothAdapter = bluetoothManager.getAdapter();

			if (bluetoothAdapter == null) {
				// no Bluetooth adapter available
				return;
			}
		}

		// Skipped when no adapter exists, which leaves scannedDevices null; AutoConnectThread
		// checks for that.
		scannedDevices = new ArrayList<BluetoothDevice>(5);
    }

	/** Handles a connection error: the first failure retries, a later one reports the failure. */
	void sendErrorMessage(int retryMode) {
		// Worked case: the first error finds mtryTimes 0, so it disconnects, counts to 1 and
		// retries; a second error before resetTryTimes finds 1 and reports failure. After
		// resetState sets 50, every error reports failure at once.
		if (mtryTimes > 0) {
			BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date()) + ": sendERRORMessage mtrytimes >= 1");
			sendStatus(4, context.getResources().getString(R.string.connect_fail));
			state = 2;
			disconnect();
		} else {
			BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date()) + ": sendERRORMessage " + mtryTimes);
			disconnect();
			mtryTimes++;

			// A nonzero mode posts AdapterDisableTask at 200 ms and AdapterEnableTask at 2200 ms
			// and starts ConnectDelayThread right away; mode 0 reconnects through autoConnect(10),
			// which keeps the count.
			if (retryMode != 0) {
				handler.postDelayed(new AdapterDisableTask(this), 200);
				handler.postDelayed(new AdapterEnableTask(this), 2200);
				new ConnectDelayThread(this).start();
			} else {
				autoConnect(10);
			}
		}
	}

	boolean enableIndication(BluetoothGattCharacteristic characteristic) {
		boolean status = false;
		// Enables local delivery first, then writes the client configuration descriptor; returns
		// false when the descriptor is missing or the write did not start.
		gatt.setCharacteristicNotification(characteristic, true);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
		if (descriptor != null) {
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
			status = gatt.writeDescriptor(descriptor);
		}
		return status;
	}

	void postDelayedTask() {
		pendingTask = null;
		pendingTask = new StatusCheckThread(this);
		// Runs StatusCheckThread on the handler after 500 ms; replacing pendingTask does not
		// cancel a task posted earlier, and the same holds for the other posting methods.
		handler.postDelayed(pendingTask, 500);
	}

	void resetTryTimes() {
		mtryTimes = 0;
	}
	
	@Override
	public final void disconnect() {
		BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date()) + ": disconnect");
		if (gatt != null) {
			// The flag is raised before disconnect and close, and connect clears it again.
			disconnecting = true;
			gatt.disconnect();
			gatt.close();
		}

		// With these cleared, writeCharacteristic and readBatteryLevel report a status instead of
		// touching the old connection.
		gatt = null;
		gattService = null;
		gattCallback = null;
		state = 2;
	}

	@Override
	public final void autoConnect(int code) {
		BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date()) + ": autoconnect "+code);

		// With state 1 and a code other than 10, no new attempt starts, and code 1 only reports
		// that a synchronization is running. Example: autoConnect(1) during a connect posts that
		// message, while autoConnect(10) always starts AutoConnectThread.
		if (code != 10 && state == 1) {
			if (code == 1) {
				sendStatus(4, context.getResources().getString(R.string.synchronization_in_progress));
				state = 1;
			}
		} else {
			pendingTask = null;
			pendingTask = new AutoConnectThread(this,code);
			pendingTask.start();
		}
	}

	public final void connect(BluetoothDevice devices, boolean autoconnect) {
		if (devices == null) {
			sendStatus(4, "The Pedometer was unavailable");

		} else {
			state = 1;
			device = null;
			device = devices;

			BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date()) + ": connecting");
			// The callback must exist before connectGatt because it is passed in; gatt is kept for
			// later reads, writes and disconnect.
			gattCallback = new GattCallbackHandler(this);
                gatt = devices.connectGatt(context, false, gattCallback);
			disconnecting = false;
		}
	}

	@Override
	public final void writeCharacteristic(UUID uuid, byte[] bytes) {
		// check the GATT service
		if (gattService == null) {
			sendStatus(4, "Bluetooth Service not found, please try again later.");
			return;
		}

		BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(uuid);
		if (characteristic == null) {
			sendStatus(4, "Bluetooth Characteristic not found, please try again later.");
			return;
		}

		// The default write type asks the device to acknowledge each write.
		characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
		characteristic.setValue(bytes);
		gatt.writeCharacteristic(characteristic);
	}

	@Override
	public final void scan(boolean enabled) {
		if (bluetoothAdapter == null) {
			sendStatus(4, "Sorry, The Bluetooth adapter was not ready. please try again later.");
			return;
		}

		// Each start creates a new LeScanListener; stopLeScan is given the last one started,
		// because the adapter matches the stop to the callback instance.
		if (enabled) {
			scanCallback = null;  
			scanCallback = new LeScanListener(this);
			bluetoothAdapter.startLeScan(scanCallback);
		} else {
			bluetoothAdapter.stopLeScan(scanCallback);
		}
	}

	@Override
	public final void uploadProfile(byte[] bytes) {
		pendingTask = null;
		pendingTask = new UploadProfileThread(this, bytes);
		// The profile frame is written 100 ms later on the handler thread.
		handler.postDelayed(pendingTask, 100);
	}

	@Override
	public final void resetState() {
		ConfigDao configDao = new ConfigDao(context);
		configDao.removeConfig("blue_address");
		configDao.removeConfig("bleName");
		state = 2;
		// 50 is above 0, so sendErrorMessage reports failure without retrying until resetTryTimes
		// runs again.
		mtryTimes = 50;
	}

	@Override
	public final void startSync() {
		pendingTask = null;
		pendingTask = new SyncCommandThread(this);
		handler.postDelayed(pendingTask, 200);
	}

	@Override
	public final void requestChecksum() {
		// Clears any partial incoming data before the checksum command is written 100 ms later.
		dataBuffer = null;
		expectedLength = 0;

		pendingTask = null;
		pendingTask = new ChecksumCommandThread(this);
		handler.postDelayed(pendingTask, 100);

		sendStatus(2, "sync...");
	    }

	@Override
	public final boolean readBatteryLevel() {
		boolean status = false;
		if (gatt == null) {
			sendStatus(4, "Bluetooth Characteristic not found, please try again later.");
		} else {
			BluetoothGattService service = gatt.getService(BATTERY_SERVICE_UUID);
			if (service == null) {
				sendStatus(4, "The Bluetooth Battery Service not found, please try again later.");
			} else {
				BluetoothGattCharacteristic characteristic = service.getCharacteristic(BATTERY_LEVEL_UUID);

				if (characteristic == null) {
					sendStatus(4, "Bluetooth Characteristic not found, please try again later.");
				} else {
					// True only when the read request was started; the value arrives later through
					// the GATT callback.
					status = gatt.readCharacteristic(characteristic);
				}
			}
		}
		return status;
	}
}
