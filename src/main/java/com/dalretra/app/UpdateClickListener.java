package com.dalretra.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalretra.tykk.ui.MessageDialog;
import com.dalretra.tykk.wonhot.tools.AppUtils;

import unnamed.Constants;

class UpdateClickListener implements View.OnClickListener {
    final Wonhot activity;
    private final MessageDialog dialog;

    UpdateClickListener(Wonhot wonhot, MessageDialog messageDialog) {
        this.activity = wonhot;
        this.dialog = messageDialog;
    }

    @Override
    public void onClick(View view) {
        this.activity.setContentView(R.layout.login_update);
        Constants.updateDialogShown = false;
        this.dialog.dismiss();
        AppUtils.setChannel(Constants.channelId);
        AppUtils.setPage("Tqzsj_Cdl_S" + Constants.channelId + "_P" + Constants.pageId);
        AppUtils.reportEvent("Tqzsj_Cdl_S" + Constants.channelId + "_P" + Constants.pageId + "_Aok", this.activity);
        this.activity.progressBar = (ProgressBar) this.activity.findViewById(R.id.progress);
        this.activity.titleView = (TextView) this.activity.findViewById(R.id.textView);
        this.activity.versionView = (TextView) this.activity.findViewById(R.id.login_version);
        this.activity.statusView = (TextView) this.activity.findViewById(R.id.welcome_status);
        this.activity.downloadSizeView = (TextView) this.activity.findViewById(R.id.downloadSize);
        this.activity.imageView = (ImageView) this.activity.findViewById(R.id.imageView);
        this.activity.titleView.setText(this.activity.getString(R.string.updatedownload));
        this.activity.versionView.setOnClickListener(this.activity.clickListener);
        this.activity.versionView.setBackgroundResource(R.drawable.textview_quit);
        this.activity.versionView.setText((CharSequence) null);
        this.activity.statusView.setVisibility(View.GONE);
        Constants.updateStarted = true;
        this.activity.startUpdateDownload();
    }
}
