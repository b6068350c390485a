package com.dalretra.tykk.wonhot.network;

import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.Logger;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import unnamed.AppListBean;
import unnamed.Constants;
import unnamed.SessionHolder;
import unnamed.NetAccessHelper;

public class SubscriptionRequest {
	private static String tag = "SubscriptionResponse";
	public static List items;

	public static SubscriptionRequest requestSubscription(String length) {
		SubscriptionRequest response = null;

		StringBuffer param = new StringBuffer();
		param.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

		param.append("<SubscriptionRequest>");
		param.append("<querys>" + length + "</querys>");
		param.append("</SubscriptionRequest>");

		Logger.log("TAG", "param=" + param.toString());

		try {
			byte[] bytes = NetAccessHelper.postBytes("api.service.example",
					Constants.subscriptionPath, param.toString().getBytes(
							"UTF-8"), SessionHolder.getInstance().sessionId);

			if (bytes != null && bytes.length >= 5) {
				if (bytes != null) {
					String str = new String(bytes);
					Logger.log("TAG", "8788888888888888888888" + str);
					if (str.indexOf("<SubscriptionResponse>") != -1) {
						response = parseSubscription(bytes);
					}
				}
			}
		} catch (Exception e) {

		}
		return response;
	}

	public static SubscriptionRequest parseSubscription(byte[] bytes) {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		disableExternalEntities(factory);

		DocumentBuilder builder;
		Document document;
		SubscriptionRequest response = null;
		try {
			builder = factory.newDocumentBuilder();

			ByteArrayInputStream is = new ByteArrayInputStream(bytes);
			document = builder.parse(is);

			Element root = document.getDocumentElement();
			NodeList children = root.getChildNodes();
			response = new SubscriptionRequest();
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
							response = null;
							break;
						}
						if (text.equalsIgnoreCase("102")) {
							String sid = SessionRequest
									.requestSession(null);
							SessionHolder.getInstance().sessionId = sid;
							return null;
						}
					} else if (nodeName.equalsIgnoreCase("itemList")) {

						items = new ArrayList();
						NodeList children2 = n.getChildNodes();

						for (int j = 0; j < children2.getLength(); j++) {
							Node n2 = children2.item(j);

							if (n2.getNodeName().equalsIgnoreCase("item")) {
								AppListBean item = new AppListBean();
								NodeList children3 = n2.getChildNodes();
								for (int k = 0; k < children3.getLength(); k++) {
									Node n3 = children3.item(k);

									String nodeName3 = n3.getNodeName();

									if (nodeName3.equalsIgnoreCase("id")) {
										item.id = AppUtils.getNodeText(n3);

									} else if (nodeName3
											.equalsIgnoreCase("name")) {
										item.name = AppUtils.getNodeText(n3);
									} else if (nodeName3
											.equalsIgnoreCase("date")) {
										item.date = AppUtils.getNodeText(n3);
									} else if (nodeName3
											.equalsIgnoreCase("type")) {
										item.type = AppUtils.getNodeText(n3);
									} else if (nodeName3
											.equalsIgnoreCase("seqNumber")) {
										item.seqNumber = AppUtils.getNodeText(n3);
									} else if (nodeName3
											.equalsIgnoreCase("message")) {
										item.message = AppUtils.getNodeText(n3);
									} else if (nodeName3
											.equalsIgnoreCase("url")) {
										item.url = AppUtils.getNodeText(n3);
									}
								}
								items.add(item);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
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
