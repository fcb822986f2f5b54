/*
 * Shows the welcome layout as a splash screen and posts a WelcomeRunnable 1.5 seconds later.
 * openMainScreen prepares Bluetooth and the stored settings before it opens the main tabs.
 */
package com.zennevia.solide;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;

import com.zennevia.craig.R;
import com.zennevia.solide.ble.BleService;
import com.zennevia.solide.data.ConfigDao;
import com.zennevia.solide.util.UiUtils;
import com.zennevia.solide.util.ValueUtils;

public class WelcomeActivity extends Activity {

	// Turns Bluetooth on, seeds default settings if none exist and opens the main tabs.
	static void openMainScreen(WelcomeActivity activity) {
		BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
		// BluetoothAdapter.enable returns before the radio is actually on.
		if (defaultAdapter != null && !defaultAdapter.isEnabled()) {
			defaultAdapter.enable();
		}
		ConfigDao config = new ConfigDao(activity);
		String address = config.getConfig("blue_address");
		Bundle bundle = new Bundle();
		// With no stored address it puts "ID" 2 in the bundle, which is TabMainActivity's settings
		// tab; otherwise it starts BleService with "ID" 1.
		if (ValueUtils.isBlank(address)) {
			bundle.putInt("ID", 2);
		} else {
			Intent intent = new Intent(activity.getApplicationContext(), BleService.class);
			intent.putExtra("ID", 1);
			activity.startService(intent);
		}
		// Defaults are written only when "measure" is blank, so a profile that has a measure stays
		// untouched; each key is removed before it is saved.
		if (ValueUtils.isBlank(config.getConfig("measure"))) {
			config.removeConfig("measure");
			config.saveConfig("measure", "Imperial");
			config.removeConfig("birthday_year");
			config.saveConfig("birthday_year", "2000");
			config.removeConfig("birthday_month");
			config.saveConfig("birthday_month", "1");
			config.removeConfig("birthday_day");
			config.saveConfig("birthday_day", "1");
			config.removeConfig("gender");
			config.saveConfig("gender", "Male");
			config.removeConfig("weight");
			config.saveConfig("weight", "154");
			config.removeConfig("target");
			config.saveConfig("target", "10000");
			config.removeConfig("stride");
			config.saveConfig("stride", "28");
		}
		UiUtils.openActivity(activity, TabMainActivity.class, bundle, true);
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so the push-left animation covers leaving the splash.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		findViewById(R.id.welcome).postDelayed(new WelcomeRunnable(this), 1500);
	}
}
