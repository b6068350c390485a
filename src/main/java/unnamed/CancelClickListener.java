/*
 * Dialog button listener that only dismisses its dialog; the stored updater is not used here.
 */
package unnamed;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final PluginUpdater updater;

	CancelClickListener(PluginUpdater updater) {
		this.updater = updater;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
