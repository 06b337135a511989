/*
 * Draws each doctor row through the common DoctorListAdapter.bind, then sets the follow icon and
 * the status text by mode. A set of chosen doctor ids, changed by toggle and select, drives the
 * mode 2 text and getSelectedDoctors. DoctorItemClickListener reaches this adapter through of when
 * rows are tapped.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.doctor.DoctorListActivity;
import com.dorvavan.uetogether.entity.Doctor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生列表 whose rows are doctor JSONs (name, title, department, hospital, proficiencies); a row
 * tap goes to the list's item click listener. Mode 3 (a clinic's signed doctors) shows the arrow
 * to the doctor's page; mode 4 (authorizing records) shows whether the records are authorized to
 * the doctor; mode 0, the doctor search's own, shows the follow state, and a tap on it asks before
 * following the doctor (DoctorListActivity.followDoctor); mode 2 (choosing a service's doctors)
 * shows whether each is chosen.
 */
public class DoctorListAdapter extends JsonListAdapter {
	/**
	 * Checked against 0, 2, 3 and 4 in getView; any other value shows neither the follow icon nor
	 * the status text.
	 */
	private int mode;
	/**
	 * Keyed by doctor id, so a doctor counts as chosen in any row whose JSON has that id.
	 */
	private Set<Integer> selectedIds = new HashSet<Integer>();

	public DoctorListAdapter(Activity activity) {
		this(activity, 0);
	}

	public DoctorListAdapter(Activity activity, int mode) {
		super(activity);
		this.mode = mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
		// Redraws so the rows pick up the new mode.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final JSONObject doctor = list.get(position);
		// The last argument turns on the arrow only in mode 3.
		View row = com.dorvavan.common.module.adpter.DoctorListAdapter.bind(activity, activity, convertView, parent, doctor, mode == 3);
		ImageView attentionIv = (ImageView) row.findViewById(R.id.doctor_item_attention_iv);
		attentionIv.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
		// A followStatus above 0 counts as followed: 1 shows the minus icon, 0 the plus icon.
		attentionIv.setImageResource(doctor.optInt("followStatus") > 0 ? R.drawable.btn_jian_dongtai : R.drawable.btn_add_dongtai);
		// The listener is set to null rather than left alone, because rows are reused through
		// convertView and would otherwise keep an earlier doctor's listener. Followed doctors get
		// no tap action.
		attentionIv.setOnClickListener(mode != 0 || doctor.optInt("followStatus") > 0 ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = ConfirmDialogHelper.createDialog(activity);
				((TextView) dialog.findViewById(R.id.title_tv)).setText("确定关注" + doctor.optString("name") + "医生吗？");
				((TextView) dialog.findViewById(R.id.first_btn)).setText("关注");
				((TextView) dialog.findViewById(R.id.second_btn)).setText("取消");
				dialog.findViewById(R.id.first_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The activity is cast to DoctorListActivity, so mode 0 must only be used
						// on that screen; followDoctor is also given the dialog.
						DoctorListActivity.followDoctor((DoctorListActivity) activity, doctor.optInt("id"), doctor, dialog);
					}
				});
				dialog.findViewById(R.id.second_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});
		TextView authTv = (TextView) row.findViewById(R.id.doctor_item_authorization_tv);
		// In mode 4, a dossierStatus of 1 means the records are authorized.
		authTv.setVisibility(mode == 4 ? View.VISIBLE : View.GONE);
		authTv.setText(doctor.optInt("dossierStatus") == 1 ? "已授权病历" : "授权病历");
		// Mode 2 reuses the same text view and overrides the mode 4 visibility and text set above.
		if (mode == 2) {
			authTv.setVisibility(View.VISIBLE);
			authTv.setText(selectedIds.contains(doctor.optInt("id")) ? "已选择" : "选择");
		}
		return row;
	}

	/**
	 * Mode 2 (choosing a service's doctors): a tapped doctor is chosen, or no longer chosen.
	 */
	public void toggle(JSONObject doctor) {
		// remove returns false when the id was absent, so one call either adds or removes: tapping
		// doctor 7 twice leaves him unchosen.
		if (!selectedIds.remove(doctor.optInt("id"))) {
			selectedIds.add(doctor.optInt("id"));
		}
		notifyDataSetChanged();
	}

	public void select(int doctorId) {
		// Unlike toggle, this does not redraw, so the caller must refresh any rows already shown.
		selectedIds.add(doctorId);
	}

	/**
	 * The chosen doctors, in the list's order, with their places and no price set yet.
	 */
	public ArrayList<Doctor> getSelectedDoctors() {
		ArrayList<Doctor> doctors = new ArrayList<Doctor>();
		// Walks the list, not the id set, so the result follows row order and chosen ids with no
		// row are left out.
		for (JSONObject doctor : list) {
			if (selectedIds.contains(doctor.optInt("id"))) {
				try {
					// Each doctor is wrapped as a {user, hospitalList, price, minPrice, maxPrice}
					// object for the Doctor constructor, with -1 in all three price fields.
					doctors.add(new Doctor(new JSONObject().put("user", doctor).put("hospitalList", doctor.optJSONArray("hospitalList"))
							.put("price", -1).put("minPrice", -1).put("maxPrice", -1), 1));
				} catch (JSONException e) {
				}
			}
		}
		return doctors;
	}

	/**
	 * The DoctorListAdapter of a list, under its header and footer views.
	 */
	static DoctorListAdapter of(AdapterView<?> list) {
		Adapter adapter = list.getAdapter();
		// A list with header or footer views wraps its adapter in a HeaderViewListAdapter, which
		// is unwrapped here; the cast fails if the list holds any other adapter type.
		return (DoctorListAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
	}
}
