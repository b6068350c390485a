/*
 * Builds filter label rows for a channel type list and reports the chosen filter. bindActivity
 * must come first: it supplies the Activity whose views hold the rows and wires r_layout to the
 * shared click listener. setData then clears the state and builds one row per LabelList, the first
 * into top_contain and the rest into horilayout_id. Label clicks go through TypeItemClickListener,
 * which updates viewMap and selectedItems and calls submitSelection. submitSelection joins the
 * selected ids into a comma-terminated string and posts it with the type id to the callback.
 */
package com.dalretra.tykk.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalretra.app.R;
import com.dalretra.tykk.wonhot.tools.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AdvItem;
import unnamed.AppListBean;
import unnamed.ContentInfo;
import unnamed.ExtraTypeItem;
import unnamed.ImageCallback2;
import unnamed.ImageResult;
import unnamed.LabelList;
import unnamed.SubTypeItem;
import unnamed.TopTypeItem;

public class chnTypeFrameLayout extends FrameLayout 
{
	/**
	 * Set by bindActivity; setData returns early while it is null, and all row containers are
	 * looked up through it.
	 */
	Activity activity;
	/**
	 * Stored by setData only when rows are built, and sent as ContentInfo.name by submitSelection.
	 */
	private String typeId;
	/**
	 * submitSelection posts to this, so it must first have been set through setData with a
	 * non-null callback.
	 */
	private ImageCallback2 listener;
	/**
	 * Maps an item's simple class name to the label currently selected for that class; rows from
	 * index 4 on all use AppListBean and so share one entry.
	 */
	Map viewMap = new HashMap();
	/**
	 * Item tags of the current selection, rebuilt by TypeItemClickListener on each click and read
	 * by submitSelection.
	 */
	List selectedItems = new ArrayList();

	/**
	 * One listener instance shared by r_layout and every label.
	 */
	View.OnClickListener clickListener = new TypeItemClickListener(this);

	public chnTypeFrameLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	/**
	 * Builds one row for list i: a leading all-items label whose item has empty ids, then one
	 * label per entry of list.items. Index 0 makes TopTypeItem tags, 1 AdvItem, 2 SubTypeItem and
	 * 3 ExtraTypeItem, while 4 or more reuse the AppListBean entries themselves. Index 0 goes into
	 * toplayout; every other row goes into horilayout with the chntype_bg background.
	 */
	private void createTypeView(ImageResult ir, ViewGroup toplayout, ViewGroup horilayout, int i, String typeId)
	{
		// ir must be a LabelList, or this cast throws ClassCastException.
		LabelList list = (LabelList)ir;
		// add "全部"
		Logger.debug("chnTypeFrameLayout", "createTextView() i:" + i + ",size:" + list.items.size());
		ViewGroup textLayout = (ViewGroup)activity.getLayoutInflater().inflate(R.layout.horizontal_layout, null, false);
		ViewGroup textContainer = (ViewGroup)textLayout.findViewById(R.id.text_container);

		ViewGroup topItem = (ViewGroup)activity.getLayoutInflater().inflate(R.layout.type_item_top, null, true);
		TextView textView = (TextView)topItem.findViewById(R.id.type_itemid);
		textView.setText(getContext().getString(R.string.all_progs));
		textView.setOnClickListener(clickListener);

		ImageResult item = null;
		switch(i)
		{
		case 0:
			item = new TopTypeItem();
			((TopTypeItem)item).idName = "";
			((TopTypeItem)item).typeId = "";
			// Only the top row's all-items entry also gets the highlight background.
			topItem.setBackgroundDrawable(null);
			topItem.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.gr_bar_down_l2));
			break;
		case 1:
			item = new AdvItem();
			((AdvItem)item).id = "";
			((AdvItem)item).typeId = "";
			break;
		case 2:
			item = new SubTypeItem();
			((SubTypeItem)item).id = "";
			((SubTypeItem)item).typeId = "";
			break;
		case 3:
			item = new ExtraTypeItem();
			((ExtraTypeItem)item).id = "";
			((ExtraTypeItem)item).typeId = "";
			break;
		default:
			item = new AppListBean();
			((AppListBean)item).name = "";
			((AppListBean)item).typeId = "";
		}
		textView.setTag(item);
		textView.setTextColor(getContext().getResources().getColor(R.color.chntype_down));
		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams( getContext().getResources().getDimensionPixelSize(R.dimen.chntype_txt_w), android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lp1.gravity = android.view.Gravity.CENTER;
		
		// The all-items label starts highlighted and is registered here as the selection for its
		// class, so each new row begins with it chosen.
		viewMap.put(item.getClass().getSimpleName(), textView); 
		if(topItem != null)
			textContainer.addView(topItem, lp1);
		else
			textContainer.addView(textView, lp1);	

		// list.items must hold AppListBean entries; each gets its own label and item tag.
		for(AppListBean lb: (ArrayList<AppListBean>)list.items)
		{
			ViewGroup item1 = (ViewGroup)activity.getLayoutInflater().inflate(R.layout.type_item_top, null, true);
			
			TextView tv = (TextView)item1.findViewById(R.id.type_itemid);
			tv.setText(lb.name);
			tv.setOnClickListener(clickListener);
			switch(i)
			{
			case 0:
				item = new TopTypeItem();
				((TopTypeItem)item).idName = lb.idName;
				((TopTypeItem)item).typeId = typeId;
				Logger.debug("chnTypeFrameLayout", "id_name 1:" + ((TopTypeItem)item).idName + ",name:" + lb.name);
				break;
			case 1:
				item = new AdvItem();
				((AdvItem)item).id = lb.id;
				((AdvItem)item).typeId = typeId;
				break;
			case 2:
				item = new SubTypeItem();
				((SubTypeItem)item).id = lb.id;
				((SubTypeItem)item).typeId = typeId;
				break;
			case 3:
				item = new ExtraTypeItem();
				((ExtraTypeItem)item).id = lb.id;
				((ExtraTypeItem)item).typeId = typeId;
				break;
			default:
				// For index 4 and above the entry itself is the tag, so setName below writes into
				// the list's own bean.
				item = lb;
			}
			item.setName(lb.name);
			tv.setTag(item);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.chntype_txt_w), android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = android.view.Gravity.CENTER;
			
			if(item1 != null)
				textContainer.addView(item1, lp);
			else
				textContainer.addView(tv, lp);
		}
		
		switch(i)
		{
		case 0:
			toplayout.addView(textLayout);
			break;
		default:
			textLayout.setBackgroundResource(R.drawable.chntype_bg);
			horilayout.addView(textLayout);
			break;
		}
	}
	
	/**
	 * Must run before setData, which does nothing while activity is null; it also makes r_layout
	 * toggle the horizontal rows through the shared click listener.
	 */
	public void bindActivity(Activity parent)
	{
		activity = parent;
		View v = activity.findViewById(R.id.r_layout);
		v.setOnClickListener(clickListener);
	}
	/**
	 * Builds a comma-terminated id list from selectedItems, skipping null or blank ids: top items
	 * add their idName and the others their id. For example, SubTypeItem id 5 plus ExtraTypeItem
	 * id 9 gives "5,9,". arg1 is 0 when any top item is present and 1 otherwise. A tag of any
	 * other type posts an empty list.
	 */
	public void submitSelection(Object tag)
	{
		String id_names = "";
		boolean isTop = false;
		if(tag != null && (tag instanceof TopTypeItem || tag instanceof SubTypeItem || tag instanceof AdvItem || tag instanceof ExtraTypeItem || tag instanceof AppListBean))
		{
			for(Object obj: selectedItems)
			{
				if(obj != null && obj instanceof TopTypeItem)
				{
					// Any top item, even one with a blank idName, marks the selection as top, so
					// the top all-items label posts an empty list with arg1 0.
					id_names = (((TopTypeItem)obj).idName != null && ((TopTypeItem)obj).idName.trim().length() > 0) ? (id_names + ((TopTypeItem)obj).idName + "," ): id_names;
					isTop = true;
				}
				if(obj != null && obj instanceof AdvItem) 
				{
					if(((AdvItem)obj).id != null && ((AdvItem)obj).id.trim().length() > 0)
						id_names = id_names + ((AdvItem)obj).id + ",";
				}
				if(obj != null && obj instanceof SubTypeItem) 
				{
					if(((SubTypeItem)obj).id != null && ((SubTypeItem)obj).id.trim().length() > 0)
						id_names = id_names + ((SubTypeItem)obj).id + ",";
				}
				if(obj != null && obj instanceof ExtraTypeItem) 
				{
					if(((ExtraTypeItem)obj).id != null && ((ExtraTypeItem)obj).id.trim().length() > 0)
						id_names = id_names + ((ExtraTypeItem)obj).id + ",";
				}
				if(obj != null && obj instanceof AppListBean) 
				{
					if(((AppListBean)obj).id != null && ((AppListBean)obj).id.trim().length() > 0)
						id_names = id_names + ((AppListBean)obj).id + ",";
				}
			}
		}
		// contentId and url are fixed; the type id travels as name and the id list as description.
		ContentInfo ci = new ContentInfo();
		ci.contentId = "1";
		ci.url = "";
		ci.name = typeId;
		ci.description = id_names;
		Logger.debug("chnTypeFrameLayout", "subId:" + ci.description);
		int arg1;
		if(!isTop)
			arg1 = 1;
		else
			arg1 = 0;
		Logger.debug("chnTypeFrameLayout", "arg1:" + arg1 + ",isTop:" + isTop + ",subId:" + ci.description);
		listener.postMessage(1, ci, arg1, 0);
	}
	/**
	 * labelLists must be a List of LabelList; row order follows list order. A null callback keeps the
	 * previous listener. An empty list hides type_layoutid and builds no rows.
	 */
	public void setData(Object labelLists, ImageCallback2 callback, String typeId)
	{
		// Nothing happens, not even clearing, until bindActivity has run and labelLists is
		// non-null.
		if(activity == null || labelLists == null)
			return;
		// The old selection is dropped first, because its viewMap entries point at views that are
		// about to be removed.
		selectedItems.clear();
		viewMap.clear();
		List arr1 = (List)labelLists;
		if(callback != null)
			listener = callback;
		if(arr1.size() > 0)
		{
			ViewGroup ll = (ViewGroup)activity.findViewById(R.id.top_contain);
			ll.removeAllViews();
			ViewGroup horilayout = (ViewGroup)activity.findViewById(R.id.horilayout_id);
			horilayout.removeAllViews();
			this.typeId = typeId;
			int i = 0;
			for(LabelList list: (List<LabelList>)arr1)
			{
				// The loop index decides each row's item type and where the row is placed.
				createTypeView(list, ll, horilayout, i, typeId);
				i++;
			}
			// New horizontal rows start collapsed; r_layout expands them.
			activity.findViewById(R.id.horiframe_id).setVisibility(View.GONE);
		}
		else
			activity.findViewById(R.id.type_layoutid).setVisibility(View.GONE);
	}
}
