/*
 * Reports a batch of program operations on a background thread as an uncompressed XML list, sent
 * to a fixed host with the caller's session id. If the reply is missing or lacks the
 * <ProgOptLogResponse> marker, the host's entry in Constants.hostMap is replaced with
 * Constants.defaultHostAddress and the request is sent again without a session. Accepted replies
 * are parsed with NetworkClient.parseResponse.
 */
package com.dalretra.tykk.wonhot.tools;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import unnamed.Constants;
import unnamed.DownloadInfo;

class ProgOptLogThread extends Thread {

    final NetworkClient client;
    String sessionId;
    ArrayList<DownloadInfo> progOptList;
    /**
     * @param progOptList 操作栏目infolist
     */
	public ProgOptLogThread(NetworkClient client, String sessionidValue, ArrayList<DownloadInfo> progOptList) {
        this.client = client;
        this.sessionId = sessionidValue;
        this.progOptList = progOptList;
    }

	@Override
    public void run() {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<ProgOptLogRequest>");
        sb.append("<optList>");
        // Entries whose progID is null or blank are skipped; an empty list still sends an empty
        // optList, and a null list throws a NullPointerException, which is not caught here.
        for (DownloadInfo info : progOptList) {
        	String progID = info.getProgId();
        	if(progID == null || progID.trim().length() == 0 ){
        		continue;
        	}
        	sb.append("<progOpt>");
        	sb.append("<progID>"+progID+"</progID>");
        	sb.append("<channelID>"+info.getChannelId()+"</channelID>");
        	sb.append("<subChannelID>"+info.getSubChannelId()+"</subChannelID>");
        	sb.append("<clientIndex>"+info.getClientIndex()+"</clientIndex>");
        	// Every entry is reported with action 0.
        	sb.append("<action>0</action>");
        	sb.append("<optBeginTime>"+info.getOptBeginTime()+"</optBeginTime>");
        	sb.append("<optEndTime>"+info.getOptEndTime()+"</optEndTime>");
        	sb.append("</progOpt>");
        }
        sb.append("</optList>");
        sb.append("</ProgOptLogRequest>");
        Logger.debug("XML", sb.toString());
        try {
            byte[] requestBody = sb.toString().getBytes("UTF-8");
            byte[] responseBuffer = client.postXml("wbsc30.wonhot.mobi", NetworkClient.PROG_OPT_LOG_PATH, requestBody, sessionId);
            if(responseBuffer == null || responseBuffer.length < 5){
            	// The map entry stays replaced after this thread ends, since nothing here restores
            	// it.
            	Constants.hostMap.remove("wbsc30.wonhot.mobi");
                Constants.hostMap.put("wbsc30.wonhot.mobi", Constants.defaultHostAddress);
                // The retry rebuilds the body from sb and passes a null session id, so no
                // sessionID header is sent.
                responseBuffer = client.postXml("wbsc30.wonhot.mobi", NetworkClient.PROG_OPT_LOG_PATH, sb.toString().getBytes("UTF-8"), null);
            }
            if(responseBuffer != null) {
            	String resp = new String(responseBuffer,"UTF-8");
            	Logger.debug("ReportInfo", "下载上报返回值"+resp);
            	if(resp.indexOf("<ProgOptLogResponse>") != -1){
            		client.parseResponse(responseBuffer);
            	}else{
            		Constants.hostMap.remove("wbsc30.wonhot.mobi");
                    Constants.hostMap.put("wbsc30.wonhot.mobi", Constants.defaultHostAddress);
                    responseBuffer = client.postXml("wbsc30.wonhot.mobi", NetworkClient.PROG_OPT_LOG_PATH, sb.toString().getBytes("UTF-8"), null);
                    // The fallback reply is parsed only if it exceeds 200 bytes, and the
                    // NetworkClient that parseResponse returns is not kept.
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
