package com.dalretra.tykk.acts;

import android.content.DialogInterface;
import android.widget.Toast;

import com.dalretra.app.R;

import unnamed.DownloadBean;
import unnamed.DownloadManager2;
import unnamed.MediaItem;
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
        downloadInfo.key = String.valueOf(program.id) + ((MediaItem) activity.mediaItems.get(0)).id;
        downloadInfo.programId = program.id;
        downloadInfo.sourceType = ((MediaItem) activity.mediaItems.get(0)).sourceType;
        downloadInfo.title = activity.mainProg.title + ((MediaItem) activity.mediaItems.get(0)).titleSuffix;
        if (downloadInfo.url != null) {
            downloadInfo.url = ((MediaItem) activity.mediaItems.get(0)).url;
        } else {
            if (((MediaItem) activity.mediaItems.get(0)).downloadUrl != null) {
                downloadInfo.url = ((MediaItem) activity.mediaItems.get(0)).downloadUrl;
            } else {
                downloadInfo.url = ((MediaItem) activity.mediaItems.get(0)).url;
            }
        }
        downloadInfo.groupId = "" + program.id;
        downloadInfo.status = 2;
        String str = activity.getString(R.string.dt_cancel_downing);
        
        if (!DownloadManager2.getInstance(activity).deleteDownload(downloadInfo)) {
            str = activity.getString(R.string.dt_cancel_downing_fail);
        }
        
        Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }
}
