/*
 * Plays a home list music item through MusicService and checks that a phone call pauses it. The
 * test registers a one-minute track at the server's file URL, finds the row by its title and
 * clicks it. It starts the service by hand with the intent that click produced, then sends phone
 * state broadcasts while watching MusicService.isPlaying and the home list's redraws.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.activity.PatientHomeActivity;
import com.dorvavan.uetogether.service.MusicService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A music item of the home list plays through MusicService; a phone call pauses it. */
public class MusicTest extends AppTestBase {
	/**
	 * Kept so stopMusic can destroy the service after the test; it stays null if the test stops
	 * before the service is built.
	 */
	private ServiceController<MusicService> service;

	@After
	public void stopMusic() {
		if (service != null) {
			service.destroy();
		}
	}

	/** The phone's call state changes as Android tells the app. */
	private void callState(int state) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The call state is set before the broadcast is sent, so a receiver that queries
		// TelephonyManager sees the new state.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		waitUntil(() -> true);
	}

	@Test
	public void musicItemPlaysInTheServiceAndACallPausesItUntilTheLineIsIdle() throws Exception {
		String track = server.baseUrl() + "file/5";
		// Registers the track with the shadow player; 60000 ms makes it a minute long.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(60000, 0));
		PatientHomeActivity home = Robolectric.buildActivity(PatientHomeActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.patient_home_pull_lv)).getRefreshableView();
		waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		View row = null;
		// Builds each data row's view through the adapter, from the first position after the
		// headers, until one shows the wanted title.
		for (int i = list.getHeaderViewsCount(); row == null; i++) {
			View r = list.getAdapter().getView(i, null, list);
			row = ((TextView) r.findViewById(R.id.news_title_tv)).getText().toString().equals("助眠冥想音乐：深海之声") ? r : null;
		}
		row.performClick();

		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(track, start.getStringExtra("url"));
		// Robolectric records the startService call without running the service, so it is created
		// and handed the start intent here.
		service = Robolectric.buildService(MusicService.class, start).create().startCommand(0, 1);
		waitUntil(() -> MusicService.isPlaying());
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_music_layout).getVisibility());
		assertEquals("助眠冥想音乐：深海之声", ((TextView) home.findViewById(R.id.v_music_title_tv)).getText().toString());

		// The home list redraws its music row each time the player changes.
		int[] redraws = { 0 };
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redraws[0]++;
			}
		});
		// Ringing pauses playback and notifies the list; going back to idle resumes it.
		callState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(MusicService.isPlaying());
		assertTrue(redraws[0] > 0);
		callState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(MusicService.isPlaying());

		// The home screen's control button pauses the playing track.
		home.findViewById(R.id.v_music_control_iv).performClick();
		assertFalse(MusicService.isPlaying());
	}
}
