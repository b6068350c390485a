/*
 * On every touch, shows or hides the tab strip's left and right arrows according to its current
 * horizontal scroll. The scrollable range is the first child's width minus the visible span, which
 * is the screen width less both arrow widths.
 */
package com.dalretra.tykk.acts;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dalretra.tykk.wonhot.tools.Logger;

import unnamed.Constants;

/**
 * Banner list scroll handler
 */
class ScrollTouchListener implements View.OnTouchListener {

    final EpgMenuActivity activity;

    ScrollTouchListener(EpgMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Logger.debug("CCC", "setOnTouchListener is doing");
        LinearLayout childLayout = (LinearLayout) activity.tabScroll.getChildAt(0);
        int width = childLayout.getWidth();
        int minusWidth = (Constants.screenWidth - activity.leftArrow.getWidth() - activity.rightArrow.getWidth());
        // Example: a 1500px strip, a 1080px screen and two 40px arrows give 1500 - 1000 = 500;
        // scroll 0 hides the left arrow, 1 to 499 shows both, and 500 or more hides the right one.
        width = width - minusWidth;
        if (activity.tabScroll.getScrollX() == 0) {
            activity.leftArrow.setVisibility(View.INVISIBLE);
            activity.rightArrow.setVisibility(View.VISIBLE);
        } else if (activity.tabScroll.getScrollX() > 0 && activity.tabScroll.getScrollX() < width) {
            activity.leftArrow.setVisibility(View.VISIBLE);
            activity.rightArrow.setVisibility(View.VISIBLE);
        } else if (activity.tabScroll.getScrollX() >= width) {
            activity.leftArrow.setVisibility(View.VISIBLE);
            activity.rightArrow.setVisibility(View.INVISIBLE);
        }
        // Returning false leaves the touch to the scroll view, so scrolling still happens.
        return false;
    }

}
