package javax.microedition.e;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.solsatra.android.wrapper.GameWrapper;

/**
 * The acceleration sensor connection ("android://sensorinfo_JSR256_acceleration"); the connector
 * keeps one in Uw and hands it out again.
 */
public final class a
  implements javax.microedition.a.a
{
  public static a Uw;
  private Sensor Uv;
  
  public a()
  {
    Context context = GameWrapper.getContext();
    if (context != null)
    {
      SensorManager manager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
      if (manager != null) {
        this.Uv = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      }
    }
  }
  
  // Closing drops the shared connection, so the next open looks the sensor up again.
  @Override
  public final void close()
  {
    this.Uv = null;
    if (Uw == this) {
      Uw = null;
    }
  }
}
