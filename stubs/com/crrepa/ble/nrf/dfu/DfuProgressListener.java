/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.nrf.dfu.DfuProgressListener (vendor SDK,
 * not served): the firmware-update progress callbacks. The SDK bundles Nordic's DFU library, so
 * this is the served Nordic interface (no.nordicsemi.android.dfu.DfuProgressListener) under the
 * SDK's name.
 */
package com.crrepa.ble.nrf.dfu;

public interface DfuProgressListener extends no.nordicsemi.android.dfu.DfuProgressListener {
}
