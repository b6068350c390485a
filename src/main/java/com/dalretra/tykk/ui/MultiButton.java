/*
 * Vertical LinearLayout that reads an icon, text sizes, colours, a margin, a height and two titles
 * from styled attributes. It then replaces the text sizes and height with fixed values chosen by
 * screen width. All the work happens in the constructor, which ends by setting vertical
 * orientation.
 */
package com.dalretra.tykk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import java.util.Hashtable;

import com.dalretra.app.AttrIds;

import unnamed.Constants;

public class MultiButton extends LinearLayout{
	private Hashtable items;
	private Hashtable itemViews;
	private String title;
	private String subTitle;
	private Context context;
	private float textSize,subTextSize;
	/* 图标和图标宽 */
	private Drawable icon;
	private float iconWidth;
	private int textColor, normalColor, pressedColor;
	private boolean selected = false;
	int height;
	int topMargin;
	
	public MultiButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The numeric indices below are positions in AttrIds.attrsSecond. Each read falls back to
		// its given default when that attribute is absent.
		TypedArray atts = context.obtainStyledAttributes(attrs, AttrIds.attrsSecond);
		this.context = context;
		this.items = new Hashtable();
		this.itemViews = new Hashtable();
		
		icon = atts.getDrawable(8);
		iconWidth = atts.getDimension(9, 14f);
		textSize = atts.getDimension(1, 14f);
		subTextSize = atts.getDimension(2, 14f);
		topMargin = atts.getDimensionPixelSize(4,14);
		height = atts.getDimensionPixelSize(10,14);
		textColor = atts.getColor(5, 0);
		normalColor = atts.getColor(3, 0);
		pressedColor = atts.getColor(6, 0);
		title = atts.getString(0);
		subTitle = atts.getString(7);
		// Constants.screenWidth picks one of four buckets: below 320, 320 to 479, 480 to 719, and
		// 720 or more. Each bucket discards the attribute text size and height. For example, width
		// 400 gives 15 sp and height 60.
		if(Constants.screenWidth<320)
		{
			// The cast truncates the pixel size, so subTextSize ends up one pixel larger, not one
			// sp.
			textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
			subTextSize = textSize+1;
			height = 40;
		}
		else if(Constants.screenWidth>=320 && Constants.screenWidth<480)
		{
			textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
			subTextSize = textSize+1;
			height = 60;
		}
		else if(Constants.screenWidth>=480&&Constants.screenWidth<720)
		{

			// Only this bucket uses 8 sp, and it also overwrites iconWidth with textSize + 1.
			textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
			subTextSize = textSize+1;
			iconWidth = textSize+1;
			height = 70;
		}
		else//720
		{
			textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
			subTextSize = textSize+1;
			height = 120;
		}
		// Every attribute read has to happen before recycle; after this call the TypedArray must
		// not be used again.
		atts.recycle();
		initView(context);
		
	}
	private void initView(Context context)
	{
		this.setOrientation(LinearLayout.VERTICAL);
	}
}
