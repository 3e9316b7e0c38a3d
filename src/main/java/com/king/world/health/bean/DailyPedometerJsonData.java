package com.king.world.health.bean;

import java.util.List;

/**
 * One day of steps as the server answers it.
 */
public class DailyPedometerJsonData {

    private int dist; // cm
    private int cal; // cal (kcal x 1000)
    private int time; // seconds
    private int step;
    private List<StepData> stepData;

    public int getDist() {
        return dist;
    }

    public int getCal() {
        return cal;
    }

    public int getTime() {
        return time;
    }

    public int getStep() {
        return step;
    }

    public List<StepData> getStepData() {
        return stepData;
    }
}
