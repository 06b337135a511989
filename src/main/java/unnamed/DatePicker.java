/*
 * Instance methods use the Activity given at construction to host the date dialog; the other
 * helpers are static. Every date pick goes through pick, which opens a DatePickerDialog at the
 * date a TextView shows, writes the picked date back as yyyy-MM-dd, and can also write an age into
 * a second view. showButtonDialog builds a vertical column of buttons from option maps and returns
 * them keyed by their words. The share helper splits a text into title, description and link
 * before passing them to ShareUtil.
 */
package unnamed;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.util.ShareUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 日期与选项对话框: picks a date (yyyy-MM-dd) into a TextView, fills a dialog with option buttons,
 * makes the confirmation dialogs and opens the share panel.
 */
public class DatePicker {
	private Activity activity;

	public DatePicker(Activity activity) {
		this.activity = activity;
	}

	public void pickDate(TextView dateTv) {
		// No age view and no earliest date.
		pick(dateTv, null, null);
	}

	public void showDatePicker(TextView dateTv) {
		pickDate(dateTv);
	}

	/**
	 * Picks a date into dateTv. If other shows a date (e.g. the birthday, for a visit), the pick
	 * can't be earlier; otherwise other gets the age the picked date gives.
	 */
	public void pickDate(TextView dateTv, TextView other) {
		Date min = DateUtils.parse(other.getText().toString(), "yyyy-MM-dd");
		// If other holds a date that parses, that date becomes the minimum and other is left
		// unchanged. Otherwise other is used as the age view. For example, other "1990-06-01"
		// blocks picks before that day, while a blank other receives the age.
		pick(dateTv, min == null ? other : null, min);
	}

	public void showDatePicker(TextView dateTv, TextView other) {
		pickDate(dateTv, other);
	}

	/**
	 * Picks the birthday into birthdayTv and writes the age it gives into ageTv, e.g. "25岁".
	 */
	public void pickBirthday(TextView birthdayTv, TextView ageTv) {
		pick(birthdayTv, ageTv, null);
	}

	/**
	 * Starts at the date dateTv shows, or today when it shows none; min, if any, is the earliest
	 * date offered.
	 */
	private void pick(final TextView dateTv, final TextView ageTv, Date min) {
		Calendar c = Calendar.getInstance();
		// Text that does not parse, such as a blank field, leaves today as the starting date.
		Date shown = DateUtils.parse(dateTv.getText().toString(), "yyyy-MM-dd");
		if (shown != null) {
			c.setTime(shown);
		}
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {
				Calendar picked = Calendar.getInstance();
				// DatePickerDialog's month is 0-based like Calendar's, so it is passed straight
				// through. For example, March arrives as 2.
				picked.set(year, month, day);
				// The picked Calendar keeps the current time of day, which formatDate drops.
				String date = DateUtils.formatDate(picked.getTime());
				dateTv.setText(date);
				if (ageTv != null) {
					// getAge parses the text just written, so the age always matches the date
					// shown.
					ageTv.setText(DateUtils.getAge(date, "yyyy-MM-dd") + "岁");
				}
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		if (min != null) {
			// The minimum is set before show, so the dialog opens with the bound already applied.
			dialog.getDatePicker().setMinDate(min.getTime());
		}
		dialog.show();
	}

	public Map<String, Button> showOptionDialog(Context context, Dialog dialog, List<Map<String, Object>> options) {
		return showButtonDialog(context, dialog, options, UiUtil.getDimen(R.dimen.dp300));
	}

	/**
	 * Raw List overload. Its elements must still be maps shaped as showButtonDialog expects, or
	 * the casts there fail.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Button> showOptionDialog(Context context, Dialog dialog, List options, int width) {
		return showButtonDialog(context, dialog, options, width);
	}

	/**
	 * Fills dialog with one button per option, width wide, and shows it. An option holds "words"
	 * and the resource ids "color" and "background", and may hold "icon" (left drawable), "size"
	 * (sp), "padding" and "margin" (px).
	 *
	 * @return the buttons by their words, for the caller's listeners
	 */
	public Map<String, Button> showButtonDialog(Context context, Dialog dialog, List<Map<String, Object>> options, int width) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Insertion order keeps the map in option order. If two options have the same words, both
		// buttons are shown but only the later one stays in the map.
		Map<String, Button> buttons = new LinkedHashMap<String, Button>();
		for (Map<String, Object> option : options) {
			String words = (String) option.get("words");
			Button button = new Button(context);
			button.setText(words);
			// "color" and "background" are unboxed without a check, so every option must hold
			// both.
			button.setTextColor(UiUtil.getColor((Integer) option.get("color")));
			button.setBackgroundResource((Integer) option.get("background"));
			if (option.containsKey("icon")) {
				button.setCompoundDrawablesWithIntrinsicBounds((Integer) option.get("icon"), 0, 0, 0);
			}
			if (option.containsKey("size")) {
				// setTextSize with a single value reads it as sp.
				button.setTextSize((Integer) option.get("size"));
			}
			if (option.containsKey("padding")) {
				int padding = (Integer) option.get("padding");
				button.setPadding(padding, padding, padding, padding);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			if (option.containsKey("margin")) {
				lp.topMargin = (Integer) option.get("margin");
			}
			layout.addView(button, lp);
			buttons.put(words, button);
		}
		// The layout gets the given width and wraps its height. The dialog is shown before the
		// buttons are returned, so the caller's listeners are added to a dialog that is already
		// visible.
		dialog.setContentView(layout, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
		return buttons;
	}

	/**
	 * @return the shown form of a clinic's other service: title_et, content_et and ok_btn for the
	 *         caller, cancel_btn closing it
	 */
	public static Dialog showRemarkDialog(Activity activity) {
		final Dialog dialog = new Dialog(activity, R.style.mydialog);
		dialog.setContentView(R.layout.dialog_remark);
		dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		return dialog;
	}

	public static Dialog createConfirmDialog(Context context, String msg) {
		return ConfirmDialogHelper.createDialog(context, msg);
	}

	/**
	 * @return the shown two-button dialog: title_tv, first_btn and second_btn for the caller to fill
	 */
	public static Dialog createDialog(Context context) {
		return ConfirmDialogHelper.createDialog(context);
	}

	public static Dialog createConfirmDialog(Context context) {
		return createDialog(context);
	}

	/**
	 * Offers the newer version: ok opens its download link; a required one (force) can't be put off.
	 */
	public static Dialog showUpgradeDialog(final Activity activity, String version, String size, String content,
			final String url, boolean force) {
		final Dialog dialog = DialogHelper.showConfirmDialog(activity, "发现新版本" + version + "（" + size + "）\n" + content);
		// A forced upgrade can't be cancelled by back or by touching outside, and its cancel
		// button is hidden, which leaves ok as the only way out.
		dialog.setCancelable(!force);
		dialog.findViewById(R.id.cancel_btn).setVisibility(force ? View.GONE : View.VISIBLE);
		dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the download link is handed to whatever app
				// handles ACTION_VIEW for it.
				dialog.dismiss();
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		return dialog;
	}

	/**
	 * The share panel for shareText, shareType being a ShareUtil.ShareType value. The text's first
	 * line is the title; a last line that is a link is the page's link, else the app's site is.
	 */
	public static void showShareDialog(Activity activity, int shareType, String shareText) {
		String[] lines = shareText.split("\n");
		// end marks where the description stops. It excludes the last line only when that line
		// starts with http and is not the only line. For example, "T\nD\nhttp…" gives title T,
		// desc D and that link, while "T\nD" gives desc D and the base url.
		int end = lines.length > 1 && lines[lines.length - 1].startsWith("http") ? lines.length - 1 : lines.length;
		Map<String, String> content = new HashMap<String, String>();
		content.put("title", lines[0]);
		// copyOfRange(lines, 1, end) is empty when end is 1, so a single-line text gets an empty
		// desc.
		content.put("desc", TextUtils.join("\n", Arrays.copyOfRange(lines, 1, end)));
		content.put("url", end < lines.length ? lines[end] : AppConfig.getBaseUrl());
		ShareUtil.shareArticle(activity, content, shareType);
	}
}
