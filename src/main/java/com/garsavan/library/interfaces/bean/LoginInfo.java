package com.garsavan.library.interfaces.bean;

import java.io.Serializable;

/**
 * The "data" of a status 800 answer (the account is logged in on another device), filled by Gson
 * and passed in the MULTIPLAYER_LOGIN_ACTION broadcast.
 */
public class LoginInfo implements Serializable {

	private String loginDevId;

	public String getLoginDevId() {
		return loginDevId;
	}
}
