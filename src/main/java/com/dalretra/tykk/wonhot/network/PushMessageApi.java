package com.dalretra.tykk.wonhot.network;

import com.dalretra.tykk.wonhot.tools.Logger;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.EmptyTextCallback;
import unnamed.Constants;
import unnamed.NetAccessHelper;
import unnamed.SessionHolder;

public class PushMessageApi {
	
	/**
	 * 获取推送内容，返回数据包括：id, title, content, url, type, retcode
	 * @return ret.valueF = retcode
	 */
	public static EmptyTextCallback fetchPushMessage() {

		EmptyTextCallback ret = null;
		
		for (int i = 0;i < 2;i ++) {
			try {
				String param = "";
				
				byte[] res_byte = NetAccessHelper.postBytes(Constants.resolveHost(  "api.host.example"), Constants.pushMessagePath, param.getBytes("UTF-8"), SessionHolder.getInstance().sessionId);
				
				if (res_byte != null && res_byte.length >= 5) {
					// This log decodes with the platform default charset, while the parser reads
					// UTF-8.
					Logger.log("WonPushMessageResponse", "PushMessage=" + new String(res_byte));
					
					if (res_byte != null) {
						ret = parsePushMessage(res_byte);
	
						// parsePushMessage gives a non-null result for any parseable response, so
						// retCode does not decide whether to retry.
						if (ret != null) {
							break;
						}
					}
					
				}
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * 解析推送返回数据
	 * @param res_byte
	 * @return
	 */
	public static EmptyTextCallback parsePushMessage(byte[] res_byte) {
		
		EmptyTextCallback ret = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			ByteArrayInputStream bs = new ByteArrayInputStream(res_byte);
			parser.setInput(bs, "UTF-8");
			// The first event is START_DOCUMENT, so ret exists before any tag is read.
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					ret = new EmptyTextCallback();
					break;

				case XmlPullParser.START_TAG:
					// Tags are matched at any depth, and a later duplicate overwrites an earlier
					// value.
					if("id".equalsIgnoreCase(parser.getName()))
						ret.valueA = parser.nextText();
					
					if("title".equalsIgnoreCase(parser.getName()))
						ret.valueB = parser.nextText();
					
					if("content".equalsIgnoreCase(parser.getName())) {
						ret.valueC = parser.nextText();
						Logger.log("WonPushMessageResponse", "ret.content="+ret.valueC);
					}
					if("url".equalsIgnoreCase(parser.getName()))
						ret.valueD = parser.nextText();
					
					if("type".equalsIgnoreCase(parser.getName()))
						ret.valueE = parser.nextText();
					
					if("retCode".equalsIgnoreCase(parser.getName()))
						ret.valueF = parser.nextText();
					
					break;
					
				case XmlPullParser.END_TAG:
					break;
				}
			}
			if(bs != null) {
				bs.close();
			}
		} catch (Exception e) {
			// On failure, returns the fields read so far, or null if parsing never started.
			e.printStackTrace();
		}
		return ret;
	}
}
