/*
 * Runs a foreground service that picks a Bluetooth LE controller for the device's API level,
 * registers it with the app object and schedules a repeating alarm that restarts this same
 * service. Each start intent carries an int "ID" extra that onStart dispatches: 1000 reads the
 * battery, 1001 is the alarm tick that may send command 4, and 1002 stops the service. Bound
 * clients reach the instance through LocalBinder and call the public methods, which forward to the
 * controller. Those methods do nothing while no controller exists.
 */
package com.zennevia.solide.ble;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.zennevia.solide.MyApp;
import com.zennevia.solide.data.ConfigDao;
import com.zennevia.solide.util.ExceptionLogger;
import com.zennevia.solide.util.ValueUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

public class BleService extends Service {

	/**
	 * Static, so every instance shares it. It is created as a CommandQueue in the static block and
	 * emptied in onDestroy.
	 */
	public static final ArrayList connectionQueue;

	public BleService() {
		binder = new LocalBinder(this);
		// Stays false until onCreate sets it, so the first alarm tick always gets through the
		// minute check.
		pendingScan = false;
	}

	private void scheduleAlarm() {
		if (alarmIntent == null) {
			Intent intent = new Intent(this, com.zennevia.solide.ble.BleService.class);
			intent.putExtra("ID", 1001);
			alarmIntent = PendingIntent.getService(this, 2, intent, 1);
		}
		AlarmManager am = (AlarmManager) getSystemService("alarm");
		// Cancelling first means that calling this again replaces the alarm instead of adding a
		// second one.
		am.cancel(alarmIntent);
		// The first fire comes one second from now, then every 60000 ms. Each fire delivers the
		// intent with ID 1001 to onStart.
		am.setRepeating(1, 1000 + System.currentTimeMillis(), 60000L,
				alarmIntent);
	}

	public final void cancelAlarm() {
		// Does nothing if scheduleAlarm never ran, because alarmIntent is still null.
		if (alarmIntent != null) {
			AlarmManager am = (AlarmManager) getSystemService("alarm");
			am.cancel(alarmIntent);
		}
	}

	/**
	 * Like the forwarding methods below, this does nothing when onCreate created no controller.
	 */
	public final void setHandler(Handler handler) {
		if (bleConnection != null)
			bleConnection.setHandler(handler);
	}

	public final void setCallback(ProfileCallback callback) {
		if (bleConnection != null)
			bleConnection.setCallback(callback);
	}

	public final void writeData(UUID uuid, byte data[]) {
		if (bleConnection != null)
			bleConnection.writeData(uuid, data);
	}

	public final void setNotifyEnabled(boolean enabled) {
		if (bleConnection != null)
			bleConnection.setNotifyEnabled(enabled);
	}

	public final void reconnect() {
		if (bleConnection != null)
			bleConnection.reconnect();
	}

	public final void scanDevices(boolean enabled) {
		if (bleConnection != null)
			bleConnection.scan(enabled);
	}

	public final void disconnect() {
		if (bleConnection != null)
			bleConnection.disconnect();
	}

	public final synchronized void requestData() {
		if (bleConnection != null)
			bleConnection.sendCommand(1);
	}

	/**
	 * Returns 0 when there is no controller, so callers cannot tell that apart from a real count
	 * of zero.
	 */
	public final int getStepCount() {
		if (bleConnection == null)
			return 0;
		else
			return bleConnection.getStepCount();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Uses notification id 1 with an empty Notification to keep the service in the foreground.
		startForeground(1, new Notification());
		pendingScan = true;
		// On API 17 the controller is only created if Class.forName finds the named GATT class.
		// Otherwise the exception is logged, bleConnection stays null and no alarm is scheduled.
		if (Build.VERSION.SDK_INT == 17) {
			try {
				Class.forName("com.samsung.android.sdk.bt.gatt.BluetoothGatt");
				bleConnection = new SamsungBleController(this);
				MyApp.getInstance().setBleController(bleConnection);
				scheduleAlarm();
			} catch (Exception e) {
				ExceptionLogger.logException(getClass(),
						e);
			}
		} else if (Build.VERSION.SDK_INT >= 18
				&& getPackageManager().hasSystemFeature(
						"android.hardware.bluetooth_le")) {
			// Needs API 18 or higher and the BLE system feature. Devices that fail both branches
			// get no controller and no alarm.
			bleConnection = new BleController(this);
			MyApp.getInstance().setBleController(bleConnection);
			scheduleAlarm();
		}
	}

	@Override
	public void onDestroy() {
		// Closes the controller before cancelling the alarm, so no ID 1001 tick can arrive while
		// the controller is being shut down.
		if (bleConnection != null)
			bleConnection.close();
		cancelAlarm();
		stopForeground(true);
		connectionQueue.clear();
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			// A missing extra yields -1, which matches no case and is ignored.
			int cmd = intent.getIntExtra("ID", -1);
			switch (cmd) {
			case 1000: {
				if (bleConnection != null)
					bleConnection.readBattery();
				break;
			}
			case 1001: {
				// on the first tick, then at minute 1 and 31 of every hour
				int minutes = Calendar.getInstance().get(Calendar.MINUTE);
				// The alarm fires about once a minute, so this runs about twice an hour.
				// pendingScan is cleared even when no address is stored.
				if (pendingScan || minutes == 1 || minutes == 31) {
					// Command 4 is sent only if a non-blank "blue_address" config is stored and a
					// controller exists.
					boolean bool = !ValueUtils.isBlank((new ConfigDao(this))
							.getConfig("blue_address"));
					if (bool && bleConnection != null)
						bleConnection.sendCommand(4);
					pendingScan = false;
				}
				break;
			}
			case 1002: {
				// Stops the service only if startId is the most recent start request.
				stopSelfResult(startId);
				break;
			}
			}
		}
	}

	private PendingIntent alarmIntent;
	private final IBinder binder;
	private BaseBleController bleConnection;
	private boolean pendingScan;
	static {
		connectionQueue = new CommandQueue();
	}

	/**
	 * Hands bound clients the service instance so they can call its methods directly.
	 */
	public static class LocalBinder extends Binder {
		final BleService service;

		public LocalBinder(BleService service) {
			this.service = service;
		}

		public BleService getService() {
			return service;
		}
	}
}
