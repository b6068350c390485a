/*
 * Click handler shared by the rows of the more-info screen. It switches on the clicked view's id
 * to open a page in InternalBrowser, start another activity, run an update check or clear caches.
 * Every branch works only through the held MoreInfoActivity, so one instance can serve every row.
 * The update-check and cache-clear branches also log a statistics event with a fixed code.
 */
package com.dalretra.tykk.acts;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dalretra.app.R;
import com.dalretra.tykk.weibo.WbAccountActivity;
import com.dalretra.tykk.wonhot.tools.AppUtils;

import unnamed.CacheManager;
import unnamed.Constants;
import unnamed.StatLogger;

class MoreInfoClickListener implements View.OnClickListener {
    final MoreInfoActivity activity;

    MoreInfoClickListener(MoreInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A view whose id matches no case leaves the switch with no effect.
        switch (view.getId()){
            case R.id.layout_about:
                // Building and launching the intent is wrapped, so a failure to start
                // InternalBrowser is printed rather than thrown out of the click callback.
                try {
                    Intent abIntent = new Intent();
                    abIntent.setClass(this.activity, InternalBrowser.class);
                    // The extra "from" names this screen as the source, and the page address goes
                    // in "openurladd".
                    abIntent.putExtra("from", "MoreInfoActivity");
                    if ("web".equalsIgnoreCase(Constants.browseAbility)) {
                        abIntent.putExtra("openurladd", "http://www.vendor.example/android/about-tykk.html");
                    } else {
                        abIntent.putExtra("openurladd", "http://www.vendor.example/android/about-tykk.html");
                    }
                    this.activity.startActivity(abIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layout_help:
                // Same launch as the about row, but with the help page address.
                try {
                    Intent helpIntent = new Intent();
                    helpIntent.setClass(this.activity, InternalBrowser.class);
                    helpIntent.putExtra("from", "MoreInfoActivity");
                    if ("web".equalsIgnoreCase(Constants.browseAbility)) {
                        helpIntent.putExtra("openurladd", "http://www.vendor.example/android/about-help.html");
                    } else {
                        helpIntent.putExtra("openurladd", "http://www.vendor.example/android/about-help.html");
                    }
                    this.activity.startActivity(helpIntent);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
            case R.id.layout_recommendation:
                this.activity.startActivity(new Intent(this.activity, AppCommendActivity.class));
                break;
            case R.id.layout_checkup:
                // checkUpdate on the activity starts the check. The statistics event is logged
                // straight after, whatever the check's outcome.
                this.activity.checkUpdate();
                StatLogger.logEvent("0000020002", "检索升级", null);
                break;
            case R.id.layout_app:
                Toast.makeText(this.activity, "not do it...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.layout_network:
                Intent it = new Intent(this.activity, NetWorkSetActivity.class);
                this.activity.startActivity(it);
                break;
            case R.id.layout_cache:
                // Same two clear calls as CacheClearCallback. Here the result is confirmed at once
                // with a short toast instead of a delayed handler message.
                AppUtils.clearCache();
                CacheManager.clear(activity);
                StatLogger.logEvent("0000020001", "清理缓存", null);
                Toast.makeText(this.activity, this.activity.getString(R.string.more_clearbuf_str), Toast.LENGTH_SHORT).show();
                break;
            case R.id.layout_weibo:
                Intent wbAccounts = new Intent(this.activity, WbAccountActivity.class);
                this.activity.startActivity(wbAccounts);
                break;
            case R.id.layout_personal_settings:
                Intent perIntent = new Intent(this.activity, PersonalSettings.class);
                this.activity.startActivity(perIntent);
                break;
        }
    }
}
