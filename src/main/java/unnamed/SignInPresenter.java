/*
 * Routes each sign-in API reply by its api name: the habit list refills the screen, the info and
 * remind replies update the reminder button and the daily alarm, and a successful sign asks for
 * the list again. onFinish dismisses the screen's progress dialog after every call. showRemind
 * writes remindType into the activity before the toast in the remind branch reads it back.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dorvavan.uetogether.activity.today.SignInActivity;
import com.dorvavan.uetogether.broadcast.RemindSignInBroadcastReceiver;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * The replies of the sign-in screen: the user's habits (or, for a guest, the habits offered), the
 * reminder setting, a habit signed. While the reminder is on, RemindSignInBroadcastReceiver is
 * called every day at REMIND_HOUR o'clock.
 */
public class SignInPresenter extends ActionPresenter {
	/**
	 * Hour of day, 0 to 23, on the device's local calendar.
	 */
	public static final int REMIND_HOUR = 20;
	private SignInActivity activity;

	public SignInPresenter(Context context, SignInActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		if (api.equals(UserApi.SIGNIN_LIST)) {
			SignInActivity.loadSignInData(activity, result);
		} else if (api.equals(UserApi.SIGNIN_INFO)) {
			showRemind(result.optInt("remindType"));
			// For a guest the info reply also carries the habits shown; for a logged-in user it
			// only sets the reminder.
			if (!UserApi.isLogin(activity)) {
				SignInActivity.loadSignInData(activity, result);
			}
		} else if (api.equals(UserApi.SIGNIN_REMIND)) {
			showRemind(result.optInt("remindType"));
			UiUtil.showToast(activity.remindType == 1 ? "已打开打卡提醒" : "已关闭打卡提醒");
		} else if (api.equals(UserApi.SIGNIN_SIGN)) {
			UiUtil.showToast("打卡成功");
			// Reloads the list so the habit just signed shows as signed.
			UserApi.requestSignInList(activity, this);
		}
	}

	@Override
	public void onFinish(String api) {
		SignInActivity.getProgressDialog(activity).dismiss();
	}

	private void showRemind(int remindType) {
		activity.remindType = remindType;
		activity.remindButton.setText(remindType == 1 ? "关闭提醒" : "打开提醒");
		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// Request code 0 and the same receiver intent give the same PendingIntent every time,
		// which lets cancel below find the alarm set earlier.
		PendingIntent remind = PendingIntent.getBroadcast(activity, 0, new Intent(activity, RemindSignInBroadcastReceiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		if (remindType == 1) {
			Calendar at = Calendar.getInstance();
			at.set(Calendar.HOUR_OF_DAY, REMIND_HOUR);
			at.set(Calendar.MINUTE, 0);
			at.set(Calendar.SECOND, 0);
			// A time already past today moves to tomorrow: at 21:30 the first alarm is 20:00 the
			// next day, at 19:00 it is 20:00 today.
			if (at.getTimeInMillis() < System.currentTimeMillis()) {
				at.add(Calendar.DAY_OF_MONTH, 1);
			}
			// Repeats every 24 hours from that first time and wakes the device.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), AlarmManager.INTERVAL_DAY, remind);
		} else {
			alarmManager.cancel(remind);
		}
	}
}
