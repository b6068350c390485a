/*
 * Lets the user pick one of two options, shown as the setG and setB image views, and stores the
 * choice through AppSettings.saveGaob, 2 for setG and 1 for setB. onCreate marks the stored value
 * as selected and the back key opens MainView.
 */
package com.dalretra.tykk.acts;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.dalretra.app.R;

import unnamed.AppSettings;
import unnamed.ReportManager;

public class PlayerSetActivity extends Activity implements View.OnClickListener{

	ImageView gImage;
	ImageView bImage;
	
	private Button backButton;
	
	/**
	 * Marks the tapped view with selected_ok and the other with selected_none, then saves the
	 * matching value.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.setG:
			gImage.setImageResource(R.drawable.selected_ok);
			bImage.setImageResource(R.drawable.selected_none);
			AppSettings.saveGaob(2);
			
			break;

		case R.id.setB:
			
			bImage.setImageResource(R.drawable.selected_ok);
			gImage.setImageResource(R.drawable.selected_none);
			AppSettings.saveGaob(1);
			
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		setContentView(R.layout.play_set);
        
		backButton = (Button) findViewById(R.id.title_left);
		backButton.setOnClickListener(new PlayerSetBackClickListener(this));
	    gImage = (ImageView) findViewById(R.id.setG);
		bImage = (ImageView) findViewById(R.id.setB);
		
		gImage.setOnClickListener(this);
		bImage.setOnClickListener(this);

		// A stored value other than 1 or 2 is shown like 1, with setB selected.
		switch (AppSettings.getGaob()) {
		case 1:
	
			bImage.setImageResource(R.drawable.selected_ok);
			gImage.setImageResource(R.drawable.selected_none);
			
			break;
		case 2:

			gImage.setImageResource(R.drawable.selected_ok);
			bImage.setImageResource(R.drawable.selected_none);
			
			break;
		default:

			bImage.setImageResource(R.drawable.selected_ok);
			gImage.setImageResource(R.drawable.selected_none);
			
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Starts MainView with the extra channeliconurl set to "MoreInfoActivity", then still
		// passes the key on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent(PlayerSetActivity.this, MainView.class);
			intent.putExtra("channeliconurl","MoreInfoActivity");

			startActivity(intent);

		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		ReportManager.reportActivity("PlayerSetActivity");
		super.onPause();
	}

	@Override
	protected void onResume() {

		ReportManager.markEventTime();
		super.onResume();
	}

}
