/*
 * Shows a battery percentage on the settings screen's batteryView whenever a broadcast carries
 * one, and pairs the number with one of four level icons.
 */
package com.zennevia.solide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennevia.craig.R;

final class BatteryReceiver extends BroadcastReceiver {

	private final SettingActivity activity;

	BatteryReceiver(final SettingActivity settingActivity) {
		super();
		activity = settingActivity;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		// A missing "ID" extra yields the default -1, so such intents are ignored.
		final int counter = intent.getIntExtra("ID", -1);
		if (counter != -1) {
			activity.batteryView.setText(counter + "%");
			// Thresholds are inclusive and checked from low to high: 5 or less gives buffer0, 6–30
			// buffer1, 31–60 buffer2 and higher buffer3, so 42 gets buffer2. The icon sits in the
			// right-hand slot, with nimg in the other three.
			if (counter <= 5) {
				activity.batteryView
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.nimg,
								R.drawable.nimg,
								R.drawable.buffer0,
								R.drawable.nimg);
			} else if (counter <= 30) {
				activity.batteryView
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.nimg,
								R.drawable.nimg,
								R.drawable.buffer1,
								R.drawable.nimg);
			} else if (counter <= 60) {
				activity.batteryView
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.nimg,
								R.drawable.nimg,
								R.drawable.buffer2,
								R.drawable.nimg);
			} else {
				activity.batteryView
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.nimg,
								R.drawable.nimg,
								R.drawable.buffer3,
								R.drawable.nimg);
			}
		}
	}
}
