package com.garsavan.library.interfaces.bean;

/**
 * Registration data, turned into JSON by Gson (field names are the JSON keys) and encrypted.
 */
public class RegisterAccountInfo {

	private String email;
	private String password;
	private String devId;
	private String appVersion;
	private String platform;

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}
}
