/*
 * Covers pairing from the device list and the BLE log screen. setUp turns the adapter on, puts
 * MillionPedometer in range, and registers two bonded devices: one named MillionPedometer at
 * BONDED, and one named Headset. The list tests read each row drawn by lvFirst's adapter and click
 * rows by position. The log test fills the static BleService.connectionQueue directly.
 */
package com.zennevia.solide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennevia.craig.R;
import com.zennevia.solide.ble.BleService;
import com.zennevia.solide.data.ConfigDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pedometer.MillionPedometer;

/** Pairing a pedometer from the device list, and the BLE log, with the pedometer stand-in in range. */
@RunWith(RobolectricTestRunner.class)
public class PairingAndLogsTest {
	/**
	 * A bonded address that differs from MillionPedometer.ADDRESS, so the list can show both.
	 */
	private static final String BONDED = "C0:27:42:00:00:09";
	private final Application app = RuntimeEnvironment.getApplication();
	private ConfigDao config;

	@Before
	public void setUp() {
		AppHost.phone();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		MillionPedometer.putInRange();
		BluetoothDevice bonded = adapter.getRemoteDevice(BONDED);
		shadowOf(bonded).setName("MillionPedometer");
		BluetoothDevice headset = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(headset).setName("Headset");
		Set<BluetoothDevice> bondedDevices = new HashSet<>();
		bondedDevices.add(bonded);
		bondedDevices.add(headset);
		shadowOf(adapter).setBondedDevices(bondedDevices);
		config = new ConfigDao(app);
	}

	/**
	 * Each row reads as "name status", with an empty status for a device not marked paired.
	 */
	private static List<String> rows(DevicesListActivity list) {
		ListView view = list.findViewById(R.id.lvFirst);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			View row = view.getAdapter().getView(i, null, view);
			rows.add(((TextView) row.findViewById(R.id.tvBluetoothName)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tvPairStatus)).getText());
		}
		return rows;
	}

	private static void pick(DevicesListActivity list, int position) {
		ListView view = list.findViewById(R.id.lvFirst);
		// performItemClick needs the row view. pump(0) then runs whatever the click posted.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, 0);
		AppHost.pump(0);
	}

	@Test
	public void theListFindsThePedometerAndPickingItPairsAndSyncs() {
		config.saveConfig("blue_address", BONDED);
		DevicesListActivity list = Robolectric.buildActivity(DevicesListActivity.class).setup().get();
		AppHost.pump(500);
		// Only two rows appear, so the bonded Headset is left out. The saved BONDED device comes
		// first and is marked paired; the scanned pedometer comes second.
		assertEquals(List.of("CC427 0 (paired)", "CC427 1 "), rows(list));
		assertEquals(MillionPedometer.ADDRESS, ((BluetoothDevice) list.devices.get(1)).getAddress());

		// Refresh drops the list to one row. The scanned row is back after 500 ms.
		list.findViewById(R.id.btnRefresh).performClick();
		assertEquals(1, rows(list).size());
		AppHost.pump(500);
		assertEquals(2, rows(list).size());
		// After 8 s more the scan has ended: the progress bar is gone and no LE scan callback
		// remains registered.
		AppHost.pump(8000);
		assertEquals(View.GONE, list.findViewById(R.id.progressBar1).getVisibility());
		assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());

		// Picking a device that is not paired returns a result and finishes the list.
		pick(list, 1);
		assertTrue(list.isFinishing());
		// Removing the address ensures that any address saved afterwards comes only from
		// SettingActivity handling the result.
		config.removeConfig("blue_address");
		TabMainActivity main = AppHost.tabMain(new Intent(app, TabMainActivity.class).putExtra("ID", 2));
		SettingActivity settings = (SettingActivity) AppHost.currentTab();
		// Hands the list's result to Settings by hand, with request code 10, because nothing here
		// routes activity results.
		settings.onActivityResult(10, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		// Settings shows its Connecting dialog, saves the picked address and syncs until the
		// Synchronized toast. After that, the main tabs are back on tab 0.
		assertEquals("Connecting", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msga)).getText().toString());
		assertEquals(MillionPedometer.ADDRESS, config.getConfig("blue_address"));
		assertTrue(AppHost.pumpUntil(() -> "Synchronized".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(main.getTabHost().getCurrentTab() == 0);
	}

	@Test
	public void pickingThePairedPedometerAsksToRemoveThePairing() {
		// Once the pedometer itself is the saved device, the paired mark moves to row 1.
		config.saveConfig("blue_address", MillionPedometer.ADDRESS);
		config.saveConfig("bleName", "MillionPedometer");
		DevicesListActivity list = Robolectric.buildActivity(DevicesListActivity.class).setup().get();
		AppHost.pump(500);
		assertEquals(List.of("CC427 0 ", "CC427 1 (paired)"), rows(list));
		pick(list, 1);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Remove the paired device?", shadowOf(dialog).getMessage().toString());
		// Answering No keeps the saved address.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.pump(0);
		assertEquals(MillionPedometer.ADDRESS, config.getConfig("blue_address"));

		pick(list, 1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.pump(0);
		assertNull(config.getConfig("blue_address"));
		assertNull(config.getConfig("bleName"));
		assertEquals(List.of("CC427 0 "), rows(list));
	}

	@Test
	public void theLogShowsTheBleEventsAndSavesThem() throws Exception {
		// connectionQueue is static and shared, so it is cleared first to keep entries from
		// earlier tests out of the view.
		BleService.connectionQueue.clear();
		BleService.connectionQueue.add("2026-12-10 08:00:00: connecting");
		BleService.connectionQueue.add("2026-12-10 08:00:01: sync done");
		LogsActivity logs = Robolectric.buildActivity(LogsActivity.class).setup().get();
		// The view shows each entry followed by a newline.
		assertEquals("2026-12-10 08:00:00: connecting\n2026-12-10 08:00:01: sync done\n",
				((TextView) logs.findViewById(R.id.editText1)).getText().toString());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		logs.findViewById(R.id.save).performClick();
		File file = new File(Environment.getExternalStorageDirectory(), "CraigLogs.txt");
		// The saved file has one extra newline before the entries.
		assertEquals("\n2026-12-10 08:00:00: connecting\n2026-12-10 08:00:01: sync done\n", new String(Files.readAllBytes(file.toPath()), "utf-8"));

		// With storage removed, saving shows this toast text.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		logs.findViewById(R.id.save).performClick();
		assertEquals("没有SD卡", ShadowToast.getTextOfLatestToast());
	}
}
