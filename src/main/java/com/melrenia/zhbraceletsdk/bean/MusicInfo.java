/*
 * Immutable pair of track name and play state, set in the constructor and read through getters; a
 * null name is stored as given and prints as null.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * The phone's current track for the watch's music screen.
 */
public class MusicInfo {
    private String musicName;
    private boolean playing;

    public MusicInfo(String musicName, boolean playing) {
        this.musicName = musicName;
        this.playing = playing;
    }

    public String getMusicName() {
        return musicName;
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public String toString() {
        return "MusicInfo{musicName=" + musicName + ", playing=" + playing + '}';
    }
}
