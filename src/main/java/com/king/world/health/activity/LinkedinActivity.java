package com.king.world.health.activity;

import android.content.Context;

/**
 * LinkedIn sign-in as OtherLoginActivity drives it: showLinkedin() asks LinkedIn for an access
 * token and hands it to LinkedinSuccess, or reports linkedCancel. No LinkedIn sign-in service is
 * available to the app, so every attempt ends as one without a service does, in linkedCancel.
 */
public class LinkedinActivity {

    public interface LinkedinData {
        void linkedCancel();

        void LinkedinSuccess(String cUrl);
    }

    private final LinkedinData mLinkedinData;

    public LinkedinActivity(Context context, LinkedinData linkedinData) {
        mLinkedinData = linkedinData;
    }

    public void showLinkedin() {
        android.util.Log.i("wl", "LinkedIn sign-in is not available");
        mLinkedinData.linkedCancel();
    }
}
