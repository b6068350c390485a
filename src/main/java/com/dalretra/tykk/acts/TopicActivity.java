/*
 * Shows one topic passed in the "topic" extra: a header with its image and description above an
 * ExpandableListView of its groups. onCreate reads the extras and calls buildTopicView, which
 * chooses the list adapter from the topic's listType or AppSettings.topicTemplate. The header
 * image comes from the shared ImageLoader with code 256 and index -1. A later 256 message requests
 * it again, and message 519 closes the wait dialog. Results given to postMessage are queued on
 * topicHandler.
 */
package com.dalretra.tykk.acts;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalretra.app.App;
import com.dalretra.app.R;
import com.dalretra.app.Wonhot;
import com.dalretra.tykk.wonhot.tools.Logger;

import java.util.ArrayList;

import unnamed.AppSettings;
import unnamed.CachedImage;
import unnamed.CommonUtils2;
import unnamed.Constants;
import unnamed.ExpandableChannelAdapter;
import unnamed.ImageCallback;
import unnamed.ImageCallback2;
import unnamed.ImageLoader;
import unnamed.ReportManager;
import unnamed.TopicInfo;

public class TopicActivity extends BaseActivity implements
		View.OnClickListener, ImageCallback, ImageCallback2
{
	public final int imageLoadMessage = 1001;
	public final int refreshMessage = 1002;

	ImageView topicImage;
	TextView topicText;
	TopicInfo topic;
	ExpandableListView expandableList;
	Button backButton;
	TextView titleText;

	private ImageCallback listener = this;

	/**
	 * Installs TopicGroupExpandListener, built with the number of groups, on the list.
	 */
	private void setGroupExpandListener(int count) {
		expandableList.setOnGroupExpandListener(new TopicGroupExpandListener(
				this, count));
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 256:
			// On a 256 message the header image is requested again. If it is still unavailable,
			// the header falls back to ad_default, whereas buildTopicView falls back to
			// toptic_default.
			if (topic.imageUrl != null) {
				Drawable drawable = ImageLoader.getInstance().loadImage(
						CommonUtils2.appendAdParam(topic.imageUrl, Constants.imageType), this,
						this, 256, -1);
				if (drawable != null) {
					topicImage.setBackgroundDrawable(null);
					topicImage.setBackgroundDrawable(drawable);
				} else {
					topicImage.setBackgroundDrawable(null);
					topicImage.setBackgroundResource(R.drawable.ad_default);
				}
			}
			break;
		case 519:
			CommonUtils2.showWaitDialog(this, false);
		}
		
	}

	@Override
	public void onResult(Object obj) {
		super.onResult(obj);
	}

	/**
	 * Must run after setContentView and after topic is set. It binds the back button, builds the
	 * header, and then sets up the list adapter.
	 */
	public void buildTopicView() {
		backButton = (Button) findViewById(R.id.zt_title_left);
		backButton.setOnClickListener(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.topicheader_view, null);
		topicImage = (ImageView) view.findViewById(R.id.topic_img);
		titleText = (TextView) findViewById(R.id.zt_text_head);
		titleText.setSelected(true);
		String title = topic.title;
        // A null or empty title leaves the layout's heading text as it is.
        if(title!=null && title.length()>0) titleText.setText(title);
		topicText = (TextView) view.findViewById(R.id.topic_text);
		if (topic != null) {
			if (topic.description != null) {
				topicText.setText(topic.description);
			} else {
				topicText.setVisibility(View.GONE);
			}
			if (topic.imageUrl != null) {
				// A cached image is shown at once; otherwise the default image stays until a 256
				// message arrives. If the topic has no imageUrl, the header keeps its layout
				// background.
				Drawable drawable = ImageLoader.getInstance().loadImage(
						CommonUtils2.appendAdParam(topic.imageUrl, Constants.imageType), this,
						this, 256, -1);
				if (drawable != null) {
					topicImage.setBackgroundDrawable(null);
					topicImage.setBackgroundDrawable(drawable);
				} else {
					topicImage.setBackgroundDrawable(null);
					topicImage.setBackgroundResource(R.drawable.toptic_default);
				}
			}
		}
		expandableList = (ExpandableListView) findViewById(R.id.topic_expandableListView);
		// The header is added before any adapter is set, which older Android versions require.
		expandableList.addHeaderView(view);
		ArrayList groups = topic.groups;
		String type = topic.listType;
		ExpandableChannelAdapter adapter;
		ExpandableChannelAdapter adapter1;
		// A null listType falls back to AppSettings.topicTemplate; if that is empty, the list gets no
		// adapter.
		if (type == null) {
			if(AppSettings.topicTemplate == null  || AppSettings.topicTemplate.length() < 1) {
				syFlag = "";
				return;
			}
			type = AppSettings.topicTemplate;
		}
		// "1" and "0" both list the groups with an ExpandableChannelAdapter. Both receive
		// syFlag, which is cleared on every path once it has been used.
		if (type.trim().equals("1")) {
			adapter1 = new ExpandableChannelAdapter(ChannelActivity.mainHandler,
					this, TopicActivity.class, syFlag);
			adapter1.setGroups(groups);
			expandableList.setAdapter(adapter1);
		} else if (type.trim().equals("0")) {
			adapter = new ExpandableChannelAdapter(ChannelActivity.mainHandler,
					this, TopicActivity.class, syFlag);
			adapter.setGroups(groups);
			expandableList.setAdapter(adapter);
		}else{
			syFlag = "";
			return;
		}
		syFlag = "";
		// Opens the first group, then installs the expand listener with the total group count.
		expandableList.expandGroup(0);
		setGroupExpandListener(topic.groups.size());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.zt_title_left:
			finish();
			break;
		default:
			break;
		}
    }
	
	/**
	 * Read from the "syFlag" extra in onCreate and given to the adapter. buildTopicView resets it
	 * to empty on every exit path.
	 */
	String syFlag = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Until the App reports ready, this screen starts Wonhot and finishes. If that throws, the
		// exception is printed and setup continues.
		if (App.getInstance().ready == false) {
			try {
				Logger.logClass(getClass(), "");
				Intent intent = new Intent();
				intent.setClass(TopicActivity.this, Wonhot.class);
				startActivity(intent);
				finish();
				return;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Both window settings come before setContentView, since the no-title feature cannot be
		// requested after it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setContentView(R.layout.topic_list);
		Bundle bundle = getIntent().getExtras();
		// The extras must be present, because syFlag and topic are read without a null check
		// before buildTopicView uses them.
		syFlag = bundle.getString("syFlag");
		topic = (TopicInfo) bundle.getSerializable("topic");
		buildTopicView();
	}

	@Override
	protected void onPause() {
		ReportManager.reportActivity("TopicActivity");
		super.onPause();
	}

	@Override
	protected void onResume() {
		ReportManager.markEventTime();
		super.onResume();
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	/**
	 * Built with this activity; postMessage queues every result here.
	 */
	public Handler topicHandler = new TopicHandler(
			this);

	@Override
	public void postMessage(int code, Object obj, int arg1, int arg2) {
		topicHandler.sendMessage(topicHandler.obtainMessage(code, arg1, arg2, obj));
	}

	@Override
	public void onImageFailed(String id, String url) {
	}

	@Override
	public void onImageLoaded(CachedImage image, Bitmap bmp) {
	}
}
