/*
 * Asks a remote server whether a newer pay plugin APK exists, downloads it into the app cache, and
 * drives the install or update prompts. The check and download methods do blocking network work.
 * They report progress by sending message codes to an UpdateHandler, which shows or dismisses the
 * progress dialog and opens dialogs on the handler's thread. Both flows use one fixed cache path,
 * so downloadPlugin can offer an earlier download when the server reports nothing newer.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginUpdater {
	String apkPath = null;
	private ProgressDialog progressDialog = null;
	Context context = null;

	public PluginUpdater(Context context) {

		this.context = context;
		File path = this.context.getCacheDir();
		apkPath = path.getAbsolutePath() + "/alipayTemp.apk";
	}

	public static PackageInfo readArchiveInfo(Context context, String path) {
		PackageManager pManager = context.getPackageManager();
		// Reads version and metadata from an APK file on disk without installing it.
		return pManager.getPackageArchiveInfo(path,
				PackageManager.GET_META_DATA);
	}

	/**
	 * Message codes sent to handler; UpdateHandler matches them by the same literal numbers 0 to
	 * 4, so both must change together.
	 */
	private final int MSG_DOWNLOAD = 0;
	private final int MSG_CHECK = 1;
	private final int MSG_INSTALL = 2;
	private final int MSG_PROMPT_UPDATE = 3;
	private final int MSG_DISMISS = 4;

	/**
	 * Handler's no-argument constructor binds to the looper of the thread constructing this
	 * object, so that thread needs a looper and runs all the dialog work.
	 */
	Handler handler = new UpdateHandler(this);

	final void showProgress(String strMessage) {

		// The first call creates and shows the dialog; later calls only replace its text, so the
		// check and download steps share one dialog.
		if (progressDialog == null) {
			progressDialog = CommonUtils.createProgressDialog(context, null,
					strMessage, false, true);
		} else
			progressDialog.setMessage(strMessage);
	}

	// 调用系统安装插件
	final void installApk() {

		CommonUtils.chmod("644", apkPath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + apkPath),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	// 推荐用户升级，让用户发去选择，下载还是暂不升级
	final void showUpdateDialog() {

		new AlertDialog.Builder(context)
				.setTitle("更新提示")
				.setMessage("支付宝插件检测到新版本，是否下载更新？")
				.setPositiveButton("更新", new UpdateClickListener(this))
				.setNegativeButton("取消", new LaterClickListener(this)).show();

	}

	/**
	 * 检查新版本下载地址
	 * 
	 * @param info
	 *            当前客户端版本
	 */
	public String getNewUpdateUrl(PackageInfo info) {

		Log.d("MobileSecurePayHelper", info == null ? "null" : info.versionName);

		// Three outcomes: an empty string when the request gave no JSON, the updateUrl when
		// needUpdate is true (case ignored), and null when no update is needed or something threw.
		try {
			JSONObject resultJson = null;
			// A missing package info is sent as version 1.0.0, so a missing cache file still asks
			// the server for an update.
			if (info == null) {
				resultJson = requestUpdateInfo("1.0.0");
			} else
				resultJson = requestUpdateInfo(info.versionName);

			Log.d("MobileSecurePayHelper",
					"checkNewUpdate resutJson: "
							+ (resultJson == null ? "null" : resultJson
									.toString()));

			// 网络异常
			if (resultJson == null)
				return "";

			if (resultJson.optString("needUpdate").equalsIgnoreCase("true")) {
				return resultJson.optString("updateUrl");
			}

		} catch (Exception e) {

			Log.d("MobileSecurePayHelper", e.getMessage());
		}
		return null;
	}

	public JSONObject requestUpdateInfo(String version) {
		JSONObject jsonData = null;
		JSONObject updateData = null;
		try {
			// Builds a body shaped as action update plus a data object with platform android, the
			// given version and an empty partner, then posts it; a JSON error yields null.
			jsonData = new JSONObject();
			jsonData.put("action", "update");

			updateData = new JSONObject();
			updateData.put("platform", "android");
			updateData.put("version", version);
			updateData.put("partner", "");

			jsonData.put("data", updateData);

			return postJson(jsonData.toString());

		} catch (JSONException e) {
		}
		return null;
	}

	public void downloadPlugin() {

		// Returns at once, with no message, when the plugin package is already installed.
		boolean pluginInstalled = isPluginInstalled();
		if (pluginInstalled) {
			return;
		}

		handler.sendEmptyMessage(MSG_CHECK);
		File f = new File(apkPath);
		String updateUrl = null;

		PackageInfo packageInfoCache = null;
		// A non-empty cached APK is described by its own version, so the server is asked whether
		// anything is newer than the cache.
		if (f.length() > 0) {
			// 读取本地服务器缓存数据
			packageInfoCache = PluginUpdater.readArchiveInfo(context, apkPath);
		}

		updateUrl = getNewUpdateUrl(packageInfoCache);

		boolean installSuccess = false;
		// Worked cases: if the server returns a URL, the APK is downloaded and install is offered
		// only when the download succeeds. If the server reports no update or fails, install is
		// offered when a cached file of non-zero length exists.
		if (!TextUtils.isEmpty(updateUrl)) {
			new File(apkPath).deleteOnExit();

			// 下载APK
			handler.sendEmptyMessage(MSG_DOWNLOAD);
			installSuccess = downloadApk(context, updateUrl, apkPath);

		} else {
			installSuccess = f.length() > 0;
		}
		if (installSuccess)
			handler.sendEmptyMessage(MSG_INSTALL);
		else
			Log.d("MobileSecurePayHelper", "下载失败");
		handler.sendEmptyMessage(MSG_DISMISS);
	}

	public void showInstallDialog(Context context, String apkPath) {

		// The progress dialog is closed first so it does not sit over the install prompt.
		dismissProgress();

		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setIcon(android.R.drawable.ic_dialog_info);
		adb.setTitle("安装提示");
		adb.setMessage("为保证您的交易安全，需要您安装支付宝安全支付服务，"
				+ "才能进行付款。\n\n点击确定，立即安装。");
		adb.setPositiveButton("确定", new InstallClickListener(this, apkPath,
				context));
		adb.setNegativeButton("取消", new CancelClickListener(this));
		adb.create().show();
	}

	public boolean downloadApk(Context context,String urlStr, String filePath) {
		boolean result = false;
		// Any exception from the client counts as a failed download and returns false.
		try {
			ApiClient client = new ApiClient(this.context);
			if (client.downloadFile(urlStr, filePath)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			Log.e("MobileSecurePayHelper", "retrieveApkFromNet: " + e.toString());
			result = false;
		}
		return result;
	}

	public JSONObject postJson(String content) {

		ApiClient client = new ApiClient(this.context);
		String strResponse = null;
		JSONObject result = null;
		// Posts to the fixed endpoint; a missing or non-JSON response becomes null through the
		// catch.
		try {
			synchronized (client) {
				strResponse = client.post(content,
						"https://msp.alipay.com/x.htm");
			}

			result = new JSONObject(strResponse);
		} catch (Exception e) {
			result = null;
		}
		if (result != null)
			CommonUtils.placeholder("MobileSecurePayHelper", result.toString());

		return result;
	}

	// 判断插件是否安装
	public boolean isPluginInstalled() {

		boolean pluginInstalled = false;
		PackageManager manager = context.getPackageManager();
		// Scans every installed package for the plugin's package name, compared without regard to
		// case.
		List<PackageInfo> pkgList = manager.getInstalledPackages(0);
		for (int i = 0; i < pkgList.size(); i++) {
			PackageInfo pI = pkgList.get(i);
			if (pI.packageName.equalsIgnoreCase("com.alipay.android.app")) {
				pluginInstalled = true;
				break;
			}
		}
		return pluginInstalled;
	}

	void dismissProgress() {
		try {
			// Nulling the field lets the next showProgress create a fresh dialog; an exception
			// while dismissing is swallowed.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 检查安全支付服务更新
	 */
	public boolean checkNeedUpdate2() {

		// Starts as true, so the NameNotFoundException path also returns true.
		boolean pluginInstalled = true;
		boolean needDownApk = true;
		boolean showUpdate = true;
		try {
			handler.sendEmptyMessage(MSG_CHECK);
			// Throws NameNotFoundException when the plugin is not installed, which jumps straight
			// to the catch.
			PackageInfo packageInfoInstalled = context.getPackageManager()
					.getPackageInfo("com.alipay.android.app", 0);
			File f = new File(apkPath);
			PackageInfo packageInfoCache = null;

			if (f.length() > 0) {
				// 读取本地服务器缓存数据
				packageInfoCache = PluginUpdater.readArchiveInfo(context,
						apkPath);
			}

			String url_install = getNewUpdateUrl(packageInfoInstalled);
			String url_cache = getNewUpdateUrl(packageInfoCache);
			Log.d("MobileSecurePayHelper", "url_install : " + url_install
					+ "\nurl_cache : " + url_cache);

			// 已安装的插件有新版本时，记下其下载地址
			String updateUrl = null;
			// If the installed version has an update, pluginInstalled stays true and a download is
			// wanted. With no update, all three flags turn false and no prompt follows.
			if (!TextUtils.isEmpty(url_install)) {
				needDownApk = true;
				pluginInstalled = true;
				updateUrl = url_install;
			} else {
				needDownApk = false;
				pluginInstalled = false;
				showUpdate = false;
			}

			// 缓存的apk也需要更新时才重新下载
			if (needDownApk) {
				// The download also needs the cached APK to be outdated or missing. If the server
				// reports the cache current, showUpdate stays true and the prompt appears without
				// a download.
				if (TextUtils.isEmpty(url_cache))
					needDownApk = false;
			}

			// 如果需要下载apk
			if (needDownApk) {
				new File(apkPath).deleteOnExit();

				// 下载APK
				handler.sendEmptyMessage(MSG_DOWNLOAD);
				// A failed download suppresses the update prompt.
				showUpdate = downloadApk(context, updateUrl, apkPath);
			}
			handler.sendEmptyMessage(MSG_DISMISS);

			// 判断是否需要提示用户选择下载
			if (showUpdate)
				// 提示用户商家升级插件
				handler.sendEmptyMessage(MSG_PROMPT_UPDATE);
			dismissProgress();
		} catch (PackageManager.NameNotFoundException e) {

			Log.d("MobileSecurePayHelper",
					"checkNeedUpdate() --> NameNotFoundException");
			handler.sendEmptyMessage(MSG_DISMISS);
		}
		return pluginInstalled;
	}
}
