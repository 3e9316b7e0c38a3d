/*
 * Stand-in for com.mediatek.leprofiles.PxpFmStatusRegister of the MediaTek wearable SDK (vendor
 * jar, not served): the state of the find-me alert on the watch (2 while alerting). API for the
 * app's LocalPxpFmpController: setFindMeStatus when it starts or stops an alert. No watch exists
 * here, so it starts at 0 (no alert).
 */
package com.mediatek.leprofiles;

public class PxpFmStatusRegister {

    private static PxpFmStatusRegister instance;

    private int findMeStatus;

    public static synchronized PxpFmStatusRegister getInstance() {
        if (instance == null) {
            instance = new PxpFmStatusRegister();
        }
        return instance;
    }

    public int getFindMeStatus() {
        return findMeStatus;
    }

    public void setFindMeStatus(int findMeStatus) {
        this.findMeStatus = findMeStatus;
    }
}
