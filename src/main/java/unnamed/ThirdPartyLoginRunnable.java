/*
 * Runs a third-party login off a Runnable: run hands the stored params to UserApi.thirdLogin, and
 * the reply under the THIRD_LOGIN path goes to the presenter the login activity holds.
 */
package unnamed;

import com.dorvavan.uetogether.activity.user.LoginActivity;

import java.util.Map;

/**
 * Logs in on the server with the QQ, Weibo or WeChat account the platform signed in with.
 */
public class ThirdPartyLoginRunnable implements Runnable {
	private LoginActivity activity;
	private Map<String, String> params;

	public ThirdPartyLoginRunnable(LoginActivity activity, Map<String, String> params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void run() {
		// The presenter is fetched when run executes, not at construction, so it is whichever one
		// the activity holds at that moment.
		UserApi.thirdLogin(activity, params, LoginActivity.getPresenter(activity));
	}
}
