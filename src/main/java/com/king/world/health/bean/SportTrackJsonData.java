/*
 * Bundles one sport track: an int status, a list of SportPoint entries and one SportTrackInfo
 * summary. Each is held as set, with no copying or checks.
 */
package com.king.world.health.bean;

import java.io.Serializable;
import java.util.List;

/**
 *  描述:  定义app => w80路径Json数据
 */

public class SportTrackJsonData implements Serializable {

    private int sportStatus;                // 运动状态
    private List<SportPoint> sportData;
    private SportTrackInfo sportInfo;

    public int getSportStatus() {
        return sportStatus;
    }

    public void setSportStatus(int sportStatus) {
        this.sportStatus = sportStatus;
    }

    public List<SportPoint> getSportData() {
        return sportData;
    }

    public void setSportData(List<SportPoint> sportData) {
        this.sportData = sportData;
    }

    public SportTrackInfo getSportInfo() {
        return sportInfo;
    }

    public void setSportInfo(SportTrackInfo sportInfo) {
        this.sportInfo = sportInfo;
    }


    @Override
    public String toString() {
        return "SportTrackJsonData{" +
                "sportStatus=" + sportStatus +
                ", sportData=" + sportData +
                ", sportInfo=" + sportInfo +
                '}';
    }
}
