/*
 * Refresh listener that starts a new ReloadTask for the activity on every refresh; itemCount is
 * ignored.
 */
package com.dalretra.tykk.acts;

import com.dalretra.tykk.ui.RefreshListener;

class SelectionCallback implements RefreshListener {

    final EpgMenuActivity activity;

    SelectionCallback(EpgMenuActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onRefresh2(int itemCount) {
		new ReloadTask(activity).execute();
	}

}
