package com.dalretra.tykk.acts;

import android.os.AsyncTask;

import com.dalretra.tykk.wonhot.tools.AppUtils;

import unnamed.ChannelInfo2;
import unnamed.SessionHolder;

/**
 * Pull-down refresh of the home list: loads the first page of the home programs again (the
 * currentpList address of the login reply) and hands it to the screen as a new first page. Without
 * that address, or when nothing comes back, the screen gets null and ends the refresh.
 */
class ReloadTask extends AsyncTask<Void, Void, ChannelInfo2> {
	final EpgMenuActivity activity;

	ReloadTask(EpgMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ChannelInfo2 doInBackground(Void... params) {
		String url = SessionHolder.getInstance().currentPList;
		if (url == null || url.trim().length() <= 3) {
			return null;
		}
		return ChannelInfo2.load(AppUtils.encodeUrl(url.trim()), true);
	}

	@Override
	protected void onPostExecute(ChannelInfo2 result) {
		activity.onResult(result);
	}
}
