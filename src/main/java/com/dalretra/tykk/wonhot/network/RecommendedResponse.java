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

public class RecommendedResponse {
	public static List softs;
	private static String tag = "RecommendedResponse";
	public String preUrl;
	public String nextUrl;
	public boolean hasSofts;

	/**
	 * 添加更多
	 */
	public static RecommendedResponse fetchMore(String url, boolean append) {
		RecommendedResponse response = new RecommendedResponse();

		if (url == null) {
			return null;
		}
		try {
			byte[] bytes = NetAccessHelper.getBytesFromUrl(url,
					SessionHolder.getInstance().sessionId);

			if (bytes == null || bytes.length < 5) {
				return null;
			}
			if (bytes != null) {
				String text = new String(bytes, "UTF-8");
				Logger.log("TAG", "jptj 8788888888888888888888"
						+ text);
				softs.clear();
				if (text.indexOf("<recommend>") != -1) {
					response = parseRecommended(bytes);
					Logger.log("TAG",
							"jptj 8788888888888888888888加载更多已近解析");
				}
			}

			Logger.log("TAG",
					"jptj 8788888888888888888888 ret.size==" + softs.size());
			if (!softs.isEmpty()) {
				Logger.log("TAG",
						"jptj 8788888888888888888888 ret.size=="
								+ ((AppListBean) softs.get(0)).name);
			}
		} catch (Exception e) {
			Logger.log(tag, "fetchMore failed: " + e);
			return null;
		}

		if (softs != null) {
			if (append) {
				response.hasSofts = true;
			} else {
				response.hasSofts = false;
			}
		}
		return response;
	}

	/**
	 * 第一次加载
	 */
	public static RecommendedResponse fetchRecommended(final String phone) {
		RecommendedResponse response = new RecommendedResponse();

		try {
			byte[] bytes = NetAccessHelper.requestBytes("api.service.example",
					Constants.recommendPath, SessionHolder.getInstance().sessionId);

			if (bytes == null || bytes.length < 5) {
				return null;
			}
			if (bytes != null) {
				String str = new String(bytes);

				Logger.log("TAG", "jptj22 8788888888888888888888" + str);
				if (str.indexOf("<recommend>") != -1) {
					response = parseRecommended(bytes);
				}
			}
		} catch (Exception e) {
			Logger.log(tag, "fetchRecommended failed: " + e);
			return null;
		}

		if (softs != null) {
			response.hasSofts = true;
			Logger.log(tag, "ret.softs=====" + softs.size());
		}
		return response;
	}

	public static RecommendedResponse parseRecommended(byte[] bytes) {
		RecommendedResponse response = new RecommendedResponse();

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
							return response;
						}
					} else if (nodeName.equalsIgnoreCase("desc")) {
						String desc = AppUtils.getNodeText(n);
						Logger.log(tag, desc);
					} else if (nodeName.equalsIgnoreCase("softList")) {
						softs = new ArrayList();

						NodeList children2 = n.getChildNodes();
						for (int j = 0; j < children2.getLength(); j++) {
							Node n2 = children2.item(j);
							if (n2.getNodeName().equalsIgnoreCase("soft")) {
								AppListBean soft = new AppListBean();

								NodeList children3 = n2.getChildNodes();
								for (int k = 0; k < children3.getLength(); k++) {
									Node n3 = children3.item(k);

									String nodeName3 = n3.getNodeName();
									if (nodeName3.equalsIgnoreCase("id")) {
										soft.id = AppUtils.getNodeText(n3);
									} else if (nodeName3.equalsIgnoreCase("name")) {
										soft.name = AppUtils.getNodeText(n3);
									} else if (nodeName3.equalsIgnoreCase("desc")) {
										soft.desc = AppUtils.getNodeText(n3);
									} else if (nodeName3.equalsIgnoreCase("size")) {
										soft.size = AppUtils.getNodeText(n3);
									} else if (nodeName3.equalsIgnoreCase("url")) {
										soft.url = AppUtils.getNodeText(n3);
									} else if (nodeName3.equalsIgnoreCase("ico")) {
										soft.icon = AppUtils.getNodeText(n3);
									}
								}
								softs.add(soft);
							}
						}
					} else if (nodeName.equalsIgnoreCase("preUrl")) {
						response.preUrl = AppUtils.getNodeText(n);
					} else if (nodeName.equalsIgnoreCase("nextUrl")) {
						response.nextUrl = AppUtils.getNodeText(n);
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
