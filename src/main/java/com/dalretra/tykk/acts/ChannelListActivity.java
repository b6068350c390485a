/*
 * Shows a grid of the user's enabled channels. loadVisibleChannels restores the saved channel
 * order from EpgGuide, keeps enabled channels and inserts the first dynamic channel. onCreate then
 * gives the activity to ChannelListAdapter. getIconResource caches drawable ids by name.
 */
package com.dalretra.tykk.acts;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;

import com.dalretra.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ChannelInfo;
import unnamed.EpgGuide;
import unnamed.ReportManager;

public class ChannelListActivity extends BaseActivity {
    private GridView channelGrid;
    private Map iconResources = new HashMap();
    List visibleChannels;
    View.OnTouchListener touchListener = new ChannelIconTouchListener(this);

    final Integer getIconResource(String name) {
        int resId;
        try {
            // a bundled drawable of that name, or 0
            if (!this.iconResources.containsKey(name)) {
                // Misses are cached too, so a name with no drawable is looked up only once.
                this.iconResources.put(name, getResources().getIdentifier(name, "drawable", getPackageName()));
            }
            resId = (Integer) this.iconResources.get(name);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure gives -1, which differs from the 0 returned for a missing drawable.
            resId = -1;
        }
        return resId;
    }

    private void loadVisibleChannels() {
        this.visibleChannels = new ArrayList();
        EpgGuide.restoreChannelOrder(this);
        for (ChannelInfo ci : EpgGuide.myChannels) {
            if (ci.enabled) {
                this.visibleChannels.add(ci);
            }
        }
        // The dynamic channel is added only when enabled and its pos is at least 2, at index pos -
        // 2 clamped to the list size. Example: pos 5 with two visible channels gives min(3, 2) =
        // 2, so it is appended.
        if (EpgGuide.dynChannels != null && EpgGuide.dynChannels.length > 0 && EpgGuide.dynChannels[0] != null && EpgGuide.dynChannels[0].enabled && EpgGuide.dynChannels[0].pos - 2 >= 0) {
            this.visibleChannels.add(Math.min(EpgGuide.dynChannels[0].pos - 2, this.visibleChannels.size()), EpgGuide.dynChannels[0]);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        setContentView(R.layout.channellist);
        // The channel list must be filled before the adapter is created.
        loadVisibleChannels();
        this.channelGrid = (GridView) findViewById(R.id.gridView);
        this.channelGrid.setAdapter(new ChannelListAdapter(this));
    }

    @Override
    protected void onPause() {
        ReportManager.reportActivity("ChannelListActivity");
        super.onPause();
    }

    @Override
    protected void onResume() {
        ReportManager.markEventTime();
        super.onResume();
    }
}
