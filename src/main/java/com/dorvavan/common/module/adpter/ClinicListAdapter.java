/*
 * Builds clinic rows in two steps. The static bind fills the shared parts of a row and can be
 * reused outside the adapter; getView then adds the arrow, the mode 1 collect icon and the tap
 * wiring. The icon's and the row's listeners capture this bind's clinic and position, and they are
 * replaced whenever a recycled row is bound again.
 */
package com.dorvavan.common.module.adpter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavan.common.adpter.DorvavanBaseAdapter;
import com.dorvavan.uetogether.R;

import org.json.JSONObject;

import unnamed.ActionCallback;
import unnamed.ImageLoader;
import unnamed.JsonUtil;
import unnamed.UiUtil;

/**
 * List of clinics. Mode 1 adds a collect button per row that reports (1, clinic, position) to
 * the callback; setArrow shows a right arrow. A row tap goes to the item click listener.
 */
public class ClinicListAdapter extends DorvavanBaseAdapter<JSONObject> {
	/**
	 * 0 by default, which hides the collect icon; only 1 shows it.
	 */
	private int mode;
	private boolean arrow;
	private ActionCallback callback;

	public ClinicListAdapter(Activity activity, Object target) {
		super(activity, target);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setArrow(boolean arrow) {
		this.arrow = arrow;
	}

	public void setCallback(ActionCallback callback) {
		this.callback = callback;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final JSONObject clinic = list.get(position);
		convertView = bind(mActivity, target, convertView, parent, clinic);
		convertView.findViewById(R.id.clinic_item_arrow_iv).setVisibility(arrow ? View.VISIBLE : View.GONE);

		ImageView attentionIv = (ImageView) convertView.findViewById(R.id.clinic_item_attention_iv);
		attentionIv.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
		// A storeStatus above 0 picks the highlighted icon; a missing or zero value shows the
		// plain one.
		attentionIv.setImageResource(clinic.optInt("storeStatus") > 0 ? R.drawable.icon_shoucang_layout_highlight : R.drawable.icon_shoucang_layout);
		// The listener is set even when the icon is hidden, but a hidden view receives no taps;
		// with no callback set, taps are ignored.
		attentionIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.call(1, clinic, position);
				}
			}
		});
		reportClicks(convertView, position);
		return convertView;
	}

	/**
	 * The clinic row (row, or a new one when null): cover, name, founder's team and hospital, and
	 * proficiencies, its images loaded for target.
	 */
	public static View bind(Activity activity, Object target, View row, ViewGroup parent, JSONObject clinic) {
		if (row == null) {
			row = LayoutInflater.from(activity).inflate(R.layout.v_clinic_items, parent, false);
		}
		// Without a founder object the team and hospital texts are set empty; with one, the team
		// text is the founder's name followed by 团队.
		JSONObject founder = clinic.optJSONObject("founder");
		((TextView) row.findViewById(R.id.clinic_item_name_tv)).setText(clinic.optString("name"));
		((TextView) row.findViewById(R.id.clinic_item_creator_tv)).setText(founder != null ? founder.optString("name") + "团队" : "");
		((TextView) row.findViewById(R.id.clinic_item_hospitalize_tv)).setText(founder != null ? founder.optString("hospitalName") : "");
		((TextView) row.findViewById(R.id.clinic_item_proficiency_tv)).setText(Html.fromHtml(String.format(
				UiUtil.getString(R.string.str_proficiency_html), JsonUtil.join(clinic.optJSONArray("tagList"), "name", " "))));
		// Called on every bind, so a recycled row's cover is loaded again for the new clinic.
		ImageLoader.display(target, clinic.optString("coverPicLink"), (ImageView) row.findViewById(R.id.clinic_item_cover_iv));
		return row;
	}
}
