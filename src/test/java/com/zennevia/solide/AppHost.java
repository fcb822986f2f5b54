package com.zennevia.solide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zennevia.solide.ble.BleService;
import com.zennevia.solide.data.DatabaseManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pedometer.MillionPedometer;

/**
 * The host part of the start and the tests, in Robolectric: it stands for the phone (Bluetooth LE, and
 * startService/bindService reaching BleService) and for TabHost's LocalActivityManager, which Robolectric cannot
 * run: the current tab's activity is built with TabMainActivity as its parent and shown in the tab content.
 */
public final class AppHost {
	/**
	 * The order must match the TabHost's tab indexes: showCurrentTab picks the class by
	 * getCurrentTab.
	 */
	static final Class<?>[] TABS = { RunningActivity.class, StatisticsActivity.class, SettingActivity.class };

	private static ServiceController<BleService> service;
	private static int startId;
	private static final Map<Class<?>, ActivityController<? extends Activity>> tabs = new HashMap<>();
	private static ActivityController<? extends Activity> shownTab;

	private AppHost() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The phone: Bluetooth LE, and BleService created so that binding to it reaches it. */
	public static void phone() {
		// a new app process: no database opened yet
		try {
			// Clearing the singleton makes the next DatabaseManager use open a new database, so
			// tests do not see each other's rows.
			java.lang.reflect.Field instance = DatabaseManager.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		// Dropped first so createService builds a fresh service, not one left from the previous
		// test.
		service = null;
		createService();
	}

	private static void createService() {
		service = Robolectric.buildService(BleService.class).create();
		// bindService hands out the binder of this service instance; a recreated service registers
		// its own.
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), BleService.class),
				service.get().onBind(null));
	}

	/** The status messages the BLE link sends to the handler that the settings screen would set. */
	public static List<Message> statuses(BleService service) {
		final List<Message> statuses = new ArrayList<>();
		// Replaces any handler already set. Each message is copied because the looper recycles the
		// original after handleMessage.
		service.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				statuses.add(Message.obtain(msg));
			}
		});
		return statuses;
	}

	public static BleService service() {
		return service == null ? null : service.get();
	}

	/** Delivers the intents that the app started BleService with, as the phone does. */
	static void deliverServiceIntents() {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			// Intents for other services are dropped.
			if (!BleService.class.getName().equals(intent.getComponent().getClassName()))
				continue;
			// A start after the service stopped itself builds a new one, as the platform would.
			if (service == null)
				createService();
			// startId keeps counting across tests. The service is destroyed only when it stopped
			// with the id just delivered, not an older one.
			service.get().onStartCommand(intent, 0, ++startId);
			if (shadowOf(service.get()).getStopSelfResultId() == startId) {
				service.destroy();
				service = null;
			}
		}
	}

	/** Lets that much time pass on the main thread, with the pedometer advertising and the services started. */
	public static void pump(long millis) {
		long t = 0;
		do {
			deliverServiceIntents();
			MillionPedometer.advertise();
			// Steps of 50 ms, the last one shortened: pump(120) idles 50, 50, then 20 ms. pump(0)
			// still runs once and runs what is due now.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, millis - t)));
			try {
				// A short real sleep lets other threads make progress between looper steps.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			t += 50;
		} while (t < millis);
		deliverServiceIntents();
	}

	/** Pumps until the condition holds, for up to 30 s of real time. */
	public static boolean pumpUntil(java.util.function.BooleanSupplier condition) {
		// The limit is real time, not looper time; each round lets 50 ms pass on the looper.
		long end = System.nanoTime() + 30_000_000_000L;
		while (!condition.getAsBoolean() && System.nanoTime() < end) {
			pump(50);
		}
		return condition.getAsBoolean();
	}

	/** A finger down at one point and up at another, then the time the app's animations take. */
	public static void touch(View view, float fromX, float fromY, float toX, float toY) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		// Both events share the down time; the up comes 100 ms later.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, toY, 0));
		pump(600);
	}

	/** Starts the main tabs from that intent and shows the current tab. */
	public static TabMainActivity tabMain(Intent intent) {
		// Tab controllers of an earlier TabMainActivity must not be reused for this one.
		tabs.clear();
		shownTab = null;
		final TabMainActivity tabMain = Robolectric.buildActivity(TabMainActivity.class, intent).setup().get();
		showCurrentTab(tabMain);
		// The first tab is shown above, before this listener exists; after that, every tab change
		// shows the new tab.
		tabMain.getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				showCurrentTab(tabMain);
			}
		});
		return tabMain;
	}

	/** Builds, or resumes, the current tab's activity and shows its content in the tab content. */
	public static Activity showCurrentTab(TabMainActivity tabMain) {
		Class<?> type = TABS[tabMain.getTabHost().getCurrentTab()];
		if (shownTab != null) {
			// The same tab gets no lifecycle calls.
			if (shownTab.get().getClass() == type)
				return shownTab.get();
			// The old tab is only paused and stays in tabs, so returning to it resumes it instead
			// of recreating it.
			shownTab.pause();
		}
		ActivityController<? extends Activity> tab = tabs.get(type);
		if (tab == null) {
			tab = Robolectric.buildActivity(type.asSubclass(Activity.class), new Intent(tabMain, type));
			// The parent is set before create, so getParent() already returns the tab host
			// activity in onCreate.
			shadowOf(tab.get()).setParent(tabMain);
			tab.create().start().postCreate(null);
			tabs.put(type, tab);
		}
		shownTab = tab;
		FrameLayout content = tabMain.findViewById(android.R.id.tabcontent);
		content.removeAllViews();
		View decor = tab.get().getWindow().getDecorView();
		// A view can have only one parent, so the decor is detached from earlier tab content
		// first.
		if (decor.getParent() != null)
			((ViewGroup) decor.getParent()).removeView(decor);
		content.addView(decor);
		tab.resume();
		// Runs what resume posted.
		pump(0);
		return tab.get();
	}

	public static Activity currentTab() {
		return shownTab == null ? null : shownTab.get();
	}

	/** Builds the activity the app started last, if any: what the phone would show next. */
	public static Activity followStartedActivity() {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		if (intent == null)
			return null;
		Class<? extends Activity> type;
		try {
			type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// The main tabs go through tabMain so their current tab is shown too.
		if (type == TabMainActivity.class)
			return tabMain(intent);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The visible texts of the activity, its dialog and the last toast. */
	public static String screen(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		StringBuilder sb = new StringBuilder("[").append(activity.getClass().getSimpleName()).append("] ")
				.append(String.join(" | ", texts));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			List<String> dialogTexts = new ArrayList<>();
			collect(dialog.getWindow().getDecorView(), dialogTexts);
			sb.append("\n  dialog: ").append(String.join(" | ", dialogTexts));
		}
		if (ShadowToast.getTextOfLatestToast() != null)
			sb.append("\n  toast: ").append(ShadowToast.getTextOfLatestToast());
		return sb.toString();
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		// A hidden view hides its whole subtree; empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collect(group.getChildAt(i), texts);
		}
	}
}
