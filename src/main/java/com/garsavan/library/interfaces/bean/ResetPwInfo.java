package com.garsavan.library.interfaces.bean;

/**
 * Password reset data, turned into JSON by Gson (field names are the JSON keys) and encrypted.
 */
public class ResetPwInfo {

	private String email;
	private String password;
	private String captcha;

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}
}
