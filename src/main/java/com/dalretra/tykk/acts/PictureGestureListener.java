/*
 * Gesture listener for the picture viewer. Every fling or confirmed single tap first shows the
 * toolbar. A clearly horizontal fling, or a tap above the toolbar, then moves to the previous or
 * next picture.
 */
package com.dalretra.tykk.acts;

import android.view.GestureDetector;
import android.view.MotionEvent;

import unnamed.Globals;

class PictureGestureListener extends GestureDetector.SimpleOnGestureListener {
    final PictureActivity activity;

    PictureGestureListener(PictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float distance = Math.abs(e1.getX() - e2.getX());
        float distanceY = Math.abs(e1.getY() - e2.getY());
        this.activity.showToolbar();
        // only a mostly horizontal fling switches the picture
        if (distance < Globals.screenWidth / 7 || distanceY >= Globals.screenHeight / 5 || distance <= distanceY || Math.abs(velocityX) <= Math.abs(velocityY)) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }
        // A left-to-right drag, where the start x is smaller than the end x, goes back. A
        // right-to-left drag goes forward.
        if (e1.getX() < e2.getX()) {
            this.activity.showPrevious();
        } else {
            this.activity.showNext();
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        this.activity.showToolbar();
        // A tap on or below the toolbar's top only shows the toolbar. Above it, the left half of
        // the screen goes back and the right half goes forward.
        if (event.getY() < this.activity.toolbar.getTop()) {
            if (event.getX() < Globals.screenWidth / 2) {
                this.activity.showPrevious();
            } else {
                this.activity.showNext();
            }
        }
        return super.onSingleTapConfirmed(event);
    }
}
