package unnamed;

/**
 * A saved favorite, a row of the feeds table (see DatabaseManager and AppUtils.saveFavorite). id
 * is the row id and pid the program's id. The screens that save favorites fill it under their own
 * names (openUrl, name, subType, info, subtitle, progId, token), which saveFavorite maps onto the
 * stored fields.
 */
public class ArticleBean {
	public int id;
	public String pid;
	public String plevel;
	public String type;
	public String title;
	public String date;
	public String url;
	public String hUrl;
	public String webUrl;
	public String desc;
	public String action;

	public String name;
	public String subType;
	public String subtitle;
	public String info;
	public String openUrl;
	public String itemId;
	public String progId;
	public String token;
	public String extra;
	public String userId;
	public String bannerText;
	public boolean isCache;
}
