package unnamed;

/**
 * A video download, a row of the videoInfo table (see DatabaseManager): the first eleven fields
 * are its columns. isAlreadyDown is "alreadyDown" once the file is saved at path. status is the
 * download's state (1 loading, 2 stopped), downloadKey the program id followed by the episode's
 * content id. The download list fills the rest for its rows.
 */
public class DownloadBean {
	public String videoId;
	public String videoTitle;
	public String downUrl;
	public String processValue;
	public String isAlreadyDown;
	public String path;
	public String videoString;
	public String desc;
	public String pos;
	public String type;
	public String proId;

	public String downloadKey;
	public String progId;
	public String title;
	public String url;
	public String info;
	public String date;
	public String author;
	public String language;
	public int status;

	public boolean selected;
	public int waitStatus;

	public DownloadBean() {
	}

	public DownloadBean(String videoId, String videoTitle, String downUrl, String processValue,
			String isAlreadyDown, String path, String videoString, String desc, String pos,
			String type, String proId) {
		this.videoId = videoId;
		this.videoTitle = videoTitle;
		this.downUrl = downUrl;
		this.processValue = processValue;
		this.isAlreadyDown = isAlreadyDown;
		this.path = path;
		this.videoString = videoString;
		this.desc = desc;
		this.pos = pos;
		this.type = type;
		this.proId = proId;
	}
}
