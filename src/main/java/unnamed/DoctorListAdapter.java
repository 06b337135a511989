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
 * 医生列表 whose rows are doctor JSONs (name, title, department, hospital, proficiencies); a row
 * tap goes to the list's item click listener. Mode 3 (a clinic's signed doctors) shows the arrow
 * to the doctor's page.
 */
public class DoctorListAdapter extends JsonListAdapter {
	private int mode;

	public DoctorListAdapter(Activity activity, int mode) {
		super(activity);
		this.mode = mode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.v_doctor_items, parent, false);
		}
		JSONObject doctor = list.get(position);
		((TextView) convertView.findViewById(R.id.doctor_item_name_tv)).setText(doctor.optString("name"));
		((TextView) convertView.findViewById(R.id.doctor_item_position_tv)).setText(doctor.optString("jobTitle"));
		((TextView) convertView.findViewById(R.id.doctor_item_department_tv)).setText(doctor.optString("departmentName"));
		((TextView) convertView.findViewById(R.id.doctor_item_hospital_tv)).setText(doctor.optString("hospitalName"));
		((TextView) convertView.findViewById(R.id.doctor_item_proficiency_tv)).setText(Html.fromHtml(String.format(
				UiUtil.getString(R.string.str_proficiency_html), JsonUtil.join(doctor.optJSONArray("tagList"), "name", " "))));
		ImageLoader.display(activity, doctor.optString("logoLink"), R.drawable.bg_photo_empty,
				(ImageView) convertView.findViewById(R.id.doctor_item_avatar_iv), true);
		convertView.findViewById(R.id.doctor_item_arrow_iv).setVisibility(mode == 3 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
