package com.dalretra.tykk.wonhot.network;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import com.dalretra.tykk.wonhot.tools.Logger;

import unnamed.Constants;
import unnamed.RowData;
import unnamed.SessionHolder;
import unnamed.UserInfo;
import unnamed.NetAccessHelper;

public class CheckUpdateRequest {
	public static RowData requestCheckUpdate() {
		StringBuffer param = new StringBuffer();
		param.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		param.append("<CheckUpdateRequest>");
		param.append("<product>" + Constants.product + "</product>");
		param.append("<service>" + Constants.service + "</service>");
		param.append("<platform>" + Constants.platform + "</platform>");
		if (UserInfo.getInstance().userId == null
				|| UserInfo.getInstance().userId.trim().length() < 6) {
			param.append("<uid>" + UserInfo.getInstance().bindId + "</uid>");
		} else {
			param.append("<uid>" + UserInfo.getInstance().userId + "</uid>");
		}
		param.append("<version>" + Constants.version + "</version>");
		param.append("<adpmodels>" + Constants.model + "</adpmodels>");
		param.append("</CheckUpdateRequest>");
		RowData data = null;
		try {
			byte[] bytes = NetAccessHelper.postBytes("api.service.example",
					Constants.checkUpdatePath, param.toString().getBytes(
							"UTF-8"), SessionHolder.getInstance().sessionId);
			if (bytes != null) {
				Logger.log("CCC", new String(bytes));
				data = parseCheckUpdate(bytes);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}

	private static RowData parseCheckUpdate(byte[] bytes) {
		RowData data = null;
		XmlPullParser parser;
		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			ByteArrayInputStream is = new ByteArrayInputStream(bytes);
			// 初始化xmlpullparser
			parser.setInput(is, "UTF-8");
			// eventType：当前的事件标志
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					data = new RowData();
					break;
				case XmlPullParser.START_TAG:
					if ("retcode".equalsIgnoreCase(parser.getName())) {
						String txt = parser.nextText();
						if (txt != null && txt.trim().trim().length() > 0) {
							data.rank = Integer.parseInt(txt.trim());
						}
					}
					if ("version".equalsIgnoreCase(parser.getName())) {
						String txt2 = parser.nextText();
						data.title = txt2;
					}
					if ("updatetype".equalsIgnoreCase(parser.getName())) {
						String txt2 = parser.nextText();
						data.size = Integer.parseInt(txt2);
					}
					if ("updateurl".equalsIgnoreCase(parser.getName())) {
						String txt2 = parser.nextText();
						data.url = txt2;
					}
					if ("updateMsg".equalsIgnoreCase(parser.getName())) {
						String txt2 = parser.nextText();
						data.iconUrl = txt2;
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
		return data;
	}
}
