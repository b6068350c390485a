/*
 * Caches the title, type-label, date and layout views of one sublist row, so
 * SublistAdapter.getView need not look them up again when a row is reused.
 */
package com.dalretra.tykk.acts;

import android.widget.LinearLayout;
import android.widget.TextView;

class ListItemHolder {
	final SublistActivity activity;
	TextView title;
	TextView showText;
	TextView dateView;
	LinearLayout layout;
	
	ListItemHolder(SublistActivity sublistActivity) {
		activity = sublistActivity;
	}

}
