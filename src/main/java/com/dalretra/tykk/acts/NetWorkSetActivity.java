/*
 * Shows the network settings screen. The title back button and the settings row each get their own
 * click listener, and the back key sends the user to MainView with the "MoreInfoActivity" extra.
 * onPause and onResume pair the ReportManager calls around each time the screen is in the
 * foreground.
 */
package com.dalretra.tykk.acts;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalretra.app.R;

import unnamed.ReportManager;

/**
 * 系统设置--网络设置.
 * 
 */
public class NetWorkSetActivity extends Activity {
	private Button backButton;
	private LinearLayout netSetLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setContentView(R.layout.network_set);
		backButton = (Button)findViewById(R.id.title_left);
		backButton.setOnClickListener(new NetWorkSetHomeClickListener(this));
		netSetLayout = (LinearLayout)findViewById(R.id.layout_netset);
		netSetLayout.setOnClickListener(new WirelessSettingsClickListener(this));
		
	}
	
	@Override
	public boolean onKeyDown(int arg0, KeyEvent arg1) {
		// MainView's onStart turns this extra into the gd tab when it runs its first-start
		// routing; the key event still passes on to super.onKeyDown.
		if(arg0 == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(NetWorkSetActivity.this,MainView.class);
			intent.putExtra("channeliconurl", "MoreInfoActivity");
			startActivity(intent);
		}
		return super.onKeyDown(arg0, arg1);
	}
	
	@Override
    protected void onPause() {
    	// markEventTime runs in onResume, so each report of this screen's name follows a mark.
    	ReportManager.reportActivity("NetWorkSetActivity");
        super.onPause();
    }

    @Override
    protected void onResume() {
    	ReportManager.markEventTime();
        super.onResume();
    }
}
