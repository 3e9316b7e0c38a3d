package com.king.world.health.bean;

import java.util.List;

/**
 * 心率列表: a page of readings (queryHeatRate / heatRateLast answer or one local day).
 */
public class HeartRateData {

    private int sPage; // 总页数
    private int cPage; // 当前页
    private List<BpmData> bpmData;

    public int getsPage() {
        return sPage;
    }

    public int getcPage() {
        return cPage;
    }

    public List<BpmData> getBpmData() {
        return bpmData;
    }

    public void setBpmData(List<BpmData> bpmData) {
        this.bpmData = bpmData;
    }

    /**
     * Non-static, made through an enclosing instance: heartRateData.new BpmData().
     */
    public class BpmData {
        public int bpm;
        public long rTime; // seconds
    }
}
