package com.example.servicejar.common.util;

/**
 * Names the files that downloads are saved under.
 */
public class DownloadHelper {
	/**
	 * The package name followed by the suffix, for example "com.example.app_market".
	 */
	public static String makeDownloadFileTempName(String suffix, String packageName) {
		// No separator is added, so the suffix carries its own. "_market" gives "com.a_market".
		return packageName + suffix;
	}
}
