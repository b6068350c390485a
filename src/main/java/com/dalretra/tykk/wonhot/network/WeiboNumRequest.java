package com.dalretra.tykk.wonhot.network;

import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.Logger;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import unnamed.Constants;
import unnamed.SessionHolder;
import unnamed.NetAccessHelper;

public class WeiboNumRequest {
	private static String tag = "WonCommentsResponse";

	public static String requestWeiboNum(String name) {
		String weiboNum = null;

		StringBuffer param = new StringBuffer();
		param.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

		param.append("<WeiBoNumRequest>");
		param.append("<name>" + escapeXml(name) + "</name>");
		param.append("</WeiBoNumRequest>");

		Logger.log("TAG", "param=" + param.toString());

		for (int i = 0; i < 3; i++) {
			try {
				byte[] bytes = NetAccessHelper.postBytes("api.service.example",
						Constants.weiboNumPath, param.toString().getBytes(
								"UTF-8"), SessionHolder.getInstance().sessionId);

				if (bytes != null && bytes.length >= 5) {
					if (bytes != null) {
						String str = new String(bytes, "UTF-8");
						Logger.log("TAG", "8788888888888888888888" + str);

						if (str.indexOf("<WeiBoNumResponse>") != -1) {
							weiboNum = parseWeiboNum(bytes);
							if (weiboNum != null && weiboNum.length() > 1) {
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				break;
			}
		}
		return weiboNum;
	}

	public static String parseWeiboNum(byte[] bytes) {
		String ret = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		disableExternalEntities(factory);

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
					Logger.log("TAG", n.toString());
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
							String sid = SessionRequest.requestSession(null);
							SessionHolder.getInstance().sessionId = sid;
							return ret;
						}
					} else if (nodeName.equalsIgnoreCase("desc")) {
						String desc = AppUtils.getNodeText(n);
						Logger.log(tag, desc);
					} else if (nodeName.equalsIgnoreCase("commentNum")) {
						ret = AppUtils.getNodeText(n);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	private static String escapeXml(String s) {
		return s == null ? null : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void disableExternalEntities(DocumentBuilderFactory factory) {
		String[] features = {
				"http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd" };
		for (String feature : features) {
			try {
				factory.setFeature(feature, false);
			} catch (ParserConfigurationException e) {
			}
		}
	}
}
