/*
 * Single shared camera holder. init creates it once, and get returns it, or null before init.
 * openDriver opens and configures the camera the first time and closeDriver releases it; the
 * preview methods need it open. CaptureHandler drives the preview and the one-shot frame requests.
 */
package unnamed;

import android.content.Context;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The scanner's camera (android.hardware.Camera): opens the back camera into the preview surface,
 * upright on a portrait screen, with the widest preview size that the screen's long side holds,
 * and hands single preview frames to the decoder.
 */
public class CameraManager {
	private static CameraManager cameraManager;
	private final Context context;
	private Camera camera;

	private CameraManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		// Later calls do nothing, so the first caller's context is the one kept.
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		// A second openDriver while the camera is open does nothing and keeps the first holder.
		if (camera == null) {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			// 90 degrees turns the back camera's landscape image upright on a portrait screen. It
			// changes only the preview shown, not the frame bytes.
			camera.setDisplayOrientation(90);
			Camera.Parameters parameters = camera.getParameters();
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int longSide = Math.max(dm.widthPixels, dm.heightPixels);
			Camera.Size best = null;
			for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
				// Example: with a long side of 1920 and sizes 1280x720, 1920x1080 and 2560x1440,
				// the pick is 1920x1080. If none fits, the camera's default size stays.
				if (size.width <= longSide && (best == null || size.width > best.width)) {
					best = size;
				}
			}
			if (best != null) {
				parameters.setPreviewSize(best.width, best.height);
			}
			// Continuous focus is set only when supported; otherwise the default focus mode stays.
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			camera.setParameters(parameters);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			// Clearing the field lets a later openDriver open the camera again.
			camera = null;
		}
	}

	public void startPreview() {
		camera.startPreview();
	}

	public void stopPreview() {
		// Dropping the pending one-shot callback before stopping keeps a last frame from reaching
		// the decoder.
		camera.setOneShotPreviewCallback(null);
		camera.stopPreview();
	}

	/**
	 * The next preview frame (NV21) goes to callback, once.
	 */
	public void requestPreviewFrame(Camera.PreviewCallback callback) {
		camera.setOneShotPreviewCallback(callback);
	}
}
