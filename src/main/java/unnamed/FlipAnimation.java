/*
 * Animation that applies a rotation about the Y axis around a fixed pivot on each frame and
 * reports progress to an optional listener. The Camera is created in initialize, so
 * applyTransformation relies on the framework calling initialize first.
 */
package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view half a turn about its vertical axis through (centerX, centerY), forward or back,
 * in half a second. Past the midpoint the view is drawn unmirrored, so whatever the listener
 * swaps in at onFlipProgress(t > 0.5) reads the right way round.
 */
public class FlipAnimation extends Animation {

	public interface FlipListener {
		void onFlipProgress(float interpolatedTime);
	}

	private final float centerX;
	private final float centerY;
	private final boolean forward;
	private Camera camera;
	private FlipListener flipListener;

	public FlipAnimation(float centerX, float centerY, boolean forward) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.forward = forward;
		setDuration(500);
		setInterpolator(new AccelerateDecelerateInterpolator());
	}

	public void setFlipListener(FlipListener flipListener) {
		this.flipListener = flipListener;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The angle runs from 0 to 90 in the first half, then jumps to the range -90 to 0; for
		// example, t = 0.75 gives 135 - 180 = -45.
		float degrees = 180 * interpolatedTime;
		if (interpolatedTime > 0.5f) {
			degrees -= 180;
		}
		Matrix matrix = t.getMatrix();
		// save and restore keep the camera's rotation from adding up across frames.
		camera.save();
		camera.rotateY(forward ? degrees : -degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// The translations before and after move the pivot of the rotation from the view's origin
		// to (centerX, centerY).
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
		// The listener gets the interpolated time and not the angle, and is called on every frame.
		if (flipListener != null) {
			flipListener.onFlipProgress(interpolatedTime);
		}
	}
}
