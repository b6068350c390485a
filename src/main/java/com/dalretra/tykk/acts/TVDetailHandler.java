/*
 * Handles the detail screen's authorization replies and forwards every other message to
 * TVDetailAct.handleMessage. Code 3370 follows an account status check and starts monthly-product
 * auth, or authenticates first. Code 3371 carries the auth code, which decides whether to play or
 * download directly or to open the subscription screen. Replies from the HttpUtils calls go to
 * activity.handler7, and the base Handler.handleMessage is never called.
 */
package com.dalretra.tykk.acts;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dalretra.tykk.wonhot.tools.HttpUtils;

import unnamed.AppSettings;
import unnamed.CommonUtils2;
import unnamed.Constants;

class TVDetailHandler extends Handler {

    final TVDetailAct activity;

    TVDetailHandler(TVDetailAct tvDetailAct) {
        activity = tvDetailAct;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3370:
                
                // msg.obj must be non-null, since toString is called on it. Any status other than
                // "0" shows a network-error toast and ends handling.
                String accountStatus = msg.obj.toString();
                if (accountStatus == null || !accountStatus.equalsIgnoreCase("0")) {
                    Toast.makeText(activity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                }
                // If HttpUtils is not yet initialized, the activity is authenticated and a wait
                // dialog is shown in place of a direct auth call.
                if (HttpUtils.initialized) {
                    HttpUtils.startAuth(activity, HttpUtils.accountId, Constants.monthlyProductId,
                            Constants.payAppId, Constants.payAppKey, Constants.payChannelId, "1", activity.handler7);
                } else {
                    HttpUtils.authenticate(activity, activity);
                    CommonUtils2.showWaitDialog(activity, true);
                }
                
                break;
            case 3371:
                
                String codExist = (String)msg.obj;
                // A null or empty code ends handling with no feedback to the user.
                if (codExist == null || codExist.length() <= 0) {
                    break;
                }
                // For a code other than "0", channel "1" goes on to download or to playIfAllowed,
                // depending on fromDownload. Any other channel stores the program list's
                // productCode in Constants.chargeCode. It then opens the subscription screen with
                // the program, the channel id and the channel name.
                if (!codExist.equalsIgnoreCase("0")) {
                    if (HttpUtils.channel.equalsIgnoreCase("1")) {
                        if (activity.fromDownload) {
                            activity.download(activity.plistProgs);
                        } else {
                            activity.playIfAllowed(activity.mainProg, activity.playIndex, activity.playUrl);
                        }
                    } else {
                        if (!(Constants.subscribeInfo == null) && Constants.subscribeInfo.trim().length() > 0) {
                            Constants.chargeCode = activity.plistProgs.productCode;
                            Intent ad = new Intent(activity, SubcribeActivity.class);
                            ad.putExtra("newProg", activity.mainProg);
                            ad.putExtra("channelid", AppSettings.logoText);
                            ad.putExtra("channnelname", AppSettings.channelText);
                            activity.startActivity(ad);
                        } else {
                            Constants.chargeCode = activity.plistProgs.productCode;
                            Intent ad = new Intent(activity, SubcribeActivity.class);
                            ad.putExtra("newProg", activity.mainProg);
                            ad.putExtra("channelid", AppSettings.logoText);
                            ad.putExtra("channnelname", AppSettings.channelText);
                            activity.startActivity(ad);
                        }
                    }
                } else {
                    // Code "0" handles a pending download and clears fromDownload, so the next "0"
                    // reply plays instead. Otherwise the program list plays at playIndex with
                    // playUrl.
                    if (activity.fromDownload) {
                        activity.handleDownload(activity.plistProgs);
                        activity.fromDownload = false;
                    } else {
                        activity.playProgram(activity.plistProgs, activity.playIndex, activity.playUrl);
                    }
                }
                
                break;
            default:
                activity.handleMessage(msg);
                break;
        }
        
    }

}
