/*
 * Shows one program's detail page: poster, description, a grid of episodes, an info section and a
 * list of recommended programs, plus play, download, subscribe, favorite, share and comment
 * actions. onCreate reads the program from the intent extras and queues it to handler7 as message
 * 262; handleMessage then runs loadData, which builds the views under rootView. Image loads finish
 * later as message 256, whose arg1 says which image to redraw. Play and download go through the
 * same order or auth gate on HttpUtils state before playProgram or handleDownload run. The episode
 * list is passed between screens through the static ProgramInfo.episodes.
 */
package com.dalretra.tykk.acts;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.app.App;
import com.dalretra.app.R;
import com.dalretra.app.Wonhot;
import com.dalretra.tykk.ui.expandLayout;
import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.AuthManager;
import com.dalretra.tykk.wonhot.tools.DatabaseManager;
import com.dalretra.tykk.wonhot.tools.HttpUtils;
import com.dalretra.tykk.wonhot.tools.Logger;
import com.dalretra.tykk.wonhot.tools.NetworkClient;
import com.dalretra.tykk.wonhot.tools.TimeUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.AppListBean;
import unnamed.AppSettings;
import unnamed.ArticleBean;
import unnamed.ChannelBean;
import unnamed.CommonUtils2;
import unnamed.Constants;
import unnamed.ContentInfo;
import unnamed.DownloadBean;
import unnamed.DownloadInfo;
import unnamed.DownloadManager2;
import unnamed.EpgGuide;
import unnamed.ImageCallback2;
import unnamed.ImageLoader;
import unnamed.MoreListener;
import unnamed.ProgramInfo;
import unnamed.ProgramInfo3;
import unnamed.ReportManager;
import unnamed.SessionHolder;
import unnamed.UserInfo;

/**
 * Acts as the callback target for image loading (ImageCallback2), for clicks on every button and
 * generated row, and for results posted back through postMessage and handleMessage.
 */
public class TVDetailAct extends BaseActivity implements MoreListener, View.OnClickListener, ImageCallback2 {

    /**
     * Values copied from the intent extras and the incoming ProgramInfo in onCreate; the play,
     * favorite and subscribe actions reuse them instead of reading mainProg.
     */
    private String infoText, channelId, openUrl, itemId, subType, progId, subTitle, subChannelId;
    private com.tencent.mm.sdk.openapi.IWXAPI wxApi;
    /**
     * Poster URL kept so that a reload on message 256 with arg1 0 can request the same image
     * again.
     */
    private String picUrl = "";
    /**
     * Recommended programs, taken from the incoming program's recommendList unless channelId is
     * "sy"; entry k is drawn in the row whose id is 2066874373 + k + 1.
     */
    private List pushList;
    /**
     * Episodes kept by setEpisodes because they have a url or a backupUrl; handleDownload chooses
     * between single and multi-episode download from its size.
     */
    List episodeList;

    /**
     * Set to true just before a download starts and to false before each playback, so later code
     * can tell which action led to the current auth or order flow.
     */
    boolean fromDownload = false;

    ProgramInfo mainProg;

    /**
     * Stays null unless EpgGuide has at least one label; playProgram sets its locked flag before
     * handing it to the player.
     */
    ProgramInfo3 statInfo;

    /**
     * Episode at position 0 in the grid, played by the play button.
     */
    private AppListBean firstEpisode;
    String playUrl, progName;
    int playIndex;
    /**
     * Number of episodes in ProgramInfo.episodes when loadData ran; the subscription record stores
     * it as its sequence number and update text.
     */
    private int episodeCount;

    private ViewGroup rootView;

    /**
     * Tracks whether this program is in the subscription table; onCreate reads it from the
     * database and the subscription button flips it only when the database call succeeds.
     */
    private boolean subscribed = false;

    /**
     * Keeps only the episodes that can be fetched, meaning url or backupUrl is set, and shows the
     * download button only when at least one is left. For example, three beans where one has
     * neither URL leave two in episodeList and the button visible. A null or empty input hides the
     * button and leaves episodeList as it was.
     */
    private void setEpisodes(List list) {
        if (list == null || list.size() < 1) {
            findViewById(R.id.download_bt).setVisibility(View.GONE);
            return;
        }

        episodeList = new ArrayList();
        Iterator ite = list.iterator();
        while (ite.hasNext()) {
            AppListBean pg = (AppListBean) ite.next();
            if (pg.url != null) {
                episodeList.add(pg);
            } else if (pg.backupUrl != null) {
                episodeList.add(pg);
            }
        }
        if (episodeList == null || episodeList.size() < 1) {
            findViewById(R.id.download_bt).setVisibility(View.GONE);
        } else {
            findViewById(R.id.download_bt).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fills the page from pi and records it as mainProg, which the click handlers read afterwards.
     * It needs rootView to be inflated already, and it is reached only through message 261 or 262.
     */
    private void loadData(ProgramInfo pi) {
        mainProg = pi;
        Logger.logDebug("TVDetailAct", "doLoadData() picUrl:" + pi.iconUrl + ",2:" + pi.viewUrl + ",3:" + pi.postUrl);

        picUrl = pi.postUrl;
        int index = 0;
        // Index 0 tags the poster request; if the image isn't cached yet, the later 256 message
        // with arg1 0 redraws the poster.
        Drawable d = ImageLoader.getInstance().loadImage(CommonUtils2.appendAdParam(pi.postUrl, Constants.AD_PARAM_KEY),
                this, this, 256, index);
        if (d != null) {
            ImageView image = (ImageView) rootView.findViewById(R.id.image_layout);
            // Clearing the drawable first makes the ImageView take the new drawable even when the
            // same object is set again.
            image.setImageDrawable(null);
            image.setImageDrawable(d);
            image.invalidateDrawable(d);
        }

        TextView detail = (TextView) rootView.findViewById(R.id.tv_detail);
        detail.setText(pi.detailText);

        TextView title = (TextView) rootView.findViewById(R.id.tv_name);
        title.setText(pi.title);

        expandLayout epl = (expandLayout) rootView.findViewById(R.id.prog_id);

        // The grid is built from the static episode list, not from pi, so the caller must set
        // ProgramInfo.episodes before this message is handled.
        episodeCount = ProgramInfo.episodes.size();

        if (episodeCount > 0) {
            List linears = new ArrayList();
            Iterator ite = ProgramInfo.episodes.iterator();

            int paddingItems = 0;
            int i = 0;
            while (ite.hasNext()) {
                AppListBean episode = (AppListBean) ite.next();
                Logger.logDebug("TVDetailAct", "doLoadData() i=" + i + ",i%4=" + i % 4);
                if (i == 0) {
                    firstEpisode = episode;
                }
                // A new horizontal row starts at every multiple of four, so episodes 0–3 fill row
                // one and 4–7 fill row two.
                if (i % 4 == 0) {
                    LinearLayout line = (LinearLayout) getLayoutInflater().inflate(R.layout.tvdetail_vlinear, null);
                    linears.add(line);
                }

                LinearLayout currLinear = (LinearLayout) linears.get(linears.size() - 1);
                ViewGroup item = (ViewGroup) getLayoutInflater().inflate(R.layout.textv_item, null);
                TextView textId = (TextView) item.findViewById(R.id.text_id);
                // Writes index and rank back into the shared bean, so whichever bean a click hands
                // to onClick carries its grid position and the program's rank.
                episode.index = i;
                episode.rank = pi.rank;
                textId.setText(episode.title);
                // The tag is the only link from the clicked cell back to its episode; onClick
                // casts it to AppListBean.
                textId.setTag(episode);
                textId.setOnClickListener(this);
                // A 1×1 view with weight 1 follows every cell, so the leftover width is split
                // evenly between the cells.
                View v = new View(this);
                v.setLayoutParams(new LinearLayout.LayoutParams(1, 1, 1));

                currLinear.addView(item);
                currLinear.addView(v);
                i++;
            }

            epl.setName(MessageFormat.format(getString(R.string.tvcol_title), ""));
            Iterator ie = linears.iterator();
            while (ie.hasNext()) {
                LinearLayout currentView = (LinearLayout) ie.next();
                // Rows are added to the expandable section before they are padded, but they are
                // the same objects, so padding added below still shows.
                epl.addContent(currentView);
            }
            // fill the last row up to four cells with empty items
            paddingItems = 4 - i % 4;
            // i is the episode count here. For 6 episodes, 6 % 4 = 2 and two blank cells are
            // added; for 8 episodes the result is 4, and the upper bound of 3 skips padding for a
            // full row.
            if (paddingItems > 0 && paddingItems <= 3 && linears.size() > 0) {
                for (int j = 0; j < paddingItems; j++) {
                    LinearLayout currLinear = (LinearLayout) linears.get(linears.size() - 1);
                    ViewGroup item = (ViewGroup) getLayoutInflater().inflate(R.layout.textv_item, null);
                    View v = new View(this);
                    v.setLayoutParams(new LinearLayout.LayoutParams(1, 1, 1));
                    // The filler cells drop their background and get no tag or listener, so they
                    // show as empty space.
                    item.findViewById(R.id.text_id).setBackgroundDrawable(null);
                    currLinear.addView(item);
                    currLinear.addView(v);
                }
            }
        }

        TextView info = (TextView) getLayoutInflater().inflate(R.layout.tvinfo_item, null);
        info.setText(pi.infoText);
        info.setGravity(Gravity.LEFT);

        expandLayout info1 = (expandLayout) rootView.findViewById(R.id.prog_info);
        info1.setName(getString(R.string.tv_info_name));
        info1.addContent(info);

        // The recommendation section is hidden when there is nothing to show, which includes the
        // "sy" channel, where pushList is never assigned.
        if (pushList == null || pushList.size() == 0) {
            rootView.findViewById(R.id.prog_push).setVisibility(View.GONE);
        }
        if (pushList != null && pushList.size() > 0) {
            expandLayout pushView = (expandLayout) rootView.findViewById(R.id.prog_push);
            // Counting starts at 1 because the poster uses image index 0; row k's icon request,
            // view id and the 256 handler all use this same number.
            int i = 1;
            Iterator ite = pushList.iterator();
            while (ite.hasNext()) {
                ProgramInfo p = (ProgramInfo) ite.next();
                RelativeLayout linear = (RelativeLayout) getLayoutInflater().inflate(R.layout.tvdetail_recomlinear, null);
                Drawable icon = ImageLoader.getInstance().loadImage(
                        CommonUtils2.appendAdParam(p.iconUrl, Constants.AD_PARAM_KEY), this, this,
                        256, i);
                Logger.logDebug("TVDetailAct", "doLoadData() d2:" + icon + ",picIconUrl:" + p.iconUrl + ",picViewUrl:"
                        + p.viewUrl + ",picPostUrl:" + p.postUrl);
                if (icon != null) {
                    linear.findViewById(R.id.reco_img).setBackgroundDrawable(null);
                    linear.findViewById(R.id.reco_img).setBackgroundDrawable(icon);
                }

                TextView recoTitle = (TextView) linear.findViewById(R.id.reco_title);
                recoTitle.setText(p.title);
                TextView recoInfo = (TextView) linear.findViewById(R.id.reco_info);
                recoInfo.setText(p.infoText);
                // Sets the headline on each recommended program so the detail page it opens shows
                // the recommendation section name as its title.
                p.headline = getString(R.string.tv_push_name);
                linear.setTag(p);
                linear.setOnClickListener(this);
                // A fixed base plus the position gives each row an id that handleMessage can find
                // again. For example, the second row gets 2066874375.
                linear.setId(2066874373 + i);
                pushView.addContent(linear);

                View v = new View(this);
                ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        CommonUtils2.dipToPx(this, 0.5f));
                v.setLayoutParams(param);
                v.setBackgroundResource(R.drawable.line_all);
                pushView.addContent(v);

                // 设置是否为软广的视频
                TextView subTypeView = (TextView) linear.findViewById(R.id.tujian_sub_type_v);
                String subType = p.subType;
                if (subType != null) {
                    // Only "0" and "A" make the badge visible. Any other non-null value leaves the
                    // badge as the layout inflated it, and a null value hides it.
                    if (subType.equalsIgnoreCase("0") || subType.equalsIgnoreCase("A")) {
                        subTypeView.setVisibility(View.VISIBLE);
                    }
                    if (subType.equalsIgnoreCase("0")) {
                        subTypeView.setText(getResources().getString(R.string.vedio));
                        subTypeView.setBackgroundResource(R.drawable.video_icon);
                    } else if (subType.equalsIgnoreCase("A")) {
                        subTypeView.setText(getResources().getString(R.string.advname));
                        subTypeView.setBackgroundResource(R.drawable.special_subject);
                    }
                } else {
                    subTypeView.setVisibility(View.GONE);
                }

                i++;
            }
            pushView.setName(getString(R.string.tv_push_name));
        }
    }

    /**
     * Registers this activity as the result listener, builds the auth config for pi, tells the
     * wait handler, and starts playback through CommonUtils2.playVideo2. statInfo is locked before
     * the call when it exists.
     */
    final void playProgram(ProgramInfo pi, int id, String folder) {
        AppSettings.resultListener = this;
        AuthManager.getInstance().buildConfig(pi, AppSettings.logoText, AppSettings.channelText, this);
        AppSettings.waitHandler.sendMessage(AppSettings.waitHandler.obtainMessage(1, this));

        if (statInfo != null) {
            statInfo.locked = true;
        }
        CommonUtils2.playVideo2(pi, folder, id, statInfo, this);
    }

    /**
     * Downloads go through the same gate as playback. Without an initialized session a paid
     * program starts an order. With a session, a non-null authCode other than "0" starts an auth.
     * Otherwise handleDownload runs directly, and that includes a null authCode. Results come back
     * on handler7.
     */
    void download(ProgramInfo pi) {
        plistProgs = pi;
        if (!HttpUtils.initialized && !AppUtils.isFreeProgram(pi)) {
            HttpUtils.startOrder(this, Constants.appId, Constants.appKey,
                    Constants.ORDER_PRODUCT_TYPE, Constants.ORDER_PRODUCT_ID, Constants.ORDER_EXTRA_PARAM, handler7);
        } else {
            if (!AppUtils.isFreeProgram(pi) && HttpUtils.authCode != null && !HttpUtils.authCode.equalsIgnoreCase("0")) {
                HttpUtils.startAuth(this, HttpUtils.accountId, Constants.AUTH_PARAM, Constants.ORDER_APP_ID,
                        Constants.ORDER_CHANNEL_ID, Constants.ORDER_PRODUCT_TYPE, pi.progId, handler7);
            } else {
                handleDownload(pi);
            }
        }
    }

    /**
     * Several episodes, or none, open the download list screen with the episodes handed over in
     * the static field. Exactly one episode is handled here, based on its existing download entry.
     * If no entry exists for its key, nothing more happens.
     */
    void handleDownload(ProgramInfo pi) {
        AppSettings.resultListener = this;
        AuthManager.getInstance().checkConfig(pi, AppSettings.logoText, AppSettings.channelText, this);
        AppSettings.waitHandler.sendMessage(AppSettings.waitHandler.obtainMessage(1, this));

        AppSettings.waitHandler.sendEmptyMessage(1);

        CommonUtils2.showWaitDialog(this, false);

        if (episodeList == null || episodeList.size() != 1) {
            ProgramInfo.episodes = (ArrayList) episodeList;
            Intent intent = new Intent();
            intent.setClass(Wonhot.instance, dlDetailAct.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("data", pi);
            intent.putExtras(mBundle);
            Wonhot.instance.startActivity(intent);
        } else {
            // The download key is the program id followed by the content id; for progId "12" and
            // contentId "7" the key is "127".
            DownloadBean mListItem = DownloadManager2.getInstance(this).getVideoBean(
                    pi.progId + ((AppListBean) episodeList.get(0)).contentId);
            if (mListItem != null) {
                Logger.logInfo("TVDetailAct", "zzxx mListItem!=null status:" + mListItem.status);
                // Status 1 asks whether to cancel the current download. Status 2 records the start
                // in the database and queues the download again. Any other status only reports
                // that the item is already downloaded.
                if (mListItem.status == 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.str_cancel_dl_confirm);
                    builder.setTitle(R.string.wb_tip);
                    builder.setPositiveButton(R.string.weibo_cmd_ok, new CancelDownloadClickListener(this, mListItem, pi));
                    builder.setNegativeButton(R.string.cancel, new DismissDialogClickListener(this));
                    builder.show();
                } else {
                    if (mListItem.status == 2) {
                        Logger.logInfo("tag", "zzxx ddddddd");
                        DatabaseManager db = new DatabaseManager(this);
                        db.openDatabase();
                        DownloadInfo uploadInfo = new DownloadInfo();
                        uploadInfo.setProgId(pi.progId);
                        uploadInfo.setChannelId(channelId);
                        uploadInfo.setSubChannelId(subChannelId);
                        uploadInfo.setOptBeginTime(System.currentTimeMillis());

                        // The database is opened just for this insert and closed right after it.
                        db.addDownloadInfo(uploadInfo);
                        db.close();

                        mListItem.downloadKey = pi.progId + ((AppListBean) episodeList.get(0)).contentId;
                        mListItem.progId = pi.progId;
                        mListItem.info = ((AppListBean) episodeList.get(0)).info;
                        mListItem.date = ((AppListBean) episodeList.get(0)).date;
                        mListItem.author = ((AppListBean) episodeList.get(0)).author;
                        mListItem.language = ((AppListBean) episodeList.get(0)).language;
                        mListItem.title = pi.title + ((AppListBean) episodeList.get(0)).title;
                        // The download URL falls back from url to backupUrl, the same rule
                        // setEpisodes uses to keep an episode.
                        if (((AppListBean) episodeList.get(0)).url != null) {
                            mListItem.url = ((AppListBean) episodeList.get(0)).url;
                        } else if (((AppListBean) episodeList.get(0)).backupUrl != null) {
                            mListItem.url = ((AppListBean) episodeList.get(0)).backupUrl;
                        } else {
                            mListItem.url = ((AppListBean) episodeList.get(0)).url;
                        }
                        mListItem.videoId = "" + pi.progId;
                        DownloadManager2.getInstance(this).addDownload(mListItem);
                        Toast.makeText(this, getString(R.string.down_downing), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, getString(R.string.down_downed), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Every asynchronous result for this screen arrives on this handler: order and auth callbacks,
     * image loads and the initial load message.
     */
    Handler handler7 = new TVDetailHandler(this);

    @Override
    public void postMessage(int what, Object obj, int arg1, int arg2) {
        handler7.sendMessage(handler7.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.logDebug("TVDetailAct", "onMessage() obj:" + msg.obj);
        switch (msg.what) {
        // Message 519 only hides the wait dialog.
        case 519:
            CommonUtils2.showWaitDialog(this, false);
            break;
        case 261:
        case 262:
            // Messages 261 and 262 both rebuild the page from the carried program; any other
            // object is ignored.
            if (msg.obj != null && msg.obj instanceof ProgramInfo) {
                ProgramInfo m = (ProgramInfo) msg.obj;
                loadData(m);
            }
            break;
        case 256: {
            Drawable img = null;
            // Only a Boolean payload counts as an image-ready signal. arg1 0 is the poster, and
            // arg1 k ≥ 1 is the icon of pushList entry k − 1 in the row with id 2066874373 + k.
            if (msg.obj instanceof Boolean) {
                if (msg.arg1 == 0) {
                    img = ImageLoader.getInstance().loadImage(
                            CommonUtils2.appendAdParam(picUrl, Constants.AD_PARAM_KEY), TVDetailAct.this,
                            TVDetailAct.this, 256, 0);
                    if (img != null) {
                        ImageView poster = (ImageView) rootView.findViewById(R.id.image_layout);
                        poster.setImageDrawable(null);
                        poster.setImageDrawable(img);
                        poster.invalidateDrawable(img);
                    }
                } else {// 加载图片
                    // The bounds check drops a late callback for a row that is gone, for example
                    // after onDestroy has cleared pushList.
                    if ((pushList != null) && (msg.arg1 - 1 >= 0) && (pushList.size() > (msg.arg1 - 1))) {
                        img = ImageLoader.getInstance().loadImage(
                                CommonUtils2.appendAdParam(((ProgramInfo) pushList.get(msg.arg1 - 1)).iconUrl,
                                        Constants.AD_PARAM_KEY), TVDetailAct.this, TVDetailAct.this,
                                256, msg.arg1);
                    }
                    if (img != null) {
                        ViewGroup row = (ViewGroup) rootView.findViewById(2066874373 + msg.arg1);
                        row.findViewById(R.id.reco_img).setBackgroundDrawable(null);
                        row.findViewById(R.id.reco_img).setBackgroundDrawable(img);
                    }
                }
            }
        }
            break;
        case 521:
            Toast.makeText(TVDetailAct.this, TVDetailAct.this.getString(R.string.SessionToke), Toast.LENGTH_SHORT)
                    .show();
            break;
        case 528:
            if (msg.obj != null) {
                // Message 528 carries the comment count as a string. The badge shows it only when
                // the count is not "0" or empty and updateCommentVisibility allows comments for
                // mainProg.
                String commentNum = (String) msg.obj;

                Button btn = (Button) findViewById(R.id.text_prompt);
                if (CommonUtils2.updateCommentVisibility(TVDetailAct.this, mainProg) && btn != null) {
                    if (commentNum != null && !commentNum.equalsIgnoreCase("0") && !commentNum.equalsIgnoreCase("")) {
                        btn.setVisibility(View.VISIBLE);
                        btn.setText(commentNum);
                    } else {
                        btn.setVisibility(View.GONE);
                    }
                }
            }

            break;
        }
    }

    /**
     * Same gate as download. Here a null authCode also starts an auth, so direct playback happens
     * only for free programs or when authCode is exactly "0".
     */
    public void playIfAllowed(ProgramInfo pi, int id, String url) {
        this.plistProgs = pi;
        if (!HttpUtils.initialized && !AppUtils.isFreeProgram(pi)) {
            HttpUtils.startOrder(this, Constants.appId, Constants.appKey,
                    Constants.ORDER_PRODUCT_TYPE, Constants.ORDER_PRODUCT_ID, Constants.ORDER_EXTRA_PARAM, handler7);
        } else {
            if (pi != null && !AppUtils.isFreeProgram(pi)
                    && (HttpUtils.authCode == null || !HttpUtils.authCode.equalsIgnoreCase("0"))) {
                HttpUtils.startAuth(this, HttpUtils.accountId, Constants.AUTH_PARAM, Constants.ORDER_APP_ID,
                        Constants.ORDER_CHANNEL_ID, Constants.ORDER_PRODUCT_TYPE, pi.progId, handler7);
            } else {
                if (pi != null) {
                    playProgram(pi, id, url);
                }
            }
        }
    }

    /**
     * Handles the JSON reply of a login. Code "0" saves the uid, marks HttpUtils as initialized,
     * fetches user info, logs the login and starts auth with program id "1". Codes 313 and 314
     * report wrong credentials, and anything else asks the user to retry.
     */
    @Override
    public void onLoginResult(String result) {
        System.out.println("登录获取到的结果；" + result);
        JSONTokener jsonParser = new JSONTokener(result);
        JSONObject personJson = null;
        try {
            personJson = (JSONObject) jsonParser.nextValue();
            String code = personJson.getString("code");
            if (code != null && code.equalsIgnoreCase("0")) {
                JSONObject info = personJson.getJSONObject("info");
                String userName = info.getString("uid");
                // phoneStatus from the reply is stored in HttpUtils.maxRetry.
                HttpUtils.maxRetry = info.getInt("phoneStatus");
                if (userName != null) {
                    // The uid is kept in the private "uid" preferences file under the key "uid".
                    SharedPreferences uid = this.getSharedPreferences("uid", MODE_PRIVATE);
                    SharedPreferences.Editor edit = uid.edit();
                    edit.putString("uid", userName);
                    edit.commit();
                    HttpUtils.initialized = true;
                    NetworkClient client = new NetworkClient();
                    // An empty string replaces a missing session id, so the request always gets a
                    // value.
                    client.requestUserInfo(SessionHolder.getInstance().sessionId == null ? ""
                            : SessionHolder.getInstance().sessionId, userName);
                    // The timestamp for the login log uses the yyyyMMddHHmmss pattern; for
                    // example, 14:05:09 on a given day ends in "140509".
                    String time = TimeUtils.formatTime(System.currentTimeMillis(), "yyyyMMddHHmmss");
                    client.sendLoginLog(userName, Constants.LOGIN_TYPE, "Android" + Build.VERSION.RELEASE,
                            Constants.LOGIN_CHANNEL, UserInfo.getInstance().imsi, time, Constants.reconciliationUrl);
                    HttpUtils.startAuth(this, HttpUtils.accountId, Constants.AUTH_PARAM, Constants.ORDER_APP_ID,
                                Constants.ORDER_CHANNEL_ID, Constants.ORDER_PRODUCT_TYPE, "1", handler7);
                }
            } else if (code.equalsIgnoreCase("314") || code.equalsIgnoreCase("313")) {
                Toast.makeText(this, "登录失败，用户名密码错误", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "登录失败，请重新尝试", Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logDebug("TVDetailAct", "onActivityResult() requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Request code 257 refreshes the share buttons, and 529 refreshes the favorite button for
        // progId.
        if (requestCode == 257) {
            CommonUtils2.updateShareButtons(this);
        }

        if (requestCode == 529) {
            CommonUtils2.updateFavoriteButton(this, R.id.favoriteBt_TV, progId);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are sorted by the view's exact class name first. A plain RelativeLayout is a
        // recommendation row, and a plain TextView is an episode cell. Buttons extend TextView,
        // but their simple name is "Button", so they fall through to the id switch.
        int id = v.getId();
        String clsName = v.getClass().getSimpleName();
        Logger.logDebug("TVDetailAct", "onClick() obj:" + v + ",id:" + id + ",clsName:" + clsName);
        // The recommendation row's ProgramInfo goes to ChannelActivity as message 1011, and this
        // screen closes so that the channel screen can open the new detail page.
        if (v instanceof RelativeLayout && clsName.equalsIgnoreCase("RelativeLayout")) {
            Intent mIntent = new Intent();
            mIntent.setClass(Wonhot.instance, TVDetailAct.class);
            ProgramInfo p = (ProgramInfo) v.getTag();
            if (p != null) {
                Message m = new Message();
                m.obj = p;
                m.what = 1011;
                CommonUtils2.showWaitDialog(TVDetailAct.this, true);
                AppSettings.resultListener = this;
                ChannelActivity.mainHandler.sendMessage(m);
                AppSettings.pickPending = 1;
                finish();
            }
        } else if (v instanceof TextView && clsName.equalsIgnoreCase("textview")) {
            // The same order gate as download and playback is checked against mainProg before an
            // episode plays.
            if (!HttpUtils.initialized && !AppUtils.isFreeProgram(mainProg)) {
                HttpUtils.startOrder(this, Constants.appId, Constants.appKey,
                        Constants.ORDER_PRODUCT_TYPE, Constants.ORDER_PRODUCT_ID, Constants.ORDER_EXTRA_PARAM, handler7);
            } else {
                // An episode cell's tag is its AppListBean. The episode's fields are merged with
                // the main program's title and subtitle.
                AppListBean pg = (AppListBean) v.getTag();
                if (pg != null) {
                    ProgramInfo pi = new ProgramInfo();
                    pi.tag = pg.tag;
                    pi.name = pg.name;
                    pi.description = pg.description;
                    // Unlike the play button, this branch uses only the main program's title, not
                    // title plus episode title, and it doesn't copy postUrl from mainProg.
                    pi.title = mainProg.title;
                    pi.infoText = pg.info;
                    pi.contentId = pg.contentId;
                    ProgramInfo.episodes = ProgramInfo.episodes;
                    pi.index = pg.index;
                    pi.subType = subType;
                    pi.progId = progId;
                    pi.openUrl = openUrl;
                    pi.subTitle = mainProg.subTitle;

                    pi.hdUrl = pg.url;
                    pi.imageUrl = pg.imageUrl;
                    pi.price = pg.price;
                    pi.sdUrl = pg.backupUrl;
                    pi.region = pg.region;
                    pi.rank = pg.rank;

                    CommonUtils2.showWaitDialog(TVDetailAct.this, true);
                    playIndex = -1;
                    playUrl = pi.postUrl;
                    fromDownload = false;
                    playProgram(pi, -1, pi.postUrl);
                }
            }
        } else {
            switch (id) {
            case R.id.progimg_id:
                finish();
                break;
            case R.id.shareBt:
                CommonUtils2.setupShareBar(this, 0, 3, null, null, null, null, null, null);
                break;
            case R.id.share_sina_image:
            case R.id.share_qq_image:
            case R.id.share_sms_image:
                CommonUtils2.setupShareBar(this, 0, 2, null, v, mainProg.title,
                        mainProg.infoText, null, null);
                break;
            case R.id.share_wx_image:
                CommonUtils2.setupShareBar(this, 0, 2, null, v, mainProg.title,
                        mainProg.infoText, CommonUtils2.appendAdParam(picUrl, Constants.AD_PARAM_KEY), wxApi);
                break;
            case R.id.comment_on:
                findViewById(R.id.share_account).setVisibility(View.GONE);
                Intent intent = new Intent();
                intent.putExtra("progname", mainProg.title);
                intent.setClass(this, commentActivity.class);
                startActivity(intent);
                break;
            case R.id.subscription:
                Logger.logInfo("TVDetailAct", "mProgMain.id==" + mainProg.progId);
                ChannelBean bean = new ChannelBean();

                // subId falls back to "-1" when the first label has none; with no labels it
                // is left unset.
                if (EpgGuide.labels != null && EpgGuide.labels.size() > 0) {
                    ContentInfo ci = (ContentInfo) EpgGuide.labels.get(0);
                    if (ci != null) {
                        if (ci.description != null && ci.description.length() > 0) {
                            bean.subId = ci.description;
                        } else {
                            bean.subId = "-1";
                        }
                    } else {
                        bean.subId = "-1";
                    }
                    if (ci != null && ci.author != null && ci.author.trim().length() > 0) {
                        TextView title = (TextView) findViewById(R.id.title_id);
                        title.setText(ci.author);
                    }
                }
                bean.itemId = mainProg.progId;
                bean.name = mainProg.title;
                bean.message = AppSettings.bannerText;
                bean.seqNumber = String.valueOf(episodeCount);
                bean.updateImage = getString(R.string.update_set) + String.valueOf(episodeCount) + getString(R.string.set);
                bean.type = "0";
                bean.url = openUrl;
                Button btn = (Button) findViewById(R.id.subscription);
                DatabaseManager db = new DatabaseManager(this);
                db.openDatabase();
                // Subscribing or unsubscribing updates the button and the flag only when the
                // database reports success, so a failed write leaves the state unchanged.
                if (!subscribed) {
                    boolean b = db.addSubscribe(bean);
                    if (b) {
                        btn.setBackgroundResource(R.drawable.order_down);
                        Toast.makeText(TVDetailAct.this, getString(R.string.subscriptionon), Toast.LENGTH_LONG).show();
                        subscribed = true;
                    }
                } else {
                    boolean b = db.deleteSubscribe(bean.itemId);
                    if (b) {
                        btn.setBackgroundResource(R.drawable.order_bt);
                        Toast.makeText(TVDetailAct.this, getString(R.string.subscriptionoff), Toast.LENGTH_LONG).show();
                        subscribed = false;
                    }
                }
                db.close();
                break;
            case R.id.play_bt:
                // Plays the first grid cell, with its title joined to the program title and the
                // poster URL taken from mainProg. Nothing happens before loadData has found an
                // episode.
                if (firstEpisode != null) {
                    AppListBean pg = firstEpisode;
                    ProgramInfo pi = new ProgramInfo();
                    pi.tag = pg.tag;
                    pi.name = pg.name;
                    pi.description = pg.description;

                    pi.title = mainProg.title + pg.title;

                    pi.infoText = pg.info;
                    pi.contentId = pg.contentId;
                    pi.rank = pg.rank;
                    ProgramInfo.episodes = ProgramInfo.episodes;
                    pi.index = pg.index;
                    pi.subType = subType;
                    pi.progId = progId;
                    pi.openUrl = openUrl;

                    pi.subTitle = mainProg.subTitle;

                    pi.hdUrl = pg.url;
                    pi.imageUrl = pg.imageUrl;
                    pi.price = pg.price;
                    pi.sdUrl = pg.backupUrl;
                    pi.region = pg.region;
                    if (mainProg != null) {
                        pi.postUrl = mainProg.postUrl;
                    }
                    CommonUtils2.showWaitDialog(TVDetailAct.this, true);
                    playIndex = -1;
                    playUrl = pi.postUrl;
                    fromDownload = false;
                    playProgram(pi, -1, pi.postUrl);
                }
                break;
            case R.id.download_bt:
                ProgramInfo pi = mainProg;
                CommonUtils2.showWaitDialog(TVDetailAct.this, true);
                // The flag is set before download(), which may only start an order or auth; the
                // real download continues from handler7.
                fromDownload = true;
                download(pi);
                break;
            case R.id.favoriteBt_TV:
                ArticleBean checkBean = new ArticleBean();

                checkBean.itemId = itemId;
                checkBean.openUrl = openUrl;
                checkBean.name = subTitle;
                checkBean.subType = subType;
                checkBean.info = infoText;
                checkBean.progId = progId;
                checkBean.bannerText = AppSettings.bannerText;

                // saveFavorite returns −1, which shows save_faill, or 0, which shows save_over.
                // Any other value shows save_succes and switches the button to the favorited
                // image.
                long result = AppUtils.saveFavorite(this, checkBean);
                if (result == -1) {
                    Toast.makeText(App.getInstance().getApplicationContext(), R.string.save_faill, Toast.LENGTH_LONG)
                            .show();
                } else if (result == 0) {
                    Toast.makeText(App.getInstance().getApplicationContext(), R.string.save_over, Toast.LENGTH_LONG)
                            .show();
                } else {
                    findViewById(R.id.favoriteBt_TV).setBackgroundDrawable(
                            getResources().getDrawable(R.drawable.favorite_down));
                    Toast.makeText(App.getInstance().getApplicationContext(), R.string.save_succes, Toast.LENGTH_LONG)
                            .show();
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // rootView is inflated here, and loadData looks up its views through it.
        rootView = (ViewGroup) getLayoutInflater().inflate(R.layout.tvdetail_layout, null, false);
        setContentView(rootView);
        Bundle bundle = this.getIntent().getExtras();
        bundle.getString("from");
        ProgramInfo p = (ProgramInfo) bundle.getSerializable("data");
        openUrl = bundle.getString("openUrl");
        channelId = bundle.getString("channelID");
        subChannelId = bundle.getString("subChannelID");

        if (p != null) {
            // For the "sy" channel, pushList is left unset, so loadData hides the recommendation
            // section.
            if (channelId != null && channelId.equalsIgnoreCase("sy")) {
                if (pushList != null)
                    pushList.clear();
            } else
                pushList = p.recommendList;
            p.openUrl = openUrl;
            itemId = p.itemId;
            subTitle = p.title;
            subType = p.subType;
            infoText = p.infoKey;
            progId = p.progId;
            if (p.headline != null && p.headline.length() > 0) {
                TextView title = (TextView) findViewById(R.id.title_id);
                title.setText(p.headline);
            }
        }
        wxApi = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // 加载当前视频内容
        postMessage(262, p, 0, 0);

        findViewById(R.id.progimg_id).setOnClickListener(this);
        findViewById(R.id.play_bt).setOnClickListener(this);
        findViewById(R.id.download_bt).setOnClickListener(this);
        findViewById(R.id.favoriteBt_TV).setOnClickListener(this);
        Button btn = (Button) findViewById(R.id.subscription);
        btn.setOnClickListener(this);
        findViewById(R.id.shareBt).setOnClickListener(this);

        findViewById(R.id.comment_on).setOnClickListener(this);
        CommonUtils2.setupShareBar(this, R.id.bottombar, 1, this, null, null, null, null, null);
        CommonUtils2.updateFavoriteButton(this, R.id.favoriteBt_TV, progId);
        CommonUtils2.updateCommentVisibility(this, p);

        // Only subscribeType "2" shows the subscription button, with its image taken from the
        // database; otherwise the button is hidden.
        if (p.subscribeType.equalsIgnoreCase("2")) {
            DatabaseManager db = new DatabaseManager(this);
            db.openDatabase();
            if (p.progId != null) {
                boolean b = db.isSubscribed(p.progId);
                if (b) {
                    btn.setBackgroundResource(R.drawable.order_down);
                    subscribed = true;
                } else {
                    btn.setBackgroundResource(R.drawable.order_bt);
                    subscribed = false;
                }
            }
            db.close();
        } else {
            btn.setVisibility(View.GONE);
        }

        // statInfo is filled from the first EPG label: its name becomes the channel and its
        // description the status.
        if (EpgGuide.labels.size() > 0) {
            statInfo = new ProgramInfo3();
            ContentInfo ci = (ContentInfo) EpgGuide.labels.get(0);
            statInfo.channel = ci.name;
            statInfo.status = ci.description;
        }
        // A title left by ChannelActivity is used once and then cleared, so the next detail page
        // doesn't inherit it.
        if (ChannelActivity.pendingTitle != null) {
            TextView subTitle = (TextView) findViewById(R.id.title_id);
            subTitle.setText(ChannelActivity.pendingTitle);
            ChannelActivity.pendingTitle = null;
        }

        if (p != null) {
            // setEpisodes reads the static episode list, so the download button's visibility
            // depends on the episodes the caller set before starting this activity.
            setEpisodes(ProgramInfo.episodes);
        }

        if (p != null && p.title != null) {
            progName = p.title;
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the lists stops late image callbacks and the download flow from using rows that
        // no longer exist.
        if (pushList != null)
            pushList.clear();
        if (episodeList != null)
            episodeList.clear();
        findViewById(R.id.title_layout).setBackgroundDrawable(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed when showWaitDialog(false) returns true, so pressing back then
            // closes the dialog and keeps the activity open.
            if (CommonUtils2.showWaitDialog(TVDetailAct.this, false)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        ReportManager.reportActivity("TVDetailAct");
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Each resume starts a new TVDetailStatusRunnable thread before recording the event time
        // used by ReportManager.
        new Thread(new TVDetailStatusRunnable(this)).start();
        ReportManager.markEventTime();

        super.onResume();
    }
}
