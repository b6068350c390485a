package com.dalretra.tykk.acts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalretra.app.R;
import com.dalretra.tykk.wonhot.network.SessionRequest;
import com.dalretra.tykk.wonhot.tools.Logger;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.NetAccessHelper;
import unnamed.SessionHolder;

/**
 * The comments on one program (the "progname" extra), newest first, from the content server.
 * "Write" opens commentAddActivity to add one; the list is loaded again once it was sent.
 */
public class commentActivity extends BaseActivity implements View.OnClickListener {

	static final String COMMENT_PATH = "wbsc/spi/weiboComment.jsp";
	private static final int MSG_COMMENTS = 4401;
	private static final int REQUEST_WRITE = 1;

	String progName;
	private TextView stateText;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comment_list_view);
		progName = getIntent().getStringExtra("progname");
		((TextView) findViewById(R.id.comment_head)).setText(progName != null ? progName : getString(R.string.comment_title));
		findViewById(R.id.comment_back).setOnClickListener(this);
		findViewById(R.id.comment_write).setOnClickListener(this);
		stateText = (TextView) findViewById(R.id.comment_state);
		listView = (ListView) findViewById(R.id.comment_list);
		load();
	}

	/** Fetches the comments off the main thread; they arrive in handleMessage. */
	void load() {
		stateText.setText(R.string.comment_loading);
		stateText.setVisibility(View.VISIBLE);
		final String name = progName;
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage(MSG_COMMENTS, requestComments(name)));
			}
		}).start();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == MSG_COMMENTS) {
			showComments((List<String[]>) msg.obj);
		}
	}

	private void showComments(List<String[]> comments) {
		if (comments == null) {
			stateText.setText(R.string.tip_net_fail);
			return;
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String[] c : comments) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("head", c[0] + "  " + c[1]);
			row.put("text", c[2]);
			rows.add(row);
		}
		listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "head", "text" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		if (comments.isEmpty()) {
			stateText.setText(R.string.comment_empty);
		} else {
			stateText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_back:
			finish();
			break;
		case R.id.comment_write:
			Intent intent = new Intent(this, commentAddActivity.class);
			intent.putExtra("title", progName);
			intent.putExtra("share_comment", "comment");
			startActivityForResult(intent, REQUEST_WRITE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_WRITE && resultCode == RESULT_OK) {
			load();
		}
	}

	/**
	 * The comments on the program named name, newest first, each {user, time, text}; null when
	 * the server could not be asked.
	 */
	static List<String[]> requestComments(String name) {
		Element doc = request("WeiBoListRequest", "<name>" + escapeXml(name) + "</name>");
		if (doc == null) {
			return null;
		}
		List<String[]> comments = new ArrayList<String[]>();
		NodeList nodes = doc.getElementsByTagName("comment");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element c = (Element) nodes.item(i);
			comments.add(new String[] { text(c, "user"), text(c, "time"), text(c, "content") });
		}
		return comments;
	}

	/** Adds text as a comment on the program named name; true when the server took it. */
	static boolean postComment(String name, String text) {
		return request("WeiBoCommentRequest", "<name>" + escapeXml(name) + "</name><content>" + escapeXml(text)
				+ "</content>") != null;
	}

	/**
	 * Posts the request and returns the answer's root when its retcode is 0, else null. Retcode 102
	 * fetches a new session and tries once more.
	 */
	private static Element request(String root, String fields) {
		String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><" + root + ">" + fields + "</" + root + ">";
		for (int i = 0; i < 2; i++) {
			try {
				byte[] bytes = NetAccessHelper.postBytes("api.service.example", COMMENT_PATH, body.getBytes("UTF-8"),
						SessionHolder.getInstance().sessionId);
				if (bytes == null) {
					return null;
				}
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				try {
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException unsupported) {
					// the platform factory may not know this feature; parse without it
				}
				Element doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(bytes)).getDocumentElement();
				String code = text(doc, "retcode");
				if (code.equals("102")) {
					SessionHolder.getInstance().sessionId = SessionRequest.requestSession((Context) null);
					continue;
				}
				return code.equals("0") ? doc : null;
			} catch (Exception e) {
				Logger.error("commentActivity", root + " failed: " + e);
				return null;
			}
		}
		return null;
	}

	private static String text(Element e, String tag) {
		NodeList l = e.getElementsByTagName(tag);
		return l.getLength() > 0 ? l.item(0).getTextContent().trim() : "";
	}

	private static String escapeXml(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
