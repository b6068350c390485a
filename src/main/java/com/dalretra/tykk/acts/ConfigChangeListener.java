/*
 * Marks the settings as changed on any preference change and always accepts the new value, so the
 * preference stores it.
 */
package com.dalretra.tykk.acts;

import android.preference.Preference;

class ConfigChangeListener implements Preference.OnPreferenceChangeListener{
    final ConfigActivity activity;

    ConfigChangeListener(ConfigActivity activity) {

        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference,
            Object newValue) {
        activity.settingsChanged = true;
        return true;
    }
}
