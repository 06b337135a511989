/*
 * Shows and edits the signed-in user's profile. init fills the fields from UserInfoHolder. The
 * confirm action, or a new avatar, sends the changed fields through submit to
 * ClinicApi.updateUserInfo; on success the holder is updated from the response and a
 * user-info-change broadcast is sent. A new avatar goes from the image picker through
 * onActivityResult, which resolves a file, to ImageUploader, whose onResult shows the image and
 * submits its URL as logoLink. Logout clears the IM session and stored user info, broadcasts a
 * user-change event and closes the screen.
 */
package com.dorvavan.uetogether.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Response;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.UePatientBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ActionCallback;
import unnamed.ClinicApi;
import unnamed.ImageUploader;
import unnamed.ImChatManager;
import unnamed.DateUtils;
import unnamed.ConfirmDialogHelper;
import unnamed.ImageLoader;
import unnamed.ImagePickerHelper;
import unnamed.StringUtil;
import unnamed.UserInfoHolder;
import unnamed.JsonResponseCallback;
import unnamed.UiUtil;
import unnamed.BroadcastUtils;

/**
 * 个人设置
 */
public class PersonActivity extends UePatientBaseActivity implements View.OnClickListener {
	private EditText name_et, nickname_et;
	private TextView sex_tv, birthday_tv;
	private ImagePickerHelper imageUtil;
	private ImageUploader upload;
	private ImageView avatar_iv;
	private ConfirmDialogHelper dialogUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_person);
		init();
	}

	private void init() {
		dialogUtil = new ConfirmDialogHelper(this);
		imageUtil = new ImagePickerHelper(this, this);
		name_et = (EditText) findViewById(R.id.name_et);
		nickname_et = (EditText) findViewById(R.id.nickname_et);
		birthday_tv = (TextView) findViewById(R.id.birthday_tv);
		birthday_tv.setOnClickListener(this);
		sex_tv = (TextView) findViewById(R.id.sex_tv);
		sex_tv.setOnClickListener(this);
		avatar_iv = (ImageView) findViewById(R.id.avatar_iv);
		avatar_iv.setOnClickListener(this);
		findViewById(R.id.back_iv).setOnClickListener(this);
		findViewById(R.id.exit_btn).setOnClickListener(this);
		findViewById(R.id.ok_tv).setOnClickListener(this);
		// Upload results arrive in onResult; resultCode 1 is handled as success, and only the
		// first entry of data is used, via its url value.
		upload = new ImageUploader(this) {
			@Override
			protected void onResult(int resultCode, HashMap<String, HashMap<String, String>> data) {
				if (resultCode == 1) {
					HashMap<String, String> ret = data.get(data.keySet().iterator().next());
					ImageLoader.loadImage(PersonActivity.this, ret.get("url"), R.drawable.bg_photo_empty, avatar_iv, true);
					submit("logoLink", ret.get("url"));
				} else {
					// On upload failure the loading dialog shown in onActivityResult is dismissed
					// here; on success submit's onFinish dismisses it instead.
					if (loading != null) {
						loading.dismiss();
					}
					UiUtil.toast("图片上传失败,请重试");
				}
			}
		};
		// With no stored user info the fields stay empty.
		Map<String, String> data = UserInfoHolder.getUserInfo();
		if (data != null) {
			String name = data.get("name");
			name_et.setText(name);
			name_et.setSelection(name.length());
			if (StringUtil.isEmpty(name)) {
				name_et.setError("请务必填写真实姓名,方便医生联络");
			}
			nickname_et.setText(data.get("nickName"));
			// Expects birthday as a millisecond number in text and gender as "0" or "1"; parseLong
			// and parseInt throw NumberFormatException if the value is missing or not a number.
			long birthday = Long.parseLong(data.get("birthday"));
			birthday_tv.setText(DateUtils.formatDate(birthday));
			// 0表示为女，1为男
			sex_tv.setText(Integer.parseInt(data.get("gender")) == 0 ? "女" : "男");
			ImageLoader.loadImage(this, data.get("logoLink"), R.drawable.bg_photo_empty, avatar_iv, true);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.ok_tv:
			// Name and nickname are both required; each failure sets an error on its own field and
			// stops before loading is shown.
			String name = name_et.getText().toString().trim();
			if (StringUtil.isEmpty(name)) {
				name_et.setError("请务必填写真实姓名,方便医生联络");
				break;
			}
			String nickname = nickname_et.getText().toString().trim();
			String birthday = birthday_tv.getText().toString().trim();
			if (StringUtil.isEmpty(nickname)) {
				nickname_et.setError("昵称不能为空");
				break;
			}
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("name", name);
			data.put("nickName", nickname);
			// 0表示为女，1为男
			data.put("gender", (sex_tv.getText().toString().equals("男") ? 1 : 0) + "");
			// Birthday is sent only when the label is non-empty, parsed with the yyyy-MM-dd
			// pattern and converted to milliseconds with getTime().
			if (!StringUtil.isEmpty(birthday)) {
				Date b = DateUtils.parse(birthday, "yyyy-MM-dd");
				data.put("birthday", b.getTime() + "");
			}
			loading.show(this);
			submit(data);
			break;
		case R.id.avatar_iv:
			// Request code 2 must match the check in onActivityResult.
			imageUtil.pickImage(2, 1);
			break;
		case R.id.sex_tv:
			ConfirmDialogHelper.showSexPicker(this, sex_tv);
			break;
		case R.id.birthday_tv:
			dialogUtil.showDatePicker(birthday_tv);
			break;
		case R.id.exit_btn:
			ConfirmDialogHelper.showConfirm(this, "确定退出登录吗？", "确定", "取消", new ActionCallback() {
				@Override
				public void onConfirm(Object... params) {
					ImChatManager.logout();
					UserInfoHolder.clear();
					// Lets other screens react to the logout before this one closes.
					BroadcastUtils.send(PersonActivity.this, "DORVAVAN_PATIENT_USER_CHANGE_BROADCASTRECEIVER", null);
					PersonActivity.this.finish();
				}
			}, null);
			break;
		default:
			break;
		}
	}

	/**
	 * Wraps a single field in a map so that the avatar URL goes through the same update path as
	 * the full form.
	 */
	private void submit(String key, String value) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		submit(map);
	}

	/***
	 * 提交
	 */
	private void submit(HashMap<String, String> data) {
		ClinicApi.updateUserInfo(this, data, new JsonResponseCallback(this) {
			@Override
			public void onSuccess(Response response, JSONObject ret) {
				super.onSuccess(response, ret);
				int resCode = ret.optInt("resCode");
				if (resCode == 0) {
					// The stored user info is refreshed from the server response, not from the
					// values that were sent.
					UserInfoHolder.update(ret);
					BroadcastUtils.send(PersonActivity.this, "DORVAVAN_PATIENT_USER_INFO_CHANGE_BROADCASTRECEIVER", null);
					UiUtil.toast("更新成功!");
				} else {
					onError(resCode, ret.optString("resMsg"));
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (loading != null) {
					loading.dismiss();
				}
			}

		});
	}


	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode && 2 == requestCode) {
			Uri photoUri = null;
			if (data != null && data.hasExtra("imageList")) {
				ArrayList<String> list = data.getStringArrayListExtra("imageList");
				if (list != null && list.size() > 0) {
					photoUri = Uri.parse("file://" + list.get(0));
				}
			} else if (data != null && data.getData() != null) {
				photoUri = data.getData();
			} else if (imageUtil.cameraUri != null) {
				photoUri = imageUtil.cameraUri;
			}
			if (photoUri != null) {
				String path = imageUtil.getPath(photoUri);

				// Falls back to the URI's own path when getPath returns null.
				File file = new File(path == null ? photoUri.getPath() : path);
				if (file != null && file.exists()) {
					ArrayList<File> imageList = new ArrayList<File>();
					imageList.add(file);
					// Not cancelable while uploading; dismissed by the upload failure branch or by
					// submit's onFinish.
					loading.showCancelable(this, false);
					upload.uploadFiles(imageList);
				} else {
					UiUtil.toast("图片不存在!");
				}
			}

		}
	}

}
