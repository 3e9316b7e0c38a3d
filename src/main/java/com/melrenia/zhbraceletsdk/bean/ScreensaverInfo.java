/*
 * Immutable record of the screen geometry the watch reports for screensavers, set once in the
 * constructor and read through getters; none of the sizes are checked.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * The watch's screen geometry for screensavers: shape, size and size of the time text, in pixels.
 */
public class ScreensaverInfo {
    /**
     * Shape is an int code; the class defines no constants for it.
     */
    private int screenShape;
    private int screenWidth;
    private int screenHeight;
    /**
     * Width and height of the time text area, in the same pixel units as the screen size, so a
     * caller can compare the two to see whether the text fits.
     */
    private int timeWidth;
    private int timeHeight;

    public ScreensaverInfo(int screenShape, int screenWidth, int screenHeight, int timeWidth, int timeHeight) {
        this.screenShape = screenShape;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.timeWidth = timeWidth;
        this.timeHeight = timeHeight;
    }

    public int getScreenShape() {
        return screenShape;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getTimeWidth() {
        return timeWidth;
    }

    public int getTimeHeight() {
        return timeHeight;
    }

    @Override
    public String toString() {
        return "ScreensaverInfo{screenShape=" + screenShape + ", screenWidth=" + screenWidth + ", screenHeight=" + screenHeight + ", timeWidth=" + timeWidth + ", timeHeight=" + timeHeight + '}';
    }
}
