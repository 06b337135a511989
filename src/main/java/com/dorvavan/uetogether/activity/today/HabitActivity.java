/*
 * Screen for adding a habit: the user enters a name and picks one colour from a grid of circles
 * built from HabitConfig.getColors(), where the first circle starts out chosen. Static accessors
 * let outside classes such as CircleClickListener, which are given this activity, read and replace
 * the chosen marker image and index. On save, after the name and habit-count checks pass, the name
 * and the chosen entry's colorBegin and colorEnd go to UserApi.addHabit with a HabitPresenter as
 * the callback, and a loading dialog is shown first.
 */
package com.dorvavan.uetogether.activity.today;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.common.widget.DrawableCenterButton;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActionPresenter;
import unnamed.CircleClickListener;
import unnamed.HabitConfig;
import unnamed.HabitPresenter;
import unnamed.HabitTextWatcher;
import unnamed.LoadingHelper;
import unnamed.ResourceUtil;
import unnamed.StringUtils;
import unnamed.UserApi;

/**
 * 添加习惯
 */
public class HabitActivity extends PatientBaseActivity implements View.OnClickListener {
	/**
	 * Created in initViews and shown just before the addHabit request; it stays null until
	 * onCreate has run initViews.
	 */
	LoadingHelper progressDialog;
	/**设置习惯名称*/
	private EditText nameEdit;
	/**保存*/
	private DrawableCenterButton saveButton;
	private TableLayout circleTable;
	int circlePadding = 0;
	int circleMargin = 0;
	/**
	 * Index into HabitConfig.getColors() that is read on save; rendering the first circle sets it
	 * to 0.
	 */
	private int chosenIndex;
	private ImageView chosenImage;
	ActionPresenter presenter;

	/**
	 * Built when the field is initialised; initViews attaches it to nameEdit.
	 */
	private TextWatcher nameWatcher = new HabitTextWatcher(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_habit);
		// The presenter is created before the views, so it exists before any click can reach
		// onClick.
		initPresenter();
		initViews();
	}

	public static LoadingHelper getProgressDialog(
			HabitActivity activity) {
		return activity.progressDialog;
	}

	public static void setChosenImage(HabitActivity activity,
			ImageView chosenImg) {
		    activity.chosenImage = chosenImg;
	}

	public static void setChosenIndex(HabitActivity activity, int i) {
		activity.chosenIndex = i;
		
	}

	public static ImageView getChosenImage(
			HabitActivity activity) {
		return activity.chosenImage;
	}
	
	private void initPresenter() {
		presenter = new HabitPresenter(this, this);
	}

	private void initViews() {
		circlePadding = ResourceUtil.getDimensionPixelSize(R.dimen.dp10);
		circleMargin = ResourceUtil.getDimensionPixelSize(R.dimen.dp15);
		progressDialog = new LoadingHelper();
		nameEdit = (EditText) findViewById(R.id.name_et);
		// Caps the typed name at HabitConfig.getMaxNameLength() characters.
		nameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(HabitConfig.getMaxNameLength()) });
		nameEdit.addTextChangedListener(nameWatcher);
		saveButton = (DrawableCenterButton) findViewById(R.id.save_dcb);
		saveButton.setOnClickListener(this);
		circleTable = (TableLayout) findViewById(R.id.circle_tlyt);
		renderCircles(HabitConfig.getColors());
		// The OK text and the save button share the same branch of onClick.
		findViewById(R.id.ok_tv).setOnClickListener(this);
	}
	
	/**
	 * 生成颜色圆圈,每排4个
	 */
	private void renderCircles(List<Map<String, String>> colors) {
		if (colors != null && colors.size() > 0) {
			// Ceiling division for four circles per row: 9 colours give (9 + 3) / 4 = 3 rows, and
			// the last row holds one circle.
			int rows = (colors.size() + 4 - 1) / 4;
			for (int r = 0; r < rows; r++) {
				TableRow rw = new TableRow(this);
				circleTable.addView(rw);
				rw.setPadding(0, circlePadding, 0, circlePadding);
				// Walks slots r*4 to r*4+3; the check below skips the slots past the end of a
				// short last row.
				for (int i = r * 4; i < (r + 1) * 4; i++) {
					if (i < colors.size()) {
						// The circle is filled with colorEnd only; colorBegin is used only when
						// saving.
						int color = ResourceUtil.parseColor(colors.get(i).get("colorEnd"));
						LinearLayout circleContainer = new LinearLayout(this);
						LayoutParams lyParam = new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						lyParam.setMargins(circleMargin, 0, 0, 0);
						circleContainer.setLayoutParams(lyParam);
						circleContainer.setGravity(Gravity.CENTER);
						rw.addView(circleContainer);
						FrameLayout fl = new FrameLayout(this);
						circleContainer.addView(fl);
						ImageView c = new ImageView(this);
						// The tag carries the colour's list index on the circle view.
						c.setTag(i);
						fl.addView(c);
						c.setImageResource(R.drawable.circle);
						// getLayoutParams is non-null here because FrameLayout.addView gave the
						// child default params.
						c.getLayoutParams().width = calcCircleSize();
						c.getLayoutParams().height = calcCircleSize();
						// Assumes the circle drawable is a GradientDrawable; any other shape type
						// makes this cast throw. Mutated, so each circle keeps its own colour.
						GradientDrawable gd = (GradientDrawable)c.getDrawable().mutate();
						gd.setColor(color);
						c.setOnClickListener(new CircleClickListener(this));
						// The first circle gets the chosen icon overlaid, centred in the same
						// FrameLayout, and becomes the default selection.
						if (i == 0) {
							ImageView img = new ImageView(this);
							FrameLayout.LayoutParams flyParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							flyParam.gravity = Gravity.CENTER;
							img.setLayoutParams(flyParam);
							img.setImageResource(R.drawable.icon_chosen);
							fl.addView(img);
							chosenImage = img;
							chosenIndex = 0;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Splits the screen width minus 105dp into four equal sizes; for example, 1080px at density 3
	 * gives (1080 - 315) / 4 = 191px.
	 */
	private int calcCircleSize() {
		int width = DorvavanApp.displayMetrics.widthPixels;
		int gap = (int)(105 * DorvavanApp.displayMetrics.density);
		return (width - gap) / 4;
	}

	@Override
	public void onClick(View v) {
		Log.i("length", getIntent().getIntExtra("length", 0)+"");
		switch (v.getId()) {
		case R.id.save_dcb:
		case R.id.ok_tv:
			String name = nameEdit.getText().toString().trim();
			if (StringUtils.isEmpty(name)) {
				ResourceUtil.showToast(R.string.str_empty_validate);
			} else if (getIntent().getIntExtra("length", 0)>=30) {
				ResourceUtil.showToast(R.string.str_habit_range_validate);
			} else {
				progressDialog.show(this);
				Map<String, String> params = new HashMap<String, String>();
				params.put("name", name);
				params.put("colorBegin", HabitConfig.getColors().get(chosenIndex).get(
						"colorBegin"));
				params.put("colorEnd", HabitConfig.getColors().get(chosenIndex).get(
						"colorEnd"));
				UserApi.addHabit(HabitActivity.this, params, presenter);
			}
			break;
		}
	}
}
