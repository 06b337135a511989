/*
 * Static helpers that reach resources and system services through the app's application-wide
 * context, so they work without an activity at hand. Several names share one implementation:
 * getDimen, getDimenPixel and getDimension all return getDimensionPixelSize, toast and toastRes go
 * to showToast, and the padding and footer views are the spacer view.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Toast;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.common.activity.BaseActivity;
import com.dorvavan.uetogether.R;

/**
 * 界面工具: resources, toasts, list spacer views, soft input and quitting the app, all through the
 * application context.
 */
public class UiUtil {

	public static int getColor(int colorId) {
		// Colours come from the application's resources through getColor(int), without any
		// activity theme.
		return DorvavanApp.APP_CONTEXT.getResources().getColor(colorId);
	}

	public static String getString(int stringId) {
		return DorvavanApp.APP_CONTEXT.getResources().getString(stringId);
	}

	public static String getResString(int stringId) {
		return getString(stringId);
	}

	public static int getDimensionPixelSize(int dimenId) {
		// Resources.getDimensionPixelSize rounds the value to whole pixels and gives at least 1
		// pixel for any non-zero dimension.
		return DorvavanApp.APP_CONTEXT.getResources().getDimensionPixelSize(dimenId);
	}

	public static int getDimen(int dimenId) {
		return getDimensionPixelSize(dimenId);
	}

	public static int getDimenPixel(int dimenId) {
		return getDimensionPixelSize(dimenId);
	}

	public static int getDimension(int dimenId) {
		return getDimensionPixelSize(dimenId);
	}

	public static void showToast(String text) {
		// Toasts are made on the application context, so a finished activity does not matter.
		// Toast.makeText still has to be called on a thread with a Looper, such as the main
		// thread.
		Toast.makeText(DorvavanApp.APP_CONTEXT, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(int stringId) {
		showToast(getString(stringId));
	}

	public static void toast(String text) {
		showToast(text);
	}

	public static void toastRes(int stringId) {
		showToast(stringId);
	}

	/**
	 * An empty view 10dp tall, added as a list header or footer to keep rows off the list's edge.
	 */
	public static View createSpacerView(Context context) {
		View view = new View(context);
		// AbsListView.LayoutParams is used rather than a generic type, since a ListView casts its
		// header and footer views' params to that type. The height is dp10 converted to pixels.
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getDimen(R.dimen.dp10)));
		return view;
	}

	public static View createPaddingView(Context context) {
		return createSpacerView(context);
	}

	public static View createFooterView(Context context) {
		return createSpacerView(context);
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) DorvavanApp.APP_CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network getActiveNetworkInfo gives null, which counts as unavailable. Any
		// connected network counts, whether or not it reaches the server.
		return info != null && info.isConnected();
	}

	public static void showSoftInput(Activity activity, View view) {
		// Focus is requested first because showSoftInput acts on the focused view. SHOW_IMPLICIT
		// leaves the system free to not show the keyboard.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static String getVersionName() {
		try {
			return DorvavanApp.APP_CONTEXT.getPackageManager().getPackageInfo(DorvavanApp.APP_CONTEXT.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 退出应用: every open screen finishes.
	 */
	public static void exit() {
		BaseActivity.finishAll();
	}
}
