/*
 * Binds each news row by its type. pic items show only the picture strip; every other type,
 * unknown ones included, shows the article block with its cover, summary and optional music
 * button. The creator block, the pictures and the row are rewired on every bind, and the picture
 * and creator listeners come from the subclass. Picture sizing and adding reuse
 * UeFindListAdapter's helpers, so both lists lay out pictures the same way.
 */
package com.dorvavan.common.module.adpter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavan.common.adpter.DorvavanBaseAdapter;
import com.dorvavan.common.vo.ImageBean;
import com.dorvavan.uetogether.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ImageLoader;
import unnamed.MusicPlayer;

/**
 * News list: each row is an item of type article (cover and summary), music (cover with its
 * play state and summary) or pic (up to three of its pictures), under the clinic or user who
 * posted it. Picture and creator taps go to the listeners the subclass makes; a tap elsewhere
 * goes to the item click listener.
 */
public abstract class UeNewsListAdapter extends DorvavanBaseAdapter<JSONObject> {
	private static final int MAX_PHOTOS = 3;
	/**
	 * 1 for the news of the system messages, whose rows show no creator; 0 otherwise.
	 */
	private int listType;
	private int picWidth;

	public UeNewsListAdapter(Activity activity, Object target) {
		// Type 0 keeps the creator block visible.
		this(activity, target, 0);
	}

	public UeNewsListAdapter(Activity activity, Object target, int type) {
		super(activity, target);
		this.listType = type;
		// Computed once from the activity's screen width, so every picture and cover in this
		// adapter shares the same width.
		picWidth = UeFindListAdapter.picWidth(activity);
	}

	/**
	 * The listener for the picture at index of a pic item; imgList holds all its pictures.
	 */
	protected abstract View.OnClickListener getPhotoClickListener(int itemCode, String title, int index, String coverPicLink,
			String desc, int count, ArrayList<ImageBean> imgList, String httpUrl);

	/**
	 * The listener for a row's creator; the creator view's tag is the row position.
	 */
	protected abstract View.OnClickListener getCreatorClickListener();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.v_news_items, parent, false);
		}
		JSONObject item = list.get(position);
		// Any type other than "pic", a missing one included, is shown as an article.
		boolean isPic = "pic".equals(item.optString("type"));
		((TextView) convertView.findViewById(R.id.news_title_tv)).setText(item.optString("title"));
		((TextView) convertView.findViewById(R.id.news_comment_tv)).setText(item.optInt("commentCount") + "评论");
		bindCreator(convertView, item, position);
		convertView.findViewById(R.id.news_article_ll).setVisibility(isPic ? View.GONE : View.VISIBLE);
		convertView.findViewById(R.id.news_photo_ll).setVisibility(isPic ? View.VISIBLE : View.GONE);
		if (isPic) {
			bindPhotos((LinearLayout) convertView.findViewById(R.id.news_photo_ll), item);
		} else {
			bindArticle(convertView, item);
		}
		reportClicks(convertView, position);
		return convertView;
	}

	private void bindCreator(View row, JSONObject item, int position) {
		View creatorLl = row.findViewById(R.id.news_creator_ll);
		JSONObject clinic = item.optJSONObject("clinic");
		JSONObject user = item.optJSONObject("user");
		// The block is hidden for the system news list and for items with neither a clinic nor a
		// user; when both exist, the clinic supplies the name and the picture.
		if (listType == 1 || (clinic == null && user == null)) {
			creatorLl.setVisibility(View.GONE);
			return;
		}
		creatorLl.setVisibility(View.VISIBLE);
		((TextView) row.findViewById(R.id.news_creator_name_tv)).setText(clinic != null ? clinic.optString("name") : user.optString("name"));
		ImageLoader.display(target, clinic != null ? clinic.optString("coverPicLink") : user.optString("logoLink"),
				R.drawable.bg_photo_empty, (ImageView) row.findViewById(R.id.news_creator_avatar_iv), true);
		// The tag lets one shared listener find the row: it reads the position from the tapped
		// view.
		creatorLl.setTag(position);
		creatorLl.setOnClickListener(getCreatorClickListener());
	}

	private void bindArticle(View row, JSONObject item) {
		String coverPicLink = item.optString("coverPicLink");
		((TextView) row.findViewById(R.id.news_desc_tv)).setText(item.optString("desc"));
		// An empty or missing coverPicLink hides the cover frame.
		row.findViewById(R.id.news_cover_fl).setVisibility(coverPicLink.length() > 0 ? View.VISIBLE : View.GONE);
		ImageView coverIv = (ImageView) row.findViewById(R.id.news_cover_iv);
		// Gives the cover the same width as one picture in a pic row.
		coverIv.getLayoutParams().width = picWidth;
		ImageLoader.display(target, coverPicLink, coverIv);
		ImageView musicIv = (ImageView) row.findViewById(R.id.news_music_iv);
		JSONArray musicList = item.optJSONArray("musicList");
		// The button appears only for music items with at least one track, and only the first
		// track is checked against the player.
		if ("music".equals(item.optString("type")) && musicList != null && musicList.length() > 0) {
			// The player knows a track by the same key the screens pass to play.
			boolean playing = MusicPlayer.getInstance().isPlaying("2@UEMUSIC@" + musicList.optJSONObject(0).optString("link"));
			// Shows pause while that track plays and play otherwise; the icon changes only when
			// the row is bound again.
			musicIv.setImageResource(playing ? R.drawable.btn_pause : R.drawable.btn_play);
			musicIv.setVisibility(View.VISIBLE);
		} else {
			musicIv.setVisibility(View.GONE);
		}
	}

	private void bindPhotos(LinearLayout photoLl, JSONObject item) {
		// Recycled rows keep the previous item's pictures, so those are removed first.
		photoLl.removeAllViews();
		ArrayList<ImageBean> imgList = new ArrayList<ImageBean>();
		JSONArray picList = item.optJSONArray("picList");
		if (picList != null) {
			// imgList holds every picture of the item, not only the three that are shown, so a
			// listener can open the full set.
			for (int i = 0; i < picList.length(); i++) {
				JSONObject pic = picList.optJSONObject(i);
				imgList.add(new ImageBean(pic.optInt("id"), pic.optString("desc"), pic.optString("link")));
			}
		}
		// At most three ImageViews are added; i is also the picture's index in imgList, which
		// tells the listener which picture was tapped.
		for (int i = 0; i < imgList.size() && i < MAX_PHOTOS; i++) {
			ImageView picIv = UeFindListAdapter.addPhoto(photoLl, target, imgList.get(i).getLink(), picWidth);
			// All pictures of one item share the same imgList object and the same item fields;
			// only the index differs.
			picIv.setOnClickListener(getPhotoClickListener(item.optInt("id"), item.optString("title"), i, item.optString("coverPicLink"),
					item.optString("desc"), item.optInt("commentCount"), imgList, item.optString("url")));
		}
	}
}
