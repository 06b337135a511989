/*
 * Fills the service editor's list of title items with the objects of the reply's typeList,
 * replacing what the list held before. A reply without that array leaves the list empty.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.set.ClinicServiceAddNewActivity;
import com.squareup.okhttp.Response;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The titles a service can have, for the service editor's title picker.
 */
public class LoadDataCallback extends JsonResponseCallback {
	private ClinicServiceAddNewActivity activity;

	public LoadDataCallback(Context context, ClinicServiceAddNewActivity activity) {
		super(context);
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Response response, JSONObject result) {
		List items = ClinicServiceAddNewActivity.getServiceItems(activity);
		JSONArray types = result.optJSONArray("typeList");
		items.clear();
		for (int i = 0; types != null && i < types.length(); i++) {
			// Entries that aren't objects are added as null.
			items.add(types.optJSONObject(i));
		}
	}
}
