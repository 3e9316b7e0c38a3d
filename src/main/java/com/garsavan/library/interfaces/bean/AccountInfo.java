package com.garsavan.library.interfaces.bean;

/**
 * Log-in credentials, turned into JSON by Gson (field names are the JSON keys) and encrypted.
 */
public class AccountInfo {

	private String email;
	private String password;
	private String devId;

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}
}
