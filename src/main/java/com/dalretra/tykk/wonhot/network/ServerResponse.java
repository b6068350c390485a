package com.dalretra.tykk.wonhot.network;

/**
 * Answer to the call-number request (CallMobileApi). A fresh instance, with retCode -1 and no
 * mobile, stands for no answer.
 */
public class ServerResponse {
	public int retCode = -1;
	public String desc;
	public String mobile;
}
