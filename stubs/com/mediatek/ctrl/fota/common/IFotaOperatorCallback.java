/*
 * Stand-in for com.mediatek.ctrl.fota.common.IFotaOperatorCallback of the MediaTek wearable SDK
 * (vendor jar, not served): the watch's answers to FotaOperator commands. No watch exists here,
 * so it is never called.
 */
package com.mediatek.ctrl.fota.common;

public interface IFotaOperatorCallback {
    void onConnectionStateChange(int state);

    void onFotaTypeReceived(int fotaType);

    void onCustomerInfoReceived(String customerId);

    void onFotaVersionReceived(FotaVersion fotaVersion);

    void onStatusReceived(int fotaStatus);

    void onProgress(int progress);
}
