/*
 * Renders a feed of JSON posts in a list, choosing for each row between an article/music layout
 * and a picture-strip layout by the post's "type" field. getView inflates one layout that holds
 * both halves and caches their views in a holder. It then hands the post to initArticle or
 * initPhoto, which fill titles, counts, cover or picture images, a praise toggle and an author or
 * clinic header. Whole-row taps go through the shared clickListener, which reads the row position
 * back from the view tag set in getView. putCR derives the rt and creator values from the post's
 * clinic or user data for the praise request parameters.
 */
package com.dorvavan.uetogether.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.common.adpter.DorvavanBaseAdapter;
import com.dorvavan.common.vo.ImageBean;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CircleTransform;
import unnamed.ClickGuard;
import unnamed.ImageLoader;
import unnamed.ImageRequester;
import unnamed.ImageTransformation;
import unnamed.LoginChecker;
import unnamed.MusicPlayer;
import unnamed.StringUtil;
import unnamed.UiUtil;

/**
 * Each list item is a post object, and getView expects its "type" to be "article", "music" or
 * "pic".
 */
@Deprecated
public class ArticleAdapter extends DorvavanBaseAdapter<JSONObject>{
	private String musicPlayUri;

	public ArticleAdapter(Activity context, Object obj) {
		super(context, obj);
	}
	
	/**
	 * Width of one thumbnail: a third of the screen width after a 40dp allowance, using the
	 * metrics read when the adapter is built. For a 1080px screen at density 2.75, 40dp is 110px,
	 * so (1080 - 110) / 3 gives 323 after integer division.
	 */
	private int picWidth=(int)(DorvavanApp.dm.widthPixels-40*DorvavanApp.dm.density)/3; //图片宽度
	
	@Override
	protected int getDefaultRes() {
		return R.drawable.bg_imgdefault;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final JSONObject article=(JSONObject)list.get(position);
		// optString returns an empty string for a missing type, so such a post matches neither
		// branch below.
		String type=article.optString("type");
		ArticleViewHolder viewHolder=null;
		// A new row has its views looked up once and cached in the tag; a recycled row reuses
		// them.
		if(convertView==null){
			convertView=LayoutInflater.from(mActivity).inflate(R.layout.v_article_photo_items,null);
			viewHolder=new ArticleViewHolder();
			
			// Ids such as head_iv, name_tv, comment_tv and praise_tv appear in both halves, so
			// each lookup is scoped to its own half's root to get the right view.
			viewHolder.articleMainLayout=(LinearLayout)convertView.findViewById(R.id.article_main_ll);
			viewHolder.articleImage=(ImageView)viewHolder.articleMainLayout.findViewById(R.id.article_iv);
			viewHolder.musicContainer=(FrameLayout)viewHolder.articleMainLayout.findViewById(R.id.music_fl);
			viewHolder.articleTitleText=(TextView)viewHolder.articleMainLayout.findViewById(R.id.article_tv);
			viewHolder.contentText=(TextView)viewHolder.articleMainLayout.findViewById(R.id.content_tv);
			viewHolder.articleCommentText=(TextView)viewHolder.articleMainLayout.findViewById(R.id.comment_tv);
			viewHolder.articlePraiseText=(TextView)viewHolder.articleMainLayout.findViewById(R.id.praise_tv);
			viewHolder.articleLayout=(LinearLayout)viewHolder.articleMainLayout.findViewById(R.id.article_ll);
			viewHolder.articleHeadImage=(ImageView)viewHolder.articleMainLayout.findViewById(R.id.head_iv);
			viewHolder.articleNameText=(TextView)viewHolder.articleMainLayout.findViewById(R.id.name_tv);
			viewHolder.musicImage=(ImageView)viewHolder.articleMainLayout.findViewById(R.id.music_iv);
			viewHolder.musicButtonImage=(ImageView)viewHolder.articleMainLayout.findViewById(R.id.button_iv);
			
			viewHolder.photoMainLayout=(LinearLayout)convertView.findViewById(R.id.photo_main_ll);
			viewHolder.photoContainer=(LinearLayout)viewHolder.photoMainLayout.findViewById(R.id.photo_ll);
			viewHolder.photoTitleText=(TextView)viewHolder.photoMainLayout.findViewById(R.id.title_tv);
			viewHolder.photoHeadImage=(ImageView)viewHolder.photoMainLayout.findViewById(R.id.head_iv);
			viewHolder.photoNameText=(TextView)viewHolder.photoMainLayout.findViewById(R.id.name_tv);
			viewHolder.photoCommentText=(TextView)viewHolder.photoMainLayout.findViewById(R.id.comment_tv);
			viewHolder.photoPraiseText=(TextView)viewHolder.photoMainLayout.findViewById(R.id.praise_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder=(ArticleViewHolder)convertView.getTag();
		}
		
		// Only one half is visible per row. For any other type neither branch runs, and the row
		// keeps the visibility and content it had when it was inflated or last bound.
		if(type.equals("article")||type.equals("music")){
			viewHolder.articleMainLayout.setVisibility(View.VISIBLE);
			viewHolder.photoMainLayout.setVisibility(View.GONE);
			initArticle(article, viewHolder, position);
			// clickListener casts the position stored in this tag back to an Integer.
			viewHolder.articleMainLayout.setTag(position);
			viewHolder.articleMainLayout.setOnClickListener(clickListener);
		} else if(type.equals("pic")) {
			viewHolder.articleMainLayout.setVisibility(View.GONE);
			viewHolder.photoMainLayout.setVisibility(View.VISIBLE);
			initPhoto(article, viewHolder, position);
			viewHolder.photoMainLayout.setOnClickListener(clickListener);
			viewHolder.photoMainLayout.setTag(position);
		}
		return convertView;
	}

	/**
	 * Fills the article half for an "article" or "music" post. Cover handling depends on the type;
	 * then the title, description, comment and praise counts are set, the praise toggle is wired,
	 * and the header shows the clinic if the post has one, otherwise the user.
	 */
	private void initArticle(final JSONObject article,ArticleViewHolder viewHolder, int position) {
		// Any exception, such as a null user object on a post without a clinic, is caught and
		// printed, and the row stays bound only up to the step that failed.
		try {
			if(article!=null){
				final int id=article.optInt("id");
				String type=article.optString("type");
				final int praiseCount=article.optInt("praiseCount");
				int praiseStatus=article.optInt("praiseStatus");
				final String title=article.optString("title");
				final String desc=article.optString("desc");
				article.optString("url");
				final String coverPicLink=article.optString("coverPicLink");
				final int commentCount=article.optInt("commentCount");
				
				// An article with a cover shows the cover at picWidth and hides the music block;
				// without a cover, both are hidden.
				if(type.equals("article")){ //图文
					if(!StringUtil.isEmpty(coverPicLink)){
						viewHolder.articleImage.getLayoutParams().width=picWidth;
						if(!StringUtil.isEmpty(coverPicLink)){
							ImageRequester.with(mActivity).load(coverPicLink).centerCrop().placeholder(R.drawable.bg_imgdefault).fitCenter().into(viewHolder.articleImage);
						}
						viewHolder.articleImage.setVisibility(View.VISIBLE);
						viewHolder.musicContainer.setVisibility(View.GONE);
					} else {
						viewHolder.articleImage.setVisibility(View.GONE);
						viewHolder.musicContainer.setVisibility(View.GONE);
					}
				} else if(type.equals("music")){ //音频
					// A music post with a cover shows the cover inside the music block. The play
					// button shows pause only when the player reports the first track's link,
					// under its fixed prefix, as playing.
					if(!StringUtil.isEmpty(coverPicLink)){
						JSONArray musicList=article.optJSONArray("musicList");
						viewHolder.musicImage.getLayoutParams().width=picWidth;
						ImageLoader.display(target, coverPicLink, viewHolder.musicImage);
						viewHolder.musicContainer.setVisibility(View.VISIBLE);
						viewHolder.musicImage.setVisibility(View.VISIBLE);
						viewHolder.articleImage.setVisibility(View.GONE);
						// Only the first entry of musicList decides the button image.
						if(musicList!=null&&musicList.length()>0){
							JSONObject musicObj=musicList.optJSONObject(0);
							String musicPlayUrl=musicObj.optString("link");
							if(!StringUtil.isEmpty(musicPlayUrl)&&MusicPlayer.getInstance().isPlaying("2@UEMUSIC@" + musicPlayUrl)){
								viewHolder.musicButtonImage.setImageResource(R.drawable.btn_pause);
							} else {
								viewHolder.musicButtonImage.setImageResource(R.drawable.btn_play);
							}
							Log.i("ArticleAdapter", "pisition:"+position+",music:"+musicObj);
						}
					} else {
						viewHolder.musicImage.setVisibility(View.GONE);
					}
				}
				viewHolder.articleTitleText.setText(title);
				viewHolder.contentText.setText(desc);
				viewHolder.articleCommentText.setText(commentCount+"");
				viewHolder.articleCommentText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
				viewHolder.articlePraiseText.setText(praiseCount+"");
				// A praiseStatus of 1 marks the post as already praised, so the highlighted icon
				// is shown and the tag is set to "1". Any other value shows the normal icon and
				// clears the tag.
				if(praiseStatus==1){
					viewHolder.articlePraiseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_zan_highlight, 0, 0, 0);
					viewHolder.articlePraiseText.setTag("1");
				} else {
					viewHolder.articlePraiseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_zan_narmal, 0, 0, 0);
					viewHolder.articlePraiseText.setTag(null);
				}
				// The tag, not praiseStatus, holds the current praised state, and the click
				// handler flips it between "1" and null.
				final TextView praiseView=viewHolder.articlePraiseText;
				viewHolder.articlePraiseText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// A click goes ahead only when the user is logged in and the click guard
						// allows it, checked in that order.
						if(!LoginChecker.isLoggedIn(mActivity)){
							return;
						}
						if(!ClickGuard.isClickAllowed()){
							return;
						}
						int[] location=new int[2];
						v.getLocationOnScreen(location);
						int size=(int)(28*DorvavanApp.dm.density);
						// The request parameters are tid (the post id), rt and creator from putCR,
						// and mode 0.
						final Map<String,Object> params=new HashMap<String, Object>();
						params.put("tid", id);
						putCR(article, params, null);
						params.put("mode", 0);
						
						if(praiseView.getTag()==null){
							praiseView.setTag("1");
						} else {
							praiseView.setTag(null);
						}
					}
				});
				int commentCount2=Integer.valueOf(viewHolder.articleCommentText.getText().toString()).intValue();
				if(type.equals("article")){
					viewHolder.articleLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				} else if(type.equals("pic")){
					JSONArray picList=article.optJSONArray("picList");
					final List<ImageBean> ibs=new ArrayList<ImageBean>();
					if(picList!=null&&picList.length()>0){
						for(int i=0;i<picList.length();i++){
							JSONObject picObj=picList.optJSONObject(i);
							int imageId=picObj.optInt("id");
							String imageDesc=picObj.optString("desc");
							String imageUri=picObj.optString("link");
							ibs.add(new ImageBean(imageId,imageDesc,imageUri));
						}
					}
					viewHolder.articleLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				}
				
				// A post with a clinic object shows the article's clinicTitle and the clinic cover
				// drawn as a circle. Otherwise the user's name and logo are used.
				JSONObject clinic=article.optJSONObject("clinic");
				if(clinic!=null){
					String clinicCoverPic=clinic.optString("coverPicLink");
					String clinicName = article.optString("clinicTitle");
					viewHolder.articleNameText.setText(clinicName);
					viewHolder.articleNameText.setTextColor(UiUtil.getColor(R.color._a8a8a8));
					if(!StringUtil.isEmpty(clinicCoverPic)){
						ImageRequester.with(mActivity).load(clinicCoverPic).centerCrop().placeholder(R.drawable.bg_photo_empty).fitCenter().transform(new ImageTransformation[]{new CircleTransform(mActivity)}).into(viewHolder.articleHeadImage);
					} else {
						viewHolder.articleHeadImage.setImageResource(R.drawable.bg_photo_empty);
					}
				} else {
					JSONObject user=article.optJSONObject("user");
					final int userId=user.optInt("id");
					final String userLogoPic=user.optString("logoLink");
					// Only has() is checked, so a doctorTitle key that is present but empty still
					// takes the place of the user's name.
					final String nameStr=article.has("doctorTitle")?article.optString("doctorTitle"):user.optString("name");
					viewHolder.articleNameText.setText(nameStr);
					// A user whose id is 2 gets the _a8a8a8 colour, the same as a clinic name;
					// every other user gets _f46200.
					viewHolder.articleNameText.setTextColor(userId==2?UiUtil.getColor(R.color._a8a8a8):UiUtil.getColor(R.color._f46200));
					if(!StringUtil.isEmpty(userLogoPic)){
						ImageRequester.with(mActivity).load(userLogoPic).centerCrop().placeholder(R.drawable.bg_photo_empty).fitCenter().transform(new ImageTransformation[]{new CircleTransform(mActivity)}).into(viewHolder.articleHeadImage);
					} else {
						viewHolder.articleHeadImage.setImageResource(R.drawable.bg_photo_empty);
					}
				}
				// Tapping the head opens the doctor profile only for a post without a clinic whose
				// user has doctorFlag 1, and passes the id as a long doctorId extra.
				viewHolder.articleHeadImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(clinic==null){
							JSONObject user=article.optJSONObject("user");
							long userId=user.optLong("id");
							int doctorFlag = user.optInt("doctorFlag");
							if (doctorFlag == 1) {
								Intent intent = new Intent(mActivity, DoctorInfoActivity.class);
								intent.putExtra("doctorId", userId);
								mActivity.startActivity(intent);
							}
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Derives rt and creator for a post and writes them into paramsMap, or into intent when
	 * paramsMap is null; when both are null nothing is written. A post with a clinic, or whose
	 * user has myClinic, gives rt 2 and that clinic's creator. Otherwise a user with status 3 and
	 * doctorFlag 1 gives rt 1, and any other user gives rt 0, both with the user's id as creator.
	 * For example, a user {id 42, status 3, doctorFlag 1} without myClinic yields rt 1 and creator
	 * 42.
	 */
	private void putCR(JSONObject article, Map<String, Object> paramsMap,Intent intent) {
		int rt;
		int creator;
		if (article.has("clinic")) {
			JSONObject clinicObj = article.optJSONObject("clinic");
			creator = clinicObj.optInt("creator");
			rt = 2;
		} else {
			JSONObject userObj = article.optJSONObject("user");
			if (userObj.has("myClinic")) {
				JSONObject clinicObj = userObj.optJSONObject("myClinic");
				creator = clinicObj.optInt("creator");
				rt = 2;
			} else {
				int status = userObj.optInt("status");
				int doctorFlag = userObj.optInt("doctorFlag");
				if (status == 3 && doctorFlag == 1) { // 认证医生
					rt = 1;
					creator = userObj.optInt("id");
				} else {
					rt=0;
					creator = userObj.optInt("id");
				}
			}
		}
		if (paramsMap != null) {
			paramsMap.put("rt", rt);
			paramsMap.put("creator", creator);
		} else if (intent != null) {
			intent.putExtra("rt", rt);
			intent.putExtra("creator", creator);
		}
	}
	
	/**
	 * Caches the views of both halves of a row: the article and music fields belong to
	 * article_main_ll, and the photo fields to photo_main_ll.
	 */
	class ArticleViewHolder{
		LinearLayout articleMainLayout;
		ImageView articleImage;
		FrameLayout musicContainer;
		TextView articleTitleText;
		TextView contentText;
		TextView articleCommentText;
		TextView articlePraiseText;
		LinearLayout articleLayout;
		ImageView articleHeadImage;
		ImageView photoHeadImage;
		TextView articleNameText;
		TextView photoNameText;
		ImageView musicImage;
		ImageView musicButtonImage;
		
		LinearLayout photoMainLayout;
		LinearLayout photoContainer;
		TextView photoCommentText;
		TextView photoPraiseText;
		TextView photoTitleText;
	}
	
	/**
	 * Fills the picture half for a "pic" post: the title, the comment and praise counts, one
	 * thumbnail per picList entry, the praise toggle and the clinic or user header.
	 */
	private void initPhoto(final JSONObject article, ArticleViewHolder viewHolder, int position) {
		if(article==null){
			return;
		}
		final int id=article.optInt("id");
		final String title=article.optString("title");
		final String desc=article.optString("desc");
		final int commentCount=article.optInt("commentCount");
		final int praiseCount=article.optInt("praiseCount");
		final int praiseStatus=article.optInt("praiseStatus");
		article.optString("coverPicLink");
		JSONArray picList=article.optJSONArray("picList");
		
		viewHolder.photoTitleText.setText(title);
		viewHolder.contentText.setText(desc);
		viewHolder.photoCommentText.setText(commentCount+"");
		
		viewHolder.photoCommentText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		final List<ImageBean> ibs=new ArrayList<ImageBean>();
		final List<JSONObject> picObjs=new ArrayList<JSONObject>();
		viewHolder.photoContainer.removeAllViews();
		// Null entries of picList are skipped, so picObjs and ibs can be shorter than picList.
		if(picList!=null&&picList.length()>0){
			for(int i=0;i<picList.length();i++){
				JSONObject picObj=picList.optJSONObject(i);
				if(picObj==null){
					continue;
				}
				int imageId=picObj.optInt("id");
				String imageDesc=picObj.optString("desc");
				String imageUri=picObj.optString("link");
				ibs.add(new ImageBean(imageId,imageDesc,imageUri));
				picObjs.add(picObj);
			}
			// picObjs holds the non-null entries of picList in the same order as ibs.
			for(int i=0;i<ibs.size();i++){
				final JSONObject picObj=picObjs.get(i);
				ImageView pictureImage=new ImageView(mActivity);
				// Each thumbnail is picWidth wide and dp90 tall, and every one after the first
				// gets a dp5 left gap. With three pictures, the gaps fall only before the second
				// and the third.
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(picWidth,UiUtil.getDimen(R.dimen.dp90));
				if(i>0){
					lp.setMargins(UiUtil.getDimen(R.dimen.dp5), 0, 0, 0);
				}
				String imageUri=picObj.optString("link");
				pictureImage.setLayoutParams(lp);
				pictureImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				
				// An empty link leaves the new ImageView blank.
				if(!StringUtil.isEmpty(imageUri)){
					ImageRequester.with(mActivity).load(imageUri).centerCrop().placeholder(R.drawable.bg_photo_empty).fitCenter().into(pictureImage);
				}
				// photoContainer is cleared before the loop, so a recycled view shows only this
				// row's pictures.
				viewHolder.photoContainer.addView(pictureImage);
				
				int commentCount2=Integer.valueOf(viewHolder.photoCommentText.getText().toString()).intValue();
				pictureImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
		}
		// The praised-state rule matches the article half: status 1 shows the highlighted icon and
		// sets the tag to "1".
		viewHolder.photoPraiseText.setText(praiseCount+"");
		if(praiseStatus==1){
			viewHolder.photoPraiseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_zan_highlight, 0, 0, 0);
			viewHolder.photoPraiseText.setTag("1");
		} else {
			viewHolder.photoPraiseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_zan_narmal, 0, 0, 0);
			viewHolder.photoPraiseText.setTag(null);
		}
		final TextView praiseView=viewHolder.photoPraiseText;
		viewHolder.photoPraiseText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Here the click guard is checked before the login check, the reverse of the order
				// in the article half.
				if(!ClickGuard.isClickAllowed()){
					return;
				}
				if(!LoginChecker.isLoggedIn(mActivity)){
					return;
				}
				int[] location=new int[2];
				v.getLocationOnScreen(location);
				int size=(int)(28*DorvavanApp.dm.density);
				Map<String,Object> params=new HashMap<String, Object>();
				params.put("tid", id);
				putCR(article,params,null);
				params.put("mode", 0);
				
				praiseView.getTag();
			}
		});
		// A clinic header shows clinicTitle and a circular clinic cover. Without a clinic, the
		// user's doctorTitle or name and the user's logo are shown, coloured by the same id rule
		// as in the article half.
		JSONObject clinic=article.optJSONObject("clinic");
		if(clinic!=null){
			String clinicCoverPic=clinic.optString("coverPicLink");
			String clinicName = article.optString("clinicTitle");
			viewHolder.photoNameText.setText(clinicName);
			viewHolder.photoNameText.setTextColor(UiUtil.getColor(R.color._a8a8a8));
			if(!StringUtil.isEmpty(clinicCoverPic)){
				ImageRequester.with(mActivity).load(clinicCoverPic).centerCrop().placeholder(R.drawable.bg_photo_empty).fitCenter().transform(new ImageTransformation[]{new CircleTransform(mActivity)}).into(viewHolder.photoHeadImage);
			}
		} else {
			JSONObject user=article.optJSONObject("user");
			final int userId=user.optInt("id");
			final String userLogoPic=user.optString("logoLink");
			final String nameStr=article.has("doctorTitle")?article.optString("doctorTitle"):user.optString("name");
			viewHolder.photoNameText.setText(nameStr);
			viewHolder.photoNameText.setTextColor(userId==2?UiUtil.getColor(R.color._a8a8a8):UiUtil.getColor(R.color._f46200));
			if(!StringUtil.isEmpty(userLogoPic)){
				ImageRequester.with(mActivity).load(userLogoPic).centerCrop().placeholder(R.drawable.bg_photo_empty).fitCenter().transform(new ImageTransformation[]{new CircleTransform(mActivity)}).into(viewHolder.photoHeadImage);
			}
		}
		// Opens the doctor profile under the same condition as the article head: no clinic and
		// doctorFlag 1.
		viewHolder.photoHeadImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(clinic==null){
					JSONObject user=article.optJSONObject("user");
					long userId=user.optLong("id");
					int doctorFlag = user.optInt("doctorFlag");
					if (doctorFlag == 1) {
						Intent intent = new Intent(mActivity, DoctorInfoActivity.class);
						intent.putExtra("doctorId", userId);
						mActivity.startActivity(intent);
					}
				}
			}
		});
	}
	/**
	 * Shared whole-row listener. After the click guard, it reads the position from the tag set in
	 * getView and forwards it to onItemClickListener if one is set.
	 */
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!ClickGuard.isClickAllowed()){
				return;
			}
			
			int position=(Integer)v.getTag();
			if(onItemClickListener!=null){
				onItemClickListener.onItemClick(v, position);
			}
		}
	};
	

}
