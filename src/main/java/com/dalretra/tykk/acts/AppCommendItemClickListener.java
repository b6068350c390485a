/*
 * Handles item taps in an AppCommendActivity list; each tap only writes an info log line and
 * ignores the tapped position, view and id.
 */
package com.dalretra.tykk.acts;

import android.view.View;
import android.widget.AdapterView;

import com.dalretra.tykk.wonhot.tools.Logger;

class AppCommendItemClickListener implements AdapterView.OnItemClickListener{
    final AppCommendActivity activity;

    AppCommendItemClickListener(AppCommendActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Logger.info( "tag", "onItemClickListener" );
    }
}
