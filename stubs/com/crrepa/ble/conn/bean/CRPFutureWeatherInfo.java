/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.conn.bean.CRPFutureWeatherInfo (vendor SDK, not
 * served): the coming days' weather sent to the watch.
 */
package com.crrepa.ble.conn.bean;

import java.util.List;

public class CRPFutureWeatherInfo {

    private List<FutureBean> future;

    public List<FutureBean> getFuture() {
        return future;
    }

    public void setFuture(List<FutureBean> future) {
        this.future = future;
    }

    public static class FutureBean {

        private int weatherId;
        private int lowTemperature;
        private int highTemperature;

        public int getWeatherId() {
            return weatherId;
        }

        public void setWeatherId(int weatherId) {
            this.weatherId = weatherId;
        }

        public int getLowTemperature() {
            return lowTemperature;
        }

        public void setLowTemperature(int lowTemperature) {
            this.lowTemperature = lowTemperature;
        }

        public int getHighTemperature() {
            return highTemperature;
        }

        public void setHighTemperature(int highTemperature) {
            this.highTemperature = highTemperature;
        }
    }
}
