/*
 * Queues app packages and downloads them one after another, resuming a partial file on external
 * storage with an HTTP Range request. addVideo queues an entry and, when nothing is downloading,
 * startDownload records it as currentVideo and starts a FileSizeFetchThread. downloadFile writes
 * the bytes, records path, progress and state through DatabaseManager, reports to the listener,
 * and posts message 0 so DownloadHandler moves to the next entry. The flags cancelled, stopped and
 * downloading, together with videoQueue, are the state these steps share.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalretra.app.R;
import com.dalretra.tykk.wonhot.tools.DatabaseManager;
import com.dalretra.tykk.wonhot.tools.Logger;
import com.dalretra.tykk.wonhot.tools.WonhotService;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
	/**
	 * Singleton; only the first getInstance call stores its context, and later contexts are
	 * ignored.
	 */
	private static DownloadManager instance = null;

	static Context context;

	DownloadListener listener;
	private boolean stopped;
	
	/**
	 * Checked after each written chunk; set by removeVideo for the current entry, by the
	 * Wi-Fi-only rule and on any download exception.
	 */
	boolean cancelled = false;// 取消下载

	String sessionId = "";

	AppBean currentVideo = null;// 当前下载的视频

	/**
	 * AppBean entries matched by appId; the head is the next to download.
	 */
	List videoQueue = new ArrayList();// 下载列表集合

	boolean downloading = false;

	/**
	 * Only the first non-Wi-Fi prompt is posted, because this class never sets the flag back to
	 * true.
	 */
	private boolean wifiPromptPending = true;

    String apkUrl = "http://" + Constants.resolveHost("203.0.113.10") + "/update_APK/app_signed.apk";

	/**
	 * Created without a looper argument, so it binds to the thread that first calls getInstance,
	 * and its messages are handled there.
	 */
	Handler handler = new DownloadHandler(this);// 检测是否有下一个下载

	public static DownloadManager getInstance(Context context) {
		if (instance == null) {
			DownloadManager.context = context;
			instance = new DownloadManager();
		}
		return instance;
	}

	/**
	 * allLength is the expected total size in bytes; progress and the completion check are
	 * measured against it, not against the server's reported length.
	 */
	final void downloadFile(AppBean app,
			long allLength) {

		URL url = null;
		HttpURLConnection connection = null;
		RandomAccessFile outputStream = null;
		InputStream inputStream = null;
		int downloadSize = 0;
		long length = 0;
		Logger.info("tag", "down方法");
		// Opening the connection does not contact the server yet; headers are added further down,
		// just before connect().
		try {
			url = new URL(app.downUrl);
			connection = (HttpURLConnection) url.openConnection();
		} catch (Exception e) {
		} finally {
			try {
				outputStream.close();
				inputStream.close();
			} catch (Exception e) {
			}
		}
		
		try {
			// A null directory means storage could not be prepared, so message 2 shows the storage
			// warning and the call ends.
			String stringPath1 = StorageUtil.createDirectory("/mnt/sdcard/whtApp/");
			if (stringPath1 == null) {
				Logger.info("tag", "zzx stringPath1 null");
				downloading = false;
				handler.sendEmptyMessage(2);
				return;
			}
			// The path is the directory plus appId plus ".apk" and is saved to the database before
			// writing, so a later attempt reopens the same partial file.
			app.path = stringPath1 + app.appId + ".apk";
			//将数据库的下载路径更新
			DatabaseManager.getInstance(context).updateAppInfo(app);
			File downloadfile = new File(app.path);

			Logger.info("tag", "zxdownfile==" + downloadfile);
			Logger.info("tag", "zxdownfile=downUrl=" + app.downUrl);
			// Mode "rw" keeps bytes already on disk, and seeking to the current length appends
			// after them; this is what makes a resume continue instead of overwriting.
			outputStream = new RandomAccessFile(downloadfile, "rw");
			length = downloadfile.length();
			outputStream.seek(length);
			// 如果已经下载完成
			if (length >= allLength) {
				videoQueue.remove(indexOfVideo(app));
				app.isAlreadyDown = "alreadyDown";// 已下载缓存
				Logger.info("tag", "alreadyDown updateVideo");
				DatabaseManager.getInstance(context).updateAppInfo(app);

				if (listener != null) {
					listener.onFinished(app.appId);
				}
				downloading = false;
				handler.sendEmptyMessage(0);
				Logger.info("tag", "zzx alreadyDown updateVideo");
				return;
			}

			connection.setConnectTimeout(4000);

			connection.setAllowUserInteraction(true);
			// Requests only the missing bytes; with 4000 of 10000 on disk the header is
			// "bytes=4000-10000".
			connection.setRequestProperty("Range", "bytes=" + length + "-" + allLength);  //断点续传
			connection.setRequestProperty("sessionID", SessionHolder.getInstance().sessionId);
			connection.setDoOutput(false);
			connection.connect();
			inputStream = connection.getInputStream();
			long allLength2 = connection.getContentLength();
			byte buffer[] = new byte[1024];
			long offset = length;

			Logger.info("tag", "write前2222offset==//allLength///allLength2还有多少没下载==" + offset + "//"
					+ allLength + "///" + allLength2);
			long process = 0;
			long downloadSize1 = 0;
			Logger.info("tag", "downloadSize111111");
			long percent = 0;
			// Bytes per percent, using integer division. With allLength 250000 that gives 2500; a
			// resumed offset of 100000 starts process at 40, so the first report is 41.
			downloadSize1 = allLength / 100;
			if (offset > 0) {
				process = offset / downloadSize1;
			}
			while (offset < allLength) {

				int read = inputStream.read(buffer);
				if (read == -1 || stopped) {
					break;
				}
				outputStream.write(buffer, 0, read);
				offset += read;

				percent = offset / downloadSize1;

				// Listener, database and network checks run only when the whole percent changes,
				// at most about 100 times, rather than for every 1 KB chunk.
				if (percent != process) {
					process = percent;
					if (listener != null) {
						listener.onProgress(percent, app.appId);
					}
					app.processValue = percent + "";
					DatabaseManager.getInstance(context).updateAppInfo(app);
					// Outside Wi-Fi with Wi-Fi-only mode off, one prompt is shown and the download
					// goes on. With the mode on, the queue is cleared and the download is
					// cancelled, so the loop stops after this chunk.
					if (!AppSettings.isWifiDown()
							&& !WonhotService.getLastInfo().equals("WIFI")) {
						Logger.info("tag", "mHandler弹出对话框111");
						if (wifiPromptPending) {
							wifiPromptPending = false;
							handler.sendEmptyMessage(1);
						}
					} else if (AppSettings.isWifiDown()
							&& !WonhotService.getLastInfo().equals("WIFI")) {// WIFI下载模式
						videoQueue.clear();
						setCancelled(true);
						Logger.info("tag", "down  as退出下载");
						handler.sendEmptyMessage(3);
					}
					// Because the step is rounded down, 100 can be reached a little before the
					// end; with allLength 250050 the step is 2500, so 100 arrives at 250000 and
					// the loop keeps reading the last 50 bytes.
					if (percent >= 100) {

						if (videoQueue.size() > 0) {
							videoQueue.remove(indexOfVideo(app));
						}
						app.isAlreadyDown = "alreadyDown";// 已下载缓存
						Logger.info("tag", "alreadyDown updateVideo");
						DatabaseManager.getInstance(context).updateAppInfo(app);

						if (listener != null) {
							listener.onFinished(app.appId);
						}
						handler.sendEmptyMessage(0);
					}
					Logger.info("tag", "downloadSize  process==" + percent);

				}
				downloadSize += read;

				if (cancelled) {  //取消下载
					break;
				}
			}

			outputStream.close();
			inputStream.close();
			connection.disconnect();
		} catch (Exception e) {
			Logger.info("tag", "下载异常");
			cancelled = true;
			removeVideo(app);
			Message msg = new Message();
			msg.what = 5;
			msg.obj = context.getString(R.string.down_net_otime_or);
			handler.sendMessage(msg);
			if (listener != null) {
				listener.onError(app.appId);
			}
		} finally {
			try {
				outputStream.close();
				inputStream.close();
			} catch (Exception e) {
			}
		}
		// A normal finish already posted 0 at 100 percent, so 0 is posted here only after a cancel
		// or a stop; the early returns above clear downloading themselves.
		downloading = false;
		if (cancelled || stopped) {
			stopped = false;
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Only records the current entry and starts the thread; the downloading flag is not changed
	 * here.
	 */
	private void startDownload(AppBean app) {

		this.currentVideo = app;

		new FileSizeFetchThread(this).start();
	}

	private boolean containsVideo(String videoId) {
		boolean rs = false;
		for (int i = 0; i < videoQueue.size(); i++) {
			AppBean temp = (AppBean) videoQueue.get(i);
			if (temp.appId.equals(videoId)) {
				rs = true;
				break;
			}
		}
		return rs;
	}

	/**
	 * Returns the position of the first entry with the same appId, or -1.
	 */
	final int indexOfVideo(AppBean app) {
		for (int i = 0; i < videoQueue.size(); i++) {
			if (videoQueue != null
					&& ((AppBean) videoQueue.get(i)).appId
							.equals(app.appId)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns 2 if videoId is the current download, 0 if it is queued, and 1 otherwise. With an
	 * empty queue the loop body never runs, so the result is 1 even when videoId matches
	 * currentVideo.
	 */
	public int getVideoState(String videoId) {
		int status = 1;

		for (int i = 0; i < videoQueue.size(); i++) {
			AppBean temp = (AppBean) videoQueue.get(i);
			if (currentVideo != null && videoId.equals(currentVideo.appId)) {
				status = 2;
				break;
			} else if (containsVideo(videoId)) {
				status = 0;
				break;
			} else {
				status = 1;
			}
		}
		return status;
	}

	public AppBean getCurrentVideo() {
		return currentVideo;
	}

	/**
	 * A null argument is ignored. A duplicate appId is neither queued nor stored again, but
	 * startDownload is still called with this bean when nothing is downloading.
	 */
	public void addVideo(AppBean videoBean) {
		if (videoBean == null) {
		} else {
			Logger.info("tag", "checkIsHave and 还没添加 videoBean.appId==" + videoBean.appId);
			if (!containsVideo(videoBean.appId)) { //如果videoQueue容器中没有这一项
				Logger.info("tag", "checkIsHave and 已经添加");
				videoQueue.add(videoBean);
				DatabaseManager.getInstance(context).addAppInfo(videoBean);
			}
			if (downloading) { //如果正在下载
				return;
			} else {
				startDownload(videoBean);
			}
		}
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	/**
	 * Returns the Content-Length of a plain request, or 0 after any exception; when the header is
	 * missing, getContentLength gives -1, and that value is returned.
	 */
	public long fetchContentLength(String url) {
		long length = 0;
		URL u = null;
		HttpURLConnection connection = null;
		InputStream input = null;
		try {
			u = new URL(url);
			connection = (HttpURLConnection) u.openConnection();
			connection.setConnectTimeout(4000);
			connection.setAllowUserInteraction(true);
			connection.setRequestProperty("sessionID", SessionHolder.getInstance().sessionId);
			connection.setDoOutput(false);
			connection.connect();
			input = connection.getInputStream();
			long allLength = 0;
			allLength = connection.getContentLength();
			length=allLength;
			Logger.info("tag", "write前111offset==//allLength==" + "0//" + allLength);
			connection.disconnect();
		} catch (Exception e) {
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return length;
	}

	/**
	 * Returns false only for null. Removing the current entry also sets cancelled, so the read
	 * loop stops after its next chunk.
	 */
	public boolean removeVideo(AppBean videoBean) {

		if (videoBean == null) {
			return false;
		}
		if (videoQueue != null) {
			int index = indexOfVideo(videoBean);
			if (index != -1) {
				videoQueue.remove(index);
				Logger.info("tag", "pauseCancelList remove在队列里删除");
			}
		}

		if (currentVideo != null && (videoBean.appId).equals(currentVideo.appId)) {
			setCancelled(true);
		}
		return true;
	}

}
