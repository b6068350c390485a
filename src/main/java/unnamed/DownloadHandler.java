/*
 * Turns DownloadManager's numbered messages into queue progress and toasts on the looper this
 * handler was created on. Message 0 starts the next queued app. Messages 1, 2, 3 and 4 show fixed
 * string resources. Message 5 shows the text carried in the message. Message 4 also posts a 0, so
 * a bad URL does not stall the queue.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dalretra.app.R;
import com.dalretra.tykk.wonhot.tools.Logger;

class DownloadHandler extends Handler {
	final DownloadManager owner;

	DownloadHandler(DownloadManager downm) {
		this.owner = downm;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: // 下载结束,如果队列里还有未下载的,继续下载
			// The head can still be the app that just finished, so a head matching currentVideo is
			// skipped in favour of the second entry. If that is the only entry, currentVideo is
			// cleared. An empty queue changes nothing.
			if (owner.videoQueue != null && owner.videoQueue.size() >= 1) {
				if (!((AppBean) owner.videoQueue.get(0)).appId
						.equals(owner.currentVideo.appId)) {
					AppBean video = (AppBean) owner.videoQueue
							.get(0);
					owner.addVideo(video);
				} else if (owner.videoQueue.size() > 1) {
					AppBean video = (AppBean) owner.videoQueue
							.get(1);
					owner.addVideo(video);
				} else {
					owner.currentVideo = null;
				}
			}
			break;

		case 1: // 弹出wifi下载提示
			Logger.info("tag", "mHandler弹出对话框");
			Toast.makeText(owner.context,
					owner.context.getString(R.string.wife_download_ti), Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(owner.context, owner.context.getResources().getString(R.string.is_sdcard),
					Toast.LENGTH_SHORT).show();
			break;
		case 3: // 提示WIFI下载设置
			Logger.info("tag", "mHandler弹出提示");
			Toast.makeText(owner.context, owner.context.getString(R.string.down_wifi_set),
					Toast.LENGTH_SHORT).show();
			break;
		case 4:
			Toast.makeText(owner.context, owner.context.getResources().getString(R.string.url_err),
					Toast.LENGTH_SHORT).show();
			// 检查下一条是否需要下载
			sendEmptyMessage(0);
			break;
		case 5:
			// obj must be a String; the download error path sends the network-timeout text here.
			Toast.makeText(owner.context, (String)msg.obj, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
