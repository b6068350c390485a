/*
 * Copies a checkbox preference's new checked state into UserInfo.autoUpdate.
 */
package com.dalretra.tykk.acts;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import unnamed.UserInfo;

class ConfigCheckChangeListener implements Preference.OnPreferenceChangeListener{
    final ConfigActivity activity;

    ConfigCheckChangeListener(ConfigActivity activity) {

        this.activity = activity;
    }

    public boolean onPreferenceChange(Preference preference,
            Object newValue) {
        boolean flag = false;
        if (preference instanceof CheckBoxPreference) {
            // The listener runs before the checkbox updates, so the stored value is the inverse of
            // the current state; a preference that is not a checkbox returns false and stays
            // unchanged.
            final boolean wasEnabled = ((CheckBoxPreference)preference).isChecked();

            UserInfo.getInstance().autoUpdate = !wasEnabled;
            activity.settingsChanged = true;
            flag = true;
        }
        return flag;
    }

}
