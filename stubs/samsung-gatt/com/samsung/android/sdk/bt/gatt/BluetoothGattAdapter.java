// Stand-in for Samsung's BLE SDK (com.samsung.android.sdk.bt.gatt), a device SDK: a plain stand-in with the
// members this app calls. It records what the app asks, so that a test can play the pedometer through the
// callback the app registered.
package com.samsung.android.sdk.bt.gatt;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class BluetoothGattAdapter {
	public static final int GATT = 7;

	/** The proxy last handed over, for a test to play the device's side. */
	public static BluetoothGatt lastProxy;

	private BluetoothGattAdapter() {
	}

	/** Hands a new GATT proxy to the listener, on the main thread. */
	public static boolean getProfileProxy(Context context, final BluetoothProfile.ServiceListener listener, final int profile) {
		final BluetoothGatt gatt = new BluetoothGatt();
		lastProxy = gatt;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onServiceConnected(profile, gatt);
			}
		});
		return true;
	}

	public static void closeProfileProxy(int profile, BluetoothGatt gatt) {
		gatt.closed = true;
	}
}
