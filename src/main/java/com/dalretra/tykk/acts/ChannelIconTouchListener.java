/*
 * Both a press and a release scan activity.visibleChannels for the channel whose icon URL matches
 * the button's tag. The background is then chosen in three steps: first a PNG with a _down or _up
 * suffix in the app's icon directory, then a bundled drawable found through getIconResource, and
 * last the generic mr_down or mr_up image. A release also launches MainView for that channel. A
 * matched press returns true, which is what lets the later release reach this listener at all.
 */
package com.dalretra.tykk.acts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.dalretra.app.App;
import com.dalretra.app.R;

import unnamed.ChannelInfo;

/**
 * Swaps a channel icon between its pressed and released images and opens the channel when the
 * touch ends. The view tag must hold the channel's icon URL, as ChannelListAdapter sets
 * it.
 */
class ChannelIconTouchListener implements View.OnTouchListener{
    final ChannelListActivity activity;

    ChannelIconTouchListener(ChannelListActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event)
    {
        ImageButton button = (ImageButton)v;
        // A press with no matching channel falls through, fails the release check and returns
        // false, so the view gets no further events from that gesture.
        if(event.getAction() == event.ACTION_DOWN)
        {//按下的处理手段
            for(int i=0;i<activity.visibleChannels.size();i++)
            {
                String channeliconurl = ((ChannelInfo) activity.visibleChannels.get(i)).channelIconUrl;
                // The match uses equals on the tag, so the tag must hold the same icon URL string
                // the adapter set; a null tag would throw here.
                if (v.getTag().equals(channeliconurl))
                {
                    Bitmap bmImg = BitmapFactory.decodeFile("/data/data/com.dalretra.tykk/files/icon/icon/"+channeliconurl+"_down.png");
                    if (bmImg == null) {
                        // A result above zero is taken as a valid resource id; zero or less
                        // selects the generic pressed image.
                        if(activity.getIconResource(channeliconurl+"_down")>0) {
                            button.setBackgroundResource(activity.getIconResource(channeliconurl+"_down"));
                        }
                        else {
                            button.setBackgroundResource(R.drawable.mr_down);
                        }
                    } else {
                        @SuppressWarnings("deprecation")
						BitmapDrawable bd = new BitmapDrawable(bmImg);
                        button.setBackgroundDrawable(bd);
                    }
                    return true;
                }
            }
        }

        // Only UP restores the normal image and starts MainView.
        if (event.getAction() == event.ACTION_UP) {
            for(int i=0;i<activity.visibleChannels.size();i++)
            {
                String channeliconurl = ((ChannelInfo) activity.visibleChannels.get(i)).channelIconUrl;
                if (v.getTag().equals(channeliconurl))
                {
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

                    // The extras carry the matched icon URL under channeliconurl and the fixed
                    // name value pd for MainView to read.
                    Intent intent = new Intent(App.getInstance(), MainView.class);

                    intent.putExtra("channeliconurl", channeliconurl);
                    intent.putExtra("name", "pd");
                    activity.startActivity(intent);
                    return true;
                }
            }
        }
        // Moves, cancels, and touches whose tag matches no visible channel are not consumed.
        return false;
    }
    }
