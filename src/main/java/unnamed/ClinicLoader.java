/*
 * Turns replies for the clinic page into the views and public fields of ClinicViewActivity. A
 * collect reply only updates the collect icon and state; every other reply is taken as the
 * clinic's full info and rewrites the header, the three counts, the service adapter, the picture
 * carousel and the share text. onFinish dismisses the loading helper and then calls updateCounts,
 * whichever kind of reply came in.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ClinicViewActivity;
import com.dorvavan.uetogether.util.ShareUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 诊所主页的数据: the clinic's info fills the header (pictures, head image, name, counts, collect
 * state), its services fill the first tab and make the share text; a collect reply shows the new
 * collect state.
 */
public class ClinicLoader extends ActionPresenter {
	private ClinicViewActivity act;

	public ClinicLoader(Context context, ClinicViewActivity act) {
		super(context);
		this.act = act;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		// The collect reply carries storeStatus, so it returns here; running the info handling
		// below would overwrite the name and the other info fields with empty strings.
		if (UserApi.CLINIC_STORE.equals(api)) {
			showCollect(act, result.optInt("storeStatus"));
			UiUtil.showToast("收藏成功");
			return;
		}
		// Name and desc are kept on the activity because the share text at the end of this method
		// is built from them.
		act.clinicName = result.optString("name");
		act.clinicDescription = result.optString("desc");
		act.nameTv.setText(act.clinicName);
		act.idTv.setText("诊所号：" + act.clinicId);
		act.imageLoader.displayImage(result.optString("coverPicLink"), act.headImageIcon, act.imageOptions);
		showCollect(act, result.optInt("storeStatus"));

		JSONArray services = result.optJSONArray("serviceList");
		int serviceCount = services == null ? 0 : services.length();
		String[] counts = { String.valueOf(serviceCount), result.optString("signDoctorCount"), result.optString("showCount") };
		// Ids at index 0 to 2 are looked up in the header view and any later ones in the
		// activity's own layout, each showing counts[i % 3]; with six ids, index 4 shows the
		// signed doctor count, just as index 1 does.
		for (int i = 0; i < act.countTextIds.length; i++) {
			TextView countTv = (TextView) (i < 3 ? act.headerView.findViewById(act.countTextIds[i]) : act.findViewById(act.countTextIds[i]));
			countTv.setText(counts[i % 3]);
		}
		act.clinicAdapter.setClinic(result);
		// The empty hint is only changed while tab index 0, the tab the service list fills, is
		// shown, so a reload leaves the other tabs' hint alone.
		if (act.currentTab % 3 == 0) {
			act.emptyLayout.setVisibility(serviceCount == 0 ? View.VISIBLE : View.GONE);
		}

		List<String> links = new ArrayList<String>();
		JSONArray pics = result.optJSONArray("picList");
		// A missing picList leaves links empty, which shows picEmptyIcon in place of the carousel
		// pictures.
		for (int i = 0; pics != null && i < pics.length(); i++) {
			links.add(pics.optJSONObject(i).optString("link"));
		}
		act.carousel.setImages(links);
		act.picEmptyIcon.setVisibility(links.isEmpty() ? View.VISIBLE : View.GONE);

		act.shareType = ShareUtil.ShareType.CLINIC_DOCTOR.value;
		// Example: name A, desc B and clinic id 7 give "A", "B" and shareBaseUrl followed by 7,
		// each on its own line.
		act.shareText = act.clinicName + "\n" + act.clinicDescription + "\n" + AppConstants.shareBaseUrl + act.clinicId;
	}

	@Override
	public void onFinish(String api) {
		// Runs after either kind of reply, so the counts are updated even after a collect reply.
		ClinicViewActivity.getBaseHelper(act).dismiss();
		act.updateCounts();
	}

	/**
	 * Shows the collect state: 1 collected, 0 not.
	 */
	static void showCollect(ClinicViewActivity act, int state) {
		// Any state other than 1, including a missing storeStatus read as 0, shows the plain icon.
		act.collectState = state;
		act.collectIcon.setImageResource(state == 1 ? R.drawable.icon_shoucang_layout_highlight : R.drawable.icon_shoucang_layout);
	}
}
