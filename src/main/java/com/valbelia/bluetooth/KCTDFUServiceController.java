package com.valbelia.bluetooth;

import no.nordicsemi.android.dfu.DfuServiceController;

/**
 * Holds the controller of one running firmware update.
 */
public class KCTDFUServiceController {
    private final DfuServiceController controller;

    KCTDFUServiceController(DfuServiceController controller) {
        this.controller = controller;
    }
}
