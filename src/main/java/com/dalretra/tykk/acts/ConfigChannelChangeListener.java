/*
 * Handles a channel preference change: it logs the new value, marks the settings as changed, sets
 * RESULT_OK on the settings activity, and accepts the value.
 */
package com.dalretra.tykk.acts;

import android.app.Activity;
import android.preference.Preference;

import com.dalretra.tykk.wonhot.tools.Logger;

class ConfigChannelChangeListener implements Preference.OnPreferenceChangeListener{
    final ConfigActivity activity;

    ConfigChannelChangeListener(ConfigActivity activity) {

        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference,
            Object newValue) {
        Logger.warn( ConfigActivity.tag, "channel changed, new: "+newValue);
        activity.settingsChanged = true;
        activity.setResult(Activity.RESULT_OK);
        return true;
    }

}
