/*
 * Opens the companion app at a clinic or doctor page through its uemarket scheme when that package
 * is installed, and opens the store web page otherwise. openStoreOrApp makes this choice by
 * calling isPackageInstalled, which treats a thrown NameNotFoundException as not installed.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 应用商店交互类
 *
 */
public class AppStoreLauncher {
	
	public static String appStoreUrl = "http://app.qq.com/#id=detail&appid=YOUR_APP_ID";
	
	public static void openStoreOrApp(Activity activity, boolean isCl, String dmOrCl) {
		
		// If StringUtil.isEmpty reports the id as empty, the method returns before any launch, so
		// even the store fallback, which needs no id, does not open.
		if(StringUtil.isEmpty(dmOrCl)) return;

		Intent intent = null;
		
		if(isPackageInstalled(activity, "com.dorvavan.uetogether")) {			
			if(isCl) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("uemarket://woapp/cl?cid=" + dmOrCl));
			} else {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("uemarket://woapp/dm?did=" + dmOrCl));
			}
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appStoreUrl));
		}
		if(intent != null) activity.startActivity(intent);
	}
	
	public static boolean isPackageInstalled(Activity activity, String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		if(packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}
	
}
