package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import com.dalretra.tykk.wonhot.tools.Logger;

/**
 * A group of programs inside a channel page or a topic, with its sub-channel id, its icon and the
 * address of its full list. Read from a record whose child elements name the fields; the
 * programs list holds &lt;prog&gt; records (see ProgramInfo).
 */
public class ChannelGroup implements Serializable {
	public String groupName;
	public String subChannelId;
	public String iconUrl;
	public String moreUrl;
	public ArrayList<ProgramInfo> programs = new ArrayList<ProgramInfo>();

	static final XmlFields.Entries ENTRIES = new XmlFields.Entries() {
		@Override
		public Object read(String list, XmlPullParser parser) throws Exception {
			return ProgramInfo.parse(parser);
		}
	};

	/** Reads the record the parser stands on; null when it cannot be read. */
	public static ChannelGroup parse(XmlPullParser parser) {
		ChannelGroup group = new ChannelGroup();
		try {
			XmlFields.read(parser, group, ENTRIES);
		} catch (Exception e) {
			Logger.warn("ChannelGroup", "parse " + e);
			return null;
		}
		return group;
	}
}
