package com.garsavan.library.interfaces.bean;

/**
 * The "info" query parameter of every app request, written as JSON by Gson (field names are the
 * JSON keys).
 */
public class UrlInfo {

	private int userId;
	private String appVer;
	private String curZone;
	private String devId;
	private String devInfo;
	private int platform;
	private String watchType;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}

	public void setCurZone(String curZone) {
		this.curZone = curZone;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public void setDevInfo(String devInfo) {
		this.devInfo = devInfo;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public void setWatchType(String watchType) {
		this.watchType = watchType;
	}
}
