/*
 * Fetches the list of item strings from the portal host under the current session ID and turns the
 * XML reply into an ItemList. fetchItemList makes the request, retries once when it fails, and
 * passes any non-null bytes to parseItemList. parseItemList pull-parses a retcode element and
 * collects the text of every item element.
 */
package com.dalretra.tykk.wonhot.network;

import android.content.Context;

import com.dalretra.tykk.wonhot.tools.Logger;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.Constants;
import unnamed.ItemList;
import unnamed.NetAccessHelper;
import unnamed.SessionHolder;

public class ItemListFetcher {

	/**
	 * 从服务器请求XML数据
	 * 
	 * @return ItemList
	 */
	
	public static ItemList fetchItemList() {
		ItemList itemList = null;
		byte[] responsedata = null;
		responsedata = NetAccessHelper.requestBytes("epg.portal.example",
				Constants.itemListPath, SessionHolder.getInstance().sessionId);
		// A null reply, or one under 5 bytes, counts as failed; the host's cached entry is dropped
		// before the single retry, and the retry's result is not length-checked.
		if (responsedata == null || responsedata.length < 5) {
			Constants.hostCache.remove("epg.portal.example");
			responsedata = NetAccessHelper.requestBytes("epg.portal.example",
					Constants.itemListPath, 
					SessionHolder.getInstance().sessionId);
		}
		if (responsedata != null) {
			itemList = parseItemList(responsedata);
		}
		return itemList;
	}

	/**
	 * 解析返回的条目列表xml
	 *
	 * @return ItemList
	 */
	private static ItemList parseItemList(byte[] itemListXML) {
		ItemList itemlist = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			ByteArrayInputStream inputStream = new ByteArrayInputStream(itemListXML);
			parser.setInput(inputStream, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					// The parser starts on START_DOCUMENT, so the list exists before any tag is
					// handled.
					itemlist = new ItemList();
					break;
				case XmlPullParser.START_TAG:
					if ("retcode".equalsIgnoreCase(parser.getName())) {
						String retCode = parser.nextText();
						if (retCode != null) {
							// Codes 0, 1005, 1006, 1007 and 1012 let parsing continue; 102 stores
							// a new session ID and returns the list as parsed so far; any other
							// code, or no text, stops early with that partial list.
							if (retCode.equalsIgnoreCase("0")
									|| retCode.equalsIgnoreCase("102")
									|| retCode.equalsIgnoreCase("1005") 
									|| retCode.equalsIgnoreCase("1006")
									|| retCode.equalsIgnoreCase("1007") 
									|| retCode.equalsIgnoreCase("1012")) {
								if(retCode.equalsIgnoreCase("102")){//没有会话ID 重新申请一个
									SessionHolder.getInstance().sessionId = SessionRequest.requestSession((Context) null);
									return itemlist;
								}
							}else{
								return itemlist;
							}
						} else {
							return itemlist;
						}
					}
					if ("item".equalsIgnoreCase(parser.getName())) {
						// Each item element's text is appended in document order, and duplicates
						// are kept.
						itemlist.items.add(parser.nextText());
					}
					break;
				}
				event = parser.next();
			}
			inputStream.close();
		} catch (Exception e) {
			// Any parse or stream error throws away the partial list, so the caller gets null.
			Logger.log("CCC", "error jiexi");
			e.printStackTrace();
			itemlist = null;
		}
		return itemlist;
	}
}
