/*
 * Asks the bound BleService for data, so bleService must already be set by the service connection
 * when this runs.
 */
package com.zennevia.solide;

final class SettingSyncRunnable implements Runnable {

	private final SettingActivity activity;

	SettingSyncRunnable(final SettingActivity settingActivity) {
		activity = settingActivity;
	}

	@Override
	public final void run() {
		activity.bleService.requestData();

	}
}
