/*
 * Negative-button listener for the update prompt; choosing it only dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

class LaterClickListener implements DialogInterface.OnClickListener {
	final PluginUpdater updater;

	LaterClickListener(PluginUpdater updater) {
		this.updater = updater;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
