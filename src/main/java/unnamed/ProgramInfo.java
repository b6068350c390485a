package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import com.dalretra.tykk.wonhot.tools.Logger;

/**
 * A program as the content server describes it: list entries, search results and the detail
 * pages that the detail screens show. Read from a record element whose children name the fields
 * (see XmlFields), for example
 * &lt;prog&gt;&lt;id&gt;7&lt;/id&gt;&lt;type&gt;0&lt;/type&gt;&lt;title&gt;..&lt;/title&gt;&lt;/prog&gt;.
 * The lists episodes, items, playList and playSources and the rate are shared by all programs:
 * the detail page read last fills them. Entries of recommendList are programs, of playSources
 * PlaySource records, and of the other lists item records (AppListBean), or ProgramInfo2 for
 * entries written as &lt;prog&gt;.
 */
public class ProgramInfo implements ImageResult, Serializable {

	// shared by the detail page read last
	public static String rate;
	public static ArrayList episodes = new ArrayList();
	public static ArrayList items = new ArrayList();
	public static ArrayList playList = new ArrayList();
	public static ArrayList playSources = new ArrayList();

	// identity and routing: type "0" video (subType picks movie, series, clip), "1" online,
	// "2" and "3" text, "5" web page, "8" outside link, "A" topic
	public String id;
	public String progId;
	public String programId;
	public String itemId;
	public String contentId;
	public String key;
	public String type;
	public String subType;
	public String contentType;
	public String subscribeType = "";
	public String resultCode = "";
	public String flag = "";
	public String commentFlag;
	public String template;
	public String tag;
	public String label;
	public String rank;
	public String price;
	public String productCode;
	public String programCode;
	public String groupCode;
	public String groupName;
	public String channel;
	public String channelId;
	public String channelName;
	public String token;
	public String extra;
	public String extraLabel;
	public String linkId;
	public String linkUrl;

	// texts
	public String name;
	public String title;
	public String subtitle;
	public String subTitle;
	public String displayName;
	public String openUrlTitle;
	public String headline;
	public String pushName;
	public String summary;
	public String description;
	public String detail;
	public String detailText;
	public String infoText;
	public String infoKey;
	public String actor;
	public String region;
	public String source;
	public String remark;
	public String date;
	public String showDate;
	public String publishDate;
	public String publishTime;
	public String updateTime;
	public String startTime;
	public String endTime;

	// addresses
	public String url;
	public String webUrl;
	public String wapUrl;
	public String openUrl;
	public String detailUrl;
	public String playUrl;
	public String streamUrl;
	public String hdUrl;
	public String sdUrl;
	public String hdVideo;
	public String normalVideo;
	public String backupUrl;
	public String downloadUrl;
	public String localPath;
	public String imageUrl;
	public String iconUrl;
	public String thumbUrl;
	public String thumbnail;
	public String postUrl;
	public String viewUrl;
	public String picIconUrl;
	public String picPostUrl;
	public String picViewUrl;

	// the play source picked for the movie detail, copied from playSources
	public String sourceId;
	public String sourceName;
	public String sourceType;
	public String sourceCode;
	public String sourceFormat;
	public String sourceRate;
	public String sourceTime;
	public String sourceUrl;

	// state kept by the screens
	// the episode's place in playList, where the player starts
	public int index;
	public boolean needsOrder;
	public boolean needOrder;
	public boolean playable;
	public boolean localPlay;
	public boolean fromDownload;
	public boolean highlighted;
	public boolean watched;
	public boolean skipNextResult;
	public ArrayList ads;

	public ArrayList recommendList;
	public ArrayList preEpisodes;
	public ArrayList relatedEpisodes;

	@Override
	public void setName(String name) {
		this.name = name;
	}

	private static final XmlFields.Entries ENTRIES = new XmlFields.Entries() {
		@Override
		public Object read(String list, XmlPullParser parser) throws Exception {
			if ("recommendList".equalsIgnoreCase(list)) {
				return parse(parser);
			}
			if ("playSources".equalsIgnoreCase(list)) {
				return PlaySource.parse(parser);
			}
			if ("prog".equalsIgnoreCase(parser.getName())) {
				return ProgramInfo2.parseProgram(parser);
			}
			return AppListBean.parseItem(parser);
		}
	};

	/**
	 * Reads the record the parser stands on, up to its end tag. Returns null when it cannot be
	 * read.
	 */
	public static ProgramInfo parse(XmlPullParser parser) {
		ProgramInfo p = new ProgramInfo();
		try {
			XmlFields.read(parser, p, ENTRIES);
		} catch (Exception e) {
			Logger.warn("ProgramInfo", "parse " + e);
			return null;
		}
		return p;
	}

	/**
	 * Reads a detail page, whose root element is the program record. The shared lists start
	 * empty, so a page without episodes shows none. Null for an empty or broken page.
	 */
	public static ProgramInfo parse(String xml) {
		try {
			XmlPullParser parser = XmlFields.open(xml);
			if (parser == null) {
				return null;
			}
			episodes = new ArrayList();
			items = new ArrayList();
			playList = new ArrayList();
			playSources = new ArrayList();
			return parse(parser);
		} catch (Exception e) {
			Logger.warn("ProgramInfo", "parse " + e);
			return null;
		}
	}

	/**
	 * Loads the detail page at url with the session. Null when nothing comes back.
	 */
	public static ProgramInfo fetch(String url, String sessionId) {
		byte[] data = NetAccessHelper.getBytesFromUrl(url, sessionId);
		if (data == null) {
			return null;
		}
		return parse(XmlFields.decode(data));
	}
}
