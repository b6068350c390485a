/*
 * Checks for updates on a background thread, stores the response in activity.updateInfo, and
 * reports through updateHandler with code 110 or 111.
 */
package com.dalretra.tykk.acts;

import com.dalretra.tykk.wonhot.network.CheckUpdateRequest;

import unnamed.Constants;
import unnamed.SessionHolder;

class ConfigUpdateTask implements Runnable{
    final ConfigUpdateClickListener owner;

    ConfigUpdateTask(ConfigUpdateClickListener configUpdateClickListener) {

        this.owner = configUpdateClickListener;
    }

    public void run() {

        owner.activity.updateInfo = CheckUpdateRequest.requestCheckUpdate();

        // If checkingUpdate was cleared while the request ran, the result is still stored, but no
        // message is sent and the loading dialog is not dismissed here.
        if( Constants.checkingUpdate ) {
            if(owner.activity.updateInfo!=null&&owner.activity.updateInfo.rank==0) {
                // The check succeeds only with code 0 and an update address longer than six
                // characters. Anything else sends 111.
                if(owner.activity.updateInfo.url!=null&&owner.activity.updateInfo.url.length()>6){
                    SessionHolder.getInstance().sessionKey = owner.activity.updateInfo.url;
                    // A qualifying address is also stored as the session key before the update
                    // dialog is requested. For example, a seven-character url qualifies, while a
                    // six-character one sends 111.
                    owner.activity.updateHandler.sendEmptyMessage(110);
                }else{
                    owner.activity.updateHandler.sendEmptyMessage(111);
                }

            } else {
                owner.activity.updateHandler.sendEmptyMessage(111);
            }
            owner.activity.loadingDialog.dismiss();
            Constants.checkingUpdate = false;
        }

    }

}
