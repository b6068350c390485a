/*
 * Toggle callback that clears cached data through two helpers and then posts message 1, carrying
 * the cache-cleared string, to the activity's dataHandler. The callback ignores the toggle state.
 */
package com.dalretra.tykk.acts;

import com.dalretra.app.R;
import com.dalretra.tykk.ui.OnToggleListener;
import com.dalretra.tykk.wonhot.tools.AppUtils;

import unnamed.CacheManager;

class CacheClearCallback implements OnToggleListener {
    final MoreInfoActivity activity;

    CacheClearCallback(MoreInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggle(boolean isChecked) {
        AppUtils.clearCache();
        CacheManager.clear(activity);
        String temp = this.activity.getString(R.string.more_clearbuf_str);
        // obtainMessage(1, temp) puts the string in msg.obj with what set to 1. The handler
        // receives it 1000 ms later, after both clear calls above have returned.
        this.activity.dataHandler.sendMessageDelayed(this.activity.dataHandler.obtainMessage(1, temp), 1000);
    }
}
