/*
 * Checks a new picture save path with AppUtils.isValidPath. A valid path is stored in
 * UserInfo.picPath and accepted. An invalid one shows an error toast and is rejected, so the
 * preference keeps its old value.
 */
package com.dalretra.tykk.acts;

import android.preference.Preference;
import android.widget.Toast;

import com.dalretra.app.R;
import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.Logger;

import unnamed.Constants;
import unnamed.UserInfo;

class ConfigPathChangeListener implements Preference.OnPreferenceChangeListener{
    final ConfigActivity activity;

    ConfigPathChangeListener(ConfigActivity activity) {

        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference,
            Object newValue) {
        boolean flag = false;
        try{

            // One specific entered value also turns on Constants.debugEnabled, and it is still
            // checked as a path afterwards.
            if("nova888log".equals(newValue)){
                Constants.debugEnabled = true;
            }
        }catch(Exception ex){

            ex.printStackTrace();
        }

        // The cast assumes a String value; any other type throws here.
        String path = (String)newValue;
        if (AppUtils.isValidPath(activity, path)) {
            Logger.debug( ConfigActivity.tag, "new path: "+path);
            activity.settingsChanged = true;
            UserInfo.getInstance().picPath = path;
            flag = true;
        } else {
            Logger.warn( ConfigActivity.tag, "path error: "+path);
            Toast.makeText(activity, R.string.setting_pic_save_path_error, Toast.LENGTH_LONG).show();
        }

        return flag;
    }

}
