/*
 * Gallery that ignores fling gestures: returning false from onFling skips fling scrolling, so
 * items move only by drag or tap.
 */
package com.dalretra.tykk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class galleryone extends Gallery {
	public galleryone(Context context) {
		super(context);
	}

	public galleryone(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public galleryone(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	//设置为false时 图库不支持快速滑动
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

}
