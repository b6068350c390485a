package com.dalretra.tykk.acts;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalretra.app.R;

import unnamed.CommonUtils2;
import unnamed.ProgramInfo;
import unnamed.ProgramInfo2;

/**
 * Detail of a live program, opened by EpgMenuActivity.openLiveDetail with the program's bytes
 * (ProgramInfo2.toBytes) under "data": its name, date and description, and a play button that
 * plays its live address. Unreadable data closes the screen.
 */
public class LiveDetailActivity extends Activity implements View.OnClickListener {

	private ProgramInfo2 info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_livedetail);
		info = ProgramInfo2.fromBytes(getIntent().getByteArrayExtra("data"));
		if (info == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.live_name)).setText(info.name);
		((TextView) findViewById(R.id.live_date)).setText(info.date);
		((TextView) findViewById(R.id.live_desc)).setText(info.desc);
		findViewById(R.id.live_play).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		ProgramInfo p = new ProgramInfo();
		p.progId = info.id;
		p.title = info.name;
		p.date = info.date;
		p.hdUrl = info.liveUrl;
		CommonUtils2.playVideo2(p, null, -1, null, this);
	}
}
