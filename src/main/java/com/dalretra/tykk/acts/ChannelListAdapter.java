/*
 * Supplies one square ImageButton for each entry in activity.visibleChannels. Each button is
 * tagged with the channel's icon URL and wired to activity.touchListener, which relies on that tag
 * to swap images and open the channel. The released image is chosen with the same order the touch
 * listener uses: the icon file first, then the bundled resource, then mr_up.
 */
package com.dalretra.tykk.acts;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dalretra.app.R;

import unnamed.ChannelInfo;
import unnamed.Constants;

class ChannelListAdapter extends BaseAdapter {
    final ChannelListActivity activity;

    ChannelListAdapter(ChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.visibleChannels.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.visibleChannels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id changes whenever visibleChannels is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not used, so a new button is built on every call.
        ImageButton button = new ImageButton(activity);
        // Side length in pixels comes from Constants.iconSizeLevel: 0 gives 50, 1 gives 80, 2
        // gives 130, and any other value, including a negative one, gives 150.
        int defaultWidthHeight = 0;
        if(Constants.iconSizeLevel == 0) {
            defaultWidthHeight = 50;
        } else if(Constants.iconSizeLevel == 1) {
            defaultWidthHeight = 80;
        } else if(Constants.iconSizeLevel == 2) {
            defaultWidthHeight = 130;
        } else {
            defaultWidthHeight = 150;
        }
        button.setLayoutParams(new AbsListView.LayoutParams(defaultWidthHeight, defaultWidthHeight));
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        button.setTag(((ChannelInfo) activity.visibleChannels.get(position)).channelIconUrl);
        button.setOnTouchListener(activity.touchListener);
        String channeliconurl = ((ChannelInfo) activity.visibleChannels.get(position)).channelIconUrl;
        Bitmap bmImg = BitmapFactory.decodeFile("/data/data/com.dalretra.tykk/files/icon/icon/"+channeliconurl+"_up.png");
        if (bmImg == null) {
            if(activity.getIconResource(channeliconurl+"_up")>0) {
                button.setBackgroundResource(activity.getIconResource(channeliconurl+"_up"));
            }
            else {
                button.setBackgroundResource(R.drawable.mr_up);
            }
        } else {
            @SuppressWarnings("deprecation")
			BitmapDrawable bd = new BitmapDrawable(bmImg);
            button.setBackgroundDrawable(bd);
        }
        return button;
    }
    }
