package unnamed;

import com.dalretra.tykk.wonhot.tools.Logger;

/**
 * Starts the download of DownloadManager's current application: asks the size of its file, then
 * loads it. A file of unknown size counts as a bad address (message 4), and the next one starts.
 */
class FileSizeFetchThread extends Thread {
	final DownloadManager manager;

	FileSizeFetchThread(DownloadManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		AppBean app = manager.currentVideo;
		if (app == null) {
			return;
		}
		manager.downloading = true;
		long length = manager.fetchContentLength(app.downUrl);
		Logger.info("tag", "FileSizeFetchThread length==" + length + " url==" + app.downUrl);
		if (length <= 0) {
			manager.removeVideo(app);
			manager.setCancelled(false);
			manager.downloading = false;
			manager.handler.sendEmptyMessage(4);
			return;
		}
		manager.downloadFile(app, length);
	}
}
