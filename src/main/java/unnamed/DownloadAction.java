package unnamed;

/**
 * A row of the DownloadAction table (see DatabaseManager.getDownloadAction): what a download
 * setting stands for.
 */
public class DownloadAction {
	public String downloadType;
	public String downloadChannel;
	public String downloadSub;
	public String downloadProg;
	public String downloadSet;
}
