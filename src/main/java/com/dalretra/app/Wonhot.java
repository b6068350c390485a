package com.dalretra.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalretra.tykk.acts.MainView;
import com.dalretra.tykk.acts.StudyActivity;
import com.dalretra.tykk.ui.MessageDialog;
import com.dalretra.tykk.wonhot.tools.ActivateTask;
import com.dalretra.tykk.wonhot.tools.Logger;

import java.io.File;

import unnamed.CommonUtils2;
import unnamed.Constants;
import unnamed.EpgGuide;
import unnamed.ImageManager;
import unnamed.NetSender2;
import unnamed.PageCache;
import unnamed.RequestCallback;
import unnamed.RowData;
import unnamed.SessionHolder;
import unnamed.UserInfo;

/**
 * Launcher. Checks the network, logs in through netSender (request 4), offers activation when the
 * server does not know the device, offers a forced update, loads the EPG (request 0) and then
 * opens MainView, showing the guide pages once on the first run.
 */
public class Wonhot extends Activity implements RequestCallback {

	public static Wonhot instance;

	/**
	 * One request queue serves every screen; the four names are the same NetSender2 instance.
	 */
	public static NetSender2 netSender;
	public static NetSender2 requester;
	public static NetSender2 requestManager;
	public static NetSender2 updateThread;

	/** Handler of the running Wonhot; NetAccessHelper posts 523 (program offline) to it. */
	public static Handler mainHandler;

	/** -1 no network, 1 wifi, 2 wap, 3 net. */
	public static int netStatus = -1;

	/** Set once the start is over (MainView opened or the app quit); late dialogs are skipped. */
	public static boolean netDone = false;

	/** state 0 logging in, 1 logged in or guest, 2 loading the EPG. */
	volatile int state = 0;
	int retryCount = 0;
	public boolean updateDownloaded = false;

	WonhotHandler uiHandler = new WonhotHandler(this);
	AnimHandler animHandler = new AnimHandler(this);
	int[] loadingFrames = { R.drawable.wonhot_frame_0, R.drawable.wonhot_frame_1, R.drawable.wonhot_frame_2,
			R.drawable.wonhot_frame_3, R.drawable.wonhot_frame_4, R.drawable.wonhot_frame_5,
			R.drawable.wonhot_frame_6, R.drawable.wonhot_frame_7 };
	ActivateTask loader;
	View.OnClickListener clickListener = new StatusClickListener(this);

	public ProgressBar progressBar;
	TextView titleView;
	TextView versionView;
	TextView statusView;
	public TextView downloadSizeView;
	ImageView imageView;

	public String updateDir;
	RowData updateInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		instance = this;
		mainHandler = uiHandler;
		netDone = false;
		Constants.loginRunning = false;
		init(this);
		File dir = getExternalFilesDir(null);
		updateDir = (dir != null ? dir : getFilesDir()).getAbsolutePath();

		setContentView(R.layout.welcome);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		titleView = (TextView) findViewById(R.id.textView);
		versionView = (TextView) findViewById(R.id.login_version);
		statusView = (TextView) findViewById(R.id.welcome_status);
		downloadSizeView = (TextView) findViewById(R.id.downloadSize);
		imageView = (ImageView) findViewById(R.id.imageView);
		versionView.setText(getString(R.string.wonhot_version, Constants.version));

		Logger.log("WonHot", "netStatus=" + netStatus);
		if (netStatus == -1) {
			MessageDialog dialog = new MessageDialog(this, 0);
			dialog.show();
			dialog.setTitle(R.string.dialog_title_hint);
			dialog.setContent(R.string.wife_q_no);
			dialog.setYesButton(getString(R.string.setting_wireless_title), new SettingsListener(this, dialog));
			dialog.setNoButton(getString(R.string.cmd_exit), new DismissExitListener(this, dialog));
			dialog.setOnKeyListener(new ExitKeyListener(this));
		} else if (netStatus != 1 && !CommonUtils2.getPrefBoolean("no_wifi_qt", false, this)) {
			MessageDialog dialog = new MessageDialog(this, 0);
			dialog.show();
			dialog.setTitle(R.string.dialog_title_hint);
			dialog.setContent(R.string.wonhot_no_wifi);
			dialog.setYesButton(getString(R.string.wonhot_continue), new SkipClickListener(this, dialog));
			dialog.setNoButton(getString(R.string.wonhot_no_remind), new NoWifiClickListener(this, dialog));
			dialog.setOnKeyListener(new BackKeyListener(this));
		} else {
			setupWelcome();
		}
	}

	@Override
	protected void onDestroy() {
		animHandler.removeMessages(1);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Creates and starts the shared request queue (on a thread with a looper), fills the screen
	 * size that the login and session requests send, and reads the network type.
	 */
	public static void init(Context context) {
		if (netSender == null && Looper.myLooper() != null) {
			netSender = new NetSender2(context.getApplicationContext());
			netSender.init();
			netSender.createRintailHandler();
			requester = netSender;
			requestManager = netSender;
			updateThread = netSender;
		}
		if (Constants.screenWidth < 1) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			Constants.screenWidth = dm.widthPixels;
			Constants.screenHeight = dm.heightPixels;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			netStatus = -1;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			netStatus = 1;
		} else {
			String apn = info.getExtraInfo();
			netStatus = apn != null && apn.toLowerCase().contains("wap") ? 2 : 3;
		}
	}

	/**
	 * Ends the session: pending requests are dropped, a running download stops and the next start
	 * logs in again.
	 */
	public static void quit() {
		netDone = true;
		Constants.loginRunning = false;
		Constants.isDownloading = false;
		NetSender2.requestQueue.clear();
		if (App.getInstance() != null) {
			App.getInstance().ready = false;
		}
		if (instance != null) {
			instance.animHandler.removeMessages(1);
			if (!instance.isFinishing()) {
				instance.finish();
			}
		}
	}

	public void setupWelcome() {
		animHandler.sendEmptyMessage(1);
		new InitThread(this).start();
	}

	/** Drops what an earlier session left in memory and old update packages. */
	void clearCache() {
		ImageManager.clearAll();
		PageCache.clearAll();
		File[] files = new File(updateDir).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.getName().endsWith(".apk")) {
					f.delete();
				}
			}
		}
	}

	public void login() {
		if (netDone || Constants.loginRunning) {
			return;
		}
		Constants.loginRunning = true;
		state = 0;
		showMessage(getString(R.string.wonhot_logging_in));
		NetSender2.callback = this;
		netSender.send(4, this);
	}

	/** Logs in again after the activation succeeded (messages 103 and 520). */
	public void startLoginThread() {
		Logger.log("WonHot", "startLoginThread");
		showMessage(getString(R.string.login_tip_activate_succeed));
		new ReloadThread(this).start();
	}

	@Override
	public void onMessage2(String message) {
		showMessage(message);
	}

	/** The login path, which request 4 (login) reads. */
	@Override
	public Object[] getExtraObjects() {
		return new Object[] { Constants.loginPath };
	}

	/**
	 * Runs on the request thread: the login reply (a LoginClient) in state 0, the EPG in state 2.
	 */
	@Override
	public void onResult(Object obj) {
		Logger.log("WonHot", "onResult state=" + state + " obj=" + obj);
		if (state == 2) {
			if (obj != null) {
				// The home tab builds its channel tabs (in the saved order) on its next resume.
				EpgGuide.loaded = true;
				runOnUiThread(this::openMain);
			} else {
				onOpenResult(false);
			}
			return;
		}
		Constants.loginRunning = false;
		onOpenResult(obj != null);
	}

	/**
	 * Moves the start on once the session is open: a device the server does not know gets the
	 * activation dialog, a forced update the update dialog, anything else loads the EPG. A failed
	 * step is retried twice, then the retry dialog shows.
	 */
	public void onOpenResult(boolean opened) {
		if (netDone) {
			return;
		}
		if (!opened) {
			retryCount++;
			if (retryCount < 3) {
				showMessage(getString(R.string.wonhot_retrying));
				uiHandler.postDelayed(new ReloadRunnable(this), 2000);
			} else {
				runOnUiThread(this::showRetryDialog);
			}
			return;
		}
		if (state == 0 && UserInfo.getInstance().retCode != 0) {
			uiHandler.sendEmptyMessage(101);
			return;
		}
		state = 1;
		SessionHolder session = SessionHolder.getInstance();
		if (session.updateType == 2 && session.updateUrl != null && session.updateUrl.trim().length() > 5) {
			updateInfo = new RowData();
			updateInfo.url = session.updateUrl.trim();
			updateInfo.iconUrl = session.updateMsg;
			uiHandler.sendEmptyMessage(3);
			return;
		}
		state = 2;
		NetSender2.callback = this;
		netSender.send(0, this);
	}

	/** The guide pages show once; they call goMain when done. */
	private void openMain() {
		if (!CommonUtils2.getPrefBoolean("study_shown", false, this)) {
			CommonUtils2.putPrefBoolean("study_shown", true, this);
			startActivity(new Intent(this, StudyActivity.class));
		} else {
			goMain();
		}
	}

	public void goMain() {
		netDone = true;
		animHandler.removeMessages(1);
		App.getInstance().ready = true;
		startActivity(new Intent(this, MainView.class));
		finish();
	}

	public void showMessage(String message) {
		uiHandler.sendMessage(uiHandler.obtainMessage(100, message));
	}

	public void showActivateDialog() {
		TextView tv = new TextView(this);
		tv.setText(R.string.setting_manual_activate_msg);
		tv.setPadding(6, 3, 6, 3);
		EditText et = new EditText(this);
		et.setInputType(InputType.TYPE_CLASS_PHONE);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(tv);
		layout.addView(et, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		new AlertDialog.Builder(this).setTitle(R.string.setting_manual_activate).setView(layout)
				.setPositiveButton(R.string.cmd_active, new ActivateClickListener(this, et))
				.setNeutralButton(R.string.cmd_tourist_login, new ConfirmClickListener(this))
				.setOnKeyListener(new BackExitKeyListener(this)).show();
	}

	public void showUpdateDialog() {
		animHandler.removeMessages(1);
		Constants.updateDialogShown = true;
		MessageDialog dialog = new MessageDialog(this, 0);
		dialog.show();
		dialog.setTitle(R.string.update_wonhot_title);
		if (updateInfo.iconUrl != null && updateInfo.iconUrl.trim().length() > 0) {
			dialog.setContent(updateInfo.iconUrl);
		} else {
			dialog.setContent(R.string.update_wonhot_choice);
		}
		dialog.setYesButton(getString(R.string.cmd_ok), new UpdateClickListener(this, dialog));
		dialog.setNoButton(getString(R.string.cmd_exit), new CancelUpdateListener(this, dialog));
		dialog.setOnKeyListener(new KeyExitListener(this));
	}

	/** While it shows, download progress is not drawn; cancel resumes and opens a finished package. */
	public void showExitDialog() {
		Constants.isUiPaused = true;
		MessageDialog dialog = new MessageDialog(this, 0);
		dialog.show();
		dialog.setTitle(R.string.dialog_title_hint);
		dialog.setContent(R.string.exit_hint_content);
		dialog.setYesButton(getString(R.string.cmd_exit), new DismissExitListener(this, dialog));
		dialog.setNoButton(getString(R.string.cmd_cancel), new OpenApkClickListener(this, dialog));
		dialog.setOnKeyListener(new KeyBlockListener(this));
	}

	private void showRetryDialog() {
		MessageDialog dialog = new MessageDialog(this, 0);
		dialog.show();
		dialog.setTitle(R.string.dialog_title_hint);
		dialog.setContent(R.string.wonhot_login_fail);
		dialog.setYesButton(getString(R.string.wonhot_retry), new DismissThreadListener(this, dialog));
		dialog.setNoButton(getString(R.string.wonhot_offline), new RetryClickListener(this, dialog));
		dialog.setOnKeyListener(new KeyBlockListener(this));
	}

	public void startUpdateDownload() {
		updateDownloaded = false;
		Constants.isDownloading = true;
		new DownloadThread(this).start();
	}

	public String getUpdateFileName() {
		String name = null;
		if (updateInfo != null && updateInfo.url != null) {
			String url = updateInfo.url;
			int query = url.indexOf('?');
			if (query >= 0) {
				url = url.substring(0, query);
			}
			name = url.substring(url.lastIndexOf('/') + 1);
		}
		if (name == null || !name.endsWith(".apk")) {
			name = "update.apk";
		}
		return name;
	}
}
