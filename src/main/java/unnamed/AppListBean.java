package unnamed;

import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;

import com.dalretra.tykk.wonhot.tools.Logger;

/**
 * An item record of the content server: an episode, a section of a text page, a label, a
 * recommended application or a subscription entry, each screen reading the fields it shows.
 * Written as &lt;item&gt; with one child element per field (see XmlFields).
 */
public class AppListBean implements ImageResult, Serializable {
	public String id;
	public String contentId;
	public String typeId;
	public String idName;
	public String type;
	public String name;
	public String title;
	public String subtitle;
	public String caption;
	public String desc;
	public String description;
	public String detail;
	public String info;
	public String message;
	public String author;
	public String language;
	public String region;
	public String date;
	public String price;
	public String rank;
	public String tag;
	public String seqNumber;
	public int index;

	public String url;
	public String backupUrl;
	public String hdUrl;
	public String bqUrl;
	public String imageUrl;
	public String thumbnail;
	public String icon;

	// recommended applications
	public String size;

	@Override
	public void setName(String name) {
		this.name = name;
	}

	/** Reads the item the parser stands on, up to its end tag; null when it cannot be read. */
	public static AppListBean parseItem(XmlPullParser parser) {
		AppListBean item = new AppListBean();
		try {
			XmlFields.read(parser, item, null);
		} catch (Exception e) {
			Logger.warn("AppListBean", "parseItem " + e);
			return null;
		}
		return item;
	}
}
