/*
 * Builds `StartAppActivity` with a MAIN intent and reads the intent it starts to learn the first
 * screen's class. It then builds that screen from the same intent. Once the screen's patient home
 * list has data rows, it prints every text in the window and then one line per row.
 */
package com.dorvavan.uetogether;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.activity.StartAppActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the program in its host (Robolectric) against the server stand-in: StartAppActivity as
 * Android starts it, then the screen it opens, and prints what that screen shows. Not a test; run
 * it with the README's start command.
 */
public class RunApp extends AppTestBase {
	@Test
	public void run() throws Exception {
		Activity start = Robolectric.buildActivity(StartAppActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// `StartAppActivity` shows nothing itself here; the screen comes from the intent it
		// starts.
		Intent next = shadowOf(start).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		final Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.patient_home_pull_lv)).getRefreshableView();
		// The adapter count includes header and footer views, so this waits for at least one data
		// row.
		waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		System.out.println("== " + screen.getClass().getSimpleName());
		for (String text : texts(screen.getWindow().getDecorView())) {
			System.out.println(text);
		}
		ListAdapter adapter = list.getAdapter();
		// Starts after the headers and stops before the footers, so only data rows are printed,
		// each with its texts joined by " | ".
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			View row = adapter.getView(i, null, list);
			System.out.println("-- " + String.join(" | ", texts(row)));
		}
	}
}
