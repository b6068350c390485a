package com.dalretra.tykk.wonhot.network;

/**
 * Answer of the activation request: retcode "0" on success, the user level and the server's text
 * for the user.
 */
public class ErrorInfo {
	public String retCode;
	public String userLevel;
	public String desc;
}
