/*
 * Tests the QR scanner reached from the home scan tile. A camera frame carrying a clinic code
 * leads to joining that clinic and opening it; handleDecode is then fed texts directly to cover an
 * unknown code, another link and plain text. beep gives the media player a short clip for the scan
 * sound, open builds the scanner from the intent the home screen starts, and members reads a
 * clinic's memberIds from the server data.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.dorvavan.uetogether.activity.PatientHomeActivity;
import com.dorvavan.uetogether.activity.clinic.ClinicActivity;
import com.dorvavan.uetogether.activity.set.MipcaActivityCapture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import unnamed.CameraManager;
import unnamed.ScanResult;

public class MipcaActivityCaptureTest extends AppTestBase {

	@Before
	public void beep() {
		// Every media source reports 200 ms of audio with no preparation delay, so the scan sound
		// can prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	private MipcaActivityCapture open() {
		PatientHomeActivity home = Robolectric.buildActivity(PatientHomeActivity.class).setup().get();
		home.findViewById(R.id.home_richscan_layout_rl).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(MipcaActivityCapture.class, next).setup().get();
	}

	private JSONArray members(int clinicId) throws Exception {
		// Clinics are stored in id order from 1, so clinic n is at index n - 1.
		return server.data().getJSONArray("clinics").getJSONObject(clinicId - 1).getJSONArray("memberIds");
	}

	@Test
	public void scannedClinicCodeJoinsTheClinicAndOpensIt() throws Exception {
		logIn();
		MipcaActivityCapture capture = open();
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		// Calling surfaceCreated by hand sets up the camera that CameraManager keeps in its
		// private camera field, read here by reflection.
		capture.surfaceCreated(shadowOf(preview).getFakeSurfaceHolder());
		Field f = CameraManager.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(CameraManager.get());
		Camera.Size size = camera.getParameters().getPreviewSize();
		// an NV21 frame whose brightness plane shows the clinic's code
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 128 fills the chroma part with a neutral value; the luma part is overwritten below.
		Arrays.fill(frame, (byte) 128);
		BitMatrix code = new QRCodeWriter().encode("http://scan.example/r/tnb2015", BarcodeFormat.QR_CODE, size.width, size.height);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Dark modules become luma 0 and light ones 255, giving the decoder full contrast.
				frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		// The frame goes through the preview callback, so the app's own decode path runs as it
		// would for a real frame.
		shadowOf(camera).invokePreviewCallback(frame);
		waitUntil(() -> capture.isFinishing());
		// Clinic 1's members are now just the patient, id 1.
		assertEquals("[1]", members(1).toString());
		Intent clinic = shadowOf(capture).getNextStartedActivity();
		assertEquals(ClinicActivity.class.getName(), clinic.getComponent().getClassName());
		assertEquals(1, clinic.getIntExtra("clinicid", -1));
		assertEquals("已加入诊所糖尿病综合管理诊所", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onlyCodesOfTheClinicAddressesJoinAClinic() throws Exception {
		logIn();
		MipcaActivityCapture capture = open();
		// The other clinic address form is accepted as well: clinic 3 gains member 1 and no invite
		// is recorded.
		capture.handleDecode(new ScanResult("http://203.0.113.10/r/rx2015", null), null);
		waitUntil(() -> capture.isFinishing());
		assertEquals("[1]", members(3).toString());
		assertEquals("[]", server.data().getJSONArray("invites").toString());

		MipcaActivityCapture bad = open();
		// An unknown code on an accepted address closes the scanner with a toast and opens
		// nothing.
		bad.handleDecode(new ScanResult("http://scan.example/r/nosuch", null), null);
		waitUntil(() -> bad.isFinishing());
		assertEquals("无效的二维码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(bad).getNextStartedActivity());

		MipcaActivityCapture link = open();
		// A link on any other host becomes a view intent instead of a join.
		link.handleDecode(new ScanResult("https://example.com/r/tnb2015", null), null);
		Intent view = shadowOf(link).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/r/tnb2015", view.getDataString());

		MipcaActivityCapture text = open();
		// Plain text is only shown in a toast; clinic 1 gains no member.
		text.handleDecode(new ScanResult("tnb2015", null), null);
		assertEquals("tnb2015", ShadowToast.getTextOfLatestToast());
		assertTrue(text.isFinishing());
		assertFalse(members(1).toString().contains("1"));
	}
}
