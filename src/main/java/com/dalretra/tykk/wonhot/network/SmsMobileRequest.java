package com.dalretra.tykk.wonhot.network;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import com.dalretra.tykk.wonhot.tools.Logger;

import unnamed.Constants;
import unnamed.SmsMobileResponse;
import unnamed.NetAccessHelper;

public class SmsMobileRequest {
	private static String url = null;
	private static String host = null;
	private static String path = null;

	public static SmsMobileResponse requestMobile(String url1, String transid) {
		url = url1;
		StringBuffer param = new StringBuffer();
		param.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		param.append("<SMSMobileRequest>");
		param.append("<transid>" + transid + "</transid>");
		param.append("</SMSMobileRequest>");

		try {
			byte[] bytes = null;

			splitUrl();
			Logger.log("sf", host + " " + path + " " + param.toString());
			bytes = NetAccessHelper.postBytes(host, path,
					param.toString().getBytes("UTF-8"), null);

			SmsMobileResponse smsMobileResponse = null;
			if (bytes != null && bytes.length > 5) {
				smsMobileResponse = parseMobile(bytes);
			}
			// 假如取不到 用备用地址请求取XML
			if (bytes == null || bytes.length < 5) {
				Constants.hostMap.remove("api.service.example");
				bytes = NetAccessHelper.postBytes("api.service.example",
						Constants.smsMobilePath, param.toString()
								.getBytes("UTF-8"), null);
			}
			if (bytes != null) {
				smsMobileResponse = parseMobile(bytes);
			}

			return smsMobileResponse;
		} catch (UnsupportedEncodingException e) {

		} catch (Exception e) {

		}

		return null;
	}

	private static SmsMobileResponse parseMobile(byte[] bytes) {
		SmsMobileResponse smsMobileResponse = null;
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance()
					.newPullParser();
			ByteArrayInputStream is = new ByteArrayInputStream(bytes);
			// 初始化xmlpullparser
			parser.setInput(is, "UTF-8");
			// eventType：当前的事件标志
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					smsMobileResponse = new SmsMobileResponse();
					break;
				case XmlPullParser.START_TAG:
					if ("retcode".equalsIgnoreCase(parser.getName())) {
						String txt2 = parser.nextText();
						smsMobileResponse.retCode = Integer.parseInt(txt2.trim());
					}

					if ("msisdn".equalsIgnoreCase(parser.getName())) {
						String txt2 = parser.nextText();
						smsMobileResponse.msisdn = txt2;
					}

					break;
				}

				// 指向下一个位置
				eventType = parser.next();

			}

			is.close();

		} catch (Exception e) {
			e.printStackTrace();

		}
		Logger.log("CCC", "SmsGetMobileRes retcode=" + smsMobileResponse.retCode);
		Logger.log("CCC", "SmsGetMobileRes uid=" + smsMobileResponse.msisdn);
		return smsMobileResponse;
	}

	public static void splitUrl() {
		try {
			int start = url.indexOf("//") + 2;
			host = url.substring(start, url.indexOf("/", 7));
			path = url.substring(url.indexOf("/", 7) + 1);

		} catch (Exception e) {

		}
	}
}
