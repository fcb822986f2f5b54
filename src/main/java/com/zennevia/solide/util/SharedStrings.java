/*
 * Lazily creates one shared holder for a string array that any caller can replace.
 */
package com.zennevia.solide.util;

public final class SharedStrings {

	private static SharedStrings instance = null;

	public String[] items;

	public static SharedStrings getInstance() {
		if (instance == null) {
			instance = new SharedStrings();
		}

		return instance;
	}
}
