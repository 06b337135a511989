/*
 * Lists the doctors found for the keyword and fills each row with hospital, department and an
 * invite button. Each invite is its own request, and only a successful reply shows the toast.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.hospitalize.SearchActivity;

import org.json.JSONObject;

/**
 * The doctors matching the keyword (hospital, department or name), each with a button inviting
 * him to sign with the user's clinic; inviteAll invites every doctor listed.
 */
public class InviteSearchFragment extends BaseSearchFragment {

	@Override
	public void search() {
		// Passes -1 for the first two filters and page 1, so it always fetches the first rows()
		// results for the current keyword.
		DoctorApi.getDoctorList(activity, -1, -1, SearchActivity.getKeyword(activity), 1, rows());
	}

	@Override
	protected void bind(View row, final JSONObject item) {
		super.bind(row, item);
		((TextView) row.findViewById(R.id.content_tv)).setText(item.optString("hospitalName") + " " + item.optString("departmentName"));
		Button invite = (Button) row.findViewById(R.id.accept_btn);
		// The row's accept button is given the invite label and action.
		invite.setText("邀请");
		invite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				invite(item);
			}
		});
	}

	private void invite(JSONObject doctor) {
		UserApi.inviteDoctor(activity, doctor.optInt("id"), new BasePresenter(activity) {
			@Override
			public void onSuccess(String api, JSONObject result) {
				UiUtil.showToast("邀请已发出");
			}
		});
	}

	public void inviteAll() {
		// Sends one request per row loaded in the adapter, all at once and without waiting for
		// replies.
		for (int i = 0; i < adapter.getCount(); i++) {
			invite(adapter.getItem(i));
		}
	}
}
