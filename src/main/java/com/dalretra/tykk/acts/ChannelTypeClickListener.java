/*
 * Handles clicks on the tabs that ChannelMessageHandler case 3 builds. It records the tab text as
 * epgTitle, highlights the clicked tab, and gives listAdapter that tab's cached programs. It
 * relies on each tab's id equalling its index in tabViews and on its tag matching a cacheMap key.
 */
package com.dalretra.tykk.acts;

import android.graphics.Color;
import android.view.View;

import com.dalretra.app.R;
import com.dalretra.tykk.wonhot.tools.Logger;

class ChannelTypeClickListener implements View.OnClickListener {
  final ChannelActivity activity;

  ChannelTypeClickListener(final ChannelActivity outer) {
    this.activity = outer;
  }

  @Override
  public void onClick(final View v) {
    // These flags are set on every click, even when the tag matches no cached list.
    activity.hasSubChannel = true;
    activity.tabFlag = 100;
    final int id = v.getId();
    activity.epgTitle = v.getTag().toString();
    Logger.debug(activity.logTag, "clickString:" + activity.epgTitle);
    if (activity.cacheMap.containsKey(activity.epgTitle)) {
      // size counts distinct map keys, meaning the trimmed group names plus the all-programs
      // entry. Three distinct groups give 4. Repeated names make it smaller than the tab count,
      // and tabs at index size or above are then not recolored.
      final int size = activity.cacheMap.keySet().size();
      for (int i = 0; i < size; i++) {
        if (i == id) {
          activity.tabViews.get(i)
              .setTextColor(Color.parseColor("#FFFFFF"));
          activity.tabViews.get(i).setBackgroundDrawable(
              activity.getResources().getDrawable(
                  R.drawable.gr_bar_down_l2));
        } else {
          activity.tabViews.get(i)
              .setTextColor(Color.parseColor("#808080"));
          activity.tabViews.get(i).setBackgroundDrawable(null);
        }
      }
      // The list changes only when the clicked id is below size; otherwise only the highlighting
      // changes.
      for (int i = 0; i < size; i++) {
        if (i == id) {
          activity.listAdapter.setItems(activity.cacheMap
              .get(activity.epgTitle));
          activity.listAdapter.notifyDataSetChanged();
          return;
        }
      }
    }
  }
}
