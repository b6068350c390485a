package com.dalretra.tykk.acts;

import android.view.View;
import android.widget.AdapterView;

/**
 * Moves the highlighted row of the help list with the key selection.
 */
class HelpItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final HelpActivity activity;

    HelpItemSelectedListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedPosition = position;
        activity.helpAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
