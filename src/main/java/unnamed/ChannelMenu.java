package unnamed;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import com.dalretra.tykk.wonhot.tools.Logger;

/**
 * The channel menu: one ChannelInfo2 entry per channel tab, kept in menus for the whole process.
 * The answer's root element holds resultCode and a menus list of channel records.
 */
public class ChannelMenu {
	static final String MENU_HOST = "wbsc30.wonhot.mobi";
	static final String MENU_PATH = "wbsc/spi/channelMenu.jsp";

	public static ChannelInfo2[] menus;

	public String resultCode = "";

	private static final XmlFields.Entries ENTRIES = new XmlFields.Entries() {
		@Override
		public Object read(String list, XmlPullParser parser) throws Exception {
			return ChannelInfo2.parse(parser);
		}
	};

	/**
	 * Loads the menu. menus is replaced only by an answer that lists channels; null when nothing
	 * or nothing readable comes back.
	 */
	public static ChannelMenu fetch() {
		byte[] data = NetAccessHelper.requestBytesWithDefaultSession(MENU_HOST, MENU_PATH);
		try {
			XmlPullParser parser = XmlFields.open(XmlFields.decode(data));
			if (parser == null) {
				return null;
			}
			ChannelMenu menu = new ChannelMenu();
			ArrayList list = null;
			int depth = parser.getDepth();
			int event = parser.next();
			while (event != XmlPullParser.END_DOCUMENT
					&& !(event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
				if (event == XmlPullParser.START_TAG) {
					if ("resultCode".equalsIgnoreCase(parser.getName())) {
						menu.resultCode = parser.nextText().trim();
					} else if ("menus".equalsIgnoreCase(parser.getName())) {
						list = XmlFields.readList(parser, "menus", ENTRIES);
					}
				}
				event = parser.next();
			}
			if (list != null && list.size() > 0) {
				menus = (ChannelInfo2[]) list.toArray(new ChannelInfo2[list.size()]);
			}
			return menu;
		} catch (Exception e) {
			Logger.warn("ChannelMenu", "fetch " + e);
			return null;
		}
	}
}
