/*
 * Dispatches EpgMenuActivity's messages by msg.what: layout refresh, startup downloads of splash
 * icons and remote config, opening a program with or without an authorisation check, banner tab
 * selection, resubmission of stored order data, and handling of authentication result codes.
 * Background work goes to new threads whose tasks hold this handler to reach the activity. Codes
 * with no case are passed to activity.handleMessage, and every message then reaches the base
 * Handler.
 */
package com.dalretra.tykk.acts;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dalretra.app.R;
import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.HttpUtils;
import com.dalretra.tykk.wonhot.tools.Logger;

import unnamed.AdvItem3;
import unnamed.AppSettings;
import unnamed.CommonUtils2;
import unnamed.Constants;
import unnamed.EpgGuide;
import unnamed.ProgramInfo;

/**
 * Message handler of EpgMenuActivity
 */
class EpgMessageHandler extends Handler {

    final EpgMenuActivity activity;

    EpgMessageHandler(EpgMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                activity.updateAdvLayout();
                break;
            case 200:
                Logger.debug("CCC", "MSG_DOWNLOAD_SPLASH_PIC is doing");
                // Splash icons are fetched only when a splash URL is set; the config fetch and
                // background image load run either way.
                if (Constants.splashPicUrl != null && Constants.splashPicUrl.length() > 0) {
                    new Thread(new SplashDownloadTask(this)).start();
                }
                new Thread(new RemoteConfigTask(this)).start();
                activity.loadBgImage();
                break;
            case 203:
                // Codes 203 and 3369 check authorisation before opening, while 204 opens the
                // program straight away; all three first store it as selectedProgram so later
                // result codes can use it.
                activity.selectedProgram = (ProgramInfo) msg.obj;
                activity.checkAuthAndOpen(activity.selectedProgram);
                break;
            case 204:
                activity.selectedProgram = (ProgramInfo) msg.obj;
                activity.openProgram(activity.selectedProgram);
                break;

            case 300:
                // The tab index comes from the "pos" bundle entry; Bundle.getInt yields 0 when the
                // entry is missing.
                int position1 = msg.getData().getInt("pos");
                // The position must lie in 0 to size-1 of EpgGuide.categories and the title view
                // must exist, otherwise the message is ignored. For example, pos 2 with three
                // categories shows the third title, updates the indicator, records 2 as
                // lastSelectedPos and selects gallery item 2.
                if (EpgGuide.categories != null && EpgGuide.categories.size() > position1 && activity.advHolder.titleView != null && position1 >= 0 && EpgGuide.categories != null && EpgGuide.categories.size() > position1) {
                    AdvItem3 tab = (AdvItem3) EpgGuide.categories.get(position1);
                    String tabTitle = tab.text;
                    activity.advHolder.titleView.setText(tabTitle);
                    activity.refreshAdvIndicator(position1);
                    activity.lastSelectedPos = position1;
                    activity.advHolder.gallery.setSelection(position1);
                }
                break;
            case 1230:
                // Order data longer than one character is submitted on a background thread;
                // OrderSubmitTask expects fields joined by "##".
                String orderData = AppSettings.getByOrder(false);
                if (orderData != null && orderData.length() > 1) {
                    Logger.debug("Order Data==", orderData);
                    new Thread(new OrderSubmitTask(this, orderData)).start();
                }
                // Stored pending orders start a separate thread that sets the pending flag from
                // their length.
                String pendingOrders = AppUtils.readPendingOrders(activity);
                if (pendingOrders != null && pendingOrders.length() > 1) {
                    new Thread(new NetworkStateCheckTask(this)).start();
                }
                break;
            case 3369:
                activity.selectedProgram = (ProgramInfo) msg.obj;
                activity.checkAuthAndOpen(activity.selectedProgram);
                break;

            case 3370:
                // Any code other than "0" shows a short network error toast and stops here.
                String str = msg.obj.toString();
                Logger.info("EpgMenusActivity", "code = " + str);

                if (str == null || !str.equalsIgnoreCase("0")) {
                    Toast.makeText(activity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                }

                // Without toServer, local authentication and notifyUi run only when a program
                // is pending.
                if (!HttpUtils.toServer) {
                    if (activity.selectedProgram != null) {
                        HttpUtils.authenticate(activity, activity);
                        activity.notifyUi();
                    }
                    break;
                }

                String channel = AppUtils.getNumber();
                // startAuth is skipped when no number is available; its result is posted to
                // mainHandler.
                if (channel != null) {
                    HttpUtils.startAuth(activity, HttpUtils.accountId, channel, Constants.payParam1,
                            Constants.payParam2, Constants.payParam3, "1", activity.mainHandler);
                }
                break;

            case 3371:
                final String code = (String) msg.obj;
                // "0" opens the program. Any other non-empty code needs a non-null
                // selectedProgram: channel "1" shows it directly, otherwise SubcribeActivity opens.
                if (code != null && code.length() > 0) {
                    if (code.equalsIgnoreCase("0")) {
                        if (activity.selectedProgram != null) {
                            activity.openProgramDetail(activity.selectedProgram);
                        }
                    } else {
                        // HttpUtils.channel must be non-null when a non-"0" code arrives.
                        if (HttpUtils.channel.equalsIgnoreCase("1")) {
                            activity.checkAuthAndOpen(activity.selectedProgram);
                        } else {
                            // Both branches record the program type and start SubcribeActivity
                            // with the program, channel id and channel name as extras.
                            if (Constants.subscribeUrl != null && Constants.subscribeUrl.trim().length() > 0) {
                                Constants.selectedProgType = activity.selectedProgram.type;
                                Intent intent = new Intent(activity, SubcribeActivity.class);
                                intent.putExtra("newProg", activity.selectedProgram);
                                intent.putExtra("channelid", activity.channelId);
                                intent.putExtra("channnelname", activity.channelName);
                                activity.startActivity(intent);
                            } else {
                                Constants.selectedProgType = activity.selectedProgram.type;
                                Intent intent = new Intent(activity, SubcribeActivity.class);
                                intent.putExtra("newProg", activity.selectedProgram);
                                intent.putExtra("channelid", activity.channelId);
                                intent.putExtra("channnelname", activity.channelName);
                                activity.startActivity(intent);
                            }
                        }
                    }
                }
                break;

            case 3373:
                final String ret = (String) msg.obj;
                // The wait dialog is hidden for any code; only "926" also shows the timeout toast.
                CommonUtils2.showWaitDialog(activity, false);
                if (ret.equalsIgnoreCase("926")) {
                    Toast.makeText(activity, R.string.player_error_network_timeout, Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                // Unhandled codes are passed to the activity, so codes it handles need no case
                // here.
                activity.handleMessage(msg);
        }
        // Runs after every case, including the default hand-off.
        super.handleMessage(msg);
    }

}
