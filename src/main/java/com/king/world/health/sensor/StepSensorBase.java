package com.king.world.health.sensor;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Phone step counter: a sensor listener that reports the step count through StepCallBack.
 */
public abstract class StepSensorBase implements SensorEventListener {

    protected final Context context;
    protected final StepCallBack stepCallBack;
    protected SensorManager sensorManager;
    /** 当前步数 */
    protected int currentStep = 0;

    public interface StepCallBack {
        /**
         * @param step the count so far; the same count again means no step since the last call
         */
        void Step(int step);
    }

    public StepSensorBase(Context context, StepCallBack stepCallBack) {
        this.context = context;
        this.stepCallBack = stepCallBack;
    }

    /**
     * 注册计步监听器
     *
     * @return false when the phone has no sensor for it
     */
    public boolean registerStep() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        return sensorManager != null && registerStepListener();
    }

    protected abstract boolean registerStepListener();
}
