/*
 * Holder for six on/off device switches: time format, unit, lift-the-wrist, continuous heart rate,
 * do-not-disturb and continuous SpO2. ZhBraceletService.setSwitchState sends the whole object in
 * one call instead of storing each switch separately.
 */
package com.melrenia.zhbraceletsdk.bean;

public class SwitchInfo {
    /**
     * Boxed and package-private: after the no-arg constructor every field is null, and code in
     * this package can write the fields without going through the setters.
     */
    Boolean timeFormat;
    Boolean unitProduction;
    Boolean liftTheWrist;
    Boolean continuousHR;
    Boolean dontDisturb;
    Boolean continuousSpo2;

    public SwitchInfo() {
    }

    /**
     * Takes primitives, which are autoboxed, so an object built here has no null switches.
     */
    public SwitchInfo(boolean timeFormat, boolean unitProduction, boolean liftTheWrist, boolean continuousHR, boolean dontDisturb, boolean continuousSpo2) {
        setTimeFormat(timeFormat);
        setUnitProduction(unitProduction);
        setLiftTheWrist(liftTheWrist);
        setContinuousHR(continuousHR);
        setDontDisturb(dontDisturb);
        setContinuousSpo2(continuousSpo2);
    }

    /**
     * Returns the boxed value; assigning it to a boolean throws NullPointerException while the
     * switch is still unset.
     */
    public Boolean getContinuousHR() {
        return continuousHR;
    }

    public Boolean getContinuousSpo2() {
        return continuousSpo2;
    }

    public Boolean getDontDisturb() {
        return dontDisturb;
    }

    public Boolean getLiftTheWrist() {
        return liftTheWrist;
    }

    public Boolean getTimeFormat() {
        return timeFormat;
    }

    public Boolean getUnitProduction() {
        return unitProduction;
    }

    public void setContinuousHR(Boolean continuousHR) {
        this.continuousHR = continuousHR;
    }

    public void setContinuousSpo2(Boolean continuousSpo2) {
        this.continuousSpo2 = continuousSpo2;
    }

    public void setDontDisturb(Boolean dontDisturb) {
        this.dontDisturb = dontDisturb;
    }

    public void setLiftTheWrist(Boolean liftTheWrist) {
        this.liftTheWrist = liftTheWrist;
    }

    public void setTimeFormat(Boolean timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setUnitProduction(Boolean unitProduction) {
        this.unitProduction = unitProduction;
    }

    /**
     * Unset switches print as null, which shows which ones were never assigned.
     */
    @Override
    public String toString() {
        return "SwitchInfo{" +
                "timeFormat=" + timeFormat +
                ", unitProduction=" + unitProduction +
                ", liftTheWrist=" + liftTheWrist +
                ", continuousHR=" + continuousHR +
                ", dontDisturb=" + dontDisturb +
                ", continuousSpo2=" + continuousSpo2 +
                '}';
    }
}
