/*
 * Tracks every live screen in a static list, adding it in onCreate and removing it in onDestroy,
 * so finishAll can close all of them or only those of one class. After each content change it
 * wires a back_iv view to finish. It also offers two equivalent helpers that hide the soft
 * keyboard.
 */
package com.dorvavan.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dorvavan.uetogether.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoadingHelper;

/**
 * Base of every screen: keeps the list of open activities so the app can close them all, holds
 * the loading dialog helper and lets a title bar's back_iv close the screen.
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Shared by every subclass; an activity stays in this list from its onCreate until its
	 * onDestroy.
	 */
	private static List<BaseActivity> activities = new ArrayList<BaseActivity>();
	protected LoadingHelper loading = new LoadingHelper();
	protected String className = getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activities.add(this);
	}

	/**
	 * Runs after each setContentView: a back_iv in the layout closes the screen unless the
	 * subclass sets its own listener on it afterwards.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		View back = findViewById(R.id.back_iv);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * For a layout's android:onClick="finish" on a back button.
	 */
	public void finish(View view) {
		finish();
	}

	public void hideSoftKeyboard() {
		// Without a focused view there is no window token to hide the keyboard from, so nothing
		// happens.
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void hideSoftInput() {
		hideSoftKeyboard();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activities.remove(this);
	}

	/**
	 * Finishes every open activity, e.g. when the user quits from the home screen.
	 */
	public static void finishAll() {
		finishAll(BaseActivity.class);
	}

	/**
	 * Finishes every open activity of the class.
	 */
	public static void finishAll(Class<?> type) {
		// Iterates over a copy because finishing can lead to onDestroy removing entries from
		// activities while the loop runs; with BaseActivity.class every tracked screen matches.
		for (BaseActivity activity : new ArrayList<BaseActivity>(activities)) {
			if (type.isInstance(activity)) {
				activity.finish();
			}
		}
	}
}
