package unnamed;

/**
 * Told about the running download of DownloadManager (applications) or DownloadManager2
 * (videos), from the download thread. id is the item's id (appId or videoId).
 */
public interface DownloadListener {

	/** percent is 0 to 100. */
	void onProgress(long percent, String id);

	void onFinished(String id);

	void onError(String id);
}
