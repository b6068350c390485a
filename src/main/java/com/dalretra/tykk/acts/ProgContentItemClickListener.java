/*
 * Item click handler for a poll list. It marks the clicked option as chosen in the activity's
 * voteInfo and asks sessionHolder to redraw.
 */
package com.dalretra.tykk.acts;

import android.view.View;
import android.widget.AdapterView;

import unnamed.Section;
import unnamed.VoteInfo;

class ProgContentItemClickListener implements AdapterView.OnItemClickListener {
    private final SessionHolder sessionHolder;
    final ProgContentActivity activity;

    ProgContentItemClickListener(ProgContentActivity activity, SessionHolder sessionHolder) {
        this.activity = activity;
        this.sessionHolder = sessionHolder;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        boolean selected = false;
        VoteInfo pollInfo = this.activity.voteInfo;
        Section poll = (Section) adapterView.getAdapter().getItem(position);
        if (poll != null) {
            // Type 1 allows one choice and type 2 toggles the clicked option. Other types change
            // nothing but still trigger the redraw below.
            if (pollInfo.type == 1) {
                // single choice: clear every other option
                Section[] pollItems = pollInfo.items;
                int length = pollItems.length;
                int i = 0;
                while (i < length) {
                    pollItems[i].visible = false;
                    i++;
                }
                poll.visible = true;
            } else if (pollInfo.type == 2) {
                // Toggle: since selected starts false, an unchosen option becomes chosen and a
                // chosen one is cleared.
                if (!poll.visible) {
                    selected = true;
                }
                poll.visible = selected;
            }
            // Choices are kept in each option's visible field, so the list must redraw to show the
            // changed flags.
            this.sessionHolder.notifyDataSetChanged();
        }
    }
}
