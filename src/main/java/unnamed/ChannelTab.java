package unnamed;

import org.xmlpull.v1.XmlPullParser;

import com.dalretra.tykk.wonhot.tools.Logger;

/**
 * A sub-category of an EPG channel, a &lt;sub&gt; entry of its sublist: the label shown on the
 * grid cell and the value that the cell carries as its tag.
 */
public class ChannelTab {
	public String label;
	public String tagValue;

	/** Reads the &lt;sub&gt; element the parser stands on; null when it cannot be read. */
	public static ChannelTab parseTab(XmlPullParser parser) {
		ChannelTab tab = new ChannelTab();
		try {
			XmlFields.read(parser, tab, null);
		} catch (Exception e) {
			Logger.warn("ChannelTab", "parseTab " + e);
			return null;
		}
		return tab;
	}
}
