/*
 * Declares a single callback, onDone, that takes no arguments and returns nothing.
 */
package com.zennevia.solide.ble;

public interface ProfileCallback {
	void onDone();
}
