/*
 * Opens the activation dialog on a preference click and returns true to mark the click as handled.
 */
package com.dalretra.tykk.acts;

import android.preference.Preference;

class ConfigPreferenceClickListener implements Preference.OnPreferenceClickListener{
    final ConfigActivity activity;

    ConfigPreferenceClickListener(ConfigActivity activity) {

        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.showActivationDialog();
        return true;
    }

}
