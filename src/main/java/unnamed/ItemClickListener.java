/*
 * Serves as the shared click handler for several screens and picks a branch by the activity's
 * type. A screen that matches no branch ignores the tap. Item clicks cover the follow list and the
 * related orders. View clicks cover the price screen's hospital choice and booking from the newer
 * service page. For booking, the data comes from view tags and the activity's intent and is
 * gathered into one intent for the order screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;
import com.dorvavan.uetogether.activity.doctor.DoctorPostOrdersNewActivity;
import com.dorvavan.uetogether.activity.find.UserShareListActivity;
import com.dorvavan.uetogether.activity.hospitalize.OrdersRelatedActivity;
import com.dorvavan.uetogether.activity.set.AttentionActivity;
import com.dorvavan.uetogether.activity.set.ClinicServiceViewNewActivity;
import com.dorvavan.uetogether.activity.set.SetPriceActivity;
import com.dorvavan.uetogether.entity.Doctor;
import com.dorvavan.uetogether.entity.Remark;
import com.dorvavan.uetogether.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tapped row of a screen's list: as a list's item click listener, or set on each row view. Each
 * screen that uses it has its branch here: a related order opens its detail; a followed person or fan
 * his page; a place of the price screen is chosen; a row of the newer
 * service page is booked.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Only the activity's type is checked, so the same instance may be set as both kinds of
	 * listener.
	 */
	private Activity activity;

	public ItemClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity instanceof AttentionActivity) {
			// a person followed or following: a doctor's page hands back his follow state (result 6)
			JSONObject user = (JSONObject) parent.getItemAtPosition(position);
			if (user.optInt("doctorFlag") == 1) {
				Intent intent = new Intent(activity, DoctorInfoActivity.class);
				intent.putExtra("doctorId", user.optInt("id"));
				// Subtracts the header rows so the position indexes the adapter's data: with one
				// header, tapped row 3 becomes item 2. The parent must be a ListView.
				intent.putExtra("position", position - ((ListView) parent).getHeaderViewsCount());
				activity.startActivityForResult(intent, 1);
			} else {
				// A user who isn't a doctor is passed to the share list as a UserInfo with id,
				// name and avatar.
				UserInfo info = new UserInfo();
				info.setUserId(user.optInt("id"));
				info.setName(user.optString("name"));
				info.setAvatarUrl(user.optString("logoLink"));
				activity.startActivity(new Intent(activity, UserShareListActivity.class).putExtra("userInfo", info));
			}
		} else if (activity instanceof OrdersRelatedActivity) {
			// Passes the raw position, with no header adjustment.
			OrdersRelatedActivity.getAdapter((OrdersRelatedActivity) activity).openDetail(position);
		}
	}

	@Override
	public void onClick(View v) {
		if (activity instanceof SetPriceActivity) {
			// The row's tag must be an Integer, which is passed to selectHospital.
			SetPriceActivity.selectHospital((SetPriceActivity) activity, (Integer) v.getTag());
		} else if (activity instanceof ClinicServiceViewNewActivity) {
			// a doctor or other service of the newer service page is booked on the newer order screen
			Object entry = v.getTag();
			// The clinic's JSON must already sit in the tag of cs_contacts_tv, or reading it below
			// throws.
			JSONObject clinic = (JSONObject) activity.findViewById(R.id.cs_contacts_tv).getTag();
			List places = new ArrayList();
			try {
				// An entry that isn't a Doctor is cast to Remark. Each hospital is a JSON string
				// parsed to a JSONObject, and parsing stops at the first bad string while keeping
				// the places before it.
				for (Object place : entry instanceof Doctor ? ((Doctor) entry).getHospitalJsonList() : ((Remark) entry).getHospitalJsonList()) {
					places.add(new JSONObject((String) place));
				}
			} catch (JSONException e) {
			}
			Intent intent = new Intent(activity, DoctorPostOrdersNewActivity.class);
			intent.putExtra("clinicName", clinic.optString("name")).putExtra("clinicId", clinic.optInt("id"));
			// The service name is read from the title view's text.
			intent.putExtra("serviceName", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
			intent.putExtra("servicePicLink", activity.getIntent().getStringExtra("imgPath"));
			// Uses -1 when the intent has no serviceId.
			intent.putExtra("serviceId", activity.getIntent().getIntExtra("serviceId", -1));
			intent.putExtra("toTel", clinic.optString("contact")).putExtra("userId", clinic.optInt("creator"));
			// The extra's key, doctor or remark, tells the order screen which kind of entry it
			// gets. The entry must be Parcelable.
			intent.putExtra(entry instanceof Doctor ? "doctor" : "remark", (Parcelable) entry);
			// The parsed places go to the order screen inside a HospitalPriceData, with null as
			// its first argument.
			intent.putExtra("pnhData", new HospitalPriceData(null, places));
			activity.startActivity(intent);
		}
	}
}
