/*
 * Dialog confirm handler that cancels a program's download. It fills the given DownloadBean from
 * the program and from the first entry of the activity's episode list, then asks the
 * DownloadManager2 singleton to delete it. It reports the outcome in a short toast and then
 * dismisses the dialog.
 */
package com.dalretra.tykk.acts;

import android.content.DialogInterface;
import android.widget.Toast;

import com.dalretra.app.R;

import unnamed.DownloadBean;
import unnamed.DownloadManager2;
import unnamed.AppListBean;
import unnamed.ProgramInfo;

class CancelDownloadClickListener implements DialogInterface.OnClickListener {
    final TVDetailAct activity;
    private final DownloadBean downloadInfo;
    private final ProgramInfo program;

    CancelDownloadClickListener(TVDetailAct tvDetailAct, DownloadBean downloadBean, ProgramInfo programInfo) {
        activity = tvDetailAct;
        downloadInfo = downloadBean;
        program = programInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The episode list must hold at least one AppListBean, or get(0) throws. The key joins the
        // program id and that episode's contentId as text, so progId 12 and contentId "7" give
        // "127".
        downloadInfo.downloadKey = String.valueOf(program.progId) + ((AppListBean) activity.episodeList.get(0)).contentId;
        downloadInfo.progId = program.progId;
        downloadInfo.type = ((AppListBean) activity.episodeList.get(0)).type;
        downloadInfo.title = activity.mainProg.title + ((AppListBean) activity.episodeList.get(0)).title;
        if (downloadInfo.url != null) {
            downloadInfo.url = ((AppListBean) activity.episodeList.get(0)).url;
        } else {
            if (((AppListBean) activity.episodeList.get(0)).backupUrl != null) {
                downloadInfo.url = ((AppListBean) activity.episodeList.get(0)).backupUrl;
            } else {
                downloadInfo.url = ((AppListBean) activity.episodeList.get(0)).url;
            }
        }
        downloadInfo.videoId = "" + program.progId;
        downloadInfo.status = 2;
        String str = activity.getString(R.string.dt_cancel_downing);
        
        // A false result from deleteDownload swaps the toast text for the failure string; the
        // dialog is dismissed in both cases.
        if (!DownloadManager2.getInstance(activity).deleteDownload(downloadInfo)) {
            str = activity.getString(R.string.dt_cancel_downing_fail);
        }
        
        Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }
}
