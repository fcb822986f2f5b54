package com.zennevia.solide.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zennevia.solide.TabMainActivity;

public class UiUtils {
	public static int dpToPx(float paramFloat) {
		return (int) (TabMainActivity.density * paramFloat);
	}

	public static void showToast(Context paramContext, int paramInt) {
		try {
			Toast localToast = Toast.makeText(paramContext, paramInt, 0);
			localToast.show();
		} catch (Exception localException) {
			ExceptionLogger.logException(UiUtils.class, localException);
			return;
		}
	}

	public static void showToast(Context paramContext, String paramString) {
		try {
			Toast localToast = Toast.makeText(paramContext, paramString, 0);
			localToast.show();
		} catch (Exception localException) {
			ExceptionLogger.logException(UiUtils.class, localException);
			return;
		}
	}

	public static void startActivityForResult2(Context paramContext,
			Class paramClass) {
		try {
			Intent localIntent = new Intent();
			localIntent.setClass(paramContext, paramClass);
			((Activity) paramContext).startActivityForResult(localIntent, 10);
			return;
		} catch (Exception localException) {
			ExceptionLogger.logException(paramContext.getClass(),
					localException);
			return;
		}
	}

	public static void openActivity(Context paramContext, Class paramClass,
			Bundle paramBundle, boolean paramBoolean) {
		try {
			Intent localIntent = new Intent();
			localIntent.setClass(paramContext, paramClass);
			if (paramBundle != null)
				localIntent.putExtras(paramBundle);
			paramContext.startActivity(localIntent);
			if (paramBoolean)
				if (paramContext instanceof Activity)
					((Activity) paramContext).finish();
			return;
		} catch (Exception localException) {
			ExceptionLogger.logException(paramContext.getClass(),
					localException);
			return;
		}
	}
}
