package com.dalretra.tykk.acts;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.app.R;
import com.dalretra.app.Wonhot;
import com.dalretra.tykk.wonhot.tools.AppUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChannelInfo;
import unnamed.ChannelInfo2;
import unnamed.CommonUtils2;
import unnamed.EpgGuide;
import unnamed.NetSender2;
import unnamed.ProgramInfo2;

/**
 * List of the channel that the home screen opened (EpgGuide.currentChannel): its page is loaded
 * and its programs listed under the name the home screen passed ("sub"). The back button returns
 * to MainView on the tab it came from ("channeliconurl"); the title scrolls back to the top.
 */
public class SublistActivity extends BaseActivity {
	/** Tab of MainView this list was opened from. */
	String from;
	ListView listView;
	List programList = new ArrayList();
	/** Last channel page loaded; message 100 appends its programs. */
	ChannelInfo2 channelList;
	/** Last search page loaded; message 102 appends its programs. */
	ChannelInfo2 hotKeyResult;
	SublistAdapter adapter;
	boolean programClicked;
	Handler listHandler = new SublistHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sub_list);
		from = getIntent().getStringExtra("channeliconurl");
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getIntent().getStringExtra("sub"));
		title.setOnClickListener(new ScrollToTopClickListener(this));
		findViewById(R.id.title_left).setOnClickListener(new ReturnToMainClickListener(this));
		findViewById(R.id.gridref_sub).setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new SublistAdapter(this, programList);
		listView.setAdapter(adapter);

		ChannelInfo channel = EpgGuide.currentChannel;
		if (channel != null && channel.url != null && channel.url.length() > 3
				&& Wonhot.updateThread != null) {
			showWaitDialog(getString(R.string.progress_loading));
			extraObjects = new String[] { AppUtils.encodeUrl(channel.url) };
			NetSender2.callback = this;
			Wonhot.updateThread.send(17, this);
		}
	}

	@Override
	public void onResult(Object obj) {
		super.onResult(obj);
		if (obj instanceof ChannelInfo2) {
			channelList = (ChannelInfo2) obj;
			listHandler.sendEmptyMessage(100);
		} else {
			Toast.makeText(this, getString(R.string.tip_net_fail), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Plays a live program of the channel.
	 */
	void playProgram(ProgramInfo2 program) {
		CommonUtils2.playVideo2(EpgMenuActivity.toProgram(null, program), program.liveUrl, -1, null, this);
	}
}
