/*
 * Holds a list of ChartMessage objects and shows each as one code-built TextView, its alignment
 * chosen by the message type.
 */
package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvavan.uetogether.R;

import java.util.ArrayList;

/**
 * The private messages, each its time over its text: received ones on the left, sent ones on
 * the right.
 */
public class ChartAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Starts empty so getCount is 0 before setData; setData keeps the caller's list itself, so
	 * later changes to it show after notifyDataSetChanged.
	 */
	private ArrayList data = new ArrayList();

	public ChartAdapter(Activity activity) {
		this.activity = activity;
	}

	public void setData(ArrayList data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public ArrayList getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids don't follow a message when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are plain TextViews created here, so a recycled view can be cast back directly.
		TextView view = convertView != null ? (TextView) convertView : new TextView(activity);
		// Every item must be a ChartMessage, or this cast throws.
		ChartMessage message = (ChartMessage) data.get(position);
		int padding = UiUtil.getDimen(R.dimen.dp10);
		// Only the top and sides are padded; the next row's top padding keeps messages apart.
		view.setPadding(padding, padding, padding, 0);
		// Type 1 aligns right; any other value, 0 included, goes left.
		view.setGravity(message.type == 1 ? Gravity.RIGHT : Gravity.LEFT);
		view.setTextColor(UiUtil.getColor(R.color._494949));
		view.setText(message.time + "\n" + message.content);
		return view;
	}
}
