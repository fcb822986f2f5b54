/*
 * Drives the Settings tab inside TabMainActivity under Robolectric, with Bluetooth on, the
 * pedometer in range and a metric profile saved before the activity starts. Small helpers read a
 * TextView, type into an EditText, or type all three numbers, press save and return that tap's
 * toast. The tests cover the profile shown at start, the gender, birthday and unit switches, and
 * the range checks run on save. They also cover the saved profile reaching the pedometer, the
 * device list opened when nothing is paired, the sync button, and the battery text and icon driven
 * by a broadcast.
 */
package com.zennevia.solide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zennevia.craig.R;
import com.zennevia.solide.data.ConfigDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pedometer.MillionPedometer;

/** The profile, sync and battery of the Settings tab, as TabMainActivity hosts it, with the pedometer in range. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ConfigDao config;
	private MillionPedometer pedometer;
	private SettingActivity settings;

	@Before
	public void setUp() {
		AppHost.phone();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		pedometer = MillionPedometer.putInRange();
		config = new ConfigDao(app);
		// The profile is written before TabMainActivity starts, so the tab reads these values when
		// it fills its fields. The birthday parts show as 1990-5-1, without zero padding.
		String[][] profile = { { "blue_address", MillionPedometer.ADDRESS }, { "measure", "Metric" }, { "birthday_year", "1990" },
				{ "birthday_month", "5" }, { "birthday_day", "1" }, { "gender", "Female" }, { "weight", "70" }, { "target", "8000" },
				{ "stride", "70" } };
		for (String[] p : profile)
			config.saveConfig(p[0], p[1]);
		// Extra ID 2 opens the Settings tab, and the cast on the next line fails if another tab
		// comes up.
		AppHost.tabMain(new Intent(app, TabMainActivity.class).putExtra("ID", 2));
		settings = (SettingActivity) AppHost.currentTab();
		// pump(0) runs the work already queued on the main looper, so the tab has finished filling
		// in before any test reads it.
		AppHost.pump(0);
	}

	private String text(int id) {
		return ((TextView) settings.findViewById(id)).getText().toString();
	}

	private void type(int id, String value) {
		((EditText) settings.findViewById(id)).setText(value);
	}

	/**
	 * Clears earlier toasts before the tap, so the returned text belongs to this save only, or is
	 * null if the tap shows none.
	 */
	private String saveWith(String weight, String target, String stride) {
		type(R.id.etWeight, weight);
		type(R.id.etTarget, target);
		type(R.id.etStride, stride);
		ShadowToast.reset();
		settings.findViewById(R.id.btnSave).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void theSavedProfileFillsTheScreenAndTheSwitchesWork() {
		assertEquals("1990-5-1", text(R.id.etBirthday));
		assertEquals("Female", text(R.id.tvGender));
		assertEquals("Metric", text(R.id.tvMeasure));
		assertEquals("Weight (kg)", text(R.id.tvWeightTitle));
		assertEquals("70", text(R.id.etWeight));
		assertEquals("8000", text(R.id.etTarget));

		// One tap flips gender from the saved Female to Male.
		settings.findViewById(R.id.rlGender).performClick();
		assertEquals("Male", text(R.id.tvGender));
		settings.findViewById(R.id.rlBirthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month, so 11 is December and the field shows 1985-12-9.
		picker.updateDate(1985, 11, 9);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.pump(0);
		assertEquals("1985-12-9", text(R.id.etBirthday));
	}

	@Test
	public void theUnitSwitchConvertsWeightAndStride() {
		// These are the conversions the unit switch must give. Going to imperial, 75 kg becomes
		// 166 lbs and the saved 70 cm stride becomes 28 inch; going back to metric, 200 lbs
		// becomes 91 kg and 30 inch becomes 76 cm.
		type(R.id.etWeight, "75");
		settings.findViewById(R.id.rlMeasure).performClick();
		assertEquals("Imperial", text(R.id.tvMeasure));
		assertEquals("Stride length (inch)", text(R.id.tvStrideTitle));
		assertEquals("166", text(R.id.etWeight));
		assertEquals("28", text(R.id.etStride));
		type(R.id.etWeight, "200");
		type(R.id.etStride, "30");
		settings.findViewById(R.id.rlMeasure).performClick();
		assertEquals("91", text(R.id.etWeight));
		assertEquals("76", text(R.id.etStride));
		type(R.id.etWeight, "80");
		// An emptied stride still comes out as 28 inch on the switch, while 80 kg becomes 176 lbs.
		type(R.id.etStride, "");
		settings.findViewById(R.id.rlMeasure).performClick();
		assertEquals("176", text(R.id.etWeight));
		assertEquals("28", text(R.id.etStride));
	}

	@Test
	public void saveChecksTheFieldsOfEachUnit() {
		// Each call sees only the first failing check, and the checks run weight, then target,
		// then stride. The later calls show that weight 20 and 200 and target 100 and 99999 pass,
		// so those bounds are inclusive.
		assertEquals("range is 20~200 kg", saveWith("19", "8000", "70"));
		assertEquals("range is 20~200 kg", saveWith("201", "8000", "70"));
		assertEquals("range is 100~99999 steps", saveWith("20", "99", "70"));
		assertEquals("range is 100~99999 steps", saveWith("200", "100000", "70"));
		assertEquals("range is 30~200 cm", saveWith("70", "100", "29"));
		assertEquals("range is 30~200 cm", saveWith("70", "99999", "201"));
		assertEquals("Can not be empty", saveWith("", "8000", "70"));
		// After the switch the ranges are in pounds and inches, and 154 lbs passes the weight
		// check.
		settings.findViewById(R.id.rlMeasure).performClick();
		assertEquals("range is 44~441 lbs", saveWith("43", "8000", "28"));
		assertEquals("range is 44~441 lbs", saveWith("442", "8000", "28"));
		assertEquals("range is 12~79 inch", saveWith("154", "8000", "11"));
		assertEquals("range is 12~79 inch", saveWith("154", "8000", "80"));
		assertEquals("Can not be empty", saveWith("154", "", "28"));
		((TextView) settings.findViewById(R.id.etBirthday)).setText("");
		assertEquals("birthday is empty", saveWith("154", "8000", "28"));
	}

	@Test
	public void saveStoresTheProfileAndThePedometerGetsIt() {
		// Imperial comes first, so the config keeps 176 and 30 as typed while the pedometer must
		// receive them converted.
		settings.findViewById(R.id.rlMeasure).performClick();
		saveWith("176", "12000", "30");
		// While the upload runs, save shows a dialog whose tv_msga view reads Saving.
		assertEquals("Saving", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msga)).getText().toString());
		assertEquals("Imperial", config.getConfig("measure"));
		assertEquals("176", config.getConfig("weight"));
		assertEquals("12000", config.getConfig("target"));
		// The upload is done once the Synchronized toast appears; pumpUntil keeps running the
		// looper until then.
		assertTrue(AppHost.pumpUntil(() -> "Synchronized".equals(ShadowToast.getTextOfLatestToast())));
		// 176 lb is 80 kg, 30 in is 76 cm, imperial
		assertEquals(800, (pedometer.profile[3] & 0xFF) | (pedometer.profile[4] & 0xFF) << 8);
		assertEquals(12000, (pedometer.profile[5] & 0xFF) | (pedometer.profile[6] & 0xFF) << 8);
		// Byte 9 holds the stride in centimetres, and byte 10 is 1 for the imperial unit.
		assertEquals(76, pedometer.profile[9]);
		assertEquals(1, pedometer.profile[10]);
	}

	@Test
	public void saveWithNoPedometerPairedOpensTheDeviceList() {
		// Without a saved address, save starts DevicesListActivity for a result instead of
		// uploading.
		config.removeConfig("blue_address");
		settings.findViewById(R.id.btnSave).performClick();
		assertEquals(DevicesListActivity.class.getName(),
				shadowOf(settings).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void syncNowSyncsAndShowsTheBattery() {
		// The pedometer reports 42 at the next sync, and the tab must show it as 42%.
		pedometer.battery = 42;
		settings.findViewById(R.id.tvSync).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Synchronizing", ((TextView) progress.findViewById(R.id.tv_msga)).getText().toString());
		assertTrue(AppHost.pumpUntil(() -> "Synchronized".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("42%", text(R.id.tvBattery));
	}

	@Test
	public void theBatteryIconFollowsItsBand() {
		// Each pair is a level and its expected icon, taken at each edge: 5 gives buffer0, 6 to 30
		// buffer1, 31 to 60 buffer2, and 61 buffer3.
		int[][] bands = { { 5, R.drawable.buffer0 }, { 6, R.drawable.buffer1 }, { 30, R.drawable.buffer1 }, { 31, R.drawable.buffer2 },
				{ 60, R.drawable.buffer2 }, { 61, R.drawable.buffer3 } };
		for (int[] band : bands) {
			// The level rides in the ID extra of a SettingActivity_BATTERY broadcast, and pump(0)
			// delivers it.
			app.sendBroadcast(new Intent("SettingActivity_BATTERY").putExtra("ID", band[0]));
			AppHost.pump(0);
			TextView battery = settings.findViewById(R.id.tvBattery);
			assertEquals(band[0] + "%", battery.getText().toString());
			// Index 2 of getCompoundDrawables is the right-hand drawable, identified here by the
			// resource it was created from.
			assertEquals(band[1], shadowOf(battery.getCompoundDrawables()[2]).getCreatedFromResId());
		}
	}
}
