/*
 * Positive-button listener for the install prompt: it hands the APK at apkPath to the system
 * package installer, then closes the dialog.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class InstallClickListener implements DialogInterface.OnClickListener {
	final PluginUpdater updater;
	private final String apkPath;
	private final Context context;

	InstallClickListener(PluginUpdater updater, String apkPath, Context context) {
		this.updater = updater;
		this.apkPath = apkPath;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// chmod
		CommonUtils.chmod("644", apkPath);
		// install
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + apkPath),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
		dialog.dismiss();
	}

}
