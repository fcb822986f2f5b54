/*
 * Drives the welcome screen, the tab host and the crash handler through their views, as a user
 * would. Each test starts from AppHost.phone, which gives a fresh database and a bound BleService.
 * The main looper is pumped between steps so posted work runs. Tab activities are built by
 * AppHost.tabMain and its tab-change listener, so currentTab always reflects the tab the TabHost
 * selected.
 */
package com.zennevia.solide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.zennevia.craig.R;
import com.zennevia.solide.ble.BleService;
import com.zennevia.solide.data.ConfigDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Welcome, the main tabs and the crash notice, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ConfigDao config;

	@Before
	public void setUp() {
		AppHost.phone();
		config = new ConfigDao(app);
	}

	@Test
	public void welcomeSeedsTheProfileAndOpensSettingsWhenNothingIsPaired() {
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Bluetooth is still off at 1400 ms and on by 1600 ms, so the welcome screen turns it on
		// after a delay inside that window.
		AppHost.pump(1400);
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
		AppHost.pump(200);
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		// With an empty config, the welcome screen writes this default Imperial profile.
		assertEquals("Imperial", config.getConfig("measure"));
		assertEquals("2000-1-1", config.getConfig("birthday_year") + "-" + config.getConfig("birthday_month") + "-" + config.getConfig("birthday_day"));
		assertEquals("Male", config.getConfig("gender"));
		assertEquals("154", config.getConfig("weight"));
		assertEquals("10000", config.getConfig("target"));
		assertEquals("28", config.getConfig("stride"));
		// With no blue_address saved, welcome finishes and opens TabMainActivity on tab 2,
		// Settings.
		assertTrue(welcome.get().isFinishing());
		TabMainActivity main = (TabMainActivity) AppHost.followStartedActivity();
		assertEquals(2, main.getTabHost().getCurrentTab());
		assertTrue(AppHost.currentTab() instanceof SettingActivity);
	}

	@Test
	public void welcomeOpensRunningAndStartsTheServiceWhenPaired() {
		// A saved address sends welcome down the paired path.
		config.saveConfig("blue_address", "C0:27:42:00:00:01");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Idles the looper directly instead of calling pump, so the BleService intent stays queued
		// for the assertion and is not consumed by AppHost.deliverServiceIntents.
		ShadowLooper.idleMainLooper(1600, java.util.concurrent.TimeUnit.MILLISECONDS);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(BleService.class.getName(), service.getComponent().getClassName());
		assertEquals(1, service.getIntExtra("ID", -1));
		AppHost.followStartedActivity();
		assertTrue(AppHost.currentTab() instanceof RunningActivity);
	}

	/**
	 * The ID extra picks the opening tab, in the order of AppHost.TABS: 0 Running, 1 Statistics, 2
	 * Settings.
	 */
	private TabMainActivity main(int tab) {
		return AppHost.tabMain(new Intent(app, TabMainActivity.class).putExtra("ID", tab));
	}

	/**
	 * Compares icons by the drawable resource they were created from, which tells the focus image
	 * from the unfocus image.
	 */
	private static int imageOf(TabMainActivity main, int id) {
		ImageView view = main.findViewById(id);
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theTabIconsSwitchTabsAndTheirImages() {
		TabMainActivity main = main(0);
		assertEquals(R.drawable.tab_running_focus, imageOf(main, R.id.ivRunning));
		// The click changes the TabHost tab. The listener installed by AppHost.tabMain then builds
		// and shows the matching activity.
		main.findViewById(R.id.ivStatistics).performClick();
		assertEquals(1, main.getTabHost().getCurrentTab());
		assertTrue(AppHost.currentTab() instanceof StatisticsActivity);
		assertEquals(R.drawable.tab_sta_focus, imageOf(main, R.id.ivStatistics));
		assertEquals(R.drawable.tab_running_unfocus, imageOf(main, R.id.ivRunning));
		main.findViewById(R.id.ivSetting).performClick();
		assertTrue(AppHost.currentTab() instanceof SettingActivity);
		assertEquals(R.drawable.tab_setting_focus, imageOf(main, R.id.ivSetting));
	}

	@Test
	public void backAsksBeforeExiting() {
		TabMainActivity main = main(0);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Are you sure to exit?", shadowOf(dialog).getMessage().toString());
		// The negative button only dismisses the dialog. The second Back press, answered with the
		// positive button, finishes the activity.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.pump(0);
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.pump(0);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aRefreshBringsRunningBackAndLandscapeHidesTheNavigation() {
		TabMainActivity main = main(1);
		// The action_refresh broadcast switches TabMainActivity back to tab 0, even from
		// Statistics.
		app.sendBroadcast(new Intent("action_refresh"));
		AppHost.pump(0);
		assertEquals(0, main.getTabHost().getCurrentTab());
		assertTrue(AppHost.currentTab() instanceof RunningActivity);

		// The qualifiers change the resources' configuration. onConfigurationChanged is then
		// called by hand with that configuration.
		RuntimeEnvironment.setQualifiers("+land");
		main.onConfigurationChanged(main.getResources().getConfiguration());
		assertEquals(View.GONE, main.findViewById(R.id.navigation).getVisibility());
		RuntimeEnvironment.setQualifiers("+port");
		main.onConfigurationChanged(main.getResources().getConfiguration());
		assertEquals(View.VISIBLE, main.findViewById(R.id.navigation).getVisibility());
	}

	@Test
	public void leavingStopsTheService() {
		ActivityController<TabMainActivity> main = Robolectric.buildActivity(TabMainActivity.class).setup();
		// Drops the start intents sent during creation, so the next peeked intent is the one sent
		// on destroy.
		shadowOf(app).clearStartedServices();
		main.destroy();
		Intent stop = shadowOf(app).peekNextStartedService();
		// Destroy sends an intent with ID 1002. Delivering it makes the service stop itself with
		// that start id, so AppHost destroys it and service() becomes null.
		assertEquals(1002, stop.getIntExtra("ID", -1));
		AppHost.deliverServiceIntents();
		assertEquals(null, AppHost.service());
	}

	@Test
	public void aCrashShowsTheNotice() throws Exception {
		// The exception is left uncaught on a separate thread so it reaches the app's crash
		// handling. That handling shows a toast, which pumpUntil waits for, for up to 30 s of real
		// time.
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		crashing.start();
		crashing.join();
		AppHost.pumpUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Sorry, this application got an error for runtime. please to restart the APP.", ShadowToast.getTextOfLatestToast());
		assertNotNull(MyApp.getInstance());
	}
}
