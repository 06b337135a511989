package unnamed;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavan.uetogether.R;

import org.json.JSONObject;

/**
 * Rows of the clinic list screen: cover, name, founder's team and hospital, and the clinic's
 * fields; taps go to the list's item click listener.
 */
public class ClinicListAdapter extends JsonListAdapter {

	public ClinicListAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.v_clinic_items, parent, false);
		}
		JSONObject clinic = getItem(position);
		JSONObject founder = clinic.optJSONObject("founder");
		((TextView) convertView.findViewById(R.id.clinic_item_name_tv)).setText(clinic.optString("name"));
		((TextView) convertView.findViewById(R.id.clinic_item_creator_tv)).setText(founder != null ? founder.optString("name") + "团队" : "");
		((TextView) convertView.findViewById(R.id.clinic_item_hospitalize_tv)).setText(founder != null ? founder.optString("hospitalName") : "");
		((TextView) convertView.findViewById(R.id.clinic_item_proficiency_tv)).setText(Html.fromHtml(String.format(
				UiUtil.getString(R.string.str_proficiency_html), JsonUtil.join(clinic.optJSONArray("tagList"), "name", " "))));
		ImageLoader.display(activity, clinic.optString("coverPicLink"), (ImageView) convertView.findViewById(R.id.clinic_item_cover_iv));
		return convertView;
	}
}
