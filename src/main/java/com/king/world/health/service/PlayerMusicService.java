/*
 * Holds one MediaPlayer for the service's lifetime: onCreate prepares it once, onStartCommand
 * starts it and onDestroy stops and releases it. If setup fails, the field is left null, and both
 * later callbacks check for that, so the service keeps running without playback.
 */
package com.king.world.health.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

/**
 * 保活服务: loops the app's ring asset with the volume at zero, so the process keeps playing
 * (silently) while the app is in the background. Sticky, so the system restarts it.
 */
public class PlayerMusicService extends Service {

    private static final String TAG = "PlayerMusicService";
    private MediaPlayer mMediaPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound, so no binder is handed out.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            AssetFileDescriptor afd = getAssets().openFd("music/Alarm_Beep_03.ogg");
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mMediaPlayer.setVolume(0f, 0f);
            mMediaPlayer.setLooping(true);
            // prepare runs synchronously, so the player is ready by the time onStartCommand calls
            // start.
            mMediaPlayer.prepare();
        } catch (Exception e) {
            Log.e(TAG, "---onCreate---" + e.toString());
            mMediaPlayer = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start request lands here; the isPlaying check starts the loop only when it is not
        // already playing.
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
        Log.d(TAG, "---onStartCommand---");
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            // Clearing the field after release stops a second onDestroy from touching a released
            // player.
            mMediaPlayer = null;
        }
        Log.d(TAG, "---onDestroy---");
        super.onDestroy();
    }
}
