/*
 * Runs the sync through the app's SDK 17 branch, which works with a GATT proxy from
 * BluetoothGattAdapter and the callback the app registers on it. Build.VERSION.SDK_INT is forced
 * to 17 for each test and restored after it. The test plays the device: playPedometer answers one
 * pending request per call through that callback. Written frames go to the pedometer model, and
 * its replies come back as characteristic changes. awaitStatus runs that step on every looper pump
 * until the wanted status arrives.
 */
package com.zennevia.solide.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.Message;

import com.samsung.android.sdk.bt.gatt.BluetoothGatt;
import com.samsung.android.sdk.bt.gatt.BluetoothGattAdapter;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCharacteristic;
import com.samsung.android.sdk.bt.gatt.BluetoothGattDescriptor;
import com.samsung.android.sdk.bt.gatt.BluetoothGattService;
import com.zennevia.craig.R;
import com.zennevia.solide.AppHost;
import com.zennevia.solide.data.ConfigDao;
import com.zennevia.solide.data.DayDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

import pedometer.MillionPedometer;

/** The Samsung BLE path of SDK 17, its SDK played by the test through the callback the app registers. */
@RunWith(RobolectricTestRunner.class)
public class SamsungSyncTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private List<Message> statuses;
	/**
	 * This is the real SDK level, kept for tearDown to restore.
	 */
	private final int sdk = Build.VERSION.SDK_INT;
	private MillionPedometer pedometer;
	private BleService service;
	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic command;
	private BluetoothGattCharacteristic data;
	private BluetoothGattCharacteristic level;
	/**
	 * Counts the proxy's writes already answered, and starts over for each new proxy.
	 */
	private int answered;
	/**
	 * Counts the proxies the app has opened.
	 */
	private int proxies;

	@Before
	public void setUp() {
		// SDK_INT is set before the service is obtained, so the service sees 17.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 17);
		// Clearing lastProxy stops a proxy left by an earlier test from being answered.
		BluetoothGattAdapter.lastProxy = null;
		AppHost.phone();
		pedometer = MillionPedometer.putInRange();
		service = AppHost.service();
		statuses = AppHost.statuses(service);
		ConfigDao config = new ConfigDao(app);
		String[][] profile = { { "blue_address", MillionPedometer.ADDRESS }, { "measure", "Metric" }, { "birthday_year", "1990" },
				{ "birthday_month", "5" }, { "weight", "70" }, { "target", "8000" }, { "stride", "70" } };
		for (String[] p : profile)
			config.saveConfig(p[0], p[1]);
		command = indicating(MillionPedometer.COMMAND);
		data = indicating(MillionPedometer.DATA);
		// The battery level is answered through a read, so it gets no client-config descriptor.
		level = new BluetoothGattCharacteristic(MillionPedometer.BATTERY_LEVEL, 2);
	}

	@After
	public void tearDown() {
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
	}

	private static BluetoothGattCharacteristic indicating(java.util.UUID uuid) {
		// Command and data each carry the client-config descriptor that the app writes to.
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, 0x28);
		c.addDescriptor(new BluetoothGattDescriptor(MillionPedometer.CLIENT_CONFIG));
		return c;
	}

	/** One step of the pedometer's side, through the proxy the app holds: answers what the app asked. */
	private boolean playPedometer(boolean refuse) {
		BluetoothGatt proxy = BluetoothGattAdapter.lastProxy;
		// There is nothing to answer until the app holds a proxy with a registered callback.
		if (proxy == null || proxy.callback == null)
			return false;
		// A new proxy starts a new attempt, so the services are attached to it and the answered
		// count starts over.
		if (proxy != gatt) {
			gatt = proxy;
			proxies++;
			answered = 0;
			BluetoothGattService pedometerService = new BluetoothGattService(MillionPedometer.SERVICE);
			pedometerService.addCharacteristic(command);
			pedometerService.addCharacteristic(data);
			BluetoothGattService battery = new BluetoothGattService(MillionPedometer.BATTERY_SERVICE);
			battery.addCharacteristic(level);
			gatt.services.add(pedometerService);
			gatt.services.add(battery);
		}
		// Pending requests are answered in this order, one per call: scan, connect, service
		// discovery, battery read, descriptor write, then each queued write in turn.
		if (gatt.scanning) {
			gatt.callback.onScanResult(pedometer.device, -60, new byte[0]);
		} else if (gatt.connecting != null) {
			BluetoothDevice device = gatt.connecting;
			gatt.connecting = null;
			// A refused attempt reports a nonzero status and state 0, and a success reports 0 and
			// 2.
			gatt.callback.onConnectionStateChange(device, refuse ? 133 : 0, refuse ? 0 : 2);
		} else if (gatt.discovering) {
			gatt.discovering = false;
			gatt.callback.onServicesDiscovered(pedometer.device, 0);
		} else if (gatt.readRequest != null) {
			gatt.readRequest = null;
			// The battery reads 64, the value getStepCount returns afterwards.
			level.setValue(new byte[] { 64 });
			gatt.callback.onCharacteristicRead(level, 0);
		} else if (gatt.descriptorWrite != null) {
			BluetoothGattDescriptor descriptor = gatt.descriptorWrite;
			gatt.descriptorWrite = null;
			gatt.callback.onDescriptorWrite(descriptor, 0);
		} else if (answered < gatt.writes.size()) {
			// Each write goes to the pedometer model, and each reply comes back on the command or
			// data characteristic as a change.
			pedometer.receive(gatt.writes.get(answered++), (uuid, value) -> {
				BluetoothGattCharacteristic c = uuid.equals(MillionPedometer.COMMAND) ? command : data;
				c.setValue(value);
				gatt.callback.onCharacteristicChanged(c);
			});
		}
		// It always returns false, so pumping stops only once the wanted status is seen.
		return false;
	}

	private Message awaitStatus(int what, boolean refuse) {
		AppHost.pumpUntil(() -> playPedometer(refuse) || statuses.stream().anyMatch(m -> m.what == what));
		return statuses.stream().filter(m -> m.what == what).findFirst().orElse(null);
	}

	@Test
	public void aSyncThroughSamsungsSdkStoresTheRecords() {
		Calendar c = Calendar.getInstance();
		// Slot 20 is 10:00, with 2500 steps, 90 kcal and 1800 metres.
		pedometer.addRecord(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), 20, 2500, 90, 1800);
		service.requestData();
		assertTrue(awaitStatus(3, false) != null);
		assertEquals("2500", new DayDao(app).getDayValue(String.format("%tF", c), 1));
		assertEquals(64, service.getStepCount());
		assertEquals(6, pedometer.frames.get(1)[0]);
		assertEquals(7, pedometer.frames.get(2)[0]);
	}

	@Test
	public void aConnectionErrorRetriesOnceThenReportsTheFailure() {
		service.requestData();
		assertEquals(app.getString(R.string.connect_fail), awaitStatus(4, true).obj);
		// Two proxies mean one retry, and the last one ends closed.
		assertEquals(2, proxies);
		assertTrue(gatt.closed);
	}
}
