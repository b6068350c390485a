package com.dalretra.tykk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalretra.app.R;

/**
 * Notice dialog with a message and an OK and a Cancel button. The button listeners get the
 * dialog and close it themselves, so a button without a listener leaves the dialog open.
 */
public class CustomDialog extends Dialog {

	private final TextView messageView;
	private final Button okButton;
	private final Button cancelButton;

	public CustomDialog(Context context) {
		super(context);
		setTitle(R.string.dialog_title_hint);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(12, 12, 12, 12);
		messageView = new TextView(context);
		root.addView(messageView);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		okButton = new Button(context);
		okButton.setText(R.string.cmd_ok);
		cancelButton = new Button(context);
		cancelButton.setText(R.string.cmd_cancel);
		LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		buttons.addView(okButton, half);
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(half));
		root.addView(buttons);
		setContentView(root);
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	public void setButtons(View.OnClickListener ok, View.OnClickListener cancel) {
		okButton.setOnClickListener(ok);
		cancelButton.setOnClickListener(cancel);
	}
}
