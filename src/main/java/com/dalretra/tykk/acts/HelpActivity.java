/*
 * Shows a help menu list built from a string-array resource and opens the matching target when an
 * entry is tapped: entry 0 starts the Wi-Fi how-to screen, entries 1, 3 and 4 open web pages
 * through InternalBrowser.resolveUrl, and entry 2 opens the phone dialer. When the App singleton
 * is not ready, onCreate sends the user to Wonhot instead of building the screen. Both a list tap
 * and the first resume route through openHelpEntry. The scroll, selection and header-button
 * listeners are separate classes that are given this activity.
 */
package com.dalretra.tykk.acts;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalretra.app.App;
import com.dalretra.app.R;
import com.dalretra.app.Wonhot;

import unnamed.ReportManager;
import unnamed.ThemeColors;
import unnamed.UserInfo;

public class HelpActivity extends ListActivity {


	private ImageView helpRightButton;
	private ListView helpListView;

	HelpListAdapter helpAdapter;
	private boolean helpEntryOpened;
	/**
	 * Starts at -1 until the first tap; onListItemClick stores the tapped index here before
	 * refreshing the adapter.
	 */
	int selectedPosition = -1;

	private View.OnClickListener rightButtonClickListener = new HelpRightButtonClickListener(this);
	private AbsListView.OnScrollListener listScrollListener = new HelpScrollListener(this);
	private AdapterView.OnItemSelectedListener itemSelectedListener = new HelpItemSelectedListener(this);

	
	/**
	 * Maps a list index to an intent and starts it. The web entries pass their address through
	 * InternalBrowser.resolveUrl before parsing, while the dial entry uses a fixed tel: URI.
	 * ACTION_DIAL only fills in the dialer and does not place the call. Indexes outside 0 to 4
	 * reach the default branch and start nothing.
	 */
	private void openHelpEntry(int position){
		Intent intent = null;
		switch (position) {
		case 0:
			intent = new Intent();
			intent.setClass(this, ShowHowToSetWifi.class);
			startActivity(intent);
			break;
			
		case 1:
			Uri uri = Uri.parse(InternalBrowser.resolveUrl("http://www.vendor.example/help.asp")); 
		    intent = new Intent(Intent.ACTION_VIEW, uri); 
			startActivity(intent);
			break;
			
		case 2:
			Uri uri1 = Uri.parse("tel:4000000000"); 
		    intent = new Intent(Intent.ACTION_DIAL, uri1); 
			startActivity(intent);
			break;

		case 3:
			Uri uri3 = Uri.parse(InternalBrowser.resolveUrl("http://www.vendor.example")); 
		    intent = new Intent(Intent.ACTION_VIEW, uri3); 
			startActivity(intent);
			break;
			
		case 4:
			Uri uri4 = Uri.parse(InternalBrowser.resolveUrl("http://www.vendor.example/android/duty.asp")); 
		    intent = new Intent(Intent.ACTION_VIEW, uri4); 
			startActivity(intent);
			break;
			
		default:
			break;
		}
	}

	public void lockOrientation(boolean lock) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	}

	

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// When the app is not ready, the screen closes itself and opens Wonhot, returning before
		// any view is built. If that throws, the exception is printed and setup continues as
		// normal.
		if (!(App.getInstance()).ready) {
			try {
				finish();
				Intent intent = new Intent();
				intent.setClass(this, Wonhot.class);
				startActivity(intent);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Window features must be requested before setContentView, so this order cannot change.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help_list);
		
		helpRightButton = (ImageView)findViewById(R.id.help_btn_right);
		helpRightButton.setOnClickListener(rightButtonClickListener);
		
		// ListActivity's own list uses android.R.id.list, so this is the same view that
		// getListView returns.
		helpListView = (ListView)findViewById(android.R.id.list);
		
		helpAdapter = new HelpListAdapter(this, this, getResources().getStringArray(R.array.help_list_item));
		getListView().setAdapter(helpAdapter);
		getListView().setDivider(getResources().getDrawable(R.drawable.list_divider));
		helpListView.setOnScrollListener(listScrollListener);
		helpListView.setOnItemSelectedListener(itemSelectedListener);
		View headView = this.findViewById(R.id.epg_head);
		// load runs first so that ThemeColors.background holds the current theme's value when the
		// header reads it.
		ThemeColors.load();
		headView.setBackgroundResource(ThemeColors.background);
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The index is stored and the adapter notified before the entry opens, so the list redraws
		// with the new selection even though another screen is then started.
		selectedPosition = position;
		helpAdapter.notifyDataSetChanged();
		openHelpEntry(position);
		super.onListItemClick(l, v, position, id);
	}

	@Override
	protected void onPause() {
		// The screen name is reported on each pause, paired with ReportManager.markEventTime in
		// onResume.
		ReportManager.reportActivity("HelpActivity");
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The stored help entry opens on this screen's first resume only. An index outside 0 to 4 opens nothing.
		if (!helpEntryOpened) {
			helpEntryOpened = true;
			openHelpEntry(UserInfo.getInstance().helpEntryIndex);
		}
		ReportManager.markEventTime();
		super.onResume();
	}

}
