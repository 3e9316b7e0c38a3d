/*
 * Pairs one summary SportTrackInfo with a list of SportTrackJsonData details. Both are stored and
 * returned by reference, start as null, and are not checked against each other. Unlike
 * SportTrackJsonData, this outer type does not implement Serializable.
 */
package com.king.world.health.bean;

import java.util.List;

/**
 *  描述:  运动列表 包含每条运动详细数据
 */

public class SportTracksJsonData {

    private SportTrackInfo totalInfo;
    private List<SportTrackJsonData> detailData;

    public SportTrackInfo getTotalInfo() {
        return totalInfo;
    }

    public void setTotalInfo(SportTrackInfo totalInfo) {
        this.totalInfo = totalInfo;
    }

    public List<SportTrackJsonData> getDetailData() {
        return detailData;
    }

    public void setDetailData(List<SportTrackJsonData> detailData) {
        this.detailData = detailData;
    }

    @Override
    public String toString() {
        return "SportTracksJsonData{" +
                "totalInfo=" + totalInfo +
                ", detailData=" + detailData +
                '}';
    }
}
