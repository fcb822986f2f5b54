/*
 * Holds one date and value pair read from t_halfhour.
 */
package com.zennevia.solide.data;

public final class TimeValue {
	public String date;
	public String value;
}
