package com.dalretra.tykk.acts;

import android.widget.ImageView;

/**
 * Row of the second home list (chatList); its picture carries its url as tag.
 */
class BannerItemHolder {
	ImageView imageView;
}
