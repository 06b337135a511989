/*
 * Reads the clinic JSON reply and writes it straight into the activity's header views, carousel
 * and adapter through the activity's static accessors; onFinish then dismisses the loading helper
 * and binds the views.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ClinicViewNewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills the newer clinic page: header (pictures, head image, name, collect state), the counts row
 * and the services.
 */
public class NewClinicLoadCallback extends BasePresenter {
	private ClinicViewNewActivity act;

	public NewClinicLoadCallback(Context context, ClinicViewNewActivity act) {
		super(context);
		this.act = act;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		((TextView) ClinicViewNewActivity.getHeaderView(act).findViewById(R.id.name_tv)).setText(result.optString("name"));
		// the page never sets its image options: the default ones stand in
		DisplayOptions options = ClinicViewNewActivity.getImageOptions(act);
		ClinicViewNewActivity.getImageLoader(act).displayImage(result.optString("coverPicLink"),
				(ImageView) ClinicViewNewActivity.getHeaderView(act).findViewById(R.id.head_image_iv), options != null ? options : ImageOptionsFactory.createDefault());
		// Only storeStatus 1 shows the highlighted icon; a missing field reads as 0.
		ClinicViewNewActivity.getCollectIcon(act).setImageResource(result.optInt("storeStatus") == 1 ? R.drawable.icon_shoucang_layout_highlight
				: R.drawable.icon_shoucang_layout);
		List<String> links = new ArrayList<String>();
		JSONArray pics = result.optJSONArray("picList");
		// A missing picList leaves the list empty, and the carousel is still given it, clearing
		// earlier pictures.
		for (int i = 0; pics != null && i < pics.length(); i++) {
			links.add(pics.optJSONObject(i).optString("link"));
		}
		ClinicViewNewActivity.getCarousel(act).setImages(links);
		// The adapter receives the whole reply and takes the services from it.
		ClinicViewNewActivity.getAdapter(act).setClinic(result);
	}

	@Override
	public void onFinish(String api) {
		ClinicViewNewActivity.getBaseHelper(act).dismiss();
		// bindViews runs after the loading helper is dismissed.
		act.bindViews();
	}
}
