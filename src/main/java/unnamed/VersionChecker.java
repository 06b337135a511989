/*
 * Both methods delegate straight to UserInfoHelper and add nothing, so callers get exactly its
 * results.
 */
package unnamed;

import java.util.Map;

/**
 * UserInfoHelper's mobile for orders and the upgrade info, under the name the doctor's order and
 * Me screens use.
 */
public class VersionChecker {

	public static String getMobile() {
		return UserInfoHelper.getMobile();
	}

	public static Map<String, Object> getUpgradeInfo() {
		return UserInfoHelper.getUpgradeInfo();
	}
}
