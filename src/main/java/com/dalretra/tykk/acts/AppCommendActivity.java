/*
 * Shows a pull-to-refresh list of recommended apps and lets the user download them.
 * loadChannelData sends a request through the shared net sender. onResult turns a
 * RecommendedResponse into AppBeans in displayedBeans and posts a message to resultHandler.
 * initListView merges those beans with stored records and download states before it builds the
 * adapter. DownloadManager reports back through onProgress, onError and onFinished, which post to
 * progressHandler; downloadingAppId, downloadingInfo and progressBar tie those callbacks to one
 * row, and nextPageUrl from each response drives load-more.
 */
package com.dalretra.tykk.acts;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalretra.app.R;
import com.dalretra.app.Wonhot;
import com.dalretra.tykk.ui.LoadMoreListener;
import com.dalretra.tykk.ui.PullToRefreshListView;
import com.dalretra.tykk.ui.RefreshListener;
import com.dalretra.tykk.wonhot.network.RecommendedResponse;
import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.ConfigLoader;
import com.dalretra.tykk.wonhot.tools.DatabaseManager;
import com.dalretra.tykk.wonhot.tools.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppBean;
import unnamed.AppListBean;
import unnamed.AppSettings;
import unnamed.CommonUtils2;
import unnamed.Constants;
import unnamed.DownloadListener;
import unnamed.DownloadManager;
import unnamed.ImageCallback2;
import unnamed.NetSender2;
import unnamed.ReportManager;
import unnamed.RequestCallback;

public class AppCommendActivity extends BaseActivity implements RefreshListener, LoadMoreListener, DownloadListener, RequestCallback, ImageCallback2 {
    AppCommendAdapter appAdapter;
    Context context2;
    AppBean downloadingInfo;
    ProgressBar progressBar;
    public String refreshFlag;
    public String nextPageUrl;
    /**
     * Records read from the database by initListView; null when the store returns none.
     */
    List appBeans = new ArrayList();
    /**
     * Beans shown in the list; replaced by each response that carries softs, and patched in place
     * by initListView.
     */
    List displayedBeans = new ArrayList();
    /**
     * Id of the app DownloadManager is working on; it stays "-1" until startDownload or onProgress
     * sets a real id.
     */
    String downloadingAppId = "-1";
    boolean hasProgress = false;
    boolean loadingEnabled = true;
    long downloadedBytes = 0;
    boolean isLoading = false;
    PullToRefreshListView listView = null;
    String apkUrl = "http://" + Constants.resolveHost("203.0.113.1") + "/update_APK/app_signed.apk";
    String videoUrl = "http://video.example/flash/sample_h264_aac32.mp4";
    /**
     * Each handler is built with this activity; dataHandler receives what postMessage wraps.
     */
    public Handler dataHandler = new AppCommendDataHandler(this);
    AdapterView.OnItemClickListener itemClickListener = new AppCommendItemClickListener(this);
    Handler progressHandler = new AppCommendHandler(this);
    AppBean selectedItem = null;
    View.OnClickListener buttonClickListener = new AppCommendViewClickListener(this);
    /**
     * onResult posts what 1 on a failed request, 3 after a page of softs, and 4 with the response
     * as obj when it has no softs.
     */
    public Handler resultHandler = new AppCommendResultHandler(this);

    /**
     * Copies id, name, desc, size, icon and url from each AppListBean into a new AppBean, keeping
     * list order; state is left at its default for initListView to fill. Null input gives null, an
     * empty list gives an empty list.
     */
    List getAppListBeans(List listBeans) {
        if (listBeans != null) {
            List appListBeans = new ArrayList();
            for (int i = 0; i < listBeans.size(); i++) {
                AppBean appBean = new AppBean();
                AppListBean listBean = (AppListBean) listBeans.get(i);
                appBean.appId = listBean.id;
                Logger.info("tag", "getAppListBeans==" + listBean.url);
                appBean.appName = listBean.name;
                appBean.desc = listBean.desc;
                appBean.appSize = listBean.size;
                appBean.iconUrl = listBean.icon;
                appBean.downUrl = listBean.url;
                appListBeans.add(appBean);
            }
            return appListBeans;
        }
        return null;
    }

    void startDownload(AppBean bean) {
        // The cancel flag is cleared before queueing, so an earlier cancel does not stop this
        // download.
        DownloadManager.getInstance(this.context2).setCancelled(false);
        DownloadManager.getInstance(this.context2).addVideo(bean);
        AppBean current = DownloadManager.getInstance(this.context2).getCurrentVideo();
        if (current != null) {
            Logger.info("tag", "lyh listenerToDown 下载11");
            this.downloadingAppId = current.appId;
            this.downloadingInfo = current;
        }
        // State 2 marks the bean the manager is working on, 0 any other bean. If no download is
        // running, addVideo makes bean current and it gets 2; if another app is current, bean gets
        // 0. A null current item leaves downloadingAppId at its earlier value.
        if (bean.appId.equals(this.downloadingAppId)) {
            bean.state = 2;
        } else {
            bean.state = 0;
        }
        this.appAdapter.notifyDataSetChanged();
        this.listView.invalidate();
        Logger.info("tag", "lyh listenerToDown 下载");
    }

    /**
     * Each stored record whose appId matches a displayed bean replaces that bean at the same
     * index, so list order is kept. Example: displayed [A, B], store holds B marked "alreadyDown"
     * gives [A, stored B with state 3]. A then takes its state from the download manager.
     */
    final void initListView(String type) {
        this.appBeans = DatabaseManager.getInstance(this.context2).getAppInfos(type);
        if (this.appBeans != null) {
            Logger.info("tag", "listAppBeans==" + this.appBeans.size());
            for (int i = 0; i < this.appBeans.size(); i++) {
                AppBean storedBean = (AppBean) this.appBeans.get(i);
                int j = 0;
                while (j < this.displayedBeans.size()) {
                    AppBean shownBean = (AppBean) this.displayedBeans.get(j);
                    if (!storedBean.appId.equals(shownBean.appId)) {
                        j++;
                    } else {
                        this.displayedBeans.remove(j);
                        if (storedBean.isAlreadyDown != null && storedBean.isAlreadyDown.equals("alreadyDown")) {
                            storedBean.state = 3;
                        }
                        this.displayedBeans.add(j, storedBean);
                        // Only the first displayed bean with a matching id is replaced.
                        break;
                    }
                }
            }
            for (int i2 = 0; i2 < this.displayedBeans.size(); i2++) {
                AppBean shownBean = (AppBean) this.displayedBeans.get(i2);
                // Beans already downloaded keep state 3; every other bean is set to the manager's
                // state for its id.
                if (shownBean.isAlreadyDown == null || !shownBean.isAlreadyDown.equals("alreadyDown")) {
                    int isWait = DownloadManager.getInstance(this.context2).getVideoState(shownBean.appId);
                    shownBean.state = isWait;
                    Logger.info("tag", "initListView==isWait==" + isWait);
                }
            }
            this.appAdapter = new AppCommendAdapter(this, this);
            this.listView.setAdapterWithRefreshTime(this.appAdapter);
            this.listView.onHeadRefreshComplete();
            return;
        }
        // With no stored records the adapter and list are left as they were.
        Logger.info("tag", "listAppBeans==" + this.appBeans);
    }

    /**
     * Hands the file at path to the package installer through a VIEW intent with a file Uri and
     * the APK MIME type.
     */
    final void installApk(String path) {
        File file = new File(path);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    final void openWirelessSettings() {
        Intent intent;
        // Above API 10 the settings action is used; at 10 and below the settings component is
        // named directly.
        if (Build.VERSION.SDK_INT > 10) {
            intent = new Intent("android.settings.WIRELESS_SETTINGS");
        } else {
            intent = new Intent();
            ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            intent.setComponent(comp);
            intent.setAction("android.intent.action.VIEW");
        }
        this.context2.startActivity(intent);
    }

    @Override
    public void onLoadMore(int fieldID) {
        Logger.info("AppCommendActivity", "onMore" + this.nextPageUrl);
        // A next link of three characters or fewer counts as none; the footer is closed and a
        // toast says there is nothing more. Otherwise the request goes out with flag false, which
        // is code 21.
        if (this.nextPageUrl != null && this.nextPageUrl.length() > 3) {
            loadChannelData(this.nextPageUrl, false);
        } else if (this.listView != null) {
            this.listView.onFootRefreshComplete();
            Toast.makeText(this, R.string.tip_more_null, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("CCC", "SelfOptionActivity onCreate 1");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        setContentView(R.layout.app_commend);
        this.context2 = this;
        // Registers for download callbacks; onDestroy clears the listener so the manager stops
        // calling a destroyed activity.
        DownloadManager.getInstance(this.context2).setListener(this);
        this.listView = (PullToRefreshListView) findViewById(R.id.app_ListView);
        this.listView.setRefreshListeners(this, this);
        this.listView.setOnItemClickListener(this.itemClickListener);
        findViewById(R.id.app_back).setOnClickListener(new AppCommendBackListener(this));
        ConfigLoader.loadConfig();
        // resultListener is null while the wait dialog is shown and is set to this activity before
        // the first request.
        AppSettings.resultListener = null;
        CommonUtils2.showWaitDialog(this, true);
        AppSettings.resultListener = this;
        // First page request with flag true, which is code 20.
        loadChannelData("http://" + Constants.resolveHost("api.example") + "/" + Constants.homeUrlPath, true);
        Logger.info("tag", "AppCommendActivity oncreate 1");
    }

    @Override
    protected void onDestroy() {
        DownloadManager.getInstance(this).setListener(null);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info("tag", "AppCommendActivity onNewIntent 1");
        // Replaces the stored intent so that later getIntent calls return the newest one.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        ReportManager.reportActivity("AppCommendActivity");
        super.onPause();
    }

    @Override
    protected void onResume() {
        ReportManager.markEventTime();
        super.onResume();
    }

    @Override
    public void onRefresh2(int fieldID) {
        Logger.info("AppCommendActivity", "onRefresh");
        // Reloads config and requests the first page again, as onCreate does.
        ConfigLoader.loadConfig();
        loadChannelData("http://" + Constants.resolveHost("api.example") + "/" + Constants.homeUrlPath, true);
    }

    @Override
    public void onError(String appId) {
        // Only posts what 1 to progressHandler; appId is not read.
        this.progressHandler.sendEmptyMessage(1);
    }

    @Override
    public void onFinished(String info) {
        if (this.displayedBeans != null) {
            Logger.info("AppCommendActivity", "onFinish 11111");
            this.progressHandler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onProgress(long progress, String appId) {
        Logger.info("tag", "onProcessAnd回调");
        if (this.downloadingInfo != null) {
            // The progress is kept as text on the current bean and as a number in downloadedBytes.
            this.downloadingInfo.processValue = new StringBuilder(String.valueOf(progress)).toString();
        }
        this.downloadedBytes = progress;
        this.hasProgress = true;
        // A callback for a new app switches downloadingAppId and posts what 0 so the rows are
        // rebuilt. Further callbacks for the same app move progressBar directly, e.g. 5000 sets
        // the bar to 5000.
        if (!this.downloadingAppId.equals(appId)) {
            this.downloadingAppId = appId;
            this.progressHandler.sendEmptyMessage(0);
        } else if (this.progressBar != null) {
            Logger.info("tag", "onProcessAnd回调222");
            this.progressBar.setProgress((int) progress);
        }
    }

    @Override
    public void postMessage(int what, Object obj, int arg1, int arg2) {
        // Packs the arguments into a Message on dataHandler, so they are delivered on that
        // handler's looper.
        this.dataHandler.sendMessage(this.dataHandler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.debug("AppCommendActivity", "onMessage() obj:" + msg.obj);
        // 256 redraws the list and 519 hides the wait dialog; any other code is ignored.
        switch (msg.what) {
            case 256:
                this.appAdapter.notifyDataSetChanged();
                this.listView.invalidate();
                return;
            case 519:
                CommonUtils2.showWaitDialog(this, false);
                return;
            default:
                return;
        }
    }

    public void showWifiDialog(AppBean bean) {
        // The bean is kept in selectedItem for the dialog's button listeners to act on.
        this.selectedItem = bean;
        new AlertDialog.Builder(this.context2).setNegativeButton(getString(R.string.cmd_cancel), new AppCommendCancelListener(this)).setPositiveButton(getString(R.string.cmd_ok), new AppCommendOkListener(this)).setNeutralButton(getString(R.string.cmd_config), new AppCommendClickListener(this)).setTitle(getString(R.string.wb_tip)).setMessage(getString(R.string.wife_download_ti)).create().show();
    }

    @Override
    public void onResult(Object obj) {
        super.onResult(obj);
        Logger.debug("AppCommendActivity", "setResult() obj:" + obj);
        if (obj == null) {
            Toast.makeText(this, getString(R.string.tip_net_fail), Toast.LENGTH_SHORT).show();
            this.resultHandler.sendMessage(this.resultHandler.obtainMessage(1, null));
        } else if (obj instanceof RecommendedResponse) {
            RecommendedResponse response = (RecommendedResponse) obj;
            if (response != null) {
                // nextPageUrl is overwritten with every response, so a response without a next
                // link ends load-more.
                this.nextPageUrl = response.nextUrl;
                Logger.info("AppCommendActivity", "jptj setResult11,=" + response.hasSofts + "," + this.nextPageUrl);
                if (response.hasSofts) {
                    if (response.preUrl != null) {
                        this.refreshFlag = response.preUrl;
                    }
                    if (response.nextUrl != null) {
                        this.nextPageUrl = response.nextUrl;
                    }
                    Logger.info("AppCommendActivity", "jptj setResult22,isRefresh=" + this.refreshFlag + "," + this.nextPageUrl);
                    // Softs are read from the static RecommendedResponse.softs, not from this
                    // response; an empty or null list keeps the current displayedBeans.
                    List softInfos = RecommendedResponse.softs;
                    if (softInfos != null && softInfos.size() > 0) {
                        this.displayedBeans = getAppListBeans(softInfos);
                    }
                    this.resultHandler.sendMessage(this.resultHandler.obtainMessage(3, null));
                    return;
                }
                this.resultHandler.sendMessage(this.resultHandler.obtainMessage(4, response));
                return;
            }
            this.resultHandler.sendMessage(this.resultHandler.obtainMessage(1, response));
        }
    }

    public void loadChannelData(String url, boolean flag) {
        // Registers this activity as the net sender callback and puts the encoded url in the
        // inherited extraObjects; a null url leaves that slot null.
        NetSender2.callback = this;
        this.extraObjects = new String[1];
        if (url != null) {
            this.extraObjects[0] = AppUtils.encodeParameter(url);
        }
        Logger.debug("AppCommendActivity", "showChannelProg() url:" + url + ",mParameters[0]:" + this.extraObjects[0]);
        Wonhot.netSender.send(flag ? 20 : 21, this);
    }
}
