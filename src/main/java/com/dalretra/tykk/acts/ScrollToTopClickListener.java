/*
 * Click handler that jumps the sublist back to its first row. It then shows the clicktohead string
 * in a short toast built on the application context.
 */
package com.dalretra.tykk.acts;

import android.view.View;
import android.widget.Toast;

import com.dalretra.app.App;
import com.dalretra.app.R;

class ScrollToTopClickListener implements View.OnClickListener {
	final SublistActivity activity;
	
	ScrollToTopClickListener(SublistActivity sublistActivity) {
		activity = sublistActivity;
	}

	public void onClick(View v) {
		activity.listView.setSelection(0);
		Toast.makeText(App.getInstance(), activity.getString(R.string.clicktohead), Toast.LENGTH_SHORT).show();
	}
}
