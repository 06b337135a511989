/*
 * Runs the scan loop across two threads. The main side asks CameraManager for one preview frame,
 * onPreviewFrame posts it to the decode thread, and decode sends back success or failure as a
 * message. A failure asks for the next frame, so only one frame is decoded at a time. A success
 * ends the loop. CameraManager must have the camera open before this handler is built.
 */
package unnamed;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dorvavan.uetogether.activity.set.MipcaActivityCapture;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the scan on the main thread's side: starts the preview, has each preview frame decoded
 * with ZXing on a decode thread, asks for the next frame while nothing is found, and hands the
 * first code read to the scanner screen. decodeFormats (null: every format ZXing knows) and
 * characterSet (null: guessed) are the decoder's hints.
 */
public class CaptureHandler extends Handler implements Camera.PreviewCallback {
	/**
	 * Message codes sent from the decode thread back to this handler.
	 */
	private static final int DECODE_SUCCEEDED = 1;
	private static final int DECODE_FAILED = 2;
	private final MipcaActivityCapture activity;
	/**
	 * Used only on the decode thread, after the constructor has set its hints.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private final HandlerThread decodeThread = new HandlerThread("decode");
	private final Handler decodeHandler;

	public CaptureHandler(MipcaActivityCapture activity, Vector decodeFormats, String characterSet) {
		this.activity = activity;
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		if (decodeFormats != null) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		// The thread is started first because getLooper returns null for a thread that has not
		// started.
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
		CameraManager.get().startPreview();
		// Building the handler starts the scan right away.
		requestFrame();
	}

	private void requestFrame() {
		CameraManager.get().requestPreviewFrame(this);
		activity.drawViewfinder();
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		final Camera.Size size = camera.getParameters().getPreviewSize();
		// No new frame arrives until requestFrame runs again, because the callback is one-shot, so
		// data is not overwritten while it is decoded.
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				decode(data, size.width, size.height);
			}
		});
	}

	/**
	 * On the decode thread: reads the frame's brightness (its Y plane) and looks for a code in it.
	 */
	private void decode(byte[] data, int width, int height) {
		// The crop is the whole frame from 0,0 at full width and height, unrotated. NV21 puts the
		// Y plane first, and that is what this source reads.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
					source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
			// The message goes to this handler's own looper, the thread that built it, where
			// handleMessage runs.
			obtainMessage(DECODE_SUCCEEDED, new ScanResult(result.getText(), barcode)).sendToTarget();
		} catch (ReaderException e) {
			sendEmptyMessage(DECODE_FAILED);
		} finally {
			// reset clears the reader's state after every frame, found or not, so the next
			// decodeWithState starts fresh.
			reader.reset();
		}
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == DECODE_SUCCEEDED) {
			ScanResult result = (ScanResult) message.obj;
			activity.handleDecode(result, result.getBarcode());
		} else if (message.what == DECODE_FAILED) {
			// Only a frame without a code asks for another, so after a success scanning stops
			// until a new handler is built.
			requestFrame();
		}
	}

	/**
	 * Stops the preview and the decode thread; no result arrives afterwards.
	 */
	public void quitSynchronously() {
		CameraManager.get().stopPreview();
		// quit drops queued decode work, and join waits up to 500 ms for a running decode to end.
		decodeThread.quit();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Removing the messages last drops any result the decode thread sent before it stopped.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}
}
