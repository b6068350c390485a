package com.dalretra.tykk.wonhot.network;

import android.content.Context;

import com.dalretra.app.Wonhot;
import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.Logger;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import unnamed.Constants;
import unnamed.SessionHolder;
import unnamed.UserInfo;
import unnamed.NetAccessHelper;

public class SessionRequest {
	private static boolean retrying;

	public static String requestSession(Context context) {
		String sessionId = null;
		UserInfo ui = UserInfo.getInstance();

		StringBuffer param = new StringBuffer();
		param.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		param.append("<SessionRequest>");
		param.append("<product>" + Constants.product + "</product>");
		param.append("<service>" + Constants.service + "</service>");
		param.append("<platform>" + Constants.platform + "</platform>");
		param.append("<manufacturer>" + Constants.manufacturer
				+ "</manufacturer>");
		param.append("<model>" + Constants.model + "</model>");
		param.append("<batchnumber>" + Constants.batchNumber + "</batchnumber>");
		param.append("<version>" + Constants.version + "</version>");

		param.append("<imsi>" + ui.imsi + "</imsi>");
		param.append("<imei>" + ui.imei + "</imei>");
		if (ui.userId != null && ui.userId.length() > 3) {
			param.append("<uID>" + ui.userId + "</uID>");
		} else {
			param.append("<uID>" + ui.bindId + "</uID>");
		}
		param.append("<bindID>" + ui.bindId + "</bindID>");
		param.append("<resolution>" + Constants.screenWidth + "*"
				+ Constants.screenHeight + "</resolution>");

		String resversion = AppUtils.getResVersion(context);
		if (resversion == null)
			param.append("<resVersion>0</resVersion>");
		else {
			param.append("<resVersion>" + Integer.parseInt(resversion)
					+ "</resVersion>");
		}

		switch (Wonhot.netStatus) {
		case 1:
			ui.networkType = "wifi";
			break;
		case 2:
			ui.networkType = "cmwap";
			break;
		case 3:
			ui.networkType = "cmnet";
			break;
		default:
			ui.networkType = "no net";
			break;
		}
		param.append("<networkType>" + ui.networkType + "</networkType>");
		param.append("<epgVersion>" + Constants.version + "</epgVersion>");
		param.append("</SessionRequest>");
		Logger.log("OOOOOOOOO", "param=" + param.toString());

		try {
			byte[] bytes = NetAccessHelper.postBytes("api.service.example",
					Constants.sessionPath, param.toString().getBytes("UTF-8"),
					null);

			if (bytes != null && bytes.length >= 5) {
				if (bytes != null) {
					String str = new String(bytes);
					Logger.log("OOOOOOOOO------->>>>>>", str);
					if (str.indexOf("<SessionResponse>") != -1) {
						sessionId = parseSession(bytes);
					}

				}
			}

		} catch (Exception e) {
		}

		return sessionId;
	}

	public static String parseSession(byte[] bytes) {
		String sessionId = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		Document document;
		try {
			builder = factory.newDocumentBuilder();

			ByteArrayInputStream is = new ByteArrayInputStream(bytes);
			document = builder.parse(is);

			Element root = document.getDocumentElement();
			NodeList children = root.getChildNodes();
			int M = children.getLength();
			if (M > 0) {
				for (int i = 0; i < M; i++) {
					Node n = children.item(i);
					Logger.log("OOOOOOOOOOOOO", n.toString());

					String nodeName = n.getNodeName();
					if (nodeName.equalsIgnoreCase("retcode")) {
						String text = AppUtils.getNodeText(n);
						if (text == null
								|| !(text.equalsIgnoreCase("0")
										|| text.equalsIgnoreCase("102")
										|| text.equalsIgnoreCase("1005")
										|| text.equalsIgnoreCase("1006")
										|| text.equalsIgnoreCase("1007") || text
											.equalsIgnoreCase("1012"))) {
							break;
						}
						if (text.equalsIgnoreCase("102")) {
							if (retrying)
								return null;
							retrying = true;
							try {
								String sid = SessionRequest.requestSession(null);
								SessionHolder.getInstance().sessionId = sid;
								return sid;
							} finally {
								retrying = false;
							}
						}
					} else if (nodeName.equalsIgnoreCase("sessionID")) {
						sessionId = AppUtils.getNodeText(n);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sessionId;
	}
}
