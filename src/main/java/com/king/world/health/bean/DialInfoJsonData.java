/*
 * Models a dial JSON document: a platform type, a thumbnail host and a file host string, and a
 * list of Dial groups, each with a cType and a list of DialInfo entries. toString nests the lists'
 * own string forms for logging.
 */
package com.king.world.health.bean;

import java.util.List;

/**
 * 表盘 json 数据
 */
public class DialInfoJsonData {
    private int pType; // 平台类型
    private String thumbHost; // 缩略图
    private String fileHost; // 文件 host
    private List<Dial> dial; // 数据

    public int getpType() {
        return pType;
    }

    public void setpType(int pType) {
        this.pType = pType;
    }

    public String getThumbHost() {
        return thumbHost;
    }

    public void setThumbHost(String thumbHost) {
        this.thumbHost = thumbHost;
    }

    public String getFileHost() {
        return fileHost;
    }

    public void setFileHost(String fileHost) {
        this.fileHost = fileHost;
    }

    public List<Dial> getDial() {
        return dial;
    }

    public void setDial(List<Dial> dial) {
        this.dial = dial;
    }

    @Override
    public String toString() {
        return "DialInfoJsonData{" +
                "pType=" + pType +
                ", thumbHost='" + thumbHost + '\'' +
                ", fileHost='" + fileHost + '\'' +
                ", dial=" + dial +
                '}';
    }

    /**
     * Non-static inner class with public fields, so constructing one directly requires an
     * enclosing DialInfoJsonData instance.
     */
    public class Dial {
        public int cType;
        public List<DialInfo> dialInfo;

        @Override
        public String toString() {
            return "Dial{" +
                    "cType=" + cType +
                    ", dialInfo=" + dialInfo +
                    '}';
        }
    }
}
