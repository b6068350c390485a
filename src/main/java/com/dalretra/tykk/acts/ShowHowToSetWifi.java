/*
 * Shows a static note screen with one image button. Pressing that button or the back key closes
 * the screen. Usage is reported through ReportManager, which marks a time on resume and reports
 * this screen's name on pause.
 */
package com.dalretra.tykk.acts;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.dalretra.app.R;

import unnamed.ReportManager;

public class ShowHowToSetWifi extends Activity{
	ImageView subscribeImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.settingwifinote);
		subscribeImage=(ImageView) this.findViewById(R.id.subscribe_btn_right);
		subscribeImage.setOnClickListener(clickListener);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed here and simply finishes the screen, the same as tapping the image
		// button.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	protected void onPause() {
		ReportManager.reportActivity("ShowHowToSetWifi");
		super.onPause();
	}
	protected void onResume() {
		// This time mark pairs with the report sent in onPause.
		ReportManager.markEventTime();
		super.onResume();
	}
}
