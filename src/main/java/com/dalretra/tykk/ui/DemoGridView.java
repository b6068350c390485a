/*
 * GridView whose height spec becomes a very large AT_MOST limit, so it measures tall enough to
 * show all its rows instead of scrolling.
 */
package com.dalretra.tykk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class DemoGridView extends GridView {

	public DemoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
