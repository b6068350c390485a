package com.dalretra.tykk.acts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalretra.tykk.ui.AdvGallery;

/**
 * Views of the advert header on top of the home list: the gallery, the caption of the selected
 * advert and the dot indicator.
 */
class AdvHolder {
	final EpgMenuActivity activity;
	View advView;
	TextView titleView;
	ImageView navView;
	AdvGallery gallery;

	AdvHolder(EpgMenuActivity activity) {
		this.activity = activity;
	}
}
