/*
 * Stand-in for the KW19 watch SDK class com.crrepa.ble.conn.bean.CRPSleepInfo (vendor SDK, not
 * served): a night's sleep a watch reports (none here): minutes of deep (restful),
 * light, awake (sober) and total sleep, and its segments.
 */
package com.crrepa.ble.conn.bean;

import java.util.List;

public class CRPSleepInfo {

    private final int restfulTime;
    private final int lightTime;
    private final int soberTime;
    private final int totalTime;
    private final List<DetailBean> details;

    public CRPSleepInfo(int restfulTime, int lightTime, int soberTime, int totalTime, List<DetailBean> details) {
        this.restfulTime = restfulTime;
        this.lightTime = lightTime;
        this.soberTime = soberTime;
        this.totalTime = totalTime;
        this.details = details;
    }

    public int getRestfulTime() {
        return restfulTime;
    }

    public int getLightTime() {
        return lightTime;
    }

    public int getSoberTime() {
        return soberTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public List<DetailBean> getDetails() {
        return details;
    }

    public static class DetailBean {

        private final int startTime;
        private final int endTime;
        private final int totalTime;
        private final int type;

        public DetailBean(int startTime, int endTime, int totalTime, int type) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.totalTime = totalTime;
            this.type = type;
        }

        public int getStartTime() {
            return startTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public int getTotalTime() {
            return totalTime;
        }

        public int getType() {
            return type;
        }
    }
}
