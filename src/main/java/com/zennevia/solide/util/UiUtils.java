/*
 * Provides UI helpers for toasts, dp conversion and activity launches. Each helper logs exceptions
 * instead of throwing them.
 */
package com.zennevia.solide.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zennevia.solide.TabMainActivity;

public class UiUtils {
	public static int dpToPx(float dp) {
		// Scales by the density stored on TabMainActivity and truncates, so 10 dp at density 1.5
		// gives 15 px. It returns 0 if that density was never set.
		return (int) (TabMainActivity.density * dp);
	}

	public static void showToast(Context context, int resId) {
		try {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			ExceptionLogger.logException(UiUtils.class, e);
		}
	}

	public static void showToast(Context context, String text) {
		try {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			ExceptionLogger.logException(UiUtils.class, e);
		}
	}

	public static void startActivityForResult(Context context,
			Class activityClass) {
		try {
			Intent intent = new Intent();
			intent.setClass(context, activityClass);
			((Activity) context).startActivityForResult(intent, 10);
		} catch (Exception e) {
			ExceptionLogger.logException(context.getClass(),
					e);
		}
	}

	public static void openActivity(Context context, Class activityClass,
			Bundle extras, boolean finishCurrent) {
		try {
			Intent intent = new Intent();
			intent.setClass(context, activityClass);
			if (extras != null)
				intent.putExtras(extras);
			context.startActivity(intent);
			// The current screen is finished only when asked and only when the context is an
			// Activity.
			if (finishCurrent)
				if (context instanceof Activity)
					((Activity) context).finish();
		} catch (Exception e) {
			ExceptionLogger.logException(context.getClass(),
					e);
		}
	}
}
