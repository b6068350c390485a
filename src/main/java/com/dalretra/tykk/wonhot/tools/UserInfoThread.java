/*
 * Requests user information on a background thread: run records the user id in the UserInfo
 * singleton, posts a one-element XML request with the session id, and parses a reply marked
 * <TykkUserInfoResponse> with NetworkClient.parseResponse. If the reply is missing or unmarked,
 * the host's entry in Constants.hostMap is reset to the default address and the request is retried
 * without a session.
 */
package com.dalretra.tykk.wonhot.tools;

import java.io.UnsupportedEncodingException;

import unnamed.Constants;
import unnamed.UserInfo;

class UserInfoThread extends Thread {
    final NetworkClient client;
    String userId;
    String sessionId;

	public UserInfoThread(NetworkClient client, String sessionIdValue, String userid) {
        this.client = client;
        this.userId = userid;
        this.sessionId = sessionIdValue;
    }

    public void run() {
        // The id is stored before any network work, so it is set even when every request fails.
        UserInfo.getInstance().userId = userId;
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<TykkUserInfoRequest>");
        sb.append("<tykkUserID>"+userId+"</tykkUserID>");
        sb.append("</TykkUserInfoRequest>");
        try {

            byte[] responseBuffer = client.postXml("wbsc30.wonhot.mobi", NetworkClient.USER_INFO_PATH, sb.toString().getBytes("UTF-8"), sessionId);
            // Up to three postXml calls can run here, each with up to two HTTP attempts; a reply
            // to the third call of 200 bytes or fewer is ignored.
            if(responseBuffer == null || responseBuffer.length < 5){
            	Constants.hostMap.remove("wbsc30.wonhot.mobi");
                Constants.hostMap.put("wbsc30.wonhot.mobi", Constants.defaultHostAddress);
                responseBuffer = client.postXml("wbsc30.wonhot.mobi", NetworkClient.USER_INFO_PATH, sb.toString().getBytes("UTF-8"), null);
            }
            if(responseBuffer != null) {
            	String resp = new String(responseBuffer,"UTF-8");
            	Logger.debug("测试", resp);
            	if(resp.indexOf("<TykkUserInfoResponse>") != -1){
            		client.parseResponse(responseBuffer);
            	}else{
            		Constants.hostMap.remove("wbsc30.wonhot.mobi");
                    Constants.hostMap.put("wbsc30.wonhot.mobi", Constants.defaultHostAddress);
                    responseBuffer = client.postXml("wbsc30.wonhot.mobi", NetworkClient.USER_INFO_PATH, sb.toString().getBytes("UTF-8"), null);
                    if (responseBuffer != null && responseBuffer.length > 200) {
                        client.parseResponse(responseBuffer);
                    }
            	}
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
