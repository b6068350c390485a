package com.dalretra.tykk.wonhot.network;

import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.Logger;

import org.xmlpull.v1.XmlPullParser;

import unnamed.Category;
import unnamed.NetAccessHelper;
import unnamed.ProgramInfo;
import unnamed.XmlFields;

/**
 * Loads one page of a channel list as a Category. The page is a record whose child elements name
 * the Category fields, with the programs as &lt;prog&gt; records in items, for example
 * &lt;list&gt;&lt;id&gt;3&lt;/id&gt;&lt;title&gt;..&lt;/title&gt;&lt;icon&gt;s31,&lt;/icon&gt;&lt;totalPages&gt;4&lt;/totalPages&gt;
 * &lt;items&gt;&lt;prog&gt;..&lt;/prog&gt;&lt;/items&gt;&lt;/list&gt;.
 * icon is what further pages of the list are asked with: an address, or the type ids.
 * A page that does not come back or cannot be read gives an empty Category.
 */
public class ChannelRequester {
	static final String LIST_HOST = "wbsc30.wonhot.mobi";
	static final String LIST_PATH = "wbsc/spi/channelList.jsp";

	private static final XmlFields.Entries ENTRIES = new XmlFields.Entries() {
		@Override
		public Object read(String list, XmlPullParser parser) throws Exception {
			return ProgramInfo.parse(parser);
		}
	};

	/**
	 * Page key (from 1) of channel label's programs, filtered by the type filter's ids (typeIds,
	 * each followed by a comma, as "7,12,").
	 */
	public static Category fetchChannel(String key, String label, String typeIds) {
		return fetchChannel(LIST_HOST, LIST_PATH + "?channelId=" + label + "&typeIds="
				+ (typeIds == null ? "" : AppUtils.encodeParameter(typeIds)) + "&page=" + key);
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
