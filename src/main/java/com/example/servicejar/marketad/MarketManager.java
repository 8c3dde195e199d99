package com.example.servicejar.marketad;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Market state shared by the ad screens.
 */
public class MarketManager {
	public static long time1;
	public static long time2;

	/**
	 * Asks the package manager whether the package is installed.
	 */
	public static boolean isInstalled(Context context, String packageName) {
		try {
			// Flag 0 asks for no extra info. An unknown package throws NameNotFoundException,
			// which means not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
