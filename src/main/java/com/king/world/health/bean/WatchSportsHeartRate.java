/*
 * Pairs one int heart-rate reading with a long creation time. The no-argument constructor leaves
 * both at 0, and toString prints them as WatchSportsHeartRate{heart=72, createTime=1000}.
 */
package com.king.world.health.bean;

public class WatchSportsHeartRate {
    private int heart; //心率
    private long createTime; //创建时间

    public WatchSportsHeartRate() {
    }

    public WatchSportsHeartRate(int heart, long createTime) {
        this.heart = heart;
        this.createTime = createTime;
    }

    public int getHeart() {
        return heart;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        return "WatchSportsHeartRate{" +
                "heart=" + heart +
                ", createTime=" + createTime +
                '}';
    }
}
