/*
 * Motion sensor whose constructor checks for the wrapper's context and queries the sensor service;
 * close does nothing.
 */
package javax.microedition.motion;

import android.content.Context;

import com.solsatra.android.wrapper.GameWrapper;
import javax.microedition.a.SensorEvents;

public final class MotionSensor implements javax.microedition.a.a {
	public static SensorEvents motionSensor;

	public MotionSensor() {
		// Throws a RuntimeException if the context is not yet set.
		if (GameWrapper.getContext() == null) {
			throw new RuntimeException(
					"Utils.context is null, can't init motion sensor");
		}
		GameWrapper.getContext().getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	public final void close() {
	}
}
