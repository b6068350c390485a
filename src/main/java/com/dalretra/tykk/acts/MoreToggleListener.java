/*
 * Switches the channel grid between its collapsed and expanded forms based on
 * activity.gridExpanded and swaps the more button's arrow image to match. This listener only reads
 * gridExpanded and never writes it.
 */
package com.dalretra.tykk.acts;

import android.view.View;

import com.dalretra.app.R;

/**
 * More item click (image change and expand)
 */
class MoreToggleListener implements View.OnClickListener {

    final EpgMenuActivity activity;

    MoreToggleListener(EpgMenuActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		if (activity.gridExpanded) {
		    activity.buildChannelGrid(false);
			activity.moreButton.setImageResource(R.drawable.more_up);
		} else {
            activity.buildChannelGrid(true);
			activity.moreButton.setImageResource(R.drawable.more_down);
		}
	}

}
