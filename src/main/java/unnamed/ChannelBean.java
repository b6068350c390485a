package unnamed;

/**
 * A subscribed series, a row of the subscribe table (see DatabaseManager): itemId is the
 * program's id, under which it is looked up and deleted; id is the row id.
 */
public class ChannelBean {
	public int id;
	public String itemId;
	public String name;
	public String date;
	public String subId;
	public String message;
	public String type;
	public String seqNumber;
	public String url;
	public String updateImage;
	public String plevel;
}
