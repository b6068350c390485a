package com.dalretra.tykk.acts;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dalretra.app.R;

import unnamed.CommonUtils2;
import unnamed.DownloadBean;
import unnamed.DownloadManager2;
import unnamed.ProgramInfo;

/**
 * A tap on a download: in edit mode it selects or deselects the row; otherwise a finished video
 * plays from its file and a stopped one is queued again.
 */
class DownloadItemClickListener implements AdapterView.OnItemClickListener {
	final SelfOptionActivity activity;

	DownloadItemClickListener(SelfOptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.downloadList == null || position >= activity.downloadList.size()) {
			return;
		}
		if (activity.editMode) {
			Integer key = Integer.valueOf(position);
			if (activity.selectedPositions.remove(key) == null) {
				activity.selectedPositions.put(key, Boolean.TRUE);
			}
			activity.downloadAdapter.notifyDataSetChanged();
			return;
		}
		DownloadBean bean = (DownloadBean) activity.downloadList.get(position);
		if ("alreadyDown".equals(bean.isAlreadyDown)) {
			ProgramInfo prog = activity.convertToProgram(bean);
			prog.title = bean.videoTitle;
			prog.hdUrl = bean.path;
			prog.localPath = bean.path;
			prog.localPlay = true;
			CommonUtils2.playVideo2(prog, prog.name, -1, null, activity);
		} else if (bean.waitStatus == 1) {
			DownloadManager2.getInstance(activity).addDownload(bean);
			Toast.makeText(activity, R.string.down_downing, Toast.LENGTH_SHORT).show();
			activity.uiHandler.sendEmptyMessage(0);
		}
	}
}
