/*
 * Holds one weather record for a place and a day: city, country and region, a numeric condition
 * code kept as a string, and high and low temperatures in both Fahrenheit and Celsius. getWeather
 * turns that code into display text by indexing the app's weather string-array resource, and it
 * keeps the result in a field. The other members are plain getters and setters. The two
 * temperature scales are set separately, and nothing converts one into the other.
 */
package com.king.world.health.bean;

import android.content.Context;

import com.king.world.health.R;

/**
 * 天气数据
 */

public class Weather {
    private String city; //城市名称
    private String country; //国家
    private String region; //地区
    private String code; //气候类型
    private String date; //日期
    /**
     * Accessors for the scale-prefixed fields keep the lowercase letter, giving getfHigh,
     * getcHigh, getfLow and getcLow rather than getFHigh.
     */
    private String fHigh; //最高气温(华氏度)
    private String cHigh; //最高气温(摄氏度)
    private String fLow; //最低气温(华氏度)
    private String cLow; //最低气温(摄氏度)
    private String countryCode; //国家对应码

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getfHigh() {
        return fHigh;
    }

    public void setfHigh(String fHigh) {
        this.fHigh = fHigh;
    }

    public String getcHigh() {
        return cHigh;
    }

    public void setcHigh(String cHigh) {
        this.cHigh = cHigh;
    }

    public String getfLow() {
        return fLow;
    }

    public void setfLow(String fLow) {
        this.fLow = fLow;
    }

    public String getcLow() {
        return cLow;
    }

    public void setcLow(String cLow) {
        this.cLow = cLow;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Holds the last text getWeather produced and is shared across calls. A code with no matching
     * case therefore returns whatever an earlier call stored, or null on the first call.
     */
    private String weather;
    /**
     * Requires code to be a decimal integer string: Integer.parseInt throws NumberFormatException
     * for null, empty or non-numeric text. Codes 0 to 47 pick the array entry with the same index,
     * so code "12" returns wea[12]. Code 3200 picks wea[48], the slot right after them.
     */
    public String getWeather(Context context){
        // Reads the array from resources on every call through the given context, so the text
        // follows whatever resources that context resolves. The array must hold at least 49
        // entries, or code 3200 ends in an ArrayIndexOutOfBoundsException.
        String[] wea = context.getResources().getStringArray(R.array.weather);
        switch (Integer.parseInt(code)){
            case 0:
                weather = wea[0];
                break;
            case 1:
                weather = wea[1];
                break;
            case 2:
                weather = wea[2];
                break;
            case 3:
                weather = wea[3];
                break;
            case 4:
                weather = wea[4];
                break;
            case 5:
                weather = wea[5];
                break;
            case 6:
                weather = wea[6];
                break;
            case 7:
                weather = wea[7];
                break;
            case 8:
                weather = wea[8];
                break;
            case 9:
                weather = wea[9];
                break;
            case 10:
                weather = wea[10];
                break;
            case 11:
                weather = wea[11];
                break;
            case 12:
                weather = wea[12];
                break;
            case 13:
                weather = wea[13];
                break;
            case 14:
                weather = wea[14];
                break;
            case 15:
                weather = wea[15];
                break;
            case 16:
                weather = wea[16];
                break;
            case 17:
                weather = wea[17];
                break;
            case 18:
                weather = wea[18];
                break;
            case 19:
                weather = wea[19];
                break;
            case 20:
                weather = wea[20];
                break;
            case 21:
                weather = wea[21];
                break;
            case 22:
                weather = wea[22];
                break;
            case 23:
                weather = wea[23];
                break;
            case 24:
                weather = wea[24];
                break;
            case 25:
                weather = wea[25];
                break;
            case 26:
                weather = wea[26];
                break;
            case 27:
                weather = wea[27];
                break;
            case 28:
                weather = wea[28];
                break;
            case 29:
                weather = wea[29];
                break;
            case 30:
                weather = wea[30];
                break;
            case 31:
                weather = wea[31];
                break;
            case 32:
                weather = wea[32];
                break;
            case 33:
                weather = wea[33];
                break;
            case 34:
                weather = wea[34];
                break;
            case 35:
                weather = wea[35];
                break;
            case 36:
                weather = wea[36];
                break;
            case 37:
                weather = wea[37];
                break;
            case 38:
                weather = wea[38];
                break;
            case 39:
                weather = wea[39];
                break;
            case 40:
                weather = wea[40];
                break;
            case 41:
                weather = wea[41];
                break;
            case 42:
                weather = wea[42];
                break;
            case 43:
                weather = wea[43];
                break;
            case 44:
                weather = wea[44];
                break;
            case 45:
                weather = wea[45];
                break;
            case 46:
                weather = wea[46];
                break;
            case 47:
                weather = wea[47];
                break;
            // 3200 is the one code outside 0 to 47 with its own case. Any other value, such as
            // "48" or "-1", skips the switch and leaves weather as it was.
            case 3200:
                weather = wea[48];
                break;
        }
        return weather;
    }
}
