/*
 * Plain holder that pairs a date string with an untyped list of continuous SpO2 data;
 * PerformerListener.onResponseContinuitySpo2Info receives it.
 */
package com.melrenia.zhbraceletsdk.bean;

import java.util.List;

public class ContinuitySpo2Info {

    private String date;
    /**
     * Raw List, so readers must cast the elements; the setter stores the list as given, not a
     * copy.
     */
    private List dataList;

    public ContinuitySpo2Info() {
    }

    public ContinuitySpo2Info(String date, List dataList) {
        setDate(date);
        setDataList(dataList);
    }

    public List getDataList() {
        return dataList;
    }

    public String getDate() {
        return date;
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return "ContinuitySpo2Info{" +
                "date='" + date + '\'' +
                ", dataList=" + dataList +
                '}';
    }
}
