/*
 * Stand-in for the Umeng update SDK (not served by a registry reachable here): an update checker
 * that finds no update.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
	}

	/** Checks for a newer version of the app; there is none, so nothing is shown. */
	public static void update(Context context) {
	}
}
