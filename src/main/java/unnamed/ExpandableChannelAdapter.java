/*
 * Feeds an expandable list whose groups are ChannelGroup objects and whose children are their
 * ProgramInfo programs. getGroupView and getChildView inflate each row once, keep its views in a
 * holder on the tag, and rebind it on every call. Child images come from ImageLoader, and the 256
 * case of handleMessage redraws the list. Row and image clicks come back to onClick, which shows a
 * wait dialog, sets AppSettings.resultListener and posts the tapped program to a handler chosen
 * from targetClass and topicType.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalretra.app.R;
import com.dalretra.tykk.acts.ChannelActivity;
import com.dalretra.tykk.acts.EpgMenuActivity;
import com.dalretra.tykk.acts.MainView;
import com.dalretra.tykk.acts.TopicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list adapter showing program groups and their programs.
 */

public class ExpandableChannelAdapter extends BaseExpandableListAdapter
	implements View.OnClickListener, ImageCallback2 {
	/**
	 * Starts empty; setGroups may replace it with null, which the group and child counts treat as
	 * empty.
	 */
	private List<ChannelGroup> groups = new ArrayList<ChannelGroup>();

    /**
     * Receives more-link messages, and row and image messages unless targetClass is TopicActivity.
     */
    Handler targetHandler;
    
    /**
     * Compared with ChannelActivity to decide whether group headers show a more link, and with
     * TopicActivity to route clicks.
     */
    Class targetClass;
    
    /**
     * Only read when targetClass is TopicActivity, where "syCome" sends clicks to
     * EpgMenuActivity.sharedHandler.
     */
    String topicType;
    
    private Context context;
    
    // setup our handler
    public Handler handler = new ExpandableAdapterHandler(this);
    
    public ImageCallback host;

    /**
     * The context must implement ImageCallback or the cast throws ClassCastException; clicks on
     * TopicActivity screens also cast it to ImageCallback2.
     */
    public ExpandableChannelAdapter(Handler handler, Context context, Class clazz, String topicType) {
    	this.context = context;
        this.host = (ImageCallback) context;
        targetHandler = handler;
        this.targetClass = clazz;
        this.topicType = topicType;
    }

	/**
	 * Takes the message from the handler's pool and queues it, so handleMessage runs later on the
	 * handler's looper thread rather than in the caller.
	 */
	@Override
	public void postMessage(int key, Object obj, int arg1, int arg2) {
		Message msg = handler.obtainMessage(key, arg1, arg2, obj);
    	handler.sendMessage(msg);
	}
	
    public void handleMessage(Message msg) {
    	
    	switch(msg.what) {
    	
	    	case 256: // image loaded
	    		 // Only the type of obj is checked, not its value; arg1 must also be nonzero
	    		 // before the whole list is redrawn.
	    		 if (msg.obj instanceof Boolean && msg.arg1!=0) {
	    			 this.notifyDataSetChanged();
	    		 }
	    		 
	    		 break;
	    		 
	    	case 519: // hide the wait dialog
	    		CommonUtils2.showWaitDialog(context,false);
	    		break;
	    		 
    		
    	}
    }



	/**
	 * Does not notify the list; call notifyDataSetChanged afterwards for the change to show.
	 */
	public void setGroups(List<ChannelGroup> groups) {
		this.groups = groups;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return groups!=null?groups.get(groupPosition).programs.get(childPosition):null;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ChildViewHolder holder = null;
		// A fresh row inflates sub_list_item and stores its views in a holder on the tag; a
		// recycled row takes that holder back.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.sub_list_item, null);
			holder = new ChildViewHolder(this);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.sub_title);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.sub_textDate);
			holder.descView = (TextView) convertView
					.findViewById(R.id.sub_showText);
			holder.typeView = (TextView) convertView
					.findViewById(R.id.sub_type_v);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.Image_sublist);
			holder.clickLayout = (LinearLayout) convertView
					.findViewById(R.id.sublist_click);
			holder.imageLayout = (LinearLayout) convertView
					.findViewById(R.id.image_video);

			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		ProgramInfo sub = (ProgramInfo) getChild(groupPosition, childPosition);
		String type = sub.contentType;
		// A non-null result is shown at once; null falls back to the video_default background. The
		// key 256 matches the redraw case in handleMessage.
		Drawable cachedImage = ImageLoader.getInstance().loadImage(CommonUtils2.appendAdParam(sub.imageUrl, Constants.AD_PARAM), context, this, 256, childPosition);
		if (cachedImage != null) {
			holder.imageView
					.setBackgroundDrawable(null);
			holder.imageView
					.setBackgroundDrawable(cachedImage);
			
		}else{
			holder.imageView
				.setBackgroundDrawable(null);
			holder.imageView.setBackgroundResource(R.drawable.video_default);
		}

		
		holder.titleView.setText(sub.title);
		// Reset before the summary check so a recycled row's old summary does not survive a null
		// one.
		holder.descView.setText("");
		if (sub.summary != null) {
			// Summaries of 15 or more characters are cut. A 20-character summary shows its first
			// 15 characters plus "...". A null summary shows empty text.
			if (sub.summary.length() >= 15) {
				holder.descView.setText(sub.summary.substring(0, 15) + "..."
						+ "\n");
			} else {
				holder.descView.setText(sub.summary + "\n");
			}
		}
		
		holder.dateView.setText(sub.showDate);
		// Copies the group's name into the program on every bind, so the ProgramInfo that onClick
		// later sends carries its group.
		sub.groupName = ((ChannelGroup) getGroup(groupPosition)).groupName;
		holder.clickLayout.setTag(sub);
		holder.clickLayout.setOnClickListener(this);
		// With a null contentType the image tag is cleared, so its click does nothing, and
		// typeView keeps its recycled state.
		holder.imageView.setTag(null);
		if(type != null){
			holder.imageView.setTag(sub);
			holder.imageView.setOnClickListener(this);
			// Matched ignoring case: "0" gets the vedio label on video_icon, "A" the advname label
			// on special_subject, and any other value hides typeView.
			if (type.equalsIgnoreCase("0")
					|| type.equalsIgnoreCase("A")) {
				
				holder.typeView.setVisibility(View.VISIBLE);
				if (type.equalsIgnoreCase("0")) {
					holder.typeView.setText(context
							.getResources().getString(
									R.string.vedio));
					holder.typeView
							.setBackgroundResource(R.drawable.video_icon);
				} else if (type.equalsIgnoreCase("A")) {
					holder.typeView.setText(context
							.getResources().getString(
									R.string.advname));
					holder.typeView
							.setBackgroundResource(R.drawable.special_subject);
				} else {
					holder.typeView.setVisibility(View.GONE);
				}
			} else {
				holder.typeView.setVisibility(View.GONE);
			}
		}
				
		return convertView;
	}

	/**
	 * Returns 0 when groups is null or the group's program list is null.
	 */
	public int getChildrenCount(int groupPosition) {
		return groups!=null&&groups.size()>=groupPosition&&groups.get(groupPosition).programs!=null?groups.get(groupPosition).programs.size():0;
	}

	public Object getGroup(int groupPosition) {
		return groups!=null?groups.get(groupPosition):null;
	}

	public int getGroupCount() {
		return groups!=null?groups.size():0;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;		
		// Inflates group_parent_item once and keeps the title, icon and more views in a
		// GroupViewHolder on the tag.
		if(convertView == null) {
			holder =  new GroupViewHolder(this);

			convertView = LayoutInflater.from(context).inflate(
					R.layout.group_parent_item, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.group_title);
			holder.icon= (ImageView) convertView
			.findViewById(R.id.group_imageView);
			holder.moreView = (TextView) convertView.findViewById(R.id.group_more);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		
		holder.icon.setImageResource(R.drawable.lt_normal);

		ChannelGroup group = (ChannelGroup) getGroup(groupPosition);
		// Only when targetClass is ChannelActivity is the more link wired; the group is stored on
		// the view for the listener to read back.
		if (targetClass.equals(ChannelActivity.class))
		{
			holder.moreView.setTag(group);
			// This listener also stores groupPosition in AppSettings.moreGroupIndex when a URL is sent.
			holder.moreView.setOnClickListener(new GroupMoreClickListener(this, groupPosition));
		}else
		{
			holder.moreView.setVisibility(View.GONE);
		}
		
		if (isExpanded) {
			holder.icon.setImageResource(R.drawable.lt_open);
			} else {
			holder.icon.setImageResource(R.drawable.lt_normal);
		}
		holder.titleView.setText(group.groupName);
		return convertView;
	}
	
	/**
	 * Dispatches on the clicked view's id; every branch reads its data from the tag set during
	 * binding.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Sends a moreUrl of two or more characters as 1004 to targetHandler; unlike
		// GroupMoreClickListener it does not set moreGroupIndex.
		case R.id.group_more:
			ChannelGroup group = (ChannelGroup)v.getTag();
			String moreUrl = group.moreUrl;
			if (moreUrl != null && moreUrl.length() > 1) {
				Message msg = new Message();
				msg.obj = moreUrl;
				msg.what = 1004;
				targetHandler.sendMessage(msg);
			}
			break;
		// The image tap marks skipNextResult true and posts 1017; the row tap below marks it false
		// and posts 1008.
		case R.id.Image_sublist:
			Message msg;
			if (v.getTag() != null) {
				ProgramInfo program = (ProgramInfo) v
						.getTag();
				program.skipNextResult = true;
				if (program != null) {
					msg = new Message();
					msg.obj = program;
					// On TopicActivity, topicType "syCome" posts 203 to EpgMenuActivity.sharedHandler
					// and sets adIndex to 1. Any other value, including null, posts to
					// ChannelActivity.mainHandler.
					if (targetClass.equals(TopicActivity.class))
					{
						CommonUtils2.showWaitDialog(context, true);
						// resultListener is set to the context here, so that context must
						// implement ImageCallback2.
						AppSettings.resultListener = (ImageCallback2) context;
						// A topicType shorter than two characters, or null, takes the 1017 path.
						if(topicType != null && topicType.length() > 1 ){
							if(topicType.equalsIgnoreCase("syCome")){
								msg.what = 203;
								EpgMenuActivity.sharedHandler.sendMessage(msg);
								AppSettings.adIndex = 1;
							}else{
								msg.what = 1017;
								ChannelActivity.mainHandler.sendMessage(msg);
							}							
						}else{
							msg.what = 1017;
							ChannelActivity.mainHandler.sendMessage(msg);
						}
						
					}else
					{
						// Outside TopicActivity the dialog and resultListener use
						// MainView.getActivity(), which must implement ImageCallback2, and the
						// message goes to targetHandler.
						msg.what = 1017;						
						CommonUtils2.showWaitDialog(MainView.getActivity(), true);
						AppSettings.resultListener = (ImageCallback2) MainView.getActivity();
						targetHandler.sendMessage(msg);
					}
				}
			}
			break;
		case R.id.sublist_click:
			ProgramInfo program = (ProgramInfo) v
					.getTag();
			if (program != null) {
				msg = new Message();
				msg.obj = program;
				program.skipNextResult = false;
				// Same routing as the image branch, with 1008 in place of 1017.
				if (targetClass.equals(TopicActivity.class))
				{
					CommonUtils2.showWaitDialog(context, true);
					AppSettings.resultListener = (ImageCallback2) context;
					if(topicType != null && topicType.length() > 1 ){
						if(topicType.equalsIgnoreCase("syCome")){
							msg.what = 203;
							EpgMenuActivity.sharedHandler.sendMessage(msg);
							AppSettings.adIndex = 1;
						}else{
							msg.what = 1008;
							ChannelActivity.mainHandler.sendMessage(msg);
						}							
					}else{
						msg.what = 1008;
						ChannelActivity.mainHandler.sendMessage(msg);
					}
				}else
				{
					msg.what = 1008;
					CommonUtils2.showWaitDialog(MainView.getActivity(), true);
					AppSettings.resultListener = (ImageCallback2) MainView.getActivity();
					targetHandler.sendMessage(msg);
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
