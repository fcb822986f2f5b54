/*
 * Hosts the running, statistics and settings screens as tabs 0, 1 and 2 of a TabHost, switched by
 * a row of ImageViews. Static fields carry shared state to other screens: density and decoded
 * bitmaps from onCreate, and unitSystem from onResume. ChartClickListener writes the selected
 * point's strings into the static selected fields. Back asks for confirmation before finishing,
 * and onDestroy sends BleService code 1002 and switches Bluetooth off.
 */
package com.zennevia.solide;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.zennevia.craig.R;
import com.zennevia.solide.data.ConfigDao;
import com.zennevia.solide.ble.BleService;

import java.util.List;

public class TabMainActivity extends TabActivity implements View.OnClickListener {

	private TabHost tabHost;

	/**
	 * Stays -1 until the first selectTab, so that call is never skipped as a repeat.
	 */
	private int currentTab;

	private ImageView runningTabIcon, statisticsTabIcon, settingTabIcon;

	private ConfigDao prefs;
	/**
	 * Holds 0 for "Metric" and 1 for any other stored measure; HalfHourStats converts its sums
	 * when this is not 0.
	 */
	public static int unitSystem;
	public static int initialTab = -1;

	public static List runningList;
	public static List statisticsList;
	public static List settingsList;
	public static Bitmap line2Bitmap;
	public static Bitmap pointUnfocusBitmap;
	public static Bitmap detailBitmap;
	public static Bitmap sunBitmap;
	public static Bitmap moonBitmap;
	public static Bitmap pointFocusBitmap;
	public static NinePatchDrawable lineDrawable;
	public static float density;
	public static String selectedDate;
	public static String selectedValue;
	public static String selectedUnit;

	/**
	 * Added to the tapped point index in ChartClickListener before the index becomes a date.
	 */
	public static int chartOffset;

	/**
	 * Registered for "action_refresh" in onCreate and unregistered in onDestroy, so the two calls
	 * must stay paired.
	 */
	TabMainReceiver refreshReceiver;

	private View navigationView;


	/**
	 * Orientations other than landscape and portrait leave the bar's visibility unchanged.
	 */
	private synchronized void updateNavigationVisibility() {
		int o = getResources().getConfiguration().orientation;
		if (o == Configuration.ORIENTATION_LANDSCAPE) {
			navigationView.setVisibility(View.GONE);
		} else if (o == Configuration.ORIENTATION_PORTRAIT) {
			navigationView.setVisibility(View.VISIBLE);
		}
	}

	static void selectFirstTab(TabMainActivity activity) {
		activity.selectTab(0);
	}

	/**
	 * Does nothing if pos is already current. Otherwise it switches the TabHost and shows only the
	 * chosen tab's icon as focused; for example, pos 1 highlights statistics and dims running and
	 * settings.
	 */
	final void selectTab(int pos) {
		if (currentTab != pos) {
			currentTab = pos;
			tabHost.setCurrentTab(pos);
			runningTabIcon
					.setImageResource(pos == 0 ? R.drawable.tab_running_focus
							: R.drawable.tab_running_unfocus);
			statisticsTabIcon
					.setImageResource(pos == 1 ? R.drawable.tab_sta_focus
							: R.drawable.tab_sta_unfocus);
			settingTabIcon
					.setImageResource(pos == 2 ? R.drawable.tab_setting_focus
							: R.drawable.tab_setting_unfocus);
		}

	}

	public final void setScreenOrientation(int orientation) {
		setRequestedOrientation(orientation);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only Back's key-down is consumed here, and returning true stops it; the dialog's "yes"
		// then finishes through ExitConfirmListener.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.are_you_sure_to_exit);
			builder.setPositiveButton(R.string.yes,
					new ExitConfirmListener(this));
			builder.setNegativeButton(R.string.no, new ExitCancelListener(this));
			builder.create().show();
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so the slide animation applies to this exit.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivRunning:
			selectTab(0);
			break;

		case R.id.ivStatistics:
			selectTab(1);
			break;
		case R.id.ivSetting:
			selectTab(2);
			break;

		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		updateNavigationVisibility();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_main);
		prefs = new ConfigDao(this);

		Resources r = this.getResources();
		DisplayMetrics dm = r.getDisplayMetrics();
		density = dm.density;

		tabHost = getTabHost();

		final Intent runningIntent = new Intent(this, RunningActivity.class);
		final Intent statisticsIntent = new Intent(this,
				StatisticsActivity.class);
		final Intent settingIntent = new Intent(this, SettingActivity.class);

		// The indicators carry no text, and the order in which tabs are added fixes the indices 0,
		// 1 and 2 that selectTab and onClick use.
		tabHost.addTab(tabHost.newTabSpec("A")
				.setIndicator("", r.getDrawable(R.drawable.running))
				.setContent(runningIntent));
		tabHost.addTab(tabHost.newTabSpec("B")
				.setIndicator("", r.getDrawable(R.drawable.running))
				.setContent(statisticsIntent));
		tabHost.addTab(tabHost.newTabSpec("C")
				.setIndicator("", r.getDrawable(R.drawable.running))
				.setContent(settingIntent));
		
		navigationView = findViewById(R.id.navigation);
        if (getResources()
				.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			navigationView.setVisibility(View.GONE);
		}

		runningTabIcon = (ImageView) findViewById(R.id.ivRunning);
		statisticsTabIcon = (ImageView) findViewById(R.id.ivStatistics);
		settingTabIcon = (ImageView) findViewById(R.id.ivSetting);

		runningTabIcon.setOnClickListener(this);
		statisticsTabIcon.setOnClickListener(this);
		settingTabIcon.setOnClickListener(this);

		currentTab = -1;


		// An "ID" extra picks the first tab and defaults to 0; WelcomeActivity puts 2 under that
		// key when no Bluetooth address is stored.
		int tempIndex = this.getIntent().getIntExtra("ID", -1);
		selectTab(tempIndex == -1 ? 0 : tempIndex);


		// Decoded once into statics so other classes can reuse the bitmaps without decoding them
		// again.
		line2Bitmap = BitmapFactory.decodeResource(r, R.drawable.line2);
		pointUnfocusBitmap = BitmapFactory.decodeResource(r,
				R.drawable.point_unfocus);
		detailBitmap = BitmapFactory.decodeResource(r, R.drawable.detail);
		sunBitmap = BitmapFactory.decodeResource(r, R.drawable.sun_icon);
		moonBitmap = BitmapFactory.decodeResource(r, R.drawable.moon_icon);
		pointFocusBitmap = BitmapFactory.decodeResource(r,
				R.drawable.point_focus);
		lineDrawable = (NinePatchDrawable) r.getDrawable(R.drawable.line);

		refreshReceiver = new TabMainReceiver(this);
		registerReceiver(refreshReceiver, new IntentFilter(
				"action_refresh"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(refreshReceiver);
		Intent serviceIntent = new Intent(getApplicationContext(),
				BleService.class);
		// The service intent goes out before the adapter is disabled.
		serviceIntent.putExtra("ID", 1002);
		startService(serviceIntent);
		// getDefaultAdapter returns null on devices without Bluetooth, hence the check.
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	    if (mBluetoothAdapter != null) {
		if( mBluetoothAdapter.isEnabled() ){
    	    mBluetoothAdapter.disable();
		}
	    }
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If "measure" is missing, unitSystem keeps its previous value, which is 0 on first use.
		String values = prefs.getConfig("measure");
		if (values != null) {
			if (values.equals("Metric")) {
				unitSystem = 0;
			} else {
				unitSystem = 1;
			}
		}
	}

}
