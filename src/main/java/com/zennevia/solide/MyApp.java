/*
 * Keeps the running application in a static field set by onCreate and holds the BLE controller
 * given through setBleController. It also installs itself as the default uncaught-exception
 * handler, which logs each crash and then starts CrashToastThread.
 */
package com.zennevia.solide;

import android.app.Application;

import com.zennevia.solide.ble.BaseBleController;
import com.zennevia.solide.util.ExceptionLogger;

/** The application: holds the BLE link that BleService made, and tells the user of a crash. */
public class MyApp extends Application implements Thread.UncaughtExceptionHandler {
	private static MyApp instance;
	private BaseBleController bleController;

	public static MyApp getInstance() {
		return instance;
	}

	public final void setBleController(BaseBleController controller) {
		bleController = controller;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Errors and other throwables that are not Exceptions are wrapped, since the logger takes
		// an Exception.
		ExceptionLogger.logException(getClass(), ex instanceof Exception ? (Exception) ex : new Exception(ex));
		new CrashToastThread(this).start();
	}
}
