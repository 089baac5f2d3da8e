/*
 * Writes a message to the verbose log, but only while the static test flag is true.
 */
package com.fenvirel.soccerpunchandroid;

import android.util.Log;

public class KK {
	private static boolean test = true;
	public static void pisz(String string)
	{
		if (test)	Log.v("kurwa", string);
	}
}
