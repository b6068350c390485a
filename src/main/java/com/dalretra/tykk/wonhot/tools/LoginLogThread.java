/*
 * Sends one login report on a background thread: run builds a small XML document from the
 * constructor's fields, compresses it with AppUtils.compress and posts it through
 * NetworkClient.postXml with no session id. Each reply is judged by its length and by whether it
 * contains a <result> marker, and the replies that pass go to NetworkClient.deliverResponse.
 */
package com.dalretra.tykk.wonhot.tools;

import java.io.UnsupportedEncodingException;

/**
 * Started by NetworkClient.sendLoginLog; the constructor sets every field and run only reads them.
 */
class LoginLogThread extends Thread {
    final NetworkClient client;
    String id;
    String channel;
    String osVersion;
    String phoneMode;
    String loginType;
    String loginTime;
    String host;

    public LoginLogThread(NetworkClient client, String id, String channel,String osVersion, String phoneMode, String loginType, String loginTime, String host){
    	this.client = client;
    	this.id = id;
        this.channel = channel;
        this.osVersion = osVersion;
        this.phoneMode = phoneMode;
        this.loginType = loginType;
        this.loginTime = loginTime;
        this.host = host;
    }

    public void run() {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<parmeter>");
        sb.append("<id>"+id+"</id>");
        sb.append("<channel>"+channel+"</channel>");
        // osVersion fills the platform element and phoneMode fills the version element; each value
        // is concatenated as it stands, so a null field is written as the text null.
        sb.append("<platform>"+osVersion+"</platform>");
        sb.append("<version>"+phoneMode+"</version>");
        sb.append("<loginType>"+loginType+"</loginType>");
        sb.append("<loginTime>"+loginTime+"</loginTime>");
        sb.append("</parmeter>");
        Logger.debug("ReportInfo","登录XML = "+sb.toString());
        try {
            //对xml进行压缩;
            byte[] requestBody = AppUtils.compress(sb.toString().getBytes("UTF-8"));
        	byte[] responseBuffer = client.postXml(host, NetworkClient.LOGIN_LOG_PATH, requestBody, null);
            // A reply under five bytes counts as no reply and causes one more post; each postXml
            // call can itself make two HTTP attempts, so this thread may issue up to six requests
            // in the worst case.
            if(responseBuffer == null || responseBuffer.length < 5){
                responseBuffer = client.postXml(host, NetworkClient.LOGIN_LOG_PATH, requestBody, null);
            }
            if(responseBuffer != null) {
            	String resp = new String(responseBuffer,"UTF-8");
            	Logger.debug("ReportInfo","登录WBSC上报返回："+resp);
            	if(resp.indexOf("<result>") != -1){
            		NetworkClient.deliverResponse(client, responseBuffer);
            	}else{
            		responseBuffer = client.postXml(host, NetworkClient.LOGIN_LOG_PATH, requestBody, null);
                    // A reply without the marker leads to a third post, and that body is delivered
                    // only if it is longer than 200 bytes, so a 150-byte answer is dropped.
                    if (responseBuffer != null && responseBuffer.length > 200) {
                    	NetworkClient.deliverResponse(client, responseBuffer);
                    }
            	}
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch(Exception e){
        	e.printStackTrace();
        }
    }
}
