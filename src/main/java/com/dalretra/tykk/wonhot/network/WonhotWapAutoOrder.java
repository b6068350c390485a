package com.dalretra.tykk.wonhot.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalretra.app.R;
import com.dalretra.tykk.wonhot.tools.Logger;

import unnamed.Constants;
import unnamed.NetAccessHelper;
import unnamed.SessionHolder;

/**
 * WAP order screen: Start opens the order page the login reply names (Constants.wapOrderUrl) on a
 * worker thread. The progress goes out as PROGRESS_ACTION broadcasts (extras showmessage, process
 * 0 to 100 or -1 to hide the bar, closethisactivity) that ProgressReceiver applies here; the result
 * is shown in a dialog whose OK closes the screen.
 */
public class WonhotWapAutoOrder extends Activity {

	public static final String PROGRESS_ACTION = "com.dalretra.tykk.WAP_ORDER_PROGRESS";

	TextView messageView;
	ProgressBar progressBar;
	private ProgressReceiver receiver;
	private boolean ordering;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wap_auto_order);
		messageView = (TextView) findViewById(R.id.wap_order_message);
		progressBar = (ProgressBar) findViewById(R.id.wap_order_progress);
		// the screen takes the clicks that miss its buttons
		findViewById(R.id.wap_order_root).setOnClickListener(new NoOpClickListener(this));
		findViewById(R.id.wap_order_start).setOnClickListener(new StartOrderClickListener(this));
		if (Constants.switchWapTip != null && Constants.switchWapTip.length() > 0) {
			messageView.setText(Constants.switchWapTip);
		}
		receiver = new ProgressReceiver(this);
		IntentFilter filter = new IntentFilter(PROGRESS_ACTION);
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * Opens the WAP order page once; without an enabled order page only the result dialog shows.
	 */
	void startOrder() {
		if (ordering) {
			return;
		}
		final String url = Constants.wapOrderUrl;
		if (!Constants.wapOrderEnabled || url == null || url.trim().length() == 0) {
			showResult(getString(R.string.wap_order_unavailable));
			return;
		}
		ordering = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				report(getString(R.string.wap_order_connecting), 0);
				byte[] page = NetAccessHelper.getBytesFromUrl(url.trim(),
						SessionHolder.getInstance().sessionId);
				Logger.log("getwapautoorder", "page bytes=" + (page == null ? -1 : page.length));
				final String result = getString(page != null && page.length > 0
						? R.string.wap_order_sent : R.string.wap_order_failed);
				report(result, -1);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ordering = false;
						if (!isFinishing()) {
							showResult(result);
						}
					}
				});
			}
		}).start();
	}

	private void report(String message, int process) {
		Intent intent = new Intent(PROGRESS_ACTION).setPackage(getPackageName());
		intent.putExtra("showmessage", message);
		intent.putExtra("process", process);
		sendBroadcast(intent);
	}

	private void showResult(String message) {
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton(R.string.cmd_ok, new FinishOnClickListener(this))
				.setNegativeButton(R.string.cmd_cancel, new NoOpDialogListener(this)).show();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
