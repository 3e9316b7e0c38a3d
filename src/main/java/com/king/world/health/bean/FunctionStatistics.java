/*
 * Holds thirteen int values, one per watch feature such as heart rate, steps, sleep, camera,
 * find-watch, find-phone, Bluetooth calls, message push, time and language sync, blood pressure
 * and blood oxygen. Each has a plain getter and setter, every field starts at 0, and toString
 * prints all thirteen.
 */
package com.king.world.health.bean;

public class FunctionStatistics {
    private int heart;
    private int step;
    private int sleep;
    private int music; // 音乐界面
    private int camera;
    private int sWatch; // 查找手表
    private int sPhone; // 查找手机
    private int bCall; // 蓝牙电话
    private int pushMsg;
    private int synTime;
    private int synLang; // 同步语言
    private int bP; // 血压
    private int bO; // 血氧

    /**
     * Accessors for the two-letter fields keep the lowercase first letter, such as getbO and
     * getsWatch rather than getBO, so code that derives property names from accessors sees bO, not
     * BO.
     */
    public int getbO() {
        return bO;
    }

    public void setbO(int bO) {
        this.bO = bO;
    }

    public int getbP() {
        return bP;
    }

    public void setbP(int bP) {
        this.bP = bP;
    }

    public int getHeart() {
        return heart;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getSleep() {
        return sleep;
    }

    public void setSleep(int sleep) {
        this.sleep = sleep;
    }

    public int getMusic() {
        return music;
    }

    public void setMusic(int music) {
        this.music = music;
    }

    public int getCamera() {
        return camera;
    }

    public void setCamera(int camera) {
        this.camera = camera;
    }

    public int getsWatch() {
        return sWatch;
    }

    public void setsWatch(int sWatch) {
        this.sWatch = sWatch;
    }

    public int getbCall() {
        return bCall;
    }

    public void setbCall(int bCall) {
        this.bCall = bCall;
    }

    public int getPushMsg() {
        return pushMsg;
    }

    public void setPushMsg(int pushMsg) {
        this.pushMsg = pushMsg;
    }

    public int getSynTime() {
        return synTime;
    }

    public void setSynTime(int synTime) {
        this.synTime = synTime;
    }

    public int getSynLang() {
        return synLang;
    }

    public void setSynLang(int synLang) {
        this.synLang = synLang;
    }

    public int getsPhone() {
        return sPhone;
    }

    public void setsPhone(int sPhone) {
        this.sPhone = sPhone;
    }

    /**
     * Lists every field, so a new value needs a line here as well as a getter and setter.
     */
    @Override
    public String toString() {
        return "FunctionStatistics{" +
                "heart=" + heart +
                ", step=" + step +
                ", sleep=" + sleep +
                ", music=" + music +
                ", camera=" + camera +
                ", sWatch=" + sWatch +
                ", sPhone=" + sPhone +
                ", bCall=" + bCall +
                ", pushMsg=" + pushMsg +
                ", synTime=" + synTime +
                ", synLang=" + synLang +
                ", bP=" + bP +
                ", bO=" + bO +
                '}';
    }
}
