/*
 * Shows a channel's or a search's programs either as a grid inside a pull-to-refresh layout or as
 * a pull-to-refresh list, with the mode picked from intent extras in onCreate. Pull-down refresh
 * and load-more gestures arrive in onRefresh2 and onLoadMore. Those put the request arguments in
 * extraObjects, register the activity as NetSender2.callback and ask Wonhot.netSender to send
 * request 17 (a channel URL) or 14 (a search page). onResult merges a ChannelInfo2 into items or a
 * Slot into searchItems, using seenIds to drop programs already shown. It then posts 1 or 2 to
 * handler3 on success and 0 or 3 on failure, the pair chosen by whether loadState was "onMore"
 * (append) or not (replace).
 */
package com.dalretra.tykk.acts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.app.App;
import com.dalretra.app.R;
import com.dalretra.app.Wonhot;
import com.dalretra.tykk.ui.LoadMoreListener;
import com.dalretra.tykk.ui.PullToRefreshLayout;
import com.dalretra.tykk.ui.PullToRefreshListView;
import com.dalretra.tykk.ui.RefreshListener;
import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppSettings;
import unnamed.CachedImage;
import unnamed.ChannelInfo2;
import unnamed.Constants;
import unnamed.ImageCallback;
import unnamed.ImageCallback2;
import unnamed.NetSender2;
import unnamed.ProgramInfo;
import unnamed.ReportManager;
import unnamed.RequestCallback;
import unnamed.Slot;
import unnamed.VideoListAdapter;

public class NewSublistActivity extends BaseActivity implements
        OnItemClickListener, LoadMoreListener, RefreshListener,
        ImageCallback, ImageCallback2, RequestCallback {
    /**
     * Channel read from the "newchannel" extra; its programs seed items and its title sets the
     * header.
     */
    private ChannelInfo2 channel;
    String sourceFrom;
    VideoListAdapter adapter;
    /**
     * Raw list of ProgramInfo given to VideoListAdapter in the channel modes; onResult clears and
     * refills or appends to this same object and never reassigns the field.
     */
    List items = new ArrayList();
    List searchItems = new ArrayList();
    PullToRefreshListView listView;
    PullToRefreshLayout refreshLayout;
    private GridView gridView;
    /**
     * nextUrl starts from the intent and is overwritten by each ChannelInfo2 result; null means
     * there is no further page, and load-more then only shows a tip.
     */
    String currentUrl = "", nextUrl = "";
    /**
     * Set by the gesture handlers to record which view fired last: 0 for the grid layout, 1 for
     * the list.
     */
    int moreFlag = 0, refreshFlag = 0;
    /**
     * "onMore" while a load-more request is pending, "" otherwise; onResult reads it to choose
     * append or replace and resets it after every result.
     */
    String loadState = "";
    private TextView titleView;
    private int subFlag;
    private Slot searchResult;
    String fromType = "";
    /**
     * Keys are the programIds of the programs now listed, and the values are unused empty strings.
     * The map is rebuilt whenever a list is replaced and extended on each append, so a later page
     * cannot add a program twice.
     */
    HashMap seenIds = new HashMap();

    /**
     * Receives the codes 0–3 from onResult so the list and footer or header are updated through
     * the handler.
     */
    public Handler handler3 = new NewSublistHandler(this);

    @Override
    public void onImageLoaded(CachedImage item, Bitmap bitmap) {
    }

    @Override
    public void onImageFailed(String url, String reason) {

    }

    /** A row's wait notice (VideoListAdapter) reports here; handled by handleMessage. */
    @Override
    public void postMessage(int what, Object obj, int arg1, int arg2) {
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    /**
     * The id names the view whose footer fired; the grid case and the list's channel branch page
     * through nextUrl, while the list's search branch pages through AppSettings.
     */
    @Override
    public void onLoadMore(int id) {
        Logger.log("sf", "add more and more..." + nextUrl);

        switch (id) {
            case R.id.gridref_sub:
                loadState = "onMore";
                // A null nextUrl means the last page was reached, so the footer is closed at once
                // and no request is sent.
                if (nextUrl != null) {
                    loadChannel(nextUrl);
                } else {
                    loadState = "";
                    refreshLayout.onLoadComplete();
                    Toast.makeText(this, getString(R.string.tip_more_null),
                            Toast.LENGTH_SHORT).show();

                }
                // Recorded whether or not a request was actually sent.
                moreFlag = 0;
                break;
            case R.id.listView:
                if (fromType.equals("search-key-from")) {
                    Logger.log("sf", "xxxxx888888");
                    loadState = "onMore";
                    // Search load-more only runs while searchTotalPages has reached searchNextPage; otherwise
                    // the footer is closed with a "no more" tip.
                    if (AppSettings.searchTotalPages >= AppSettings.searchNextPage) {
                        String key = AppSettings.searchKey;
                        if (key != null && key.trim().length() > 0) {
                            Logger.log("sf", "PlistProgsBean.currentPage="
                                    + AppSettings.searchNextPage);

                            if (AppSettings.searchNextPage > AppSettings.searchTotalPages) {
                                listView.onFootRefreshComplete();
                                Toast.makeText(this,
                                        getString(R.string.tip_more_null),
                                        Toast.LENGTH_SHORT).show();
                                loadState = "";
                                // This break leaves the whole switch, so moreFlag keeps its old
                                // value on this path.
                                break;
                            } else {

                                // The flags and callback are static and must be set before send,
                                // so the search result is delivered to onResult; extraObjects
                                // holds the key and the page as a string, e.g. page 3 becomes "3".
                                Constants.searchFlag = true;
                                NetSender2.callback = this;
                                extraObjects = new String[2];
                                extraObjects[0] = key;
                                extraObjects[1] = AppSettings.searchNextPage + "";
                                // When netSender is null nothing is sent and loadState stays
                                // "onMore" with the footer still open.
                                if (Wonhot.netSender != null)
                                    Wonhot.netSender.send(14, this);
                            }
                        } else {
                            Toast.makeText(this,
                                    getString(R.string.invalid),
                                    Toast.LENGTH_LONG).show();
                            listView.onFootRefreshComplete();
                            loadState = "";
                            break;
                        }
                    } else {
                        loadState = "";

                        listView.onFootRefreshComplete();
                        Toast.makeText(this, getString(R.string.tip_more_null),
                                Toast.LENGTH_SHORT).show();
                    }
                    moreFlag = 1;
                } else {

                    loadState = "onMore";
                    if (nextUrl != null) {
                        loadChannel(nextUrl);
                    } else {
                        loadState = "";
                        listView.onFootRefreshComplete();
                        Toast.makeText(this, getString(R.string.tip_more_null),
                                Toast.LENGTH_SHORT).show();

                    }
                    moreFlag = 1;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Before the app is ready the activity finishes, starts Wonhot and returns before any
        // layout work; if that throws, setup continues below.
        if (!App.getInstance().ready) {
            try {
                this.finish();
                Intent in = new Intent();
                in.setClass(this, Wonhot.class);
                this.startActivity(in);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sub_list);

        // Extras are dereferenced without a check, so this activity must be started with a bundle.
        Bundle bundle = getIntent().getExtras();
        String sf = bundle.getString("sourceF");
        channel = (ChannelInfo2) bundle.getSerializable("newchannel");
        subFlag = bundle.getInt("subFlag");
        currentUrl = bundle.getString("currentUrl");
        nextUrl = bundle.getString("nextUrl");
        Button backButton = (Button) findViewById(R.id.title_left);
        backButton.setOnClickListener(new NewSublistBackClickListener(this));

        titleView = (TextView) findViewById(R.id.title);
        titleView.setSelected(true);

        // Seeds the list from the passed channel and records each program's id so the first
        // load-more can skip them.
        if (channel != null && channel.programs != null) {
            items.removeAll(items);
            items.addAll(channel.programs);
            seenIds.clear();
            for (ProgramInfo p : (List<ProgramInfo>) items) {
                seenIds.put(p.programId, "");
            }

            if (channel.title != null) {
                titleView.setText(channel.title);
            }
        }

        // Both views are always set up; the branches below only choose which one is visible and
        // gets the adapter.
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setRefreshListeners(this, this);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.gridref_sub);
        // The grid is inflated without a parent and handed to refreshLayout, which hosts it and
        // reports its gestures with the gridref_sub id.
        gridView = (GridView) getLayoutInflater().inflate(
                R.layout.sub_grildview, null);
        gridView.setGravity(Gravity.CENTER);

        refreshLayout.setGridView(gridView);
        refreshLayout.setOnRefreshListener(this, this);
        fromType = "";
        // Matched case-insensitively. Search mode fills searchItems, not items, and clearing
        // currentUrl makes a grid refresh do nothing instead of reloading an earlier channel.
        if (sf != null && sf.equalsIgnoreCase("search")) {
            AppSettings.currentUrl = "";
            String key = getIntent().getStringExtra("searchKey");

            // The "seachps" extra holds the first search page, which fills searchItems and
            // seenIds.
            searchResult = (Slot) bundle.getSerializable("seachps");
            if (searchResult != null && searchResult.slotItems != null) {
                searchItems.removeAll(searchItems);
                searchItems.addAll(searchResult.slotItems);
                seenIds.clear();
                for (ProgramInfo p : (List<ProgramInfo>) searchItems) {
                    seenIds.put(p.programId, "");
                }
            }

            if (key != null && key.length() > 0) {
                titleView.setText(key);
            }
            adapter = new VideoListAdapter(searchItems, this, 1, sf);
            listView.setAdapterWithRefreshTime(adapter);
            gridView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            fromType = "search-key-from";
        } else if (sf != null && sf.equalsIgnoreCase("syCome")) {
            adapter = new VideoListAdapter(items, this, 1, sf);
            listView.setAdapterWithRefreshTime(adapter);
            gridView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {

            // getInt gives 0 for a missing "subFlag", so without it the channel shows as a grid
            // with style 0; any other value gives a list with style 1.
            switch (subFlag) {
                case 0:
                    adapter = new VideoListAdapter(items, this, 0, "");
                    gridView.setAdapter(adapter);
                    listView.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    break;
                default:
                    adapter = new VideoListAdapter(items, this, 1, "");
                    listView.setAdapterWithRefreshTime(adapter);
                    gridView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Stores the encoded URL as the single argument and sends request 17; a null url leaves
     * extraObjects[0] null, and unlike the search path netSender is used without a null check.
     */
    public void loadChannel(String url) {
        NetSender2.callback = this;
        extraObjects = new String[1];
        if (url != null) {
            extraObjects[0] = AppUtils.encodeUrl(url);
        }
        Wonhot.netSender.send(17, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public void onResult(Object result) {
        super.onResult(result);
        // A null result counts as failure: the tip is shown and handler3 gets 0 after a load-more
        // or 3 after a refresh.
        if (result == null) {
            Toast
                    .makeText(this, getString(R.string.tip_more_null),
                            Toast.LENGTH_SHORT).show();
            if (loadState.equals("onMore")) {
                handler3
                        .sendMessage(handler3.obtainMessage(
                                0, null));
            } else {
                handler3
                        .sendMessage(handler3.obtainMessage(
                                3, null));

            }
            loadState = "";
        } else if (result instanceof ChannelInfo2) {
            ChannelInfo2 channel = (ChannelInfo2) result;

            if (channel != null) {
                // Overwritten on a refresh too, so reloading the first page resets where load-more
                // continues.
                nextUrl = channel.nextUrl;


                if (items != null) {

                    if (loadState.equals("onMore")) {
                        // skip programs that are already listed
                        List<ProgramInfo> lists = channel.programs;
                        // Removes already-seen programs from the page in place, and m-- rechecks
                        // the element that shifts into the same index. E.g. page [A,B,C] with B
                        // seen: B is removed at m=1, giving [A,C], and C is checked next at m=1. A
                        // repeat within one page is also dropped, because its first copy was just
                        // added to seenIds.
                        for (int m = 0; m < lists.size(); m++) {
                            ProgramInfo p = lists.get(m);
                            if (seenIds.containsKey(p.programId)) {
                                lists.remove(p);
                                m--;
                            } else {
                                seenIds.put(p.programId, "");
                            }
                        }
                        items.addAll(lists);
                    } else {
                        // A refresh replaces the whole list and rebuilds seenIds from it alone.
                        items.removeAll(items);
                        items.addAll(channel.programs);
                        seenIds.clear();
                        for (ProgramInfo p : (List<ProgramInfo>) items) {
                            seenIds.put(p.programId, "");
                        }
                    }
                }
                if (loadState.equals("onMore")) {
                    handler3.sendMessage(handler3.obtainMessage(
                            1, null));
                } else {

                    handler3.sendMessage(handler3.obtainMessage(
                            2, null));
                }
            } else {
                if (loadState.equals("onMore")) {
                    handler3
                            .sendMessage(handler3.obtainMessage(
                                    0, null));
                } else {
                    handler3
                            .sendMessage(handler3.obtainMessage(
                                    3, null));
                }
            }
            loadState = "";
        } else if (result instanceof Slot) {
            Logger.log("sf", "ProgSearchRes=" + result.toString() + " "
                    + loadState);
            Slot ps = (Slot) result;
            // Only slot 0 with at least one item counts as a result. The next page is slotStatus +
            // 1, so slotStatus 2 makes the next load-more request page 3.
            if (ps != null && ps.slotId == 0 && ps.slotItems.size() > 0) {
                AppSettings.searchNextPage = ps.slotStatus + 1;
                if (loadState.equals("onMore")) {
                    // skip programs that are already listed
                    List<ProgramInfo> lists = ps.slotItems;
                    for (int m = 0; m < lists.size(); m++) {
                        ProgramInfo p = lists.get(m);
                        if (seenIds.containsKey(p.programId)) {
                            lists.remove(p);
                            m--;
                        } else {
                            seenIds.put(p.programId, "");
                        }
                    }
                    searchItems.addAll(lists);
                } else {
                    searchItems.removeAll(searchItems);
                    searchItems.addAll(ps.slotItems);
                    seenIds.clear();
                    for (ProgramInfo p : (List<ProgramInfo>) searchItems) {
                        seenIds.put(p.programId, "");
                    }
                }
                if (loadState.equals("onMore")) {
                    handler3.sendMessage(handler3.obtainMessage(
                            1, null));
                } else {

                    handler3.sendMessage(handler3.obtainMessage(
                            2, null));
                }
            } else {
                if (loadState.equals("onMore")) {
                    handler3
                            .sendMessage(handler3.obtainMessage(
                                    0, null));
                } else {
                    handler3
                            .sendMessage(handler3.obtainMessage(
                                    3, null));
                }
            }
            loadState = "";
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity before the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The activity name is reported on each pause and the event time marked on each resume.
        ReportManager.reportActivity("NewSublistActivity");
        super.onPause();
    }

    @Override
    protected void onResume() {
        ReportManager.markEventTime();
        super.onResume();
    }

    /**
     * Grid refresh reloads AppSettings.currentUrl, not this class's currentUrl field; a URL of 3
     * characters or fewer, such as the "" set in search mode, only closes the header.
     */
    @Override
    public void onRefresh2(int id) {
        Logger.log("sf", "onRefresh......" + AppSettings.currentUrl);
        switch (id) {
            case R.id.gridref_sub:
                refreshFlag = 0;
                if (AppSettings.currentUrl != null
                        && AppSettings.currentUrl.length() > 3) {
                    loadChannel(AppSettings.currentUrl);
                } else {
                    refreshLayout.onRefreshComplete3();
                }
                break;
            case R.id.listView:
                refreshFlag = 1;
                if (fromType.equals("search-key-from")) {
                    Logger.log("sf", "xxxxx99999");
                    String key = AppSettings.searchKey;
                    if (key != null && key.trim().length() > 0) {
                        // A search refresh starts again at page 1 and replaces searchItems in
                        // onResult, because loadState is not "onMore".
                        AppSettings.searchNextPage = 1;
                        Constants.searchFlag = true;
                        NetSender2.callback = this;
                        extraObjects = new String[2];
                        extraObjects[0] = key;
                        extraObjects[1] = AppSettings.searchNextPage + "";
                        if (Wonhot.netSender != null)
                            Wonhot.netSender.send(14, this);
                    } else {
                        Toast.makeText(this, getString(R.string.invalid),
                                Toast.LENGTH_LONG).show();
                        listView.onHeadRefreshComplete();
                    }

                } else {
                    if (AppSettings.currentUrl.length() > 3) {
                        Logger.log("sf", AppSettings.currentUrl);
                        loadChannel(AppSettings.currentUrl);
                    } else {
                        listView.onHeadRefreshComplete();
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * Requests sent with this activity are never reported as cancelled.
     */
    @Override
    public boolean isCancelled() {
        return false;
    }
}
