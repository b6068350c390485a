/*
 * Applies EPG loading results to the activity's list and banner views: it ends pull-to-refresh
 * states, reloads the adapter from the shared EpgGuide.programs list, or merges a new page of
 * programs into it. Paged results are de-duplicated by program name through the activity's seenIds
 * map, which outlives each message, so a name seen on an earlier page is dropped from later ones.
 */
package com.dalretra.tykk.acts;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChannelInfo2;
import unnamed.EpgGuide;
import unnamed.ProgramInfo;

/**
 * 更新epg界面
 */
class EpgUpdateHandler extends Handler {

    final EpgMenuActivity activity;

    EpgUpdateHandler(EpgMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 0 reloads views and ends the pulls, 1 only ends them, 3 rebuilds from EpgGuide.programs on
        // the first tab, and 4 appends a page.
        switch (msg.what) {
            case 0:
                activity.updateAdvLayout();
                activity.epgList.onHeadRefreshComplete();
                activity.epgList.onFootRefreshComplete();
                break;
            case 1:
                activity.epgList.onHeadRefreshComplete();
                activity.epgList.onFootRefreshComplete();
                break;
            case 3:
                // The tab is also reset to the first one, so the indicator, gallery selection and
                // banner adapter all point at index 0.
                activity.listAdapter.setItems(EpgGuide.programs);
                activity.listAdapter.notifyDataSetChanged();
                activity.epgList.onHeadRefreshComplete();
                activity.refreshAdvIndicator(0);
                activity.advHolder.gallery.setSelection(0);

                activity.advAdapter.notifyDataSetChanged();
                break;
            case 4:
                // msg.obj must be a ChannelInfo2 whose program list can be changed, since
                // duplicates are removed from it in place.
                ChannelInfo2 info = (ChannelInfo2) msg.obj;
                List<ProgramInfo> result = info.programs;
                int size = result.size();
                ProgramInfo item;
                String programKey;
                for (int i = 0; i < size; i++) {
                    item = result.get(i);
                    programKey = item.name;
                    if (activity.seenIds.containsKey(programKey)) {
                        // remove(Object) drops the first element equal to item; stepping i and
                        // size back re-checks the element that slid into this index. Example:
                        // names A, B, A with A already seen: A at 0 is removed, B moves to 0 and
                        // is recorded, then the last A is removed, leaving [B].
                        result.remove(item);
                        i--;
                        size--;
                    } else {
                        activity.seenIds.put(programKey, "");
                    }
                }
                // The first page creates the shared list; later pages append their converted
                // programs to it.
                if (EpgGuide.programs == null) {
                    EpgGuide.programs = (ArrayList) EpgMenuActivity.convertPrograms(activity, result);
                } else {
                    EpgGuide.programs.addAll((ArrayList) EpgMenuActivity.convertPrograms(activity, result));
                }
                // Code 4 only notifies the adapter and leaves the refresh indicators as they are.
                activity.listAdapter.notifyDataSetChanged();
                break;
        }
        // Code 5 ends the pulls only when the list exists; the other codes assume it is set.
        if (msg.what == 5 && activity.epgList != null) {
            activity.epgList.onHeadRefreshComplete();
            activity.epgList.onFootRefreshComplete();
        }
    }
}
