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
        // 0 reloads views and clears content, 1 only clears, 3 rebuilds from EpgGuide.programs on
        // the first tab, and 4 appends a page.
        switch (msg.what) {
            case 0:
                activity.reloadViews();
                activity.contentList.clearItems();
                activity.contentList.notifyChanged();
                break;
            case 1:
                activity.contentList.clearItems();
                activity.contentList.notifyChanged();
                break;
            case 3:
                activity.programAdapter.setItems(EpgGuide.programs);
                activity.listAdapter.notifyDataSetChanged();
                activity.contentList.clearItems();
                activity.selectTab(0);
                activity.tabHolder.tabList.setSelection(0);

                activity.pageTracker.track();
                break;
            case 4:
                ChannelInfo2 info = (ChannelInfo2) msg.obj;
                List<ProgramInfo> result = info.programs;
                int size = result.size();
                ProgramInfo item;
                String programKey;
                // Programs whose key was already seen are removed, and i and size step back after
                // each removal. For example, keys A, B, A leave A, B. seenIds outlives the
                // message, so repeats from earlier pages are dropped as well.
                for (int i = 0; i < size; i++) {
                    item = result.get(i);
                    programKey = item.key;
                    if (activity.seenIds.containsKey(programKey)) {
                        result.remove(item);
                        i--;
                        size--;
                    } else {
                        activity.seenIds.put(programKey, "");
                    }
                }
                // The first page creates EpgGuide.programs, and later pages append to it.
                if (EpgGuide.programs == null) {
                    EpgGuide.programs = (ArrayList) EpgMenuActivity.convertPrograms(activity, result);
                } else {
                    EpgGuide.programs.addAll((ArrayList) EpgMenuActivity.convertPrograms(activity, result));
                }
                activity.contentList.notifyChanged();
                break;
        }
        // Code 5 clears the content list only when it exists; the other codes assume it is set.
        if (msg.what == 5 && activity.contentList != null) {
            activity.contentList.clearItems();
            activity.contentList.notifyChanged();
        }
    }
}
