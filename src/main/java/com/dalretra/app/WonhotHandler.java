package com.dalretra.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dalretra.tykk.acts.MainView;
import com.dalretra.tykk.wonhot.network.ErrorInfo;
import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.Logger;

import unnamed.Constants;
import unnamed.NetAccessHelper;

class WonhotHandler extends Handler {
    final Wonhot activity;

    WonhotHandler(Wonhot wonhot) {
        this.activity = wonhot;
    }

    @Override
    public void handleMessage(Message message) {
        Logger.log("WonHot", "handleMessage" + message.what);
        switch (message.what) {
            case 0:
                this.activity.progressBar.setMax(NetAccessHelper.totalBytes);
                this.activity.progressBar.setProgress(0);
                break;
            case 1:
                if (!Constants.isUiPaused) {
                    this.activity.downloadSizeView.setText(((long) NetAccessHelper.downloadedBytes * 100 / NetAccessHelper.totalBytes) + "%");
                    this.activity.progressBar.setProgress(NetAccessHelper.downloadedBytes);
                    break;
                }
                break;
            case 2:
                AppUtils.reportEvent(AppUtils.getChannelId() + "_done", this.activity);
                this.activity.updateDownloaded = true;
                if (!Constants.isUiPaused) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.parse("file://" + this.activity.updateDir + "/" + this.activity.getUpdateFileName()), "application/vnd.android.package-archive");
                    this.activity.startActivity(intent);
                    break;
                }
                break;
            case 3:
                this.activity.showUpdateDialog();
                break;
            case 100:
                this.activity.statusView.setText((String) message.obj);
                break;
            case 101:
                if (!Wonhot.netDone) {
                    this.activity.showActivateDialog();
                    break;
                }
                break;
            case 102:
                Logger.log("WonHot", "MSG_ACTIVATE_SMS_REC");
                if (this.activity.loader != null) {
                    Logger.log("WonHot", "mActivate.notifyWait");
                    this.activity.loader.setResult((String) message.obj);
                    break;
                }
                break;
            case 104:
                Logger.log("WonHot", "MSG_ACTIVATE_FAIL");
                if (!Wonhot.netDone) {
                    String string = this.activity.getString(R.string.login_tip_activate_fail);
                    if (message.obj instanceof ErrorInfo) {
                        ErrorInfo errorInfo = (ErrorInfo) message.obj;
                        if (!(errorInfo == null || errorInfo.desc == null || errorInfo.desc.length() <= 1)) {
                            string = errorInfo.desc;
                        }
                    }
                    Toast.makeText(this.activity, string, Toast.LENGTH_LONG).show();
                    this.activity.showActivateDialog();
                    break;
                }
                Logger.log("WonHot", "isQutiApp=" + Wonhot.netDone);
                break;
            case 103:
            case 520:
                this.activity.startLoginThread();
                break;
            case 523:
                AlertDialog.Builder builder = new AlertDialog.Builder(MainView.getActivity());
                builder.setMessage(MainView.getActivity().getString(R.string.progoffline));
                builder.setNegativeButton(R.string.weibo_cmd_ok, new NoOpClickListener(this));
                builder.show();
                break;
        }
        super.handleMessage(message);
    }
}
