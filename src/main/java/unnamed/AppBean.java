package unnamed;

/**
 * A recommended application to download, a row of the appInfo table (see DatabaseManager and
 * DownloadManager). isAlreadyDown is "alreadyDown" once the package is saved at path; state is
 * what the list shows: 0 waiting, 1 not loaded, 2 loading, 3 loaded.
 */
public class AppBean {
	public String appId;
	public String appName;
	public String downUrl;
	public String processValue;
	public String isAlreadyDown;
	public String path;
	public String appString;
	public String desc;
	public String appSize;
	public String iconUrl;
	public int state;

	public AppBean() {
	}

	public AppBean(String appId, String appName, String downUrl, String processValue,
			String isAlreadyDown, String path, String appString, String desc, String appSize) {
		this.appId = appId;
		this.appName = appName;
		this.downUrl = downUrl;
		this.processValue = processValue;
		this.isAlreadyDown = isAlreadyDown;
		this.path = path;
		this.appString = appString;
		this.desc = desc;
		this.appSize = appSize;
	}
}
