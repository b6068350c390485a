package com.dalretra.tykk.acts;

import android.os.Handler;
import android.os.Message;

/**
 * Download events of SelfOptionActivity: 0 another video started or one finished, 1 one failed.
 * Both reload the lists, so each row shows its new state.
 */
class DownloadUiHandler extends Handler {
	final SelfOptionActivity activity;

	DownloadUiHandler(SelfOptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
		case 1:
			activity.progressBar = null;
			activity.currentDownload = null;
			activity.loadData();
			activity.refreshTabs();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
