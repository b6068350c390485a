package com.dalretra.tykk.wonhot.network;

import com.dalretra.tykk.wonhot.tools.Logger;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.NetAccessHelper;
import unnamed.SessionHolder;

/**
 * Asks the server for the mobile number of the caller (request key 6, GET_CALL_MOBILE).
 */
public class CallMobileApi {

	private static final String CALL_MOBILE_PATH = "wbsc/spi/callMobile.jsp";

	/**
	 * The parsed answer, or null when none comes back or it cannot be read.
	 */
	public static ServerResponse fetch() {
		StringBuffer param = new StringBuffer();
		param.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		param.append("<CallMobileRequest></CallMobileRequest>");
		try {
			byte[] bytes = NetAccessHelper.postBytes("wbsc30.wonhot.mobi", CALL_MOBILE_PATH,
					param.toString().getBytes("UTF-8"), SessionHolder.getInstance().sessionId);
			if (bytes == null || bytes.length < 5) {
				return null;
			}
			return parse(bytes);
		} catch (Exception e) {
			Logger.warn("CallMobileApi", "fetch " + e);
		}
		return null;
	}

	private static ServerResponse parse(byte[] bytes) throws Exception {
		ServerResponse ret = null;
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new ByteArrayInputStream(bytes), "UTF-8");
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_DOCUMENT) {
				ret = new ServerResponse();
			} else if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("retcode".equalsIgnoreCase(name)) {
					ret.retCode = Integer.parseInt(parser.nextText().trim());
				} else if ("desc".equalsIgnoreCase(name)) {
					ret.desc = parser.nextText();
				} else if ("mobile".equalsIgnoreCase(name)) {
					ret.mobile = parser.nextText().trim();
				}
			}
		}
		Logger.debug("CallMobileApi", "retCode=" + (ret != null ? ret.retCode : -1));
		return ret;
	}
}
