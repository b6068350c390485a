/*
 * Handles clicks for chnTypeFrameLayout. The r_layout toggle expands or collapses the horizontal
 * filter rows, and a click on a type label makes it the selected label of its row. The listener
 * keeps one selected view per item class in the layout's viewMap and restyles the old and new
 * labels. It then rebuilds selectedItems from that map and calls submitSelection to report the
 * filter.
 */
package com.dalretra.tykk.ui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalretra.app.R;
import com.dalretra.tykk.wonhot.tools.Logger;

import unnamed.AdvItem;
import unnamed.AppListBean;
import unnamed.ExtraTypeItem;
import unnamed.ImageResult;
import unnamed.SubTypeItem;
import unnamed.TopTypeItem;

class TypeItemClickListener implements View.OnClickListener
{

	final chnTypeFrameLayout layout;
	
	TypeItemClickListener(chnTypeFrameLayout layout)
	{
		this.layout = layout;
	}
	@Override
	public void onClick(View v) 
	{
		// The r_layout row toggles horiframe_id and flips the updown_bt arrow to match.
		switch(v.getId())
		{
		case R.id.r_layout:
			View horiframe = layout.activity.findViewById(R.id.horiframe_id);
			if(horiframe.isShown())
			{
				horiframe.setVisibility(View.GONE);
				layout.activity.findViewById(R.id.updown_bt).setBackgroundResource(R.drawable.expand_down);
			}
			else
			{
				horiframe.setVisibility(View.VISIBLE);
				layout.activity.findViewById(R.id.updown_bt).setBackgroundResource(R.drawable.expand_up);
			}
			break;
		default:
			Object obj = v.getTag();
			// Picking a top-row label also collapses the horizontal rows.
			if(obj instanceof TopTypeItem)
			{
				layout.activity.findViewById(R.id.horiframe_id).setVisibility(View.GONE);
				layout.activity.findViewById(R.id.updown_bt).setBackgroundResource(R.drawable.expand_down);
			}
			// Clicks on views whose tag is none of these item types do nothing further.
			if(obj != null && (obj instanceof TopTypeItem || obj instanceof SubTypeItem || obj instanceof AdvItem || obj instanceof ExtraTypeItem || obj instanceof AppListBean))
			{
				// viewMap is keyed by the tag's simple class name, so each class has at most one
				// selected view; the old one is greyed and, for the top row, loses its highlight
				// background.
				View vOld = (View) layout.viewMap.get(obj.getClass().getSimpleName());
				Logger.debug("chnTypeFrameLayout", "vOld:" + vOld);
				if(vOld != null && vOld instanceof TextView)
				{
					((TextView)vOld).setTextColor(Color.parseColor("#808080"));
					if(obj instanceof TopTypeItem)
					{
						ViewGroup parentView = (ViewGroup)vOld.getParent();
						parentView.setBackgroundDrawable (null);
					}
				}
				// Rebuilt from scratch: a top pick alone replaces the selection, while any other
				// pick collects the current view of each non-top class. For example, an AdvItem
				// and a SubTypeItem pick give two items and drop any top item.
				layout.selectedItems.clear();
				// Stored before the rebuild below, so the clicked view counts for its own row.
				layout.viewMap.put(obj.getClass().getSimpleName(), v); 
				if(obj instanceof TopTypeItem)
				{
					Logger.debug("chnTypeFrameLayout", "id_name:" + ((TopTypeItem)obj).idName + ",name:" + ((TopTypeItem)obj).name);
					layout.selectedItems.add((ImageResult)obj);
				}
				else
				{
					View advView = (View) layout.viewMap.get(AdvItem.class.getSimpleName());
					if(advView != null)
					{	
						ImageResult tag = (ImageResult) advView.getTag();
						layout.selectedItems.add(tag);
					}
					View subTypeView = (View) layout.viewMap.get(SubTypeItem.class.getSimpleName());
					if(subTypeView != null)
					{
						ImageResult tag = (ImageResult) subTypeView.getTag();
						layout.selectedItems.add(tag);
					}
					View extraTypeView = (View) layout.viewMap.get(ExtraTypeItem.class.getSimpleName());
					if(extraTypeView != null)
					{
						ImageResult tag = (ImageResult) extraTypeView.getTag();
						layout.selectedItems.add(tag);
					}
					View appListView = (View) layout.viewMap.get(AppListBean.class.getSimpleName());
					if(appListView != null)
					{
						ImageResult tag = (ImageResult) appListView.getTag();
						layout.selectedItems.add(tag);
					}
				}
				// The new label takes the highlight colour, and a top-row label's parent gets the
				// highlight background.
				if(v instanceof TextView)
				{
					((TextView)v).setTextColor(layout.getContext().getResources().getColor(R.color.chntype_down));
					if(obj instanceof TopTypeItem)
					{
						ViewGroup parentView = (ViewGroup)v.getParent();
						parentView.setBackgroundResource(R.drawable.gr_bar_down_l2);
					}
				}
				// Called only after selectedItems is final, since submitSelection builds its id
				// list from it.
				layout.submitSelection(obj);
			}
		}
		
	}

}
