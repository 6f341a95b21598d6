/*
 * Turns accelerometer and magnetometer readings into a compass azimuth between 0 and 360 degrees
 * and reports it to a delegate. startSensor registers one listener for both sensors at rate 3
 * (SENSOR_DELAY_NORMAL) and stores the delegate. Each event stores that sensor's values and
 * recomputes the orientation. The delegate fires only when the azimuth moves more than 10 degrees
 * from the last reported value, and stopSensor unregisters the listener from both sensors.
 */
package tw.gov.prisalin.ad00010801.core.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class RotateSensor {
    public final Sensor accelerometer;
    public RotateSensorDelegate delegate;
    public float[] gravity = new float[3];
    public float[] geomagnetic = new float[3];
    public float azimuth = 0.0f;
    public final Sensor magnetometer;
    private SensorManager sensorManager;
    public final SensorEventListener sensorListener = new SensorEventListener() {
        @Override // android.hardware.SensorEventListener
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override // android.hardware.SensorEventListener
        public void onSensorChanged(SensorEvent event) {
            // Type 2 is the magnetic field sensor and type 1 the accelerometer. The event's array
            // is stored itself, not copied.
            if (event.sensor.getType() == 2) {
                RotateSensor.this.geomagnetic = event.values;
            }
            if (event.sensor.getType() == 1) {
                RotateSensor.this.gravity = event.values;
            }
            RotateSensor.this.calculateOrientation();
        }
    };

    public interface RotateSensorDelegate {
        void onRotate(float azimuth);
    }

    public RotateSensor(Context context) {
        this.sensorManager = (SensorManager) context.getSystemService("sensor");
        this.accelerometer = this.sensorManager.getDefaultSensor(1);
        this.magnetometer = this.sensorManager.getDefaultSensor(2);
    }

    private void calculateOrientation() {
        float[] values = new float[3];
        float[] orientationMatrix = new float[9];
        SensorManager.getRotationMatrix(orientationMatrix, null, this.gravity, this.geomagnetic);
        SensorManager.getOrientation(orientationMatrix, values);
        float newAzimuth = (float) Math.toDegrees(values[0]);
        // getOrientation gives azimuth from -180 to 180 degrees; this maps it into 0 to 360, so
        // -90 becomes 270.
        float newAzimuth2 = (newAzimuth + 360.0f) % 360.0f;
        // The difference is taken without wrapping. Example: from 350, a reading of 355 is
        // ignored, but 5 gives a difference of 345 and is reported.
        if (Math.abs(this.azimuth - newAzimuth2) > 10.0f) {
            this.azimuth = newAzimuth2;
            this.delegate.onRotate(this.azimuth);
        }
    }

    /**
     * Listeners are registered before the delegate is stored. calculateOrientation calls the
     * delegate without a null check, so startSensor must be given a non-null delegate.
     */
    public void startSensor(RotateSensorDelegate delegate) {
        this.sensorManager.registerListener(this.sensorListener, this.accelerometer, 3);
        this.sensorManager.registerListener(this.sensorListener, this.magnetometer, 3);
        this.delegate = delegate;
    }

    public void stopSensor() {
        this.sensorManager.unregisterListener(this.sensorListener);
    }
}
