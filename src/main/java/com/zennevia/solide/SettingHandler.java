/*
 * Dispatches messages for the settings screen by code into profile processing, the sync progress
 * dialog and reloading the settings.
 */
package com.zennevia.solide;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zennevia.craig.R;
import com.zennevia.solide.util.ExceptionLogger;

final class SettingHandler extends Handler {

	private final SettingActivity activity;

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that builds it, so
	 * this object must be created on a thread that has one.
	 */
	SettingHandler(final SettingActivity settingActivity) {
		super();
		activity = settingActivity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Code 1 is acted on only when the payload is a byte array.
		case 1:
			if (msg.obj instanceof byte[]) {
				SettingActivity.processBleProfile(activity, (byte[]) msg.obj);
			}
			break;
		case 2:
			try {
				activity
						.showProgress(activity
								.getResources().getString(
										R.string.synchronizing));
			} catch (final Exception e) {
				ExceptionLogger.logException(getClass(), e);
			}
			break;
		case 3:
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
			}
			activity.loadSettings();
			// Duration 1 is Toast.LENGTH_LONG.
			Toast.makeText(
					activity.getApplicationContext(),
					R.string.synchronizede, 1)
					.show();
			break;
		// Code 4 closes the dialog, shows msg.obj's text when present and reloads the settings,
		// logging errors instead of throwing them.
		case 4:		
		{
			try {
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
			}
			if (msg.obj != null) {
				Toast.makeText(activity.getApplicationContext(),
						msg.obj.toString(), 1).show();
			}
		    activity.loadSettings();
			}catch(Exception e){
				ExceptionLogger.logException(getClass(), e);
			}
		}
			break;
		default:
			break;
		}
	}
}
