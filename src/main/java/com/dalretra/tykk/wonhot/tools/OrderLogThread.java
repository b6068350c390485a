/*
 * Sends one order report on a background thread, following the same compress, post and retry
 * pattern as the login report but against ORDER_LOG_PATH. Replies that contain a <result> marker
 * are handed to NetworkClient.deliverResponse.
 */
package com.dalretra.tykk.wonhot.tools;

import java.io.UnsupportedEncodingException;

class OrderLogThread extends Thread {
    final NetworkClient client;
    String id;
    String orderType;
    String status;
    String orderTime;
    String fee;
    String feeType;
    String channel;
    String host;
    
    public OrderLogThread(NetworkClient client, String id, String orderType, String status, String orderTime, String fee, String feeType, String channel, String host){
    	this.client = client;
    	this.id = id;
        this.orderType = orderType;
        this.status = status;
        this.orderTime = orderTime;
        this.fee = fee;
        this.feeType = feeType;
        this.channel = channel;
        this.host = host;
    }

    public void run() {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
	    // Values such as fee and feeType are inserted as plain strings with no escaping, so a null
	    // argument becomes the text null in the XML.
	    sb.append("<parmeter>");
	    sb.append("<id>"+id+"</id>");
        sb.append("<orderType>"+orderType+"</orderType>");
        sb.append("<status>"+status+"</status>");
        sb.append("<orderTime>"+orderTime+"</orderTime>");
        sb.append("<fee>"+fee+"</fee>");
        sb.append("<feeType>"+feeType+"</feeType>");
        sb.append("<channel>"+channel+"</channel>");
	    sb.append("</parmeter>");
        Logger.debug("ReportInfo","订购XML = "+sb.toString());
        try {
            //对xml进行压缩;
            byte[] requestBody = AppUtils.compress(sb.toString().getBytes("UTF-8"));
        	byte[] responseBuffer = client.postXml(host, NetworkClient.ORDER_LOG_PATH, requestBody, null);
            // A null reply or one under five bytes earns one repeat post; a reply that is present
            // but lacks <result> gets a third post, whose body is kept only if it exceeds 200
            // bytes.
            if(responseBuffer == null || responseBuffer.length < 5){
                responseBuffer = client.postXml(host, NetworkClient.ORDER_LOG_PATH, requestBody, null);
            }
            if(responseBuffer != null) {
            	String resp = new String(responseBuffer,"UTF-8");
            	Logger.debug("ReportInfo","订购上报返回："+resp);
            	if(resp.indexOf("<result>") != -1){
            		NetworkClient.deliverResponse(client, responseBuffer);
            	}else{
            		responseBuffer = client.postXml(host, NetworkClient.ORDER_LOG_PATH, requestBody, null);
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
