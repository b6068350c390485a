/*
 * Handles a click on the update preference. Once jsAccepted is set it only shows a toast.
 * Otherwise it shows a loading MessageDialog, raises Constants.checkingUpdate, and runs
 * ConfigUpdateTask on a new thread.
 */
package com.dalretra.tykk.acts;

import android.preference.Preference;
import android.widget.Toast;

import com.dalretra.app.R;
import com.dalretra.tykk.ui.MessageDialog;

import unnamed.Constants;

class ConfigUpdateClickListener implements Preference.OnPreferenceClickListener{
    final ConfigActivity activity;

    ConfigUpdateClickListener(ConfigActivity activity) {

        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        if(Constants.jsAccepted){
            Toast.makeText(activity, activity.getString(R.string.isupdate), Toast.LENGTH_LONG).show();
        }else{
            activity.loadingDialog = new MessageDialog(activity, 1);
            activity.loadingDialog.show();
            activity.loadingDialog.setContent(activity.getString(R.string.js));
            // The flag is set before the thread starts so that the task sees it; when the task
            // finishes, it dismisses this dialog and clears the flag.
            Constants.checkingUpdate = true;
            new Thread(new ConfigUpdateTask(this)).start();
        }


        return true;
    }

}
