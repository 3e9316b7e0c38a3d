package com.king.world.health.bean;

/**
 * Firmware update found by otaUpdate.
 */
public class OtaInfo {

    private String download_url; // 固件下载地址

    public String getDownload_url() {
        return download_url;
    }
}
