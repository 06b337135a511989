/*
 * Keeps an adapter's rows in its own list, which setList, addAll and clear change in place before
 * telling the view to redraw. getCount, getItem and getItemId read that list, and getView is left
 * to subclasses. Subclasses call reportClicks on each row in getView so that taps reach the
 * listener set by setOnItemClickListener.
 */
package com.dorvavan.common.adpter;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: holds the rows, the activity the rows are built in, the target
 * (activity or fragment) images are loaded for, and the listener the rows report taps to with
 * their adapter position.
 */
public abstract class DorvavanBaseAdapter<T> extends BaseAdapter {

	public interface CusOnItemClickListener {
		void onItemClick(View view, int position);
	}

	protected Activity mActivity;
	protected Object target;
	/**
	 * setList and addAll copy the given rows into this list, so later changes to the caller's list
	 * do not reach the adapter.
	 */
	protected List<T> list = new ArrayList<T>();
	protected CusOnItemClickListener onItemClickListener;

	public DorvavanBaseAdapter(Activity activity, Object target) {
		this.mActivity = activity;
		this.target = target;
	}

	public void setOnItemClickListener(CusOnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * A tap on row reports position to the item click listener.
	 */
	protected void reportClicks(View row, final int position) {
		// The listener is read at tap time, so one set after the row was bound still receives the
		// tap; with none set the tap is ignored.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(v, position);
				}
			}
		});
	}

	/**
	 * Replaces the rows.
	 */
	public void setList(List<T> list) {
		// An empty list leaves the adapter empty; a null list makes addAll throw after the old
		// rows are already cleared.
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Appends the rows of a further page.
	 */
	public void addAll(List<T> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	/**
	 * The drawable a row's picture shows until it is loaded; 0 none.
	 */
	protected int getDefaultRes() {
		return 0;
	}

	/**
	 * Drops what a subclass keeps besides the rows; the base keeps nothing more.
	 */
	public void destroy() {
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so a row's id changes when rows are inserted or removed before it.
		return position;
	}
}
