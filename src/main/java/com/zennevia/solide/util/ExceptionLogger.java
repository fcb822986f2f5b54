/*
 * Logs an exception under the tag "Pedometer" followed by the class name. A stack trace is printed
 * only when the exception has a message.
 */
package com.zennevia.solide.util;

import android.util.Log;

public final class ExceptionLogger {
	public static void logException(Class clazz, Exception e) {
		if (clazz != null || e != null) {
			if (e == null) {
				Log.e(TAG + clazz.getName(), "Exception Object is null!");
			} else {
				String errorMsg = e.getMessage();
				if (errorMsg == null) {
					Log.e(TAG + clazz.getName(), "Exception Object is null!");
				} else {
					Log.e(TAG + clazz.getName(), errorMsg);
					e.printStackTrace();
				}

			}
		}
	}

	private static final String TAG = "Pedometer";
}
