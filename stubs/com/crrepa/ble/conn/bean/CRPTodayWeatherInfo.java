/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.conn.bean.CRPTodayWeatherInfo (vendor SDK, not
 * served): today's weather sent to the watch.
 */
package com.crrepa.ble.conn.bean;

public class CRPTodayWeatherInfo {

    private String city;
    private int temp;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }
}
