// Stand-in for the RongCloud IM kit's helpers: the package its broadcasts are limited to.
package io.rong.imkit.utils;

public class Util {

	private static String broadcastPackage;

	public static void initBroadcastPackage(String packageName) {
		broadcastPackage = packageName;
	}

	public static String getBroadcastPackage() {
		return broadcastPackage;
	}
}
