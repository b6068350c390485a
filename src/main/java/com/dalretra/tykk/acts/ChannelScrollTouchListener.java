/*
 * On every touch of channelScroll, sets the left and right arrows' visibility from how far the
 * scroll view has moved relative to its first child's width. It returns false, so the touch is not
 * consumed.
 */
package com.dalretra.tykk.acts;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dalretra.tykk.wonhot.tools.Logger;

import unnamed.Constants;

class ChannelScrollTouchListener implements View.OnTouchListener {
  final ChannelActivity activity;

  ChannelScrollTouchListener(final ChannelActivity outer) {
    this.activity = outer;
  }

  public boolean onTouch(final View v, final MotionEvent event) {
    Logger.log("CCC", "setOnTouchListener is doing");
    final LinearLayout linearLayout = (LinearLayout) activity.channelScroll
        .getChildAt(0);
    // offset is the hidden width: content width minus the screen width left after both arrows. For
    // example, content 1000, screen 720 and arrows of 40 each give a visible 640 and an offset of
    // 360.
    final int offset = linearLayout.getWidth()
        - (Constants.screenWidth - activity.leftArrow.getWidth() - activity.rightArrow
            .getWidth());
    // At the start only the right arrow can show, and only if the content is wider than the
    // visible area. With offset 360, a scroll of 200 shows both arrows and a scroll of 360 hides
    // the right one.
    if (activity.channelScroll.getScrollX() == 0) {
      activity.leftArrow.setVisibility(View.INVISIBLE);
      activity.rightArrow.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
    } else if (activity.channelScroll.getScrollX() > 0
        && activity.channelScroll.getScrollX() < offset) {
      activity.leftArrow.setVisibility(View.VISIBLE);
      activity.rightArrow.setVisibility(View.VISIBLE);
    } else if (activity.channelScroll.getScrollX() >= offset) {
      activity.leftArrow.setVisibility(View.VISIBLE);
      activity.rightArrow.setVisibility(View.INVISIBLE);
    }
    return false;
  }
}
