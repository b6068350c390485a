/*
 * Default no-button click handler, replaced when setNoButton gets a listener; it dismisses the
 * dialog.
 */
package com.dalretra.tykk.ui;

import android.view.View;

class	DialogNoListener implements	View.OnClickListener
{
	final	MessageDialog	dialog;

	DialogNoListener(MessageDialog	dialog)
	{
		this.dialog	=	dialog;
	}
	@Override
	public	void	onClick(View	v)
	{
		dialog.dismiss();
	}
	}
