/*
 * Runnable that sets the m3u8PlayerView logo image to GONE, so the logo also stops taking layout
 * space.
 */
package com.dalretra.tykk.ui;

import android.view.View;

class    HideLogoTask implements Runnable
{
	final m3u8PlayerView view;
	HideLogoTask(m3u8PlayerView view){
		this.view = view;
	}
    @Override
    public void run() {
    	view.logoImageView.setVisibility(View.GONE);
    }
}
