package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import com.dalretra.tykk.wonhot.tools.Logger;

/**
 * A topic page: title, picture, text and its groups of programs. listType "1" lists the groups
 * plainly and "0" as expandable channel groups. The page's root element holds the fields; groups
 * holds ChannelGroup records.
 */
public class TopicInfo implements Serializable {
	public String title;
	public String description;
	public String imageUrl;
	public String listType;
	public ArrayList groups = new ArrayList();

	private static final XmlFields.Entries ENTRIES = new XmlFields.Entries() {
		@Override
		public Object read(String list, XmlPullParser parser) throws Exception {
			return ChannelGroup.parse(parser);
		}
	};

	/** Loads the topic page at path on host; null when nothing or nothing readable comes back. */
	public static TopicInfo fetch(String host, String path) {
		byte[] data = NetAccessHelper.requestBytesWithDefaultSession(host, path);
		try {
			XmlPullParser parser = XmlFields.open(XmlFields.decode(data));
			if (parser == null) {
				return null;
			}
			TopicInfo topic = new TopicInfo();
			XmlFields.read(parser, topic, ENTRIES);
			return topic;
		} catch (Exception e) {
			Logger.warn("TopicInfo", "fetch " + e);
			return null;
		}
	}
}
