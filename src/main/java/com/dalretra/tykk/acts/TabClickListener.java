package com.dalretra.tykk.acts;

import android.app.Activity;
import android.view.View;

/**
 * Tab strip clicks. In MainView the view id names the tab to show. In EpgMenuActivity the tab's
 * tag is its channel icon url, which onStart selects as it does for a new intent.
 */
class TabClickListener implements View.OnClickListener {
	final Activity activity;

	TabClickListener(MainView mainView) {
		this.activity = mainView;
	}

	TabClickListener(EpgMenuActivity epgMenuActivity) {
		this.activity = epgMenuActivity;
	}

	@Override
	public void onClick(View view) {
		if (this.activity instanceof MainView) {
			((MainView) this.activity).showView(view.getId(), true);
		} else if (view.getTag() != null) {
			EpgMenuActivity epg = (EpgMenuActivity) this.activity;
			epg.getIntent().putExtra("channeliconurl", view.getTag().toString());
			epg.onStart();
		}
	}
}
