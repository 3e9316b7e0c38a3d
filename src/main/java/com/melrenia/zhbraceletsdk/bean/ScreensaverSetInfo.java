/*
 * Immutable screensaver setting, set once in the constructor and read through getters, with no
 * range check on the colour or the position.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * Screensaver settings: on/off, time text colour (RGB) and its position.
 */
public class ScreensaverSetInfo {
    private boolean screenEnable;
    /**
     * The colour is packed into a single int and stored exactly as passed.
     */
    private int screenSetTextColor;
    /**
     * Position of the time text; the field names carry no unit, and both coordinates are kept as
     * given, negative values included.
     */
    private int screenCoordinatX;
    private int screenCoordinatY;

    public ScreensaverSetInfo(boolean screenEnable, int screenSetTextColor, int screenCoordinatX, int screenCoordinatY) {
        this.screenEnable = screenEnable;
        this.screenSetTextColor = screenSetTextColor;
        this.screenCoordinatX = screenCoordinatX;
        this.screenCoordinatY = screenCoordinatY;
    }

    public boolean isScreenEnable() {
        return screenEnable;
    }

    public int getScreenSetTextColor() {
        return screenSetTextColor;
    }

    public int getScreenCoordinatX() {
        return screenCoordinatX;
    }

    public int getScreenCoordinatY() {
        return screenCoordinatY;
    }

    @Override
    public String toString() {
        return "ScreensaverSetInfo{screenEnable=" + screenEnable + ", screenSetTextColor=" + screenSetTextColor + ", screenCoordinatX=" + screenCoordinatX + ", screenCoordinatY=" + screenCoordinatY + '}';
    }
}
