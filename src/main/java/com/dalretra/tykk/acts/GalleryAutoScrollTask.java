/*
 * Advances the ad gallery by one position on each timer run, wrapping to the first item. It posts
 * message 0 so the gallery is moved on the handler's thread rather than this one.
 */
package com.dalretra.tykk.acts;

import android.os.Message;

import java.util.TimerTask;

class GalleryAutoScrollTask extends TimerTask {
  final ChannelActivity activity;

  GalleryAutoScrollTask(final ChannelActivity outer) {
    super();
    this.activity = outer;
  }

  @Override
  public void run() {
    final Message msg = new Message();
    msg.what = 0;
    activity.galleryPosition = activity.advGallery.getSelectedItemPosition();
    activity.galleryPosition++;

    // For example, with 5 items and item 4 selected, the next index is 5, which wraps to 0.
    if (activity.galleryPosition >= activity.galleryAdapter.getCount()) {
      activity.galleryPosition = 0;
    }
    activity.uiHandler2.sendEmptyMessage(0);
  }
}
