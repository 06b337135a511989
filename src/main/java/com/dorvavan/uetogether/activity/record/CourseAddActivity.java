/*
 * Creates or edits a course record (病程) for a patient: a title picked from server-supplied titles,
 * a visit date, a remark and pictures. The intent supplies the patient id, enterMode, and a
 * courseId where -1 means a new record. Saving runs in steps: while local pictures outnumber the
 * entries in picUrls, a save tap uploads only the next one; once they match, addCourse or
 * updateCourse is sent. Every server reply goes to the single courseCallback built in
 * initCallback.
 */
package com.dorvavan.uetogether.activity.record;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActionPresenter;
import unnamed.BasePresenter;
import unnamed.CourseCallback;
import unnamed.CourseItemListener;
import unnamed.DateUtils;
import unnamed.DatePicker;
import unnamed.DeleteConfirmListener;
import unnamed.PicGridHelper;
import unnamed.ResourceUtil;
import unnamed.StringUtils;
import unnamed.TitleOptionListener;
import unnamed.UserApi;

public class CourseAddActivity extends PatientBaseActivity implements
		View.OnClickListener {
	public TextView titleTv;
	public TextView visitTv;
	public EditText remarkEt;

	LinearLayout picLayout;
	GridLayout picGrid;
	DatePicker pickerHelper;
	public PicGridHelper picSelector;
	int gridItemWidth;

	TextView deleteTv;
	TextView saveTv;

	/**
	 * -1 means a new record: refresh then fills in defaults, hides delete, and save calls
	 * addCourse.
	 */
	public int courseId = -1;
	public int patientId;
	/**
	 * With an existing course, values up to 1 show the delete button and higher values hide it.
	 */
	int enterMode = 0;

	/**
	 * Its length counts how many local pictures are treated as uploaded; on edit, the already
	 * uploaded pictures are appended before updateCourse.
	 */
	public JSONArray picUrls = new JSONArray();
	public BasePresenter courseCallback;
	/**
	 * Maps built by addTags, one per title, passed to showButtonDialog for the title picker.
	 */
	List tagList = new ArrayList();

	public static ActionPresenter getLoadingHelper(CourseAddActivity activity) {
		return activity.loadingHelper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_course_add);

		// initCallback must come before refresh, which passes courseCallback to every request.
		initViews();
		initCallback();
		refresh(true);
	}

	private void initCallback() {
		CourseItemListener itemListener = new CourseItemListener(this);
		courseCallback = new CourseCallback(this, this, itemListener);
	}

	@Override
	protected void refresh(boolean refresh) {
		super.refresh(refresh);

		// Titles are requested on every refresh; their handling is left to courseCallback.
		UserApi.getCourseTitles(this, courseCallback);

		if (courseId != -1) {
			UserApi.getCourseDetail(this, courseId, courseCallback);
			if (enterMode <= 1) {
				deleteTv.setVisibility(View.VISIBLE);
			} else {
				deleteTv.setVisibility(View.GONE);
			}
		} else {
			// A new record defaults to today's date and the title 首诊.
			visitTv.setText(DateUtils.formatDate(new Date()));
			deleteTv.setVisibility(View.GONE);
			titleTv.setText("首诊");
		}
	}

	private void initViews() {
		pickerHelper = new DatePicker(this);
		patientId = getIntent().getIntExtra("id", -1);
		enterMode = getIntent().getIntExtra("enterMode", 0);
		courseId = getIntent().getIntExtra("courseId", -1);

		// Subtracts 60 times density from widthPixels, then splits the rest into three. Example:
		// 1080 and 3.0 give (1080 - 180) / 3 = 300.
		gridItemWidth = (int) (DorvavanApp.b.widthPixels - 60
				* DorvavanApp.b.density) / 3;
		picGrid = (GridLayout) findViewById(R.id.pic_gl);
		picSelector = new PicGridHelper(this, picGrid, gridItemWidth, 6);

		saveTv = (TextView) findViewById(R.id.save_tv);
		saveTv.setOnClickListener(this);

		deleteTv = (TextView) findViewById(R.id.delete_tv);
		deleteTv.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.title_tv);
		titleTv.setOnClickListener(this);
		visitTv = (TextView) findViewById(R.id.visit_tv);
		visitTv.setOnClickListener(this);
		remarkEt = (EditText) findViewById(R.id.remark_et);
		picLayout = (LinearLayout) findViewById(R.id.pic_ll);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		List list = null;
		if (id == R.id.delete_tv) {
			// 删除病程
			final Dialog confirmDialog = DatePicker.createConfirmDialog(
					this, "确定删除病程记录？");
			View confirmBtn = confirmDialog
					.findViewById(R.id.del_tv);
			confirmBtn.setOnClickListener(new DeleteConfirmListener(this,
					confirmDialog));
		} else if (id == R.id.visit_tv) {
			// 就诊日期
			pickerHelper.pickDate(visitTv);
		} else if (id == R.id.save_tv) {
			// Shown before either branch, so the upload and the save both run under the loading
			// indicator.
			loadingHelper.show(this, false);
			// 保存病程
			list = picSelector.getLocalFiles();
			// Example: 3 local files and 1 entry in picUrls upload the file at index 1. With 3
			// entries the record itself is saved.
			if (list != null && list.size() > 0
					&& picUrls.length() < list.size()) {
				// 上传未上传的图片
				int index = picUrls.length();

				File file = (File) list.get(index);
				UserApi
						.uploadPic(
								this,
								file,
								courseCallback);
			} else {
				// 保存病程
				String title = titleTv.getText().toString();
				String remark = remarkEt.getText().toString();
				String visitTime = visitTv.getText().toString();

				if (courseId != -1) {
					// 修改病程
					List urls = picSelector.getUploadedPics();
					if (urls != null && urls.size() > 0) {
						for (int i = 0; i < urls.size(); i++) {
							picUrls.put((JSONObject) urls.get(i));
						}
					}
					UserApi.updateCourse(this, title, remark,
							visitTime, courseId, picUrls,
							courseCallback);
				} else {
					// 新增病程
					UserApi.addCourse(this, title, remark,
							visitTime, patientId, picUrls, courseCallback);
				}
			}
		} else if (id == R.id.title_tv) {
			// 病程类型

			int width = ResourceUtil.getDimen(R.dimen.dp300);
			// showButtonDialog returns buttons keyed by option; each one gets a
			// TitleOptionListener holding its key and the dialog.
			Dialog d = new Dialog(this, R.style.mydialog);
			Map map = pickerHelper.showButtonDialog(this, d, tagList, width);
			Object[] keys = map.keySet().toArray();
			for (Object key : keys) {
				Button btn = (Button) map.get(key.toString());
				btn.setOnClickListener(new TitleOptionListener(
						this, key, d));
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK are ignored. For requestCode 2, a null data intent starts a
		// crop, and a returned intent adds the photo file straight away.
		if (resultCode == RESULT_OK) {
			if (requestCode == 2) {
				if (data == null) {
					picSelector.getPhotoHelper().startCrop(3);
				} else {
					File file = picSelector.getPhotoHelper().getPhotoFile();
					if (file.exists()) {
						// 显示图片
						Uri uri = Uri.fromFile(file);
						if (!StringUtils
								.isEmpty(uri.toString())) {
							picSelector.addPic(uri.toString());
						}
					}
				}
			} else if (requestCode == 3) {
				// Adds the photo file only if it exists and its file URI string is not empty.
				File file = picSelector.getPhotoHelper().getPhotoFile();
				if (file.exists()) {
					// 显示图片
					Uri uri = Uri.fromFile(file);
					if (!StringUtils.isEmpty(uri.toString())) {
						picSelector.addPic(uri.toString());
					}
				}
			}
		}
	}

	public static void applyTags(CourseAddActivity activity, JSONArray arrays) {
		activity.addTags(arrays);
	}

	private void addTags(JSONArray arrays) {
		// A null or empty array adds no tags.
		if (arrays == null || arrays.length() <= 0) {
			return;
		}

		for (int i = 0; i < arrays.length(); i++) {
			JSONObject array = arrays.optJSONObject(i);

			Map tag = new HashMap();
			// Every tag map stores patientId under "id", so the tags differ only in "words" and
			// "background".
			tag.put("id", patientId);
			tag.put("padding", ResourceUtil.getDimen(R.dimen.dp13));
			tag.put("margin", 0);
			tag.put("size", 18);
			tag.put("words", array.optString("title"));
			tag.put("color", R.color._494949);

			// Example: 3 titles get the top-corner, middle and bottom-corner backgrounds in that
			// order. A single title takes the top-corner one, because i == 0 is checked first.
			if (i == 0) {
				tag.put("background", R.drawable.btn_background_top_corner);
			} else if (i == arrays.length() - 1) {
				tag.put("background", R.drawable.btn_background_bottom_corner);
			} else {
				tag.put("background", R.drawable.btn_backgrund);
			}

			tagList.add(tag);

		}
	}

}
