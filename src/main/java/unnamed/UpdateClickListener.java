/*
 * Positive-button listener for the update prompt: it starts the system install of the cached APK,
 * then closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

class UpdateClickListener implements DialogInterface.OnClickListener {
	final PluginUpdater updater;

	UpdateClickListener(PluginUpdater updater) {
		this.updater = updater;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		updater.installApk();
		dialog.dismiss();
	}
}
