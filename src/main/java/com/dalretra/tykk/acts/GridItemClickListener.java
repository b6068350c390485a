/*
 * Maps a tapped grid position to a program in EpgGuide.dynChannels[0].progs and hands it to the
 * activity's live detail or order flow, depending on whether it is free or already ordered.
 */
package com.dalretra.tykk.acts;

import android.view.View;
import android.widget.AdapterView;

import com.dalretra.tykk.wonhot.tools.AppUtils;

import unnamed.EpgGuide;
import unnamed.ProgramInfo2;

/**
 * Grid item click
 */
class GridItemClickListener implements AdapterView.OnItemClickListener {

    final EpgMenuActivity activity;

    GridItemClickListener(EpgMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int arg2, long arg3) {
        ProgramInfo2 p = null;
        // Position 0 has no program, so position n reads index n-1: tapping position 3 with five
        // programs picks progs.get(2), while position 0 or 6 leaves p null and the tap is ignored.
        if (arg2 >= 1 && EpgGuide.dynChannels[0].progs.size() > arg2 - 1) {
            p = EpgGuide.dynChannels[0].progs.get(arg2 - 1);
        }
        if (p == null) return;

        // Free or purchased programs open directly, and the rest are ordered.
        boolean isFree = AppUtils.isFreeProgram(p);
        if (isFree) {
            EpgMenuActivity.openLiveDetail(activity, p);
        } else if (EpgMenuActivity.isOrderedProduct(p.id)) {
            EpgMenuActivity.openLiveDetail(activity, p);
        } else {
            EpgMenuActivity.orderLive(activity, p);
        }
	}
	    
}
