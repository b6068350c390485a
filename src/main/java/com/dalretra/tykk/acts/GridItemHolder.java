package com.dalretra.tykk.acts;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row of the home program list. The picture carries its url as tag, so a loaded bitmap finds its
 * row; itemView is the title, marked selected for the row in focus.
 */
class GridItemHolder {
	ImageView imageView;
	TextView itemView;
	TextView descView;
	TextView dateView;
}
