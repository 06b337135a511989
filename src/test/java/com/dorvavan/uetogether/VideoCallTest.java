/*
 * Drives the call screen through the IM service's status intents and through its camera preview.
 * status() builds a start intent for DorvavanIMService carrying call_status: the first one starts
 * VedioActivity from the application, and later ones reach the running screen or the notification,
 * with the main looper idled after each. The camera test registers two cameras and reads the
 * screen's camera field by reflection to see which one is open.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.dorvavan.im.activity.VedioActivity;
import com.dorvavan.im.service.DorvavanIMService;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;

public class VideoCallTest extends AppTestBase {

	private static Intent status(int status) {
		return new Intent(RuntimeEnvironment.getApplication(), DorvavanIMService.class).putExtra("call_status", status);
	}

	private static String title(VedioActivity call) {
		return ((TextView) call.findViewById(R.id.title_tv)).getText().toString();
	}

	@Test
	public void incomingCallOpensTheCallScreenWhichTakesLaterStatusesAndTheServiceShowsTheInCallNotification() throws Exception {
		ServiceController<DorvavanIMService> service = Robolectric.buildService(DorvavanIMService.class).create();
		// The second argument is the start id, raised by one for each status sent.
		service.withIntent(status(2)).startCommand(0, 1);
		// The service starts the screen from the application context, so the intent is read from
		// the application's shadow.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VedioActivity.class.getName(), opened.getComponent().getClassName());
		ActivityController<VedioActivity> controller = Robolectric.buildActivity(VedioActivity.class, opened).setup();
		VedioActivity call = controller.get();
		assertEquals("来电", title(call));
		// With title 来电 the options row is hidden; after status 1 it is shown.
		assertEquals(View.GONE, call.findViewById(R.id.video_options_layout_ll).getVisibility());

		// While the call screen is shown, the next status reaches it by the call broadcast.
		service.withIntent(status(1)).startCommand(0, 2);
		// The status reaches the screen as a broadcast queued on the main looper; idling it
		// delivers the broadcast before the asserts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("正在呼叫…", title(call));
		assertEquals(View.VISIBLE, call.findViewById(R.id.video_options_layout_ll).getVisibility());

		NotificationManager notifications = (NotificationManager) call.getSystemService(Context.NOTIFICATION_SERVICE);
		// Status 6 with a title posts a notification reading 正在通话; status 7 removes it, leaving
		// none.
		service.withIntent(status(6).putExtra("title", "王建国")).startCommand(0, 3);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("正在通话", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
		service.withIntent(status(7)).startCommand(0, 4);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void videoCallPreviewsTheFrontCameraAndSwitchesEvenAfterItsSurfaceWentAway() throws Exception {
		Camera.CameraInfo front = new Camera.CameraInfo(), back = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Camera 0 faces back and 1 faces front, so a last opened id of 1 shows the screen picked
		// the front camera.
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		VedioActivity call = Robolectric.buildActivity(VedioActivity.class,
				new Intent().putExtra("call_status", 3)).setup().get();
		SurfaceView remote = (SurfaceView) call.findViewById(R.id.video_remote_display_sv);
		assertEquals(View.VISIBLE, remote.getVisibility());
		// The SurfaceView's fake holder keeps the screen's callback; calling it by hand plays the
		// part of the system creating and destroying the surface.
		SurfaceHolder.Callback surface = shadowOf(remote).getFakeSurfaceHolder().getCallbacks().iterator().next();
		surface.surfaceCreated(remote.getHolder());
		Camera first = camera(call);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(first).isPreviewing());
		assertEquals(remote.getHolder(), shadowOf(first).getPreviewDisplay());

		// Even with the surface gone, switching must release the first camera and open id 0 with a
		// preview running.
		surface.surfaceDestroyed(remote.getHolder());
		call.findViewById(R.id.video_camera_switch_iv).performClick();
		assertTrue(shadowOf(first).isReleased());
		assertNotSame(first, camera(call));
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(camera(call)).isPreviewing());
	}

	private static Camera camera(VedioActivity call) throws Exception {
		// getDeclaredField finds only a field declared on VedioActivity itself; setAccessible lets
		// the test read it whatever its access.
		Field camera = VedioActivity.class.getDeclaredField("camera");
		camera.setAccessible(true);
		return (Camera) camera.get(call);
	}
}
