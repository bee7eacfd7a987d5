package javax.microedition.a;

/**
 * The type of the sensor events that MotionSensor keeps in its static motionSensor slot.
 */
public abstract interface SensorEvents
{
}
