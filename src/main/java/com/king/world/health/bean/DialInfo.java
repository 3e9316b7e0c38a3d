package com.king.world.health.bean;

/**
 * 表盘: one watch face of the dial list, also kept in the dial table.
 */
public class DialInfo {

    private String thumb; // 缩略图 path, joined to thumbHost
    private String file; // 表盘文件 path, joined to fileHost
    private boolean isNew; // 是否为新表盘

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
