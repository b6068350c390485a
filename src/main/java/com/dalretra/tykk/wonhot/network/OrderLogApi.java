package com.dalretra.tykk.wonhot.network;

import com.dalretra.tykk.wonhot.tools.Logger;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.AppSettings;
import unnamed.Constants;
import unnamed.NetAccessHelper;
import unnamed.SessionHolder;

/**
 * 订单相关接口
 */
public class OrderLogApi {

	/**
	 * 解析返回内容
	 * 
	 * @param res_byte
	 * @return
	 */
	private static TextPair parseOrderLogResult(byte[] res_byte) {
		// first holds retcode and second holds desc. Returns null if the parser cannot be set up
		// or the input cannot be read.
		TextPair ret = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			ByteArrayInputStream bs = new ByteArrayInputStream(res_byte);
			parser.setInput(bs, "UTF-8");
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
					.next()) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					ret = new TextPair();
					break;

				case XmlPullParser.START_TAG:
					// 返回状态码
					if ("retcode".equalsIgnoreCase(parser.getName()))
						ret.first = parser.nextText();
					// 返回信息
					if ("desc".equalsIgnoreCase(parser.getName()))
						ret.second = parser.nextText();
					break;
				case XmlPullParser.END_TAG:
					break;
				}
			}
			if (bs != null) {
				bs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 上传数据 desc提示，retcode返回码
	 * 
	 * @param currentTimeMillis
	 * @param imsi
	 * @param channelId
	 * @param subChannelId
	 * @param progId
	 * @param progSetId
	 * @param feeCodeId
	 * @param action
	 * @param type
	 * @param status
	 */
	public static void uploadOrderLog(long currentTimeMillis, String imsi,
			String channelId, String subChannelId, String progId,
			String progSetId, String feeCodeId, int action, int type, int action_type, int status) {
		
		// Type 1 records the channel id. Type 0 saves a local record before the request is sent,
		// in the form
		// time##imsi##channelId+subChannelId##progId##progSetId+action##type##action_type. For
		// example 1000, "A", "c1", "s2", "p", "q", 3, 0, 5 gives "1000##A##c1s2##p##q3##0##5".
		if (type == 1) {
			Constants.channelIds.add(channelId);
		} else if (type == 0) {
			AppSettings.saveByOrder(new StringBuffer().append(currentTimeMillis + "##").append(imsi + "##")
					.append(channelId + subChannelId).append("##")
					.append(progId + "##").append(progSetId + action)
					.append("##").append(type + "##").append(action_type).toString());

		}
		String param = new StringBuffer()
				.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<TykkOrderLogRequest>").append("<feeCodeID>")
				.append(feeCodeId).append("</feeCodeID>").append("<channelID>")
				.append(channelId).append("</channelID>")
				.append("<subChannelID>").append(subChannelId)
				.append("</subChannelID>").append("<progID>").append(progId)
				.append("</progID>").append("<progSetID>").append(progSetId)
				.append("</progSetID>").append("<feeType>")
				.append(type).append("</feeType>")
				.append("</TykkOrderLogRequest>").toString();
		param = param.trim();
		// Removes every occurrence of the text "null", so a null argument becomes an empty element
		// such as <progID></progID>.
		param = param.replaceAll("null", "");
		Logger.log("uploadUserAction", "WonUploadUserActionResponse param="
				+ param);

		// A second post happens only after a null response or a 102 session refresh.
		for (int i = 0; i < 2; i++) {
			try {
				byte[] res_byte = NetAccessHelper.postBytes("api.host.example",
						"iface/tykkorderlog.do", param.getBytes("UTF-8"), SessionHolder.getInstance().sessionId);
				if (res_byte != null) {
					
					TextPair ret = parseOrderLogResult(res_byte);
					Logger.log("uploadUserAction", "RetCode=" + ret.first + " desc=" + ret.second);
					
					Logger.log("uploadUserAction", "WonUploadUserActionResponse order result="
							+new String(res_byte, "UTF-8"));
					
					// 根据返回情况处理订购成功事宜
					if (ret.first != null && ret.first.trim().equals("0")) {
						if (type == 0) {
							// 订购成功, 保存到缓存
							AppSettings.getByOrder(true);
						}
						break;
					} else if (ret.first != null && ret.first.trim().equals("102")) {
						// The next pass reads the refreshed sessionId when it posts again.
						SessionHolder.getInstance().sessionId = SessionRequest.requestSession(null);
					} else {
						break;
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				break;
			}
		}
	}
}
