/*
 * Turns PluginUpdater's message codes into UI actions on the handler's thread: 0 and 1 show
 * progress text, 2 opens the install dialog, 3 the update prompt, and 4 dismisses progress. Other
 * codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
	final PluginUpdater updater;

	UpdateHandler(PluginUpdater updater) {
		super();
		this.updater = updater;
	}

	@Override
	public void handleMessage(Message msg) {

		String strMessage = null;

		switch (msg.what) {
		case 0:
			strMessage = "文件下载中，请稍后...";
			updater.showProgress(strMessage);
			break;
		case 1:
			strMessage = "正在检测安全支付服务版本";
			updater.showProgress(strMessage);
			break;
		case 2:
			updater.showInstallDialog(updater.context, updater.apkPath);
			break;
		case 3:
			updater.showUpdateDialog();
			break;
		case 4:
			updater.dismissProgress();
			break;
		}
	}
}
