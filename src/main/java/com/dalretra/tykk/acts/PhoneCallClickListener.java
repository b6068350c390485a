package com.dalretra.tykk.acts;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the dialer with the service line that the help page also dials.
 */
class PhoneCallClickListener implements View.OnClickListener {
	final MainView activity;

	PhoneCallClickListener(MainView mainView) {
		this.activity = mainView;
	}

	@Override
	public void onClick(View view) {
		this.activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000")));
	}
}
