package com.dalretra.tykk.acts;

import android.view.View;

import com.dalretra.tykk.wonhot.tools.AppUtils;

import unnamed.EpgGuide;
import unnamed.ProgramInfo2;

/**
 * Horizontal list item click
 */
class ItemClickListener implements View.OnClickListener {

    final EpgMenuActivity activity;

    ItemClickListener(EpgMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id is the index into the first dynamic channel's tops list. Free or
        // already purchased items open directly, and the rest are ordered.
        int position = v.getId();
        ProgramInfo2 pInfo = (ProgramInfo2) EpgGuide.dynChannels[0].tops.get(position);
        boolean isFree = AppUtils.isFreeProgram(pInfo);
        if (isFree) {
            EpgMenuActivity.openLiveDetail(activity, pInfo);
        } else if (EpgMenuActivity.isOrderedProduct(pInfo.id)) {
            EpgMenuActivity.openLiveDetail(activity, pInfo);
        } else {
            EpgMenuActivity.orderLive(activity, pInfo);
        }
	}
	    
}
