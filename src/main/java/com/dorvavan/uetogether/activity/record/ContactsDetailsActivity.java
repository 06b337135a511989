/*
 * Shows one contact's profile, passed in as a JSON string, and lets the remark and the group be
 * changed. initViews builds a two-page ViewPager (user info, then QR code) and wires the clicks.
 * onCreate then reads groupId, groupName and enterType, parses the JSON, and bindUserInfo fills
 * the views. A remark edit goes out through UserApi.moveContact. A group change arrives in
 * onActivityResult. The private resultCode records what changed, and finish turns it into the
 * result the contact list reads.
 */
package com.dorvavan.uetogether.activity.record;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionPresenter;
import unnamed.DetailsClickListener;
import unnamed.DetailsEditorActionListener;
import unnamed.DetailsPageChangeListener;
import unnamed.HeadPagerAdapter;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageOptionsFactory;
import unnamed.RemarkUpdateCallback;
import unnamed.ResourceUtil;
import unnamed.StringUtils;
import unnamed.UnreadCounts;
import unnamed.UserApi;

public class ContactsDetailsActivity extends PatientBaseActivity {

	/**
	 * Each instance takes ImageLoader.getInstance() once; all three image loads in bindUserInfo
	 * use it.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Built in initViews and passed to the avatar, cover and QR loads in bindUserInfo, in that
	 * order.
	 */
	protected ImageOptions defaultAvatarOptions;
	protected ImageOptions defaultCoverOptions;
	protected ImageOptions defaultQrOptions;

	private ViewPager viewPager;
	private View userInfoView;
	private View qrcodeView;
	private HeadPagerAdapter pagerAdapter;

	private TextView userNameTv;
	private EditText userNameEt;
	private ImageView avatarIv;

	private TextView groupTv;
	private TextView nickTv;

	private ImageView coverIv;
	/**
	 * Stays null when the JSON extra cannot be parsed; bindUserInfo then leaves every view
	 * unfilled.
	 */
	private JSONObject detailJson;

	private String groupName;
	private int groupId;

	private int enterType;
	private ImageView doctorInfoIv;

	private String nickName;

	private int[] clickIds = new int[] { R.id.back_iv,
			R.id.contacts_group_layout_rl, R.id.contacts_record_read_rl,
			R.id.contacts_im_btn };

	/**
	 * Starts as the name bindUserInfo displays and can be replaced through setRemark; finish sends
	 * it back when resultCode is 2.
	 */
	private String remark;

	/**
	 * 0 means nothing to report. finish turns 1 into result 2 and 2 into result 3 with the remark;
	 * any other value returns no explicit result.
	 */
	private int resultCode = 0;

	private android.view.View.OnClickListener clickListener = new DetailsClickListener(
			this);

	/**
	 * Static accessors give the external listener and callback classes access to these private
	 * fields.
	 */
	public static ActionPresenter getLoadingHelper(ContactsDetailsActivity activity) {
		return activity.loadingHelper;
	}

	public static ImageView getDoctorInfoIv(ContactsDetailsActivity activity) {
		return activity.doctorInfoIv;
	}

	public static JSONObject getDetailJson(ContactsDetailsActivity activity) {
		return activity.detailJson;
	}

	public static int getGroupId(ContactsDetailsActivity activity) {
		return activity.groupId;
	}

	public static int getEnterType(ContactsDetailsActivity activity) {
		return activity.enterType;
	}

	public static void setRemark(ContactsDetailsActivity activity, String remark) {
		activity.remark = remark;
	}

	public static String getRemark(ContactsDetailsActivity activity) {
		return activity.remark;
	}

	public static TextView getUserNameTv(ContactsDetailsActivity activity) {
		return activity.userNameTv;
	}

	public static EditText getUserNameEt(ContactsDetailsActivity activity) {
		return activity.userNameEt;
	}

	public static String getNickName(ContactsDetailsActivity activity) {
		return activity.nickName;
	}

	/** A group change (1) stays: the book's reload shows a remark saved after it too. */
	public static void setResultCode(ContactsDetailsActivity activity, int resultCode) {
		// Example: after a group change sets 1, a later setResultCode(activity, 2) is ignored, so
		// finish still returns 2 and the list reloads fully.
		if (activity.resultCode != 1) {
			activity.resultCode = resultCode;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_contacts_details);
		// Views come first because bindUserInfo writes into them and into the pager pages built
		// here.
		initViews();

		Intent intent = getIntent();
		String json = intent.getStringExtra("json");

		// A missing groupId reads as 0 and a missing enterType as 1.
		this.groupId = intent.getIntExtra("groupId", 0);
		this.groupName = intent.getStringExtra("groupName");

		this.enterType = intent.getIntExtra("enterType", 1);

		try {
			this.detailJson = new JSONObject(json);
		} catch (JSONException e) {
		}

		bindUserInfo();
	}

	private void initViews() {

		defaultAvatarOptions = ImageOptionsFactory.create(
				R.drawable.bg_photo_empty,
				ResourceUtil.getDimen(R.dimen.dp80));
		defaultCoverOptions = ImageOptionsFactory.create(
				R.drawable.bg_wodefaxian);
		
		defaultQrOptions = ImageOptionsFactory.create(1);
		
		this.groupTv = (TextView) findViewById(R.id.contacts_group_current_tv);
		this.nickTv = (TextView) findViewById(R.id.contacts_nicke_current_tv);

		viewPager = (ViewPager) findViewById(R.id.user_share_head_vp);
		pagerAdapter = new HeadPagerAdapter(this);
		ArrayList<View> viewList = new ArrayList<View>();

		// Both pages are inflated with no parent, and the ViewPager adapter attaches them itself.
		userInfoView = this.getLayoutInflater().inflate(
				R.layout.find_user_head_layout_userinfo, null);
		this.qrcodeView = this.getLayoutInflater().inflate(
				R.layout.viewpager_set_qrcode, null);

		this.qrcodeView.findViewById(R.id.qrcode_info_top_bg_v)
				.setVisibility(View.GONE);

		// The cover image is looked up in the activity layout, not inside a pager page.
		this.coverIv = (ImageView) findViewById(R.id.user_info_top_bg_v);
		
		this.avatarIv = (ImageView) this.userInfoView
				.findViewById(R.id.user_avatar_iv);
		// The order of this list sets the page order: user info is page 0 and the QR code is page
		// 1.
		viewList.add(this.userInfoView);
		viewList.add(this.qrcodeView);
		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.setViews(viewList);
		pagerAdapter.notifyDataSetChanged();
		this.viewPager
				.setOnPageChangeListener(new DetailsPageChangeListener(this));

		// The three count blocks and every id in clickIds share one DetailsClickListener.
		findViewById(R.id.collect_num_ll).setOnClickListener(this.clickListener);
		findViewById(R.id.follow_num_ll).setOnClickListener(this.clickListener);
		findViewById(R.id.fans_num_ll).setOnClickListener(this.clickListener);

		for (int i = 0; i < this.clickIds.length; i++) {
			findViewById(clickIds[i]).setOnClickListener(this.clickListener);
		}

		this.userNameTv = (TextView) this.userInfoView
				.findViewById(R.id.user_name_tv);
		this.userNameEt = (EditText) this.userInfoView
				.findViewById(R.id.user_name_edit_et);

		this.doctorInfoIv = (ImageView) this.userInfoView
				.findViewById(R.id.user_doctor_info_iv);
		// doctorInfoIv is shown with the edit-name icon and uses the shared click listener.
		this.doctorInfoIv.setOnClickListener(this.clickListener);
		this.doctorInfoIv.setImageResource(R.drawable.btn_editname);
		this.doctorInfoIv.setVisibility(View.VISIBLE);

		this.userNameEt
				.setOnEditorActionListener(new DetailsEditorActionListener(this));
	}

	private void bindUserInfo() {

		if (detailJson != null) {

			TextView fansNumTv = (TextView) findViewById(R.id.fans_num_tv);

			TextView followNumTv = (TextView) findViewById(R.id.follow_num_tv);
			TextView collectNumTv = (TextView) findViewById(R.id.collect_num_tv);

			// Looks up the same view initViews already stored, so userNameTv does not change.
			this.userNameTv = (TextView) this.userInfoView
					.findViewById(R.id.user_name_tv);
			TextView departmentTv = (TextView) this.userInfoView
					.findViewById(R.id.user_department_tv);
			TextView positionTv = (TextView) this.userInfoView
					.findViewById(R.id.user_position_tv);

			ImageView qrcodeIv = (ImageView) this.qrcodeView
					.findViewById(R.id.qrcode_iv);

			JSONObject user = detailJson.optJSONObject("user");

			// optInt gives 0 when gender is absent, so a missing gender shows 女 and every non-zero
			// value shows 男.
			departmentTv.setText(user.optInt("gender") == 0 ? "女"
					: "男");
			// optString gives "" when age is absent, so the text reads just 岁.
			positionTv.setText(user.optString("age") + "岁");

			// 设置数量
			fansNumTv.setText(user.optInt("followCount") + "");
			followNumTv.setText(user.optInt("listenCount") + "");
			collectNumTv.setText(user.optInt("storeCount") + "");

			int doctorFlag = user.optInt("doctorFlag");
			int authStatus = user.optInt("status");
			
			// Example: remark "" with doctorFlag 1 and status 3 shows the user's "name". Remark ""
			// with any other pair shows "nickName". A non-empty remark is shown as it is.
			this.remark = this.detailJson.optString("remark");
			if(StringUtils.isEmpty(remark)){
				if(doctorFlag == 1 && authStatus == 3){
					this.remark = user.optString("name");
				}else{
					this.remark = user.optString("nickName");
				}
			}
			this.userNameEt.setText(remark);
			this.userNameTv.setText(remark);

			// 加载头像、封面和二维码
			this.avatarIv.setTag(this.detailJson.optString("logoLink"));
			this.imageLoader.display(user.optString("logoLink"),
					this.avatarIv, defaultAvatarOptions);
			this.imageLoader.display(user.optString("showCoverPicLink"), this.coverIv, defaultCoverOptions);
			this.imageLoader.display(user.optString("qrcodeLink"), qrcodeIv, defaultQrOptions);
			
			this.groupTv.setText(groupName);
			// The nickname row always shows user.nickName, even when the title shows a remark.
			this.nickName = user.optString("nickName");
			this.nickTv.setText(nickName);

		}
	}

	public static void requestUpdateRemark(ContactsDetailsActivity activity, String remark) {
		activity.updateRemark(remark);
	}

	/**
	 * enterType 1 sends relation UserApi.PATIENTS_RELATION with type UnreadCounts.PATIENTS_RELATION;
	 * any other value sends relation 0 with type UnreadCounts.OTHERS_RELATION.
	 */
	private synchronized void updateRemark(String remark) {

		this.loadingHelper.show(this);

		int relation = 0;
		int type = UnreadCounts.OTHERS_RELATION;
		if (this.enterType == 1) {
			relation = UserApi.PATIENTS_RELATION;
			type = UnreadCounts.PATIENTS_RELATION;
		}

		// Sends the current groupId so the contact stays in its group; the callback also gets the
		// new remark.
		UserApi.moveContact(this, relation, groupId, enterType,
				detailJson.optJSONObject("user").optInt("id"), type,
				remark, new RemarkUpdateCallback(this, this, remark));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 2 is what ContactsGoupActivity.finish sets; in its choose mode it also carries
		// "groupId" and "groupName".
		if (resultCode == 2) {
			int newGroupId = data.getIntExtra("groupId", 0);

			// Picking the group the contact is already in changes nothing and leaves resultCode as
			// it was.
			if (newGroupId != this.groupId) {
				this.groupId = newGroupId;
				this.groupName = data.getStringExtra("groupName");
				
				// Set directly rather than through setResultCode, so a group change always wins
				// over a remark change.
				this.resultCode = 1;
				
				this.groupTv.setText(groupName);
			}
		}
	}
	
	@Override
	public void finish() {
		// Result 2 makes the list reload everything; result 3 only patches the remark of the
		// opened contact.
		if(resultCode == 1){
			this.setResult(2, null);
		}else if(resultCode == 2){
			Intent intent = new Intent();
			intent.putExtra("remark", remark);
			this.setResult(3, intent);
		}
		super.finish();
	}

}
