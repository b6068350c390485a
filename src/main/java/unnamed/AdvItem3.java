package unnamed;

import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;

import com.dalretra.tykk.wonhot.tools.Logger;

/**
 * A gallery advert: its caption text, picture and what a tap does. type says what it opens
 * ("detail", "list", "web", "topic"), url or the web and wap pages where it goes, and template the
 * title of a topic. Filled by AdvParser from the login answer, or read from a record whose child
 * elements name the fields (see XmlFields).
 */
public class AdvItem3 implements Serializable {
	public String text;
	public String picUrl;
	public String url;
	public String type;
	public String webUrl;
	public String wapUrl;
	public String template;

	/** Reads the record the parser stands on; null when it cannot be read. */
	public static AdvItem3 parse(XmlPullParser parser) {
		AdvItem3 adv = new AdvItem3();
		try {
			XmlFields.read(parser, adv, null);
		} catch (Exception e) {
			Logger.warn("AdvItem3", "parse " + e);
			return null;
		}
		return adv;
	}
}
