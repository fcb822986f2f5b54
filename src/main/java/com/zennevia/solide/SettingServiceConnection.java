/*
 * Links SettingActivity to the bound BleService. On connect it stores the service, hands it the
 * activity's handler and broadcasts the current reading; on disconnect it clears the reference.
 */
package com.zennevia.solide;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zennevia.solide.ble.BleService;

final class SettingServiceConnection implements ServiceConnection {

	private final SettingActivity activity;

	SettingServiceConnection(final SettingActivity settingActivity) {
		activity = settingActivity;
	}

	@Override
	public final void onServiceConnected(final ComponentName className,
			final IBinder service) {
		activity.bleService = ((BleService.LocalBinder) service)
				.getService();
		activity.bleService.setHandler(activity.handler);
		// A positive getStepCount value goes out as "SettingActivity_BATTERY" with the int extra
		// "ID", the extra BatteryReceiver reads.
		final int battery = activity.bleService.getStepCount();
		if(battery>0){
			final Intent intent = new Intent("SettingActivity_BATTERY");
			intent.putExtra("ID", battery);
			activity.bleService.sendBroadcast(intent);
		}

	}

	@Override
	public final void onServiceDisconnected(final ComponentName className) {
		activity.bleService = null;
	}
}
