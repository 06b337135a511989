/*
 * Two requests run in a chain behind one loading indicator. UserApi.uploadPic stores the file,
 * then ClinicApi.updateUserInfo sets the returned link as logoLink. Only a second reply with
 * resCode 0 updates the cached user, sends the change broadcast and calls the callback.
 */
package unnamed;

import android.content.Context;

import com.squareup.okhttp.Response;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 上传头像: uploads the picture, makes it the user's avatar (logoLink) and keeps the changed user
 * info; the callback then gets call(link).
 */
public class AvatarUploader {

	public static void upload(final Context context, File file, final ActionCallback callback) {
		final LoadingHelper loading = new LoadingHelper();
		loading.show(context);
		UserApi.uploadPic(context, file, new BasePresenter(context) {
			@Override
			public void onSuccess(String api, JSONObject result) {
				final String link = result.optJSONObject("pic").optString("link");
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("logoLink", link);
				ClinicApi.updateUserInfo(context, data, new JsonResponseCallback(context) {
					@Override
					public void onSuccess(Response response, JSONObject user) {
						int resCode = user.optInt("resCode");
						if (resCode == 0) {
							UserInfoHolder.update(user);
							BroadcastUtils.send(context, "DORVAVAN_PATIENT_USER_INFO_CHANGE_BROADCASTRECEIVER", null);
							callback.call(link);
						} else {
							// A non-zero resCode goes to the callback's own onError with the
							// server's message, so it is handled like a failed request.
							onError(resCode, user.optString("resMsg"));
						}
					}

					@Override
					public void onFinish() {
						// The indicator closes here when the second request ends, and in onError
						// of the first, because a failed upload never starts the second request.
						loading.dismiss();
					}
				});
			}

			@Override
			public void onError(String api, int resCode, String resMsg) {
				loading.dismiss();
				super.onError(api, resCode, resMsg);
			}
		});
	}
}
