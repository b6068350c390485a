/*
 * Hosts the unsubscribe prompt. onCreate builds a title-less, fixed-orientation screen from
 * unsubscribe_view and wires both buttons to onClick. onResume and onPause pair
 * ReportManager.markEventTime with reportActivity under this screen's name.
 */
package com.dalretra.tykk.acts;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.dalretra.app.R;
import com.dalretra.tykk.wonhot.tools.HttpUtils;

import unnamed.ReportManager;

/**
 * Two-button dialog. Unsubscribe cancels the product in HttpUtils.extraData for the static
 * HttpUtils account, answering to HttpUtils.callbackHandler, then closes; Close only finishes.
 */
public class UnSubscribeActivity extends BaseActivity implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.unsubscribe:
			// The query is started before finish(), so its reply goes to HttpUtils.callbackHandler
			// and not to this closing screen.
			HttpUtils.startOrderQuery(HttpUtils.accountId, HttpUtils.extraData, HttpUtils.callbackHandler);
			finish();
			break;
		case R.id.close:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The no-title request must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		setContentView(R.layout.unsubscribe_view);

		Button unSubButton = (Button) findViewById(R.id.unsubscribe);
		unSubButton.setOnClickListener(this);

		Button closeButton = (Button) findViewById(R.id.close);
		closeButton.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		ReportManager.reportActivity("UnSubscribeActivity");
		super.onPause();
	}

	@Override
	protected void onResume() {
		ReportManager.markEventTime();
		super.onResume();
	}

}
