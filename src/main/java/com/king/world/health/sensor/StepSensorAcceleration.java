package com.king.world.health.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

/**
 * Counts steps from the accelerometer: each peak of the smoothed acceleration magnitude that rises
 * far enough above gravity, at a walking pace, is a step (times from the event timestamps). The count
 * is reported on every step, and again unchanged after IDLE_MS without a report, so the listener sees
 * when the phone stops moving.
 */
public class StepSensorAcceleration extends StepSensorBase {

    private static final float PEAK_THRESHOLD = 1.5f;   // m/s² above gravity
    private static final long MIN_STEP_MS = 250;        // at most 4 steps a second
    private static final long MAX_STEP_MS = 2000;
    private static final long IDLE_MS = 10000;

    private float smoothed = SensorManager.GRAVITY_EARTH;
    private float previous = SensorManager.GRAVITY_EARTH;
    private boolean rising;
    private long lastStepTime;
    private long lastReportTime;

    public StepSensorAcceleration(Context context, StepCallBack stepCallBack) {
        super(context, stepCallBack);
    }

    @Override
    protected boolean registerStepListener() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        return sensor != null && sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        float magnitude = (float) Math.sqrt(x * x + y * y + z * z);
        smoothed = smoothed * 0.7f + magnitude * 0.3f;
        long now = event.timestamp / 1000000L; // ns to ms
        if (rising && smoothed < previous && previous - SensorManager.GRAVITY_EARTH > PEAK_THRESHOLD) {
            long gap = now - lastStepTime;
            if (gap >= MIN_STEP_MS) {
                // The first peak after a pause only starts a walk; peaks that follow at a step's pace count.
                if (gap <= MAX_STEP_MS) {
                    currentStep++;
                    report(now);
                }
                lastStepTime = now;
            }
        }
        rising = smoothed > previous;
        previous = smoothed;
        if (now - lastReportTime > IDLE_MS) {
            report(now);
        }
    }

    private void report(long now) {
        lastReportTime = now;
        stepCallBack.Step(currentStep);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
