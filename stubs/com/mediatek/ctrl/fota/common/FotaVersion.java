/*
 * Stand-in for com.mediatek.ctrl.fota.common.FotaVersion of the MediaTek wearable SDK (vendor jar,
 * not served): the firmware version a watch reports to IFotaOperatorCallback. No watch exists
 * here, so none is ever made; the app reads no field of it.
 */
package com.mediatek.ctrl.fota.common;

public class FotaVersion {
}
