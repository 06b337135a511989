/*
 * When the user-info request succeeds on the settings screen, it restyles the exit area with a
 * white rounded background and labels the button 退出登录, without reading the reply's content.
 * onFinish dismisses the activity's api client.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.SetActivity;

import org.json.JSONObject;

/**
 * Takes the logged-in user's info on the settings screen: the exit button then logs out.
 */
public class SetCallback extends BasePresenter {
	private final SetActivity activity;

	public SetCallback(Context context, SetActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		activity.exitLayout.setBackgroundResource(R.drawable.background_white_corner);
		activity.exitButton.setText("退出登录");
	}

	@Override
	public void onFinish(String api) {
		SetActivity.getApiClient(activity).dismiss();
	}
}
