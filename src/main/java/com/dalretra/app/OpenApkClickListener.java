package com.dalretra.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalretra.tykk.ui.MessageDialog;

import unnamed.Constants;
import unnamed.NetAccessHelper;

class OpenApkClickListener implements View.OnClickListener {
    final Wonhot activity;
    private final MessageDialog dialog;

    OpenApkClickListener(Wonhot wonhot, MessageDialog messageDialog) {
        this.activity = wonhot;
        this.dialog = messageDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        Constants.isUiPaused = false;
        if (this.activity.updateDownloaded) {
            this.activity.downloadSizeView.setText("100%");
            this.activity.progressBar.setProgress(NetAccessHelper.totalBytes);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + this.activity.updateDir + "/" + this.activity.getUpdateFileName()), "application/vnd.android.package-archive");
            this.activity.startActivity(intent);
        }
    }
}
