package com.dalretra.tykk.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.app.R;
import com.dalretra.tykk.weibo.WbAccountActivity;
import com.dalretra.tykk.wonhot.tools.Logger;

import stubs.weibo.WeiboSignIn;

/**
 * Writes a text and sends it. With share_comment "share" (the share bar) the text starts as the
 * title and desc extras and is posted on the Weibo site named by comment_type ("sina" or "qq")
 * with the token bound in WbAccountActivity; with "comment" it is added as a comment on the
 * program named by title. Once sent, the screen finishes with RESULT_OK and the text in the "text"
 * extra.
 */
public class commentAddActivity extends BaseActivity implements View.OnClickListener {

	private static final int MSG_SENT = 4402;

	private String title;
	private boolean share;
	private String site;
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comment_add_view);
		Intent it = getIntent();
		title = it.getStringExtra("title");
		share = "share".equals(it.getStringExtra("share_comment"));
		site = it.getStringExtra("comment_type");
		editText = (EditText) findViewById(R.id.comment_add_text);
		TextView head = (TextView) findViewById(R.id.comment_add_head);
		if (share) {
			head.setText("qq".equals(site) ? R.string.wb_qq_name : R.string.wb_sina_name);
			String desc = it.getStringExtra("desc");
			StringBuilder text = new StringBuilder();
			if (title != null) {
				text.append(title);
			}
			if (desc != null && desc.length() > 0) {
				text.append(text.length() > 0 ? " " : "").append(desc);
			}
			editText.setText(text.toString());
		} else {
			head.setText(title != null ? title : getString(R.string.comment_title));
		}
		findViewById(R.id.comment_add_back).setOnClickListener(this);
		findViewById(R.id.comment_add_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_add_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.comment_add_send:
			final String text = editText.getText().toString().trim();
			if (text.length() == 0) {
				Toast.makeText(this, R.string.comment_hint, Toast.LENGTH_SHORT).show();
				break;
			}
			v.setEnabled(false);
			final String token = share ? WbAccountActivity.getToken(this, site) : null;
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean sent = share ? WeiboSignIn.post(token, text) : commentActivity.postComment(title, text);
					handler.sendMessage(handler.obtainMessage(MSG_SENT, sent ? 1 : 0, 0, text));
				}
			}).start();
			break;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what != MSG_SENT) {
			return;
		}
		Logger.info("commentAddActivity", "sent:" + msg.arg1 + ", share:" + share + ", site:" + site);
		if (msg.arg1 == 1) {
			Toast.makeText(this, R.string.comment_sent, Toast.LENGTH_SHORT).show();
			Intent data = new Intent();
			data.putExtra("text", (String) msg.obj);
			setResult(RESULT_OK, data);
			finish();
		} else {
			findViewById(R.id.comment_add_send).setEnabled(true);
			Toast.makeText(this, R.string.comment_send_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
