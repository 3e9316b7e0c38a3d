/*
 * Groups three int ratings for one period entry: pain, flow and mood. Each has a plain getter and
 * setter, defaults to 0 and accepts any int, and toString prints them in that order.
 */
package com.king.world.health.bean;

public class PeriodDetails {

    private int pain;
    private int flow;
    private int mood;

    public int getPain() {
        return pain;
    }

    public void setPain(int pain) {
        this.pain = pain;
    }

    public int getFlow() {
        return flow;
    }

    public void setFlow(int flow) {
        this.flow = flow;
    }

    public int getMood() {
        return mood;
    }

    public void setMood(int mood) {
        this.mood = mood;
    }

    @Override
    public String toString() {
        return "PeriodDetails{" +
                "pain=" + pain +
                ", flow=" + flow +
                ", mood=" + mood +
                '}';
    }
}
