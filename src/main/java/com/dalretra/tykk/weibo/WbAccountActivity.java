package com.dalretra.tykk.weibo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalretra.app.R;
import com.dalretra.tykk.wonhot.tools.Logger;

import java.text.MessageFormat;

import stubs.weibo.WeiboSignIn;
import unnamed.CommonUtils2;

/**
 * The user's Weibo accounts: binds (signs in to) and unbinds Sina Weibo and QQ Weibo. Each
 * site's access token is kept in the app's preferences; the share bar offers a site only while its
 * token is there. The screen always finishes with RESULT_OK, so a caller that opened it for a
 * result refreshes its share buttons.
 */
public class WbAccountActivity extends Activity implements View.OnClickListener {

	static final String SINA = "sina";
	static final String QQ = "qq";

	private TextView sinaState;
	private Button sinaButton;
	private TextView qqState;
	private Button qqButton;

	public static boolean hasSinaToken(Context context) {
		return getToken(context, SINA) != null;
	}

	public static boolean hasQqToken(Context context) {
		return getToken(context, QQ) != null;
	}

	/** The saved token of site ("sina" or "qq"), or null while that site is not bound. */
	public static String getToken(Context context, String site) {
		String token = CommonUtils2.getPrefString(keyOf(site), null, context);
		return token == null || token.length() == 0 ? null : token;
	}

	private static String keyOf(String site) {
		return QQ.equals(site) ? "wb_qq_token" : "wb_sina_token";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wb_account_view);
		findViewById(R.id.wb_account_back).setOnClickListener(this);
		sinaState = (TextView) findViewById(R.id.wb_sina_state);
		sinaButton = (Button) findViewById(R.id.wb_sina_bt);
		sinaButton.setOnClickListener(this);
		qqState = (TextView) findViewById(R.id.wb_qq_state);
		qqButton = (Button) findViewById(R.id.wb_qq_bt);
		qqButton.setOnClickListener(this);
		showState();
		setResult(RESULT_OK);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wb_account_back:
			finish();
			break;
		case R.id.wb_sina_bt:
			toggle(SINA);
			break;
		case R.id.wb_qq_bt:
			toggle(QQ);
			break;
		}
	}

	/** Binds an unbound site and unbinds a bound one. */
	void toggle(String site) {
		String token = getToken(this, site);
		if (token == null) {
			token = WeiboSignIn.signIn(site);
			CommonUtils2.putPrefString(keyOf(site), token, this);
			Logger.info("WbAccountActivity", "bound " + site);
		} else {
			WeiboSignIn.signOut(token);
			CommonUtils2.putPrefString(keyOf(site), null, this);
			Logger.info("WbAccountActivity", "unbound " + site);
		}
		showState();
	}

	private void showState() {
		showState(sinaState, sinaButton, getString(R.string.wb_sina_name), hasSinaToken(this));
		showState(qqState, qqButton, getString(R.string.wb_qq_name), hasQqToken(this));
	}

	private void showState(TextView state, Button button, String name, boolean bound) {
		state.setText(MessageFormat.format(getString(bound ? R.string.wb_state_bound : R.string.wb_state_unbound), name));
		button.setText(bound ? R.string.wb_unbind : R.string.wb_bind);
	}
}
