/*
 * Default yes-button click handler, replaced when setYesButton gets a listener; it dismisses the
 * dialog.
 */
package com.dalretra.tykk.ui;

import android.view.View;

class	DialogYesListener	implements	View.OnClickListener
{
	final	MessageDialog	dialog;

	DialogYesListener(MessageDialog	dialog)
	{
		this.dialog	=	dialog;
	}
	@Override
	public	void	onClick(View	v)
	{
		dialog.dismiss();
	}
	}
