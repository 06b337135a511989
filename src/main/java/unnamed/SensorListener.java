/*
 * Sets the activity window's brightness on every proximity reading. This class does not register
 * or unregister itself with the sensor.
 */
package unnamed;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.WindowManager;

/**
 * Proximity sensor of the call screen: the screen goes dark while something (an ear) is near and
 * lights again when it goes.
 */
public class SensorListener implements SensorEventListener {
	private final Activity activity;

	public SensorListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// A reading below the sensor's maximum range counts as near and forces brightness to 0.01.
		// A reading at the maximum gives BRIGHTNESS_OVERRIDE_NONE, which returns control to the
		// system setting.
		params.screenBrightness = event.values[0] < event.sensor.getMaximumRange() ? 0.01f
				: WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		activity.getWindow().setAttributes(params);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
