package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.dalretra.app.R;
import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.DatabaseManager;
import com.dalretra.tykk.wonhot.tools.Logger;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The video downloads: a queue of DownloadBean loaded one after another into files on the SD
 * card, each kept as a row of the videoInfo table (videoId, the program's id, is the row's key;
 * videoString holds downloadKey). The running one reports to the listener. status of a bean is 1
 * while loading or waiting, 2 while stopped, 3 once its file is complete.
 */
public class DownloadManager2 {
	private static final String TAG = "DownloadManager2";

	private static DownloadManager2 instance = null;

	static Context context;

	DownloadListener listener;

	final List queue = new ArrayList();

	DownloadBean current = null;

	volatile boolean cancelled = false;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && msg.obj != null) {
				Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
			startNext();
		}
	};

	public static DownloadManager2 getInstance(Context context) {
		if (instance == null) {
			DownloadManager2.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			instance = new DownloadManager2();
		}
		return instance;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * The download stored under key (program id and episode content id): the queued one, else the
	 * stored one, else a new stopped one.
	 */
	public synchronized DownloadBean getVideoBean(String key) {
		for (int i = 0; i < queue.size(); i++) {
			DownloadBean bean = (DownloadBean) queue.get(i);
			if (key != null && key.equals(bean.downloadKey)) {
				return bean;
			}
		}
		List stored = DatabaseManager.getInstance(context).getVideoInfos("all");
		for (int i = 0; i < stored.size(); i++) {
			DownloadBean bean = (DownloadBean) stored.get(i);
			if (key != null && key.equals(bean.videoString)) {
				bean.downloadKey = key;
				bean.progId = bean.proId;
				bean.title = bean.videoTitle;
				bean.url = bean.downUrl;
				bean.status = "alreadyDown".equals(bean.isAlreadyDown) ? 3 : 2;
				return bean;
			}
		}
		DownloadBean bean = new DownloadBean();
		bean.downloadKey = key;
		bean.status = 2;
		return bean;
	}

	/** 2 for the running download, 0 for a waiting one, 1 for any other. */
	public synchronized int getStatus(String videoId) {
		if (videoId == null) {
			return 1;
		}
		if (current != null && videoId.equals(current.videoId)) {
			return 2;
		}
		return indexOf(videoId) != -1 ? 0 : 1;
	}

	/** Stores the download and queues it; it starts at once when nothing else loads. */
	public synchronized void addDownload(DownloadBean bean) {
		if (bean == null || bean.videoId == null) {
			return;
		}
		// A download picked again from the list has only its stored columns.
		if (bean.title != null) {
			bean.videoTitle = bean.title;
		}
		if (bean.url != null) {
			bean.downUrl = bean.url;
		}
		if (bean.downloadKey != null) {
			bean.videoString = bean.downloadKey;
		}
		if (bean.progId != null) {
			bean.proId = bean.progId;
		}
		if (bean.desc == null) {
			bean.desc = bean.info;
		}
		bean.isAlreadyDown = "NotAlreadyDown";
		if (bean.processValue == null) {
			bean.processValue = "0";
		}
		bean.status = 1;
		DatabaseManager.getInstance(context).addVideoInfo(bean);
		if (indexOf(bean.videoId) == -1) {
			queue.add(bean);
		}
		Logger.info(TAG, "addDownload " + bean.videoId + " queue=" + queue.size());
		if (current == null) {
			startNext();
		}
	}

	/**
	 * Stops and forgets the download: out of the queue, its row and its file deleted. False when
	 * there is nothing to delete.
	 */
	public synchronized boolean deleteDownload(DownloadBean bean) {
		if (bean == null || bean.videoId == null) {
			return false;
		}
		int index = indexOf(bean.videoId);
		if (index != -1) {
			queue.remove(index);
		}
		if (current != null && bean.videoId.equals(current.videoId)) {
			cancelled = true;
		}
		DatabaseManager db = DatabaseManager.getInstance(context);
		DownloadBean stored = db.getVideoInfo(bean.videoId);
		db.deleteVideoInfo(bean.videoId);
		String path = stored != null ? stored.path : bean.path;
		if (path != null) {
			new File(path).delete();
		}
		bean.status = 2;
		return index != -1 || stored != null;
	}

	private int indexOf(String videoId) {
		for (int i = 0; i < queue.size(); i++) {
			if (videoId.equals(((DownloadBean) queue.get(i)).videoId)) {
				return i;
			}
		}
		return -1;
	}

	synchronized void startNext() {
		if (current != null || queue.isEmpty()) {
			return;
		}
		current = (DownloadBean) queue.get(0);
		cancelled = false;
		final DownloadBean bean = current;
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(bean);
			}
		}).start();
	}

	/** Loads the file, from where an earlier try stopped; runs on its own thread. */
	void download(DownloadBean bean) {
		String error = null;
		boolean finished = false;
		HttpURLConnection connection = null;
		InputStream input = null;
		RandomAccessFile output = null;
		try {
			String dir = StorageUtil.createDirectory("/mnt/sdcard/whtVideo/");
			if (dir == null) {
				error = context.getString(R.string.is_sdcard);
			} else {
				String name = AppUtils.getFileName(bean.downUrl);
				bean.path = dir + bean.videoId + "_" + (name != null ? name : "video");
				File file = new File(bean.path);
				long offset = file.length();
				connection = (HttpURLConnection) new URL(bean.downUrl).openConnection();
				connection.setConnectTimeout(4000);
				connection.setReadTimeout(15000);
				connection.setRequestProperty("sessionID", SessionHolder.getInstance().sessionId);
				if (offset > 0) {
					connection.setRequestProperty("Range", "bytes=" + offset + "-");
				}
				int code = connection.getResponseCode();
				if (code != 200 && code != 206) {
					error = context.getString(R.string.url_err);
				} else {
					if (code == 200) {
						offset = 0;
					}
					long total = offset + connection.getContentLength();
					input = connection.getInputStream();
					output = new RandomAccessFile(file, "rw");
					output.setLength(offset);
					output.seek(offset);
					DatabaseManager.getInstance(context).updateVideoInfo(bean);
					byte[] buffer = new byte[8192];
					long percent = -1;
					int read;
					while (!cancelled && (read = input.read(buffer)) != -1) {
						output.write(buffer, 0, read);
						offset += read;
						long now = total > 0 ? Math.min(100, offset * 100 / total) : 0;
						if (now != percent) {
							percent = now;
							bean.processValue = String.valueOf(percent);
							DatabaseManager.getInstance(context).updateVideoInfo(bean);
							if (listener != null) {
								listener.onProgress(percent, bean.videoId);
							}
						}
					}
					finished = !cancelled;
				}
			}
		} catch (Exception e) {
			Logger.warn(TAG, "download " + bean.videoId + " failed: " + e);
			error = context.getString(R.string.down_net_otime_or);
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		synchronized (this) {
			// A cancel that came after the last byte still wins: the row and file are gone.
			finished = finished && !cancelled;
			int index = indexOf(bean.videoId);
			if (index != -1 && (finished || error != null)) {
				queue.remove(index);
			}
			current = null;
		}
		if (finished) {
			bean.processValue = "100";
			bean.isAlreadyDown = "alreadyDown";
			bean.status = 3;
			DatabaseManager.getInstance(context).updateVideoInfo(bean);
		} else if (error != null) {
			bean.status = 2;
		}
		// The listener hears of the end on the main thread, where its screen lives.
		final boolean done = finished;
		final boolean failed = error != null;
		final String id = bean.videoId;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null && done) {
					listener.onFinished(id);
				} else if (listener != null && failed) {
					listener.onError(id);
				}
			}
		});
		handler.sendMessage(handler.obtainMessage(1, error));
	}
}
