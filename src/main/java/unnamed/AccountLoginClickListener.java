/*
 * Dialog button handler that closes the dialog and starts the account activity for a result with
 * request code 257, which the caller's result callback can match; the stored context must be an
 * Activity, or the cast throws on click.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.dalretra.tykk.weibo.WbAccountActivity;

class AccountLoginClickListener implements DialogInterface.OnClickListener {
	private final Context context;

	AccountLoginClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
		dialog.dismiss();
		Intent localIntent = new Intent();
		localIntent.setClass(context, WbAccountActivity.class);
		((Activity) context).startActivityForResult(localIntent,
				257);

	}

}
