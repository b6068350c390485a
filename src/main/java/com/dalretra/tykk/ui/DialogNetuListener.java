/*
 * Click handler for the dialog's netu button; any click just dismisses the owning MessageDialog.
 */
package com.dalretra.tykk.ui;

import android.view.View;

class	DialogNetuListener	implements	View.OnClickListener
{
	final	MessageDialog	dialog;

	DialogNetuListener(MessageDialog	dialog)
	{
		this.dialog	=	dialog;
	}
	@Override
	public	void	onClick(View	v)
	{
		dialog.dismiss();
	}
	}
