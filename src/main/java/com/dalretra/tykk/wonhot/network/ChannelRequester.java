package com.dalretra.tykk.wonhot.network;

import com.dalretra.tykk.wonhot.tools.Logger;

import org.xmlpull.v1.XmlPullParser;

import unnamed.Category;
import unnamed.NetAccessHelper;
import unnamed.ProgramInfo;
import unnamed.XmlFields;

/**
 * Loads one page of a channel list as a Category. The page is a record whose child elements name
 * the Category fields, with the programs as &lt;prog&gt; records, for example
 * &lt;channel&gt;&lt;id&gt;3&lt;/id&gt;&lt;title&gt;..&lt;/title&gt;&lt;icon&gt;..&lt;/icon&gt;&lt;totalPages&gt;4&lt;/totalPages&gt;
 * &lt;programs&gt;&lt;prog&gt;..&lt;/prog&gt;&lt;/programs&gt;&lt;/channel&gt;.
 * A page that does not come back or cannot be read gives an empty Category.
 */
public class ChannelRequester {

	private static final XmlFields.Entries ENTRIES = new XmlFields.Entries() {
		@Override
		public Object read(String list, XmlPullParser parser) throws Exception {
			return ProgramInfo.parse(parser);
		}
	};

	/**
	 * Asks for the list at url (with or without "http://") for key, which the list screen sets to
	 * the page it wants and an item to its content id. id and title fall back to key and label.
	 */
	public static Category fetchChannel(String key, String label, String url) {
		String host = "";
		String path = "";
		if (url != null) {
			int start = url.indexOf("://");
			String rest = start != -1 ? url.substring(start + 3) : url;
			int offset = rest.indexOf("/");
			if (offset != -1) {
				host = rest.substring(0, offset);
				path = rest.substring(offset + 1);
			} else {
				host = rest;
			}
			if (key != null) {
				path = path + (path.indexOf('?') != -1 ? "&" : "?") + "key=" + key;
			}
		}
		Category cat = fetchChannel(host, path);
		if (cat.id == null) {
			cat.id = key;
		}
		if (cat.title == null) {
			cat.title = label;
		}
		return cat;
	}

	public static Category fetchChannel(String host, String path) {
		Category cat = new Category();
		byte[] data = NetAccessHelper.requestBytesWithDefaultSession(host, path == null ? "" : path);
		if (data == null) {
			Logger.info("ChannelRequester", "no page from " + host + "/" + path);
			return cat;
		}
		try {
			XmlPullParser parser = XmlFields.open(XmlFields.decode(data));
			if (parser != null) {
				XmlFields.read(parser, cat, ENTRIES);
			}
		} catch (Exception e) {
			Logger.warn("ChannelRequester", "fetchChannel " + e);
		}
		return cat;
	}
}
