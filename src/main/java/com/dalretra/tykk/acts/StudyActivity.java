/*
 * Shows four full-screen help images in a swipeable gallery that the user can only leave by going
 * forward. Tapping an image advances to the next one. Tapping the last image, or swiping left by
 * more than 50 pixels on it, calls finishStudy. finishStudy asks Wonhot.instance to open the main
 * screen and then finishes. The back key is swallowed, so it cannot dismiss the help.
 */
package com.dalretra.tykk.acts;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.dalretra.app.R;
import com.dalretra.app.Wonhot;
import com.dalretra.tykk.ui.galleryone;

import unnamed.ReportManager;

/**
 * 帮助页面
 */

public class StudyActivity extends Activity implements OnTouchListener,
		OnItemClickListener {
	/** 帮助页面所有的图片Id */
	private int[] imageIds = { R.drawable.study_1, R.drawable.study_2,
			R.drawable.study_3, R.drawable.study_4};
	/** 帮助页面的数量 */
	private int pageCount;
	/** 划屏效果 */
	private galleryone galleryView;
	/** 触屏坐标位置 */
	private float touchStartX;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.p_study);

		// 获取页面数量
		pageCount = imageIds.length;
		galleryView = ((galleryone) findViewById(R.id.galleryone));
		galleryView.setAdapter(new MyGalleryAdapter(this, imageIds));
		galleryView.setOnItemClickListener(this);
		galleryView.setOnTouchListener(this);

	}

	/**
	 * 完成帮助页面
	 */
	public void finishStudy() {
		Wonhot.instance.goMain();
		finish();
	}

	/**
	 * 点击最后一张图片时完成帮助，否则翻到下一张
	 */
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Example: tapping position 3 finishes the help, while tapping position 1 selects position
		// 2.
		if (position == pageCount - 1) {
			finishStudy();
		} else {
			galleryView.setSelection(position + 1);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Returning true without calling finish makes back do nothing on this screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	protected void onPause() {
		ReportManager.reportActivity("StudyActivity");
		super.onPause();
	}

	protected void onResume() {
		ReportManager.markEventTime();
		super.onResume();
	}

	/**
	 * 监听已左滑动的最后一张图片，完成帮助页面
	 */
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// The start X is recorded only when the last image is already selected.
			if (galleryView.getSelectedItemPosition() == pageCount - 1) {
				touchStartX = event.getX();
			}
		} else if (action == MotionEvent.ACTION_UP) {
			if (galleryView.getSelectedItemPosition() == pageCount - 1
					&& touchStartX - event.getX() > 50) {
				finishStudy();
				return true;
			}
			// Reset after every release that does not finish, so an old start position cannot
			// trigger a later swipe.
			touchStartX = 0;
		}
		// Returning false lets the gallery still handle the touch, so scrolling and item clicks
		// keep working.
		return false;
	}

}
