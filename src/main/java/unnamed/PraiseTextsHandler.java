/*
 * Fills a PraiseDialog's three text slots from the server's pgResultList. Entries 0 to 2 go to
 * textOne through textThree in order; later entries and non-object entries are skipped, and a
 * missing list leaves the slots unfilled but visible. An error code reports resMsg and dismisses
 * the dialog.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONObject;

class PraiseTextsHandler extends ApiResponseHandler {

	final PraiseDialog owner;

	PraiseTextsHandler(PraiseDialog owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public void onSuccess(Response response, JSONObject res) {
		int resCode = res.optInt("resCode");
		if (resCode == 0) {
			owner.textLayout.setVisibility(View.VISIBLE);
			JSONArray texts = res.optJSONArray("pgResultList");
			for (int i = 0; texts != null && i < texts.length(); i++) {
				JSONObject jsonObject = texts.optJSONObject(i);
				if (jsonObject == null) {
					continue;
				}
				String text = jsonObject.optString("content");
				// Example: a list of two objects fills textOne and textTwo, and textThree is left
				// as the layout set it.
				if (i == 0) {
					owner.textOne.setText(text);
				} else if (i == 1) {
					owner.textTwo.setText(text);
				} else if (i == 2) {
					owner.textThree.setText(text);
				}
			}
		} else {
			String resMsg = res.optString("resMsg");
			onError(resCode, resMsg);
			owner.dismiss();
		}
	}

	@Override
	public void onStart() {
		owner.loadingView.setVisibility(View.GONE);
	}
}
