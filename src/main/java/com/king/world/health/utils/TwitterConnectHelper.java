package com.king.world.health.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Twitter log-in. No Twitter sign-in service is available to the app, so an attempt ends as a
 * sign-in without a service does: the listener is told it failed. The server side (channel "2")
 * is never reached.
 */
public class TwitterConnectHelper {

    public interface OnTwitterSignInListener {
        void onTwitterSuccess(int type);

        void onTwitterError(String error);
    }

    private final OnTwitterSignInListener mListener;

    public TwitterConnectHelper(Activity activity, OnTwitterSignInListener listener) {
        mListener = listener;
    }

    /**
     * The failure is delivered on the next pass of the main loop, after the caller has finished
     * switching to its waiting view, as an answer from a sign-in screen would be.
     */
    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onTwitterError("Twitter login is not available");
            }
        });
    }

    /**
     * connect() starts no screen, so no result belongs to this helper.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
