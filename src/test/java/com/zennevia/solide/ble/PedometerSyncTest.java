/*
 * Runs the sync between BleService and the pedometer model under Robolectric, started either by an
 * alarm intent or by requestData. Each test collects the service's status messages and pumps the
 * looper until a given status appears. It then reads what the sync left in ConfigDao, HalfHourDao
 * and DayDao, and the frames the pedometer received. The cases cover stored records and day
 * totals, the frames sent for agreeing and differing profiles, a first pairing, a missing pairing,
 * a refused connection, a bad checksum and the battery broadcast.
 */
package com.zennevia.solide.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Message;

import com.zennevia.craig.R;
import com.zennevia.solide.AppHost;
import com.zennevia.solide.data.ConfigDao;
import com.zennevia.solide.data.DayDao;
import com.zennevia.solide.data.HalfHourDao;
import com.zennevia.solide.data.TimeValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import pedometer.MillionPedometer;

/** The sync with the pedometer, through BleService as the app joins it, with the pedometer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PedometerSyncTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * These are the status messages the service sends, in arrival order.
	 */
	private List<Message> statuses;
	private MillionPedometer pedometer;
	private BleService service;
	private ConfigDao config;

	@Before
	public void setUp() {
		AppHost.phone();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		pedometer = MillionPedometer.putInRange();
		service = AppHost.service();
		statuses = AppHost.statuses(service);
		config = new ConfigDao(app);
	}

	/** Pairs the pedometer with a saved profile that agrees with the one it holds. */
	private void pairAgreeing() {
		config.saveConfig("blue_address", MillionPedometer.ADDRESS);
		save("measure", "Metric");
		save("birthday_year", "1990");
		save("birthday_month", "5");
		save("birthday_day", "1");
		save("weight", "70");
		save("target", "8000");
		save("stride", "70");
	}

	/**
	 * Removing the key first lets a test overwrite a value that pairAgreeing wrote.
	 */
	private void save(String key, String value) {
		config.removeConfig(key);
		config.saveConfig(key, value);
	}

	/**
	 * Returns the first message with this what, or null if none came before pumpUntil stopped.
	 */
	private Message awaitStatus(int what) {
		AppHost.pumpUntil(() -> statuses.stream().anyMatch(m -> m.what == what));
		return statuses.stream().filter(m -> m.what == what).findFirst().orElse(null);
	}

	private void alarm() {
		// Extra ID 1001 asks the service to sync, as the app's alarm does.
		app.startService(new Intent(app, BleService.class).putExtra("ID", 1001));
	}

	private static String today() {
		// %tF gives the year-month-day form that the DAOs use as day keys.
		return String.format("%tF", Calendar.getInstance());
	}

	private void walkToday(int slot, int steps, int kcal, int metres) {
		Calendar c = Calendar.getInstance();
		// A slot counts half hours from midnight, so slot 16 is 08:00, 17 is 08:30 and 18 is
		// 09:00.
		pedometer.addRecord(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), slot, steps, kcal, metres);
	}

	private static String halfHour(HalfHourDao dao, String time, int type) {
		return ((TimeValue) dao.getValuesInRange(today() + " " + time, today() + " " + time, type).get(0)).value;
	}

	@Test
	public void alarmSyncStoresHalfHoursAndDayTotals() {
		pairAgreeing();
		walkToday(16, 1200, 45, 850);
		walkToday(17, 300, 12, 210);
		alarm();
		// In these tests, status 3 marks a finished sync.
		assertTrue(awaitStatus(3) != null);

		HalfHourDao halfHours = new HalfHourDao(app);
		assertEquals("1200", halfHour(halfHours, "08:00:00", 1));
		assertEquals("210", halfHour(halfHours, "08:30:00", 3));
		DayDao days = new DayDao(app);
		// Day totals sum the two slots: 1200 + 300 steps, 45 + 12 kcal and 850 + 210 metres.
		assertEquals("1500", days.getDayValue(today(), 1));
		assertEquals("57", days.getDayValue(today(), 2));
		assertEquals("1060", days.getDayValue(today(), 3));
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "action_refresh".equals(i.getAction())));
		List<BluetoothGatt> gatts = shadowOf(pedometer.device).getBluetoothGatts();
		// The GATT used for this sync ends closed.
		assertTrue(shadowOf(gatts.get(gatts.size() - 1)).isClosed());

		walkToday(18, 500, 20, 400);
		statuses.clear();
		// A second sync adds only the new slot, so the day's steps reach 1500 + 500 = 2000.
		service.requestData();
		assertTrue(awaitStatus(3) != null);
		assertEquals("2000", days.getDayValue(today(), 1));
	}

	@Test
	public void agreeingProfilesAskForTheChecksum() {
		pairAgreeing();
		service.requestData();
		awaitStatus(3);
		// With agreeing profiles, the first frame begins with 2 and the second with 6, the
		// checksum request; no profile upload comes between them.
		assertArrayEquals(new byte[] { 2, 1, 0 }, pedometer.frames.get(0));
		assertArrayEquals(new byte[] { 6, 1, 0 }, pedometer.frames.get(1));
	}

	@Test
	public void aDifferentSavedProfileIsUploadedWithThePhonesClock() {
		pairAgreeing();
		// The changed target and weight make the profiles differ, so the second frame is a 20-byte
		// profile upload stamped with the phone's date.
		save("target", "40000");
		save("weight", "82");
		service.requestData();
		awaitStatus(3);
		byte[] upload = pedometer.frames.get(1);
		Calendar now = Calendar.getInstance();
		assertEquals(20, upload.length);
		// The fields are little-endian. 0xC6 0x07 is 1990 and 5 is the month; 0x34 0x03 is 820,
		// the 82 kg weight in tenths; 0x40 0x9C 0 is 40000, the target; and 70 is the stride.
		assertArrayEquals(new byte[] { 1, 1, 0, (byte) (now.get(Calendar.YEAR) - 2000), (byte) (now.get(Calendar.MONTH) + 1),
				(byte) now.get(Calendar.DAY_OF_MONTH), (byte) 0xC6, 0x07, 5, 0x34, 0x03, 0x40, (byte) 0x9C, 0, 0, 70, 0 },
				java.util.Arrays.copyOf(upload, 17));
		assertEquals(now.get(Calendar.HOUR_OF_DAY), upload[17]);
		assertArrayEquals(new byte[] { 6, 1, 0 }, pedometer.frames.get(2));
		// The checksum request still follows, and the pedometer's profile now reads the target
		// back from bytes 5 to 7.
		assertEquals(40000, (pedometer.profile[5] & 0xFF) | (pedometer.profile[6] & 0xFF) << 8 | (pedometer.profile[7] & 0xFF) << 16);
	}

	@Test
	public void aFirstPairingFillsTheProfileFromThePedometer() {
		config.saveConfig("blue_address", MillionPedometer.ADDRESS);
		// A 1 in byte 10 makes the app save Imperial and convert the pedometer's 70 kg and 70 cm
		// to 154 lbs and 28 inch.
		pedometer.profile[10] = 1;
		service.requestData();
		awaitStatus(3);
		assertEquals("Imperial", config.getConfig("measure"));
		assertEquals("1990", config.getConfig("birthday_year"));
		assertEquals("5", config.getConfig("birthday_month"));
		assertEquals("154", config.getConfig("weight"));
		assertEquals("28", config.getConfig("stride"));
		assertEquals("8000", config.getConfig("target"));
	}

	@Test
	public void aBirthMonthAfterSeptemberIsSavedAsItsNumberAndThenAgrees() {
		config.saveConfig("blue_address", MillionPedometer.ADDRESS);
		// Byte 2 holds the birth month. It must be saved as 11, and the next sync must then find
		// the profiles agreeing and send the checksum request second.
		pedometer.profile[2] = 11;
		service.requestData();
		awaitStatus(3);
		assertEquals("11", config.getConfig("birthday_month"));
		statuses.clear();
		pedometer.frames.clear();
		service.requestData();
		awaitStatus(3);
		assertArrayEquals(new byte[] { 6, 1, 0 }, pedometer.frames.get(1));
	}

	@Test
	public void withNoPairedPedometerItAsksToPair() {
		service.requestData();
		// Status 4 carries its error text in obj.
		assertEquals("please pairing a pedometer device first.", awaitStatus(4).obj);
	}

	@Test
	public void aConnectionErrorRetriesOnceThenReportsAndLeavesTheControllerIdle() {
		pairAgreeing();
		// With connections refused, the service opens two GATTs, one try and one retry, before
		// reporting connect_fail. A later request must still complete.
		pedometer.refuseConnections = true;
		service.requestData();
		assertEquals(app.getString(R.string.connect_fail), awaitStatus(4).obj);
		assertEquals(2, shadowOf(pedometer.device).getBluetoothGatts().size());

		pedometer.refuseConnections = false;
		service.requestData();
		assertTrue(awaitStatus(3) != null);
	}

	@Test
	public void recordsWithAWrongSumStoreNothing() {
		pairAgreeing();
		walkToday(16, 1200, 45, 850);
		// A wrong sum ends the sync with status 4 and stores neither half hours nor a day total.
		pedometer.wrongChecksum = true;
		service.requestData();
		awaitStatus(4);
		assertTrue(new HalfHourDao(app).getValuesInRange(today() + " 00:00:00", today() + " 23:59:59", 1).isEmpty());
		assertNull(new DayDao(app).getDayValue(today(), 1));
	}

	@Test
	public void theBatteryLevelReadAtConnectReachesTheSettings() {
		pairAgreeing();
		pedometer.battery = 42;
		service.requestData();
		awaitStatus(3);
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "SettingActivity_BATTERY".equals(i.getAction()) && i.getIntExtra("ID", -1) == 42));
		assertEquals(42, service.getStepCount());
	}
}
