/*
 * A RelativeLayout that inflates expand_top as its child, giving a named header with an expand_id
 * toggle over a content_id area that callers fill through addContent. Clicking expand_id flips
 * content_id between shown and hidden and updates the arrow background and button label to match.
 * Both constructors run the same setup.
 */
package com.dalretra.tykk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalretra.app.R;

public class expandLayout extends RelativeLayout implements View.OnClickListener 
{
	private ViewGroup expandView;
	
	public expandLayout(Context context) 
	{
		super(context);
		initView(context);
	}
	
	public expandLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		// expand_top's root must be a LinearLayout for this cast; it is inflated without a parent
		// and attached by addView below.
		expandView = (LinearLayout)inflater.inflate(R.layout.expand_top, null);
		expandView.findViewById(R.id.expand_id).setOnClickListener(this);
		addView(expandView);
	}
	
	public void addContent(View v)
	{
		ViewGroup vg = (ViewGroup)expandView.findViewById(R.id.content_id);
		vg.addView(v);
	}
	public void setName(String name)
	{
		TextView tv = (TextView)expandView.findViewById(R.id.name_id);
		tv.setText(name);
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.expand_id:
			// Only GONE counts as hidden, so content that is merely INVISIBLE is treated as shown
			// and a click hides it.
			View contentView = expandView.findViewById(R.id.content_id);
			if(contentView.getVisibility() == View.GONE)
			{
				expandView.findViewById(R.id.expand_img).setBackgroundResource(R.drawable.expand_down);
				contentView.setVisibility(View.VISIBLE);
				TextView tv = (TextView)expandView.findViewById(R.id.btname_id);
				tv.setText(getContext().getString(R.string.shouqi));
			}
			else
			{
				expandView.findViewById(R.id.expand_img).setBackgroundResource(R.drawable.expand_up);
				contentView.setVisibility(View.GONE);
				TextView tv = (TextView)expandView.findViewById(R.id.btname_id);
				tv.setText(getContext().getString(R.string.zhankai));
			}
			break;
		}
	}

}
