/*
 * Binds a list of ProgramInfo items either as grid cells (viewType 0) or as list rows (viewType
 * 1), keeping the found views in a holder on each row's tag. Images come from ImageLoader with
 * this adapter and key 256. The 256 case of handleMessage, run on the adapter's own handler,
 * redraws the whole list. Clicks on a row, a grid image or a list image come back to onClick,
 * which shows a wait dialog, sets AppSettings.resultListener and posts the program to a handler
 * picked from topicType.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalretra.app.R;
import com.dalretra.tykk.acts.ChannelActivity;
import com.dalretra.tykk.acts.EpgMenuActivity;
import com.dalretra.tykk.acts.HotKeySearchActivity;
import com.dalretra.tykk.acts.MainView;

import java.util.List;

public class VideoListAdapter extends BaseAdapter implements View.OnClickListener, ImageCallback2
{
	public ImageCallback host;
    
	/**
	 * Raw list of ProgramInfo; getCount and getItem use it directly, so it must not be null.
	 */
	List items;
	/**
	 * 0 selects the grid layout and 1 the list layout in getView; any other value returns
	 * convertView without binding it.
	 */
	int viewType;
	
	/**
	 * "search" and "syCome" reroute row and list-image clicks; null or empty uses
	 * ChannelActivity.mainHandler.
	 */
	String topicType = null;
	
	
	/**
	 * The context must implement ImageCallback or the cast throws ClassCastException.
	 */
	public VideoListAdapter(List items, Context context, int viewType, String topicType)
	{
		this.items = items;
		this.host = (ImageCallback) context;
		this.context = context;
		this.viewType = viewType;
		this.topicType = topicType;
	}

	/**
	 * Queues the message on handler, so handleMessage runs on the looper of the thread that
	 * created the adapter.
	 */
	@Override
	public void postMessage(int key, Object obj, int arg1, int arg2) {
		Message msg = handler.obtainMessage(key, arg1, arg2, obj);
    	handler.sendMessage(msg);
	}
	
    public void handleMessage(Message msg) {
    	
    	switch(msg.what) {
    	
	    	case 256: // image loaded
	    		 // obj only needs to be a Boolean, whatever its value; arg1 must be nonzero for
	    		 // the list to be redrawn.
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
     * Used to inflate rows, for the wait dialog, and for the resultListener cast when it is not a
     * ChannelActivity.
     */
    private Context context;
    
    // setup our handler
    public Handler handler = new VideoListAdapterHandler(this);

    
	@Override
	public int getCount()
	{
		return items.size();
	}


	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}
	
	/**
	 * Unlike the constructor, this also calls notifyDataSetChanged so the new list is drawn at
	 * once.
	 */
	public void setItems(List items){
		this.items = items;
		this.notifyDataSetChanged();
	}


	@Override
	public long getItemId(int position)
	{
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		switch (viewType)
		{
			case 0:
				// gridview
				GridItemViewHolder holder1;
				if (convertView == null)
				{
					convertView = LayoutInflater.from(
									context)
									.inflate(
										R.layout.movies_list_gview, null);
					holder1 = new GridItemViewHolder(this);
					holder1.imageView = (ImageView) convertView
							.findViewById(R.id.gr_imageview);
					holder1.typeIcon = (ImageView) convertView
							.findViewById(R.id.gr_zt_bs);
					holder1.textLayout = (LinearLayout) convertView
							.findViewById(R.id.gr_text);
					holder1.nameView = (TextView) convertView
							.findViewById(R.id.gr_textname);
					holder1.dateView = (TextView) convertView
							.findViewById(R.id.gr_textdate);

					convertView.setTag(holder1);
				} else
				{
					holder1 = (GridItemViewHolder) convertView.getTag();
				}
				// Alpha 100 out of 255 leaves the text strip's background about 39% opaque.
				holder1.textLayout.getBackground().setAlpha(100);
				ProgramInfo sub1 = ((ProgramInfo) getItem(position));
				holder1.nameView.setText(sub1.title);
				holder1.dateView.setText(sub1.publishDate);
				String type1 = sub1.contentType;
				
				// Grid cells load thumbUrl while list rows load imageUrl; a null result shows
				// video_default until the 256 redraw.
				Drawable cachedImage = ImageLoader.getInstance().loadImage(CommonUtils2.appendAdParam(sub1.thumbUrl, Constants.AD_PARAM), context, this, 256, position);
				if (cachedImage != null) {
					holder1.imageView
							.setBackgroundDrawable(null);
					holder1.imageView
							.setBackgroundDrawable(cachedImage);
				}else{
					holder1.imageView
						.setBackgroundDrawable(null);
					holder1.imageView.setBackgroundResource(R.drawable.video_default);
				}
				
				// Every grid image carries its program for onClick, whatever its type.
				holder1.imageView.setTag(sub1);
				holder1.imageView.setOnClickListener(this);
				
				// Only type "A", in any case, shows the type icon; null and other types hide it.
				if (type1 != null)
				{
					if (type1.equalsIgnoreCase("A"))
					{
						holder1.typeIcon.setVisibility(View.VISIBLE);
					} else
					{
						holder1.typeIcon.setVisibility(View.GONE);
					}
				} else
				{
					holder1.typeIcon.setVisibility(View.GONE);
				}

				break;
			case 1:
				// listview
				ListItemViewHolder holder;
				if(convertView == null){
					convertView = LayoutInflater.from(context)
									.inflate(R.layout.sub_list_item, null);
					holder = new ListItemViewHolder(this);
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
				}else{
					holder = (ListItemViewHolder) convertView.getTag();
				}
				
				ProgramInfo sub = ((ProgramInfo) getItem(position));
				String type = sub.contentType;
				Drawable cachedImage1 = ImageLoader.getInstance().loadImage(CommonUtils2.appendAdParam(sub.imageUrl, Constants.AD_PARAM), context, this, 256, position);
				if (cachedImage1 != null) {
					holder.imageView
							.setBackgroundDrawable(null);
					holder.imageView
							.setBackgroundDrawable(cachedImage1);
					
				}else{
					holder.imageView
						.setBackgroundDrawable(null);
					holder.imageView.setBackgroundResource(R.drawable.video_default);
				}
				
				holder.titleView.setText(sub.title);
				// Summaries of 15 or more characters show their first 15 characters plus "...";
				// for example, a 20-character summary shows characters 0 to 14 and "...". Shorter
				// ones show whole, and null clears the text.
				if (sub.summary != null) {
					if (sub.summary.length() >= 15) {
						holder.descView.setText(sub.summary.substring(0, 15) + "..."
								+ "\n");
					} else {
						holder.descView.setText(sub.summary + "\n");
					}
				} else {
					holder.descView.setText("");
				}
				holder.dateView.setText(sub.showDate);
				holder.clickLayout.setTag(sub);
				holder.clickLayout.setOnClickListener(this);
				// Here the listener sits on imageLayout (image_video), not on the image view as in
				// the expandable adapter.
				if(type != null){
					holder.imageLayout.setTag(sub);
					holder.imageLayout.setOnClickListener(this);
					// "0" shows the vedio label on video_icon and "A" the advname label on
					// special_subject; other types hide typeView.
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
				} else {
					holder.imageLayout.setTag(null);
					holder.imageLayout.setOnClickListener(null);
					holder.typeView.setVisibility(View.GONE);
				}
				
				
				break;
		}

		return convertView;
	}


	/**
	 * Dispatches on the clicked view's id; each case reads the program from the tag set in
	 * getView.
	 */
	@Override
	public void onClick(View v)
	{
		Message msg;
		ProgramInfo program;
		switch (v.getId())
		{
			case R.id.sublist_click:
				program = (ProgramInfo) v
						.getTag();
				program.skipNextResult = false;
				if (program != null)
				{
					msg = new Message();
					msg.obj = program;
					// On a ChannelActivity the dialog and resultListener use
					// MainView.getActivity(); otherwise they use the adapter's context, which must
					// then implement ImageCallback2.
					if (context instanceof ChannelActivity)
					{
						CommonUtils2.showWaitDialog(MainView.getActivity(), true);
						AppSettings.resultListener = (ImageCallback2) MainView.getActivity();
					}else
					{
						CommonUtils2.showWaitDialog(context, true);
						AppSettings.resultListener = (ImageCallback2) context;
					}
					// topicType is matched ignoring case. "search" posts 101 to
					// HotKeySearchActivity.mainHandler and sets adIndex 2, and "syCome" posts 203
					// to EpgMenuActivity.sharedHandler and sets adIndex 1. Anything else, or null
					// or empty, posts 1007 to ChannelActivity.mainHandler.
					if(topicType != null && topicType.length() > 0){
						if(topicType.equalsIgnoreCase("search")){
							msg.what = 101;
							// Each send is skipped when its target handler is null, but adIndex is
							// still set.
							if(HotKeySearchActivity.mainHandler != null)
								HotKeySearchActivity.mainHandler.sendMessage(msg);
							AppSettings.adIndex = 2;
						}else if(topicType.equalsIgnoreCase("syCome")){
							msg.what = 203;
							if(EpgMenuActivity.sharedHandler != null)
								EpgMenuActivity.sharedHandler.sendMessage(msg);
							AppSettings.adIndex = 1;
						}else{
							msg.what = 1007;
							if(ChannelActivity.mainHandler != null)
								ChannelActivity.mainHandler.sendMessage(msg);
						}
					}else{
						msg.what = 1007;	
						if(ChannelActivity.mainHandler != null)
							ChannelActivity.mainHandler.sendMessage(msg);
					}					
				}		
				break;
			// A grid image tap posts 1006 to ChannelActivity.mainHandler, ignoring topicType, and
			// leaves skipNextResult unchanged.
			case R.id.gr_imageview:
					program = (ProgramInfo) v
							.getTag();
					if (program != null)
					{
						msg = new Message();
						msg.obj = program;
						msg.what = 1006;
						if (context instanceof ChannelActivity)
						{
							CommonUtils2.showWaitDialog(MainView.getActivity(), true);
							AppSettings.resultListener = (ImageCallback2) MainView.getActivity();
						}else
						{
							CommonUtils2.showWaitDialog(context, true);
							AppSettings.resultListener = (ImageCallback2) context;
						}
						if(ChannelActivity.mainHandler != null)
							ChannelActivity.mainHandler.sendMessage(msg);
					}
				break;
			// List image tap: sets skipNextResult true and routes like the row tap, but with 1017
			// instead of 1007.
			case R.id.image_video :
				if (v.getTag() != null) {
					program = (ProgramInfo) v.getTag();
					program.skipNextResult = true;
					if (program != null) {
						msg = new Message();
						msg.obj = program;
						if (context instanceof ChannelActivity)
						{
							CommonUtils2.showWaitDialog(MainView.getActivity(), true);
							AppSettings.resultListener = (ImageCallback2) MainView.getActivity();
						}else
						{
							CommonUtils2.showWaitDialog(context, true);
							AppSettings.resultListener = (ImageCallback2) context;
						}
						if (topicType != null && topicType.length() > 0) {
							if (topicType.equalsIgnoreCase("search")) {
								msg.what = 101;
								if(HotKeySearchActivity.mainHandler != null)
									HotKeySearchActivity.mainHandler.sendMessage(msg);
								AppSettings.adIndex = 2;
							} else if (topicType.equalsIgnoreCase("syCome")) {
								msg.what = 203;
								if(EpgMenuActivity.sharedHandler != null)
									EpgMenuActivity.sharedHandler.sendMessage(msg);
								AppSettings.adIndex = 1;
							} else {
								msg.what = 1017;
								if(ChannelActivity.mainHandler != null)
									ChannelActivity.mainHandler.sendMessage(msg);
							}
						} else {
							msg.what = 1017;
							if(ChannelActivity.mainHandler != null)
								ChannelActivity.mainHandler.sendMessage(msg);
						}

					}
				}
				break;
			default:
					break;
		}
		
	}

}
