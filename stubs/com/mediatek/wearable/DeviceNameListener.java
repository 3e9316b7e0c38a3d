/*
 * Stand-in for com.mediatek.wearable.DeviceNameListener of the MediaTek wearable SDK (vendor jar,
 * not served): told the name the watch reports after WearableManager.modifyDeviceName. No watch
 * exists here, so it is never told.
 */
package com.mediatek.wearable;

public interface DeviceNameListener {
    void notifyDeviceName(String name);
}
