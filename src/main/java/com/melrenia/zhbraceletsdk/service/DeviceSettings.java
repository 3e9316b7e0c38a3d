/*
 * Keeps bracelet settings in one private SharedPreferences file, one key per value. Setters write
 * through apply, so the new value can be read at once from any instance on the same file while the
 * disk write finishes in the background. Getters fall back to 0, "" or false for keys never
 * written. Several getters near the end return other stored keys or fixed defaults rather than
 * keys of their own. Instances hold no state beyond that file, so any number can exist at once.
 */
package com.melrenia.zhbraceletsdk.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The bracelet's settings, kept in preferences so they outlive the service. Setting methods of
 * the service store a value here before sending it; the screensaver geometry comes from the
 * device's screensaver reply.
 */
class DeviceSettings {
    /**
     * Every instance opens this same file name, so values written through one instance are seen by
     * all others in the app.
     */
    private static final String PREFS = "zh_bracelet_settings";

    private final SharedPreferences preferences;

    DeviceSettings(Context context) {
        // MODE_PRIVATE keeps the file readable and writable only by this app.
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Each put opens and applies its own editor, so a run of setters becomes one commit per value;
     * no two values are written together as a unit.
     */
    private void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    private void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    void setDeviceMac(String value) {
        putString("deviceMac", value);
    }

    String getDeviceMac() {
        // Returns "" until an address has been stored, and getDeviceKey passes that on unchanged.
        return preferences.getString("deviceMac", "");
    }

    void setCycleStartTime(String value) {
        putString("cycleStartTime", value);
    }

    String getCycleStartTime() {
        return preferences.getString("cycleStartTime", "");
    }

    void setTargetStep(int value) {
        putInt("targetStep", value);
    }

    void setCalibrationHr(int value) {
        putInt("calibrationHr", value);
    }

    void setCalibrationSbp(int value) {
        putInt("calibrationSbp", value);
    }

    void setCalibrationDbp(int value) {
        putInt("calibrationDbp", value);
    }

    void setUserHeight(int value) {
        putInt("userHeight", value);
    }

    void setUserWeight(int value) {
        putInt("userWeight", value);
    }

    void setUserAge(int value) {
        putInt("userAge", value);
    }

    void setLanguage(int value) {
        putInt("language", value);
    }

    int getLanguage() {
        // Returns 0 until a language is stored, so an unset language reads the same as language
        // code 0.
        return preferences.getInt("language", 0);
    }

    void setMenstrualLength(int value) {
        putInt("menstrualLength", value);
    }

    /**
     * Like the cycle length below, 0 until stored.
     */
    int getMenstrualLength() {
        return preferences.getInt("menstrualLength", 0);
    }

    void setCycleLength(int value) {
        putInt("cycleLength", value);
    }

    int getCycleLength() {
        return preferences.getInt("cycleLength", 0);
    }

    void setScreensaverTextColor(int value) {
        putInt("screensaverTextColor", value);
    }

    int getScreensaverTextColor() {
        return preferences.getInt("screensaverTextColor", 0);
    }

    void setScreensaverX(int value) {
        putInt("screensaverX", value);
    }

    int getScreensaverX() {
        return preferences.getInt("screensaverX", 0);
    }

    void setScreensaverY(int value) {
        putInt("screensaverY", value);
    }

    int getScreensaverY() {
        return preferences.getInt("screensaverY", 0);
    }

    void setScreensaverIndex(int value) {
        putInt("screensaverIndex", value);
    }

    int getScreensaverIndex() {
        return preferences.getInt("screensaverIndex", 0);
    }

    void setScreenShape(int value) {
        putInt("screenShape", value);
    }

    int getScreenShape() {
        return preferences.getInt("screenShape", 0);
    }

    void setScreenWidth(int value) {
        putInt("screenWidth", value);
    }

    int getScreenWidth() {
        return preferences.getInt("screenWidth", 0);
    }

    void setScreenHeight(int value) {
        putInt("screenHeight", value);
    }

    int getScreenHeight() {
        return preferences.getInt("screenHeight", 0);
    }

    void setTimeWidth(int value) {
        putInt("timeWidth", value);
    }

    int getTimeWidth() {
        return preferences.getInt("timeWidth", 0);
    }

    void setTimeHeight(int value) {
        putInt("timeHeight", value);
    }

    int getTimeHeight() {
        return preferences.getInt("timeHeight", 0);
    }

    void setLineWidth(int value) {
        putInt("lineWidth", value);
    }

    int getLineWidth() {
        return preferences.getInt("lineWidth", 0);
    }

    void setLineBlankHeight(int value) {
        putInt("lineBlankHeight", value);
    }

    int getLineBlankHeight() {
        return preferences.getInt("lineBlankHeight", 0);
    }

    void setTimeBlankHeight(int value) {
        putInt("timeBlankHeight", value);
    }

    int getTimeBlankHeight() {
        return preferences.getInt("timeBlankHeight", 0);
    }

    void setLayoutSpacing(int value) {
        putInt("layoutSpacing", value);
    }

    int getLayoutSpacing() {
        return preferences.getInt("layoutSpacing", 0);
    }

    /**
     * Stored only; this class has no matching getter for the sync state.
     */
    void setSyncState(int value) {
        putInt("syncState", value);
    }

    /**
     * Of the boolean flags, only the cycle switch and screensaver flag have getters here; the rest
     * are stored for later reads of the file.
     */
    void setTimeFormat(boolean value) {
        putBoolean("timeFormat", value);
    }

    void setContinuousHr(boolean value) {
        putBoolean("continuousHr", value);
    }

    void setNotDisturb(boolean value) {
        putBoolean("notDisturb", value);
    }

    void setUserSex(boolean value) {
        putBoolean("userSex", value);
    }

    void setUnit(boolean value) {
        putBoolean("unit", value);
    }

    void setTaiWan(boolean value) {
        putBoolean("taiWan", value);
    }

    void setCycleSwitch(boolean value) {
        putBoolean("cycleSwitch", value);
    }

    /**
     * Reads false until stored, so the cycle switch starts off.
     */
    boolean getCycleSwitch() {
        return preferences.getBoolean("cycleSwitch", false);
    }

    void setScreensaverEnabled(boolean value) {
        putBoolean("screensaverEnabled", value);
    }

    /**
     * PacketCodec.buildScreensaverSettingPacket reads this as its first value byte; it is false
     * until stored.
     */
    boolean getScreensaverEnabled() {
        return preferences.getBoolean("screensaverEnabled", false);
    }

    /**
     * The key of the bound device: its address.
     */
    String getDeviceKey() {
        // No separate key is stored, so storing a new address also changes the device key.
        return getDeviceMac();
    }

    /**
     * The screensaver time text goes where the user put it.
     */
    int getOutputX() {
        return getScreensaverX();
    }

    int getOutputY() {
        return getScreensaverY();
    }

    /**
     * Text width and height are the stored time width and height, not keys of their own, so
     * setting either pair changes the other.
     */
    int getScreensaverTextWidth() {
        return getTimeWidth();
    }

    int getScreensaverTextHeight() {
        return getTimeHeight();
    }

    /**
     * No method of this class writes timeLineHeight or timeLineWidth, so unless the file already
     * holds them these return 28 and 5.
     */
    int getTimeLineHeight() {
        return preferences.getInt("timeLineHeight", 28);
    }

    int getTimeLineWidth() {
        return preferences.getInt("timeLineWidth", 5);
    }

    /**
     * Also never written here; returns 2 unless the key is present.
     */
    int getPriority() {
        return preferences.getInt("priority", 2);
    }

    /**
     * The four length defaults are 30, 40, 20 and 10, which add up to 100; each key is read on its
     * own, so a stored value for one leaves the others at their defaults.
     */
    int getLowLength() {
        return preferences.getInt("lowLength", 30);
    }

    int getMiddleLength() {
        return preferences.getInt("middleLength", 40);
    }

    int getHighLength() {
        return preferences.getInt("highLength", 20);
    }

    int getTransitLength() {
        return preferences.getInt("transitLength", 10);
    }
}
