package com.king.world.health.bean;

/**
 * One page of a watch sport log (GET,18 frames), kept in watch_track until the last page arrives.
 */
public class WatchTrack {

    private int index;      // log id
    private int pageNum;
    private int pageIndex;  // 1 is the first page
    private String content; // the whole frame text

    public WatchTrack() {
    }

    public WatchTrack(int index, int pageIndex, int pageNum, String content) {
        this.index = index;
        this.pageIndex = pageIndex;
        this.pageNum = pageNum;
        this.content = content;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
