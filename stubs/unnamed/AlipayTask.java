package unnamed;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the Alipay SDK's pay task (Alipay can't be had): every payment answers "cancelled", so the order stays unpaid.
 */
public class AlipayTask {

	/**
	 * Both arguments are ignored here; the SDK's task pays through the activity.
	 */
	public AlipayTask(Activity activity, Handler handler) {
	}

	public String pay(String orderString) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
