package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import com.dalretra.tykk.wonhot.tools.Logger;

/**
 * A channel page of the content server, or one entry of the channel menu: its ids and names, the
 * gallery adverts (advItems), the recommended programs (adItems), the label rows of the type filter
 * (typeNames, and typeIds as LabelList rows), its program groups and, for plain lists and the
 * home page (type "sy"), its programs with the address of the next page. The page's root element
 * holds the fields (see XmlFields); list entries are &lt;prog&gt;, ChannelGroup, AdvItem3, item
 * and &lt;lables&gt; records.
 */
public class ChannelInfo2 implements Serializable {
	public String channelId;
	public String name;
	public String engName;
	public String type;
	public String url;
	public String nextUrl;
	public String title;
	public String channelTag;
	public String menuTag;
	public String resultCode = "";
	public boolean isRefresh;

	public ArrayList<ChannelGroup> groups = new ArrayList<ChannelGroup>();
	public ArrayList<ProgramInfo> programs = new ArrayList<ProgramInfo>();
	public ArrayList advItems = new ArrayList();
	public ArrayList adItems = new ArrayList();
	public ArrayList typeNames = new ArrayList();
	public ArrayList typeIds = new ArrayList();

	static final XmlFields.Entries ENTRIES = new XmlFields.Entries() {
		@Override
		public Object read(String list, XmlPullParser parser) throws Exception {
			if ("groups".equalsIgnoreCase(list)) {
				return ChannelGroup.parse(parser);
			} else if ("programs".equalsIgnoreCase(list) || "adItems".equalsIgnoreCase(list)) {
				return ProgramInfo.parse(parser);
			} else if ("advItems".equalsIgnoreCase(list)) {
				return AdvItem3.parse(parser);
			} else if ("typeIds".equalsIgnoreCase(list)) {
				return LabelList.parseLabels(parser);
			}
			return AppListBean.parseItem(parser);
		}
	};

	/** Reads the record the parser stands on; null when it cannot be read. */
	public static ChannelInfo2 parse(XmlPullParser parser) {
		ChannelInfo2 info = new ChannelInfo2();
		try {
			XmlFields.read(parser, info, ENTRIES);
		} catch (Exception e) {
			Logger.warn("ChannelInfo2", "parse " + e);
			return null;
		}
		return info;
	}

	/**
	 * Loads the channel page at url. isRefresh tells a new first page from a further page
	 * appended to the list. Null when nothing or nothing readable comes back.
	 */
	public static ChannelInfo2 load(String url, boolean isRefresh) {
		byte[] data = NetAccessHelper.getBytesFromUrl(url, SessionHolder.getInstance().sessionId);
		try {
			XmlPullParser parser = XmlFields.open(XmlFields.decode(data));
			if (parser == null) {
				return null;
			}
			ChannelInfo2 info = parse(parser);
			if (info != null) {
				info.isRefresh = isRefresh;
			}
			return info;
		} catch (Exception e) {
			Logger.warn("ChannelInfo2", "load " + e);
			return null;
		}
	}
}
