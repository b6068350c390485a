/*
 * Moves the selected state to the long-pressed row's text view, clearing the previous one stored
 * in activity.selectedText. List rows select their title and grid rows their itemView; rows with
 * other tags only lose the old selection.
 */
package com.dalretra.tykk.acts;

import android.view.View;
import android.widget.AdapterView;

/**
 * Grid/list item long click
 */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final EpgMenuActivity activity;

    ItemLongClickListener(EpgMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        if (activity.selectedText != null) {
            activity.selectedText.setSelected(false);
        }

        if (view != null && view.getTag() instanceof ListItemHolder) {
            ListItemHolder holder = (ListItemHolder) view.getTag();
            if (holder != null && holder.title != null) {
                activity.selectedText = holder.title;
                holder.title.setSelected(true);
            }
        } else if (view != null && view.getTag() instanceof GridItemHolder) {
            GridItemHolder holder = (GridItemHolder) view.getTag();
            if (holder != null && holder.itemView != null) {
                activity.selectedText = holder.itemView;
                holder.itemView.setSelected(true);
            }
        }
        // Returning false reports the long press as unhandled, so the list does not treat it as
        // consumed.
        return false;
    }

}
