/*
 * Keeps the ad caption and the page marker in step with the gallery's current selection.
 */
package com.dalretra.tykk.acts;

import android.view.View;
import android.widget.AdapterView;

import unnamed.AdvItem3;

class TypeSelectedListener implements AdapterView.OnItemSelectedListener {
  final ChannelActivity activity;
  private final int groupSize;

  TypeSelectedListener(final ChannelActivity activity, final int groupSize) {
    this.activity = activity;
    this.groupSize = groupSize;
  }

  @Override
  public void onItemSelected(final AdapterView<?> parent, final View view,
      final int position, final long id) {
    // The caption updates only when the activity has a contentText view.
    if (activity.contentText != null) {
      final AdvItem3 item = (AdvItem3) activity.galleryAdapter
          .getItem(position);
      activity.contentText.setText(item.text);
    }
    // groupSize must be positive. The gallery can hold more positions than marks, so position 9
    // with 4 marks passes 1 to check.
    activity.advMarkGroup.check(position % groupSize);
  }

  @Override
  public void onNothingSelected(final AdapterView<?> parent) {
  }
}
