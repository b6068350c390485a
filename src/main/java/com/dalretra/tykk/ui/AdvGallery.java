/*
 * Gallery that evens out flings: a horizontal fling faster than about 20 dp in either direction is
 * replaced by a fixed speed of 500 in that direction, and the unselected-item alpha is pinned at
 * 0.5.
 */
package com.dalretra.tykk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class AdvGallery extends Gallery {

	public AdvGallery(Context context) {
		super(context);
	}

	public AdvGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// 20 dp in pixels, rounded to nearest; e.g. density 1.5 gives 30, so any speed above 30
		// becomes 500.
		int minDistance = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);

		if (velocityX > minDistance) {
			velocityX = 500;
			return super.onFling(e1, e2, velocityX, velocityY);
		} else if (velocityX < -minDistance) {
			velocityX = -500;
			return super.onFling(e1, e2, velocityX, velocityY);
		} else {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

	}

	@Override
	public void setUnselectedAlpha(float unselectedAlpha) {
		// Ignores the argument and always passes 0.5.
		super.setUnselectedAlpha(0.5f);
	}

}
