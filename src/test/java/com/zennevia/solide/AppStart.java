package com.zennevia.solide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pedometer.MillionPedometer;

/**
 * The start (mvn test -Pstart): runs the app in Robolectric, its host here, with the pedometer stand-in in range.
 * It launches the launcher activity, lets the welcome delay pass, follows the activities the app starts and prints
 * each screen. On a first run that is the welcome, the main tabs on Settings, the device list finding the
 * pedometer, the sync after picking it, and the Running tab with what was synced.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		// Robolectric writes a line to stderr for each broadcast; the screens are what the start shows
		System.setErr(new java.io.PrintStream(java.io.OutputStream.nullOutputStream()));
		AppHost.phone();
		MillionPedometer pedometer = MillionPedometer.putInRange();
		java.util.Calendar now = java.util.Calendar.getInstance();
		// Calendar months count from 0, so 1 is added to get the calendar month.
		pedometer.addRecord(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
				now.get(java.util.Calendar.DAY_OF_MONTH), 16, 1200, 45, 850);

		Intent launch = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
		Activity welcome = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		print(welcome);
		// 1600 ms covers the welcome delay; MainScreensTest sees the welcome act between 1400 and
		// 1600 ms.
		AppHost.pump(1600);

		TabMainActivity main = (TabMainActivity) AppHost.followStartedActivity();
		print(main);
		// The device list is started only when nothing is paired; otherwise the start goes
		// straight to the Running tab.
		Activity devices = AppHost.followStartedActivity();
		if (devices instanceof DevicesListActivity) {
			AppHost.pump(2000);
			print(devices);
			ListView list = devices.findViewById(com.zennevia.craig.R.id.lvFirst);
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			AppHost.pump(100);
			Activity settings = AppHost.currentTab();
			// The host does not route results back to tabs, so the list's result is handed to the
			// Settings tab here.
			shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
					shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
			print(main);
			// The sync is done once the pedometer has seen at least 4 frames; 3 s more lets the
			// app show it.
			AppHost.pumpUntil(() -> MillionPedometer.inRange().frames.size() >= 4);
			AppHost.pump(3000);
			print(main);
		}
		main.findViewById(com.zennevia.craig.R.id.ivRunning).performClick();
		AppHost.pump(1000);
		print(main);
	}

	private static void print(Activity activity) {
		System.out.println(AppHost.screen(activity));
	}
}
