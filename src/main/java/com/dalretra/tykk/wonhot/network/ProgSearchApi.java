package com.dalretra.tykk.wonhot.network;

import com.dalretra.tykk.wonhot.tools.Logger;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.ProgramInfo;
import unnamed.Slot;
import unnamed.Constants;
import unnamed.NetAccessHelper;
import unnamed.SessionHolder;

public class ProgSearchApi {
	
	/**
	 * Runs up to two rounds, and each round may post twice. It returns null only when every post
	 * in both rounds returns null.
	 */
	public static Slot searchProgs(String key, String page) {
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		buffer.append("<ProgSearchRequest>");
		buffer.append("<page>"+escapeXml(page)+"</page>");
		buffer.append("<key>"+escapeXml(key)+"</key>");
		buffer.append("</ProgSearchRequest>");

		Slot searchResult = null;
		
		for (int i = 0;i < 2;i ++) {
			try {
				byte[] res_byte = NetAccessHelper.postBytes("api.host.example",
						Constants.progSearchPath, buffer.toString().getBytes(
								"UTF-8"), SessionHolder.getInstance().sessionId);

				// A missing or short response drops this host's entry from Constants.hostCache
				// before a second post.
				if (res_byte == null || res_byte.length < 5) {
					Constants.hostCache.remove("api.host.example");
					res_byte = NetAccessHelper.postBytes("api.host.example",
							Constants.progSearchPath, buffer.toString().getBytes(
									"UTF-8"), SessionHolder.getInstance().sessionId);
				}
				
				if (res_byte != null) {
					
					try {
						
						Logger.log("WonProgSearchResponse", "WonProgSearchResponse=" + new String(res_byte, "utf-8"));
						
						// 获取XMLPULL解析器，解析返回的XML数据
						XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
						XmlPullParser parser = factory.newPullParser();
						parser.setInput(new ByteArrayInputStream(res_byte), "UTF-8");
						
						// 调用解析程序，得到slot栏目类型数据
						searchResult = parseSearchResult(parser);
	
						// parseSearchResult never returns null, so any response that reaches
						// parsing ends the loop. A 102 session refresh does not cause another
						// attempt here.
						if (searchResult != null) {
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				break;
			}
		}
		
		return searchResult;
	}
	
	private static String escapeXml(String s) {
		return s == null ? null : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	/**
	 * Always returns a Slot, possibly only partly filled. totalPage goes to slotType, currentPage
	 * to slotStatus and desc to slotName.
	 */
	private static Slot parseSearchResult(XmlPullParser parser) {
		Slot mSlot = new Slot();
		String currentTag = null;
        int eventType;
        
        try {
        	
			// Starts with next(), so the START_DOCUMENT event is skipped.
			eventType = parser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {

				case XmlPullParser.START_TAG:
					currentTag = parser.getName();
					
					// 解析节点 prog 资源
					if ("progList".equalsIgnoreCase(currentTag)) {
						// 进入赋值流程
						eventType = parser.next();
						while (eventType != XmlPullParser.END_DOCUMENT) {
							if (eventType == XmlPullParser.START_TAG) {
								currentTag = parser.getName();
								if ("prog".equalsIgnoreCase(currentTag)) {
									ProgramInfo programInfo = ProgramInfo.parse(parser);
									if (programInfo != null) {
										mSlot.slotItems.add(programInfo);
									}
								}
							}else if (eventType == XmlPullParser.END_TAG) {
								currentTag = parser.getName();
								if ("progList".equalsIgnoreCase(currentTag)) {
									// 退出此标签
									currentTag = null;
									// This leaves only the inner loop. The outer switch then
									// breaks and advances past the closing progList tag.
									break;
								}
								currentTag = null;
							}
							// 进入循环
							eventType = parser.next();
						}// parser loop
					}
					
					break;

				case XmlPullParser.END_TAG:
					currentTag = parser.getName();
					if ("ProgSearchResponse".equalsIgnoreCase(currentTag)) {
						return mSlot;
					}
					// currentTag is cleared at each end tag, so whitespace text between tags is
					// not read as a field value.
					currentTag = null;
					break;

				case XmlPullParser.TEXT:
					if ("retCode".equalsIgnoreCase(currentTag)) {
						String resultCode = parser.getText();
						
						// The code is compared without trimming, so a retCode with surrounding
						// whitespace counts as rejected and returns the Slot at once.
						if (resultCode != null && (resultCode
								.equalsIgnoreCase("0") || resultCode.equalsIgnoreCase("102") // 会话过期
								|| resultCode.equalsIgnoreCase("1005")
								|| resultCode.equalsIgnoreCase("1006")
								|| resultCode.equalsIgnoreCase("1007")
								|| resultCode.equalsIgnoreCase("1012"))) {

							// 直接退出会话过期 102
							if (resultCode.equalsIgnoreCase("102")) {
								SessionHolder.getInstance().sessionId = SessionRequest.requestSession(null);
								return mSlot;
							}
						} else {
							return mSlot;
						}
					} else {
						// A non-numeric page value throws. The catch below then returns the Slot
						// with whatever was read before.
						if ("totalPage".equalsIgnoreCase(currentTag)) {
							// 处理总页数 totalPage
							mSlot.slotType = Integer.parseInt(parser.getText().toString()
									.trim());
						}else if ("currentPage".equalsIgnoreCase(currentTag)) {
							// 处理总当前页 currentPage
							mSlot.slotStatus = Integer.parseInt(parser.getText()
									.toString().trim());
						}else if ("desc".equalsIgnoreCase(currentTag)) {
							// 处理提示
							mSlot.slotName = parser.getText();
						}
					}
					
					break;
				}
				eventType = parser.next();
			}
        } catch (Exception e) {
			e.printStackTrace();
		}
		return mSlot;
	}	
	
}
