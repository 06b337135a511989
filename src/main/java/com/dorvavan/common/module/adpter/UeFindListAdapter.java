package com.dorvavan.common.module.adpter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavan.common.adpter.DorvavanBaseAdapter;
import com.dorvavan.uetogether.R;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ImageLoader;

/**
 * List of posts (a clinic's notices): who posted it, title, text, up to three of its pictures and
 * the comment count. In mode 1 the poster is the clinic, whose name the screen puts in each row
 * as clinicName; otherwise it is the row's user.
 */
public class UeFindListAdapter extends DorvavanBaseAdapter<JSONObject> {
	private static final int MAX_PHOTOS = 3;
	private int mode;
	private int picWidth;

	public UeFindListAdapter(Activity activity, Object target) {
		super(activity, target);
		// Three pictures side by side in the row less its padding.
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		picWidth = (int) (dm.widthPixels - 40 * dm.density) / 3;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.v_find_items, parent, false);
		}
		JSONObject item = list.get(position);
		JSONObject user = item.optJSONObject("user");
		String creator = mode == 1 ? item.optString("clinicName") : (user != null ? user.optString("name") : "");
		((TextView) convertView.findViewById(R.id.find_item_creator_tv)).setText(creator);
		((TextView) convertView.findViewById(R.id.find_item_title_tv)).setText(item.optString("title"));
		((TextView) convertView.findViewById(R.id.find_item_desc_tv)).setText(item.optString("desc"));
		((TextView) convertView.findViewById(R.id.find_item_comment_tv)).setText(item.optInt("commentCount") + "评论");

		LinearLayout photoLl = (LinearLayout) convertView.findViewById(R.id.find_item_photo_ll);
		photoLl.removeAllViews();
		JSONArray picList = item.optJSONArray("picList");
		int count = picList == null ? 0 : Math.min(picList.length(), MAX_PHOTOS);
		int margin = mActivity.getResources().getDimensionPixelSize(R.dimen.dp5);
		for (int i = 0; i < count; i++) {
			ImageView picIv = new ImageView(mActivity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(picWidth, picWidth);
			if (i > 0) {
				lp.leftMargin = margin;
			}
			picIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.display(target, picList.optJSONObject(i).optString("link"), picIv);
			photoLl.addView(picIv, lp);
		}
		photoLl.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
