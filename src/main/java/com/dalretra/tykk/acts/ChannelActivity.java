/*
 * Shows the channel screen: a horizontal strip of channel tabs built from the main EPG menu, and
 * below it a grid or list of programs with pull-to-refresh, paging and an advert gallery. Requests
 * go out through Wonhot.requester with the encoded URL left in extraObjects and this activity set
 * as NetSender2.callback. Results come back in setResult, which sorts them by class: a ChannelMenu
 * fills epgMenus, a ChannelInfo2 is cached in channelList and dispatched through uiHandler2, and
 * ProgramInfo or TopicInfo results open a detail, browser or topic screen. Paging state (listUrl,
 * moreUrl, pageNumber, totalPages) is reset by showChannelList and advanced by loadMoreItems,
 * while appendChannelResult adds a loaded page to the grid. Program taps go through
 * onProgramSelected, which may start ordering or authentication before openProgram writes shared
 * AppSettings values and sends the detail request.
 */
package com.dalretra.tykk.acts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.app.App;
import com.dalretra.app.R;
import com.dalretra.app.Wonhot;
import com.dalretra.tykk.ui.LoadMoreListener;
import com.dalretra.tykk.ui.PullToRefreshExpandListView;
import com.dalretra.tykk.ui.PullToRefreshLayout;
import com.dalretra.tykk.ui.PullToRefreshListView;
import com.dalretra.tykk.ui.RefreshListener;
import com.dalretra.tykk.ui.chnTypeFrameLayout;
import com.dalretra.tykk.wonhot.network.ChannelRequester;
import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.AuthManager;
import com.dalretra.tykk.wonhot.tools.HttpUtils;
import com.dalretra.tykk.wonhot.tools.Logger;
import com.dalretra.tykk.wonhot.tools.NetworkClient;
import com.dalretra.tykk.wonhot.tools.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.AdvItem3;
import unnamed.AppSettings;
import unnamed.CachedImage;
import unnamed.Category;
import unnamed.ChannelGroup;
import unnamed.ChannelInfo2;
import unnamed.ChannelMenu;
import unnamed.CommonUtils2;
import unnamed.Constants;
import unnamed.ContentInfo;
import unnamed.EpgGuide;
import unnamed.ExpandableChannelAdapter;
import unnamed.ExpandableListAdapter;
import unnamed.GalleryAdapter;
import unnamed.GridAdapter;
import unnamed.ImageCallback;
import unnamed.ImageCallback2;
import unnamed.LabelList;
import unnamed.MoreListener;
import unnamed.NetSender2;
import unnamed.ProgramInfo;
import unnamed.ReportManager;
import unnamed.SessionHolder;
import unnamed.TopicInfo;
import unnamed.UserInfo;

/**
 * The activity registers itself as the item-click, refresh, load-more and image callback of its
 * views, and as NetSender2.callback before each request, so the result of any request it sends
 * returns to this same instance.
 */
public class ChannelActivity extends BaseActivity implements MoreListener,
		AdapterView.OnItemClickListener, RefreshListener, LoadMoreListener, ImageCallback,
		ImageCallback2 {
	String logTag = "ChannelActivity";
	/**
	 * Menus of type 1, 2 or 3 copied from ChannelMenu.menus in setResult; buildTabs makes one tab
	 * per entry in this order, and highlightTab relies on that order matching channelTextViews.
	 */
	private List epgMenus = new ArrayList<ChannelInfo2>();
	/**
	 * Channels received so far, at most one per engName: setResult replaces an entry whose engName
	 * matches ignoring case, or appends a new one.
	 */
	List channelList = new ArrayList<ChannelInfo2>();
	/**
	 * Passed as "currentUrl" to NewSublistActivity and copied to AppSettings.currentUrl when a
	 * channel without groups arrives.
	 */
	static String currentUrl;
	public final int MSG_EPG_MENUS = 1001;
	public final int MSG_CHANNEL_LIST = 1002;
	/**
	 * ID_MORE_LIST tags the fetch messages built in handleMessage; ID_LOAD_FAIL is sent to
	 * uiHandler2 on a null result and also after a channel with groups arrives.
	 */
	private final int ID_MORE_LIST = 1013;
	private final int ID_REFRESH_LIST = 1014;
	private final int ID_LOAD_FAIL = 1018;
	ChannelInfo2 currentChannel;
	/**
	 * Emptied and set back to null by clearCache.
	 */
	HashMap<String, List<ProgramInfo>> cacheMap;
	/**
	 * Sent as "subFlag" in the bundle for NewSublistActivity.
	 */
	static int subFlag = 0;
	private List channelTextViews;
	private LinearLayout channelLayout;
	HorizontalScrollView channelScroll;
	RelativeLayout titleBar;
	chnTypeFrameLayout typeLayout;
	/**
	 * Static so other screens can read it; openProgram sets it to the tapped program's progId, or
	 * to null when that id is null or empty.
	 */
	public static String selectedProgId = null;
	/**
	 * engName of the active channel; compared ignoring case against menu and channel entries to
	 * find the current channel and its tab.
	 */
	String selectedEngName = null;
	private String selectedChannelId = null;
	private String selectedSubChannelId = null;
	int selectedIndex = 0;
	List extraList = null;

	int menuIndex = 0;
	ExpandableChannelAdapter channelLauncher;
	ChannelListAdapter channelListAdapter;
	Gallery advGallery;
	GalleryAdapter galleryAdapter;

	TextView contentText;

	RadioGroup advMarkGroup = null;
	ImageView leftArrow;
	ImageView rightArrow;

	private ViewGroup rootView = null;
	public ArrayList pendingItems = new ArrayList();
	private List programList;

	View headerView;
	/**
	 * Page last loaded; showChannelList resets it to 1 and loadMoreItems increments it before
	 * comparing with totalPages.
	 */
	private int pageNumber = 1;
	/**
	 * listUrl must parse as an integer, because onRefresh2 passes it to loadChannelById; moreUrl
	 * is the paging address that loadMoreItems splits or falls back from.
	 */
	String listUrl = "";
	String moreUrl = "";
	/**
	 * Page count as text from the last Category; while it is null or empty, loadMoreItems stops at
	 * once and ends every load indicator.
	 */
	private String totalPages = "";

	ExpandableListAdapter listAdapter;

	PullToRefreshExpandListView expandList;
	PullToRefreshListView listRefreshView;
	PullToRefreshListView hotListView;
	GridAdapter gridAdapter;

	PullToRefreshLayout gridRefreshLayout;
	GridView gridView;

	/**
	 * Static reference to uiHandler2, assigned in onCreate.
	 */
	public static Handler mainHandler;
	/**
	 * Set by requestEpg so that the next setResult call skips the base class handling once;
	 * setResult then clears it.
	 */
	boolean skipNextResult = false;

	public static boolean isFirstLoad = true;
	public static boolean isFirstEpg = true;

	/**
	 * Receives the messages built in this class (types 1 to 3 from dispatchChannel, MSG_EPG_MENUS,
	 * ID_LOAD_FAIL, 1015 for list taps) and is handed to HttpUtils.startOrder and startAuth as
	 * their reply handler.
	 */
	Handler uiHandler2 = new ChannelMessageHandler(this);

	/** Next advert position, set by GalleryAutoScrollTask and applied by message 0. */
	int galleryPosition;
	/** The group tabs of a type "3" channel; a tab's id is its index here. */
	ArrayList<TextView> tabViews;
	int tabFlag;
	/** Groups of a type "2" channel, made on first use. */
	ExpandableChannelAdapter programListAdapter;
	/** Titles left by a tab for the next detail screen, which shows and clears them. */
	public static String pendingTitle;

	/**
	 * Routes a program by type and, for type "0", by subType: playable kinds go to
	 * CommonUtils2.playVideo2, subTypes 1 to 3 with a non-empty downloadUrl open dlDetailAct with
	 * the selected channel and subchannel ids, and types "2" and "3" request the detail page with
	 * code 2. Types "5" and "8", and subType "5", do nothing; other unmatched values only call
	 * scheduleOrderCheck.
	 */
	public void openProgramFromList(ProgramInfo prog) {
		if (prog.type != null) {
			if (prog.type.contentEquals("0")) {
				String catalogType = prog.subType;
				// The wait handler gets message 1 with this activity before any branch of the type
				// "0" path runs, including the ones that start nothing.
				AppSettings.waitHandler.sendMessage(AppSettings.waitHandler.obtainMessage(1, this));
				if (catalogType == null) {
					CommonUtils2.playVideo2(prog, prog.playUrl, -1, null,
							this);
					SubcribeActivity.scheduleOrderCheck();
				} else if (catalogType.contentEquals("0")) {
					CommonUtils2.playVideo2(prog, prog.playUrl, -1, null,
							this);
					SubcribeActivity.scheduleOrderCheck();
				} else if (catalogType.contentEquals("1")
						|| catalogType.contentEquals("2")
						|| catalogType.contentEquals("3")) {
					if (prog.downloadUrl != null && prog.downloadUrl.length() >= 1) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", prog);
						bundle.putString("channelID", selectedChannelId);
						bundle.putString("subChannelID", selectedSubChannelId);

						intent.putExtras(bundle);
						intent.setClass(Wonhot.instance, dlDetailAct.class);
						Wonhot.instance.startActivity(intent);
						SubcribeActivity.scheduleOrderCheck();
					} else {
						CommonUtils2.playVideo2(prog,
								prog.playUrl, -1, null,
								this);
						SubcribeActivity.scheduleOrderCheck();
					}
				} else if (catalogType.contentEquals("4")) {
					// subType "4" with a programCode plays with no URL and code -1; without one it
					// plays playUrl with code 1.
					if (prog.programCode != null && prog.programCode.length() >= 1) {
						CommonUtils2.playVideo2(prog, null, -1,
								null, this);
						SubcribeActivity.scheduleOrderCheck();
					} else {
						CommonUtils2.playVideo2(prog,
								prog.playUrl, 1, null, this);
						SubcribeActivity.scheduleOrderCheck();
					}
				} else if (catalogType.contentEquals("5")) {
				} else {
					SubcribeActivity.scheduleOrderCheck();
				}
			} else if (prog.type.contentEquals("1")) {
				AppSettings.waitHandler.sendMessage(AppSettings.waitHandler.obtainMessage(1, this));
				CommonUtils2.playVideo2(prog, prog.playUrl, -1, null, this);
				SubcribeActivity.scheduleOrderCheck();
			} else if (prog.type.contentEquals("2") || prog.type.contentEquals("3")) {
				// Same request as requestUrl but without the wait dialog; the single extra
				// argument stays null when detailUrl is null.
				NetSender2.callback = this;
				extraObjects = new String[1];
				String detailUrl = prog.detailUrl;
				if (detailUrl != null) {
					extraObjects[0] = AppUtils.encode(detailUrl);
				}
				Wonhot.requester.send(2, this);
			} else if (prog.type.contentEquals("5")) {
			} else if (prog.type.contentEquals("8")) {
			} else {
				SubcribeActivity.scheduleOrderCheck();
			}
		} else {
			SubcribeActivity.scheduleOrderCheck();
		}

	}

	/**
	 * Resets per-channel UI state: the title bar loses its children and is hidden, and the program
	 * cache is emptied and released so the next use starts from null.
	 */
	final void clearCache() {
		if (titleBar != null) {
			titleBar.removeAllViews();
			titleBar.setVisibility(View.GONE);
		}

		if (cacheMap != null) {
			cacheMap.clear();
			cacheMap = null;
		}

	}

	/**
	 * Chooses between the two ChannelRequester lookups: with sub the three-argument form by
	 * engName, program id and forceUpdate, otherwise the two-argument form by name and code.
	 */
	Category fetchChannel(String engName, String prgId,
			String forceUpdate, boolean sub, String name, String code) {
		if (sub) {
			return ChannelRequester.fetchChannel(engName, prgId, forceUpdate);
		} else {
			return ChannelRequester.fetchChannel(name, code);
		}
	}

	View.OnClickListener clickListener = new ChannelTypeClickListener(this);

	/**
	 * Starts a fresh list: stores both paging URLs, resets pageNumber to 1, hides the two list
	 * views and refills gridAdapter from cat. A null cat or null items gives an empty list, and
	 * totalPages then keeps its previous value.
	 */
	void showChannelList(Category cat, String listUrl, String moreUrl) {
		this.listUrl = listUrl;
		this.moreUrl = moreUrl;
		pageNumber = 1;

		listRefreshView.setVisibility(View.GONE);
		expandList.setVisibility(View.GONE);
		if (cat != null && cat.items != null) {
			programList = cat.items;
			totalPages = cat.totalPages;
		} else {
			programList = new ArrayList<ProgramInfo>();
		}
		// preparePrograms runs before setPrograms on the same list, the same order
		// appendChannelResult follows for each new page.
		gridAdapter.clear();
		gridAdapter.preparePrograms(programList);
		gridAdapter.setPrograms(programList);
		if (programList != null && programList.size() > 0 && gridAdapter != null) {
			// channelListMode "0" shows programs in the grid with adapter mode 0. Any other value uses
			// hotListView with mode 1. With no programs, neither view is switched on.
			if (AppSettings.channelListMode.equalsIgnoreCase("0")) {
				gridAdapter.setMode(0);
				gridView.setAdapter(gridAdapter);
				gridAdapter.notifyDataSetChanged();
				gridView.setVisibility(View.VISIBLE);
				hotListView.setVisibility(View.GONE);
			} else {

				gridAdapter.setMode(1);

				hotListView.setAdapterWithRefreshTime(gridAdapter);
				gridAdapter.notifyDataSetChanged();
				hotListView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * openProgram reads hasSubChannel, isTopicMode and epgTitle to pick the label for the detail
	 * screen; dispatchChannel clears both flags for every new channel.
	 */
	boolean hasSubChannel = false;
	boolean isTopicMode = false;
	String epgTitle = "";

	/**
	 * Resets isTopicMode and hasSubChannel, optionally shows the wait dialog, then queues the
	 * channel on uiHandler2 with what equal to its type: "1" gives 1, "2" gives 2 and "3" gives 3.
	 * Any other type queues nothing, yet with flag true the dialog is still shown.
	 */
	private void dispatchChannel(ChannelInfo2 channel, boolean flag) {
		String type = channel.type;
		if (type != null) {
			isTopicMode = false;
			hasSubChannel = false;
			if (flag) {
				showWaitDialog(getString(R.string.progress_loading));
			}
			Logger.info("sf", "type=" + type);
			if (type.contentEquals("1")) {
				Logger.info(logTag, "pu tong pin dao");
				Message msg = new Message();
				msg.obj = channel;
				msg.what = 1;
				uiHandler2.sendMessage(msg);
			} else if (type.contentEquals("2")) {
				Logger.info(logTag, "dian ying pin dao");
				Message msg = new Message();
				msg.obj = channel;
				msg.what = 2;
				uiHandler2.sendMessage(msg);
			} else if (type.contentEquals("3")) {
				Message msg = new Message();
				msg.obj = channel;
				msg.what = 3;
				uiHandler2.sendMessage(msg);
				// isTopicMode stays true until the next dispatch, so a later openProgram in the pd
				// tab uses the topic labels.
				isTopicMode = true;
			}
		}
	}

	/**
	 * Hides the type bar when labels is null or empty. Otherwise the labels become the first
	 * LabelList and each entry of labelListList follows, so two extra lists give a three-entry
	 * array handed to typeLayout together with labelListIds.
	 */
	void showTypeFrame(ArrayList labels, ArrayList labelListList,
			String labelListIds) {
		if (labels == null || labels.size() == 0) {
			findViewById(R.id.menu_top).setVisibility(View.GONE);
			typeLayout.setVisibility(View.GONE);
		} else {
			findViewById(R.id.menu_top).setVisibility(View.VISIBLE);
			typeLayout.setVisibility(View.VISIBLE);
			LabelList labelCat = new LabelList();
			labelCat.items = labels;
			List labelArray = new ArrayList();
			labelArray.add(labelCat);
			if (labelListList != null && labelListList.size() > 0) {
				if (labelListList != null)
					Logger.debug(logTag, "array.size()"
							+ labelListList.size());
				Iterator iterator = labelListList.iterator();
				while (iterator.hasNext()) {
					LabelList obje = (LabelList) iterator.next();
					labelArray.add(obje);
				}
				Logger.debug(logTag, "array.size() 2:" + labelArray.size());
			}

			typeLayout.bindActivity(this);
			typeLayout.setData(labelArray, this, labelListIds);
		}
	}

	/**
	 * Binds the adverts to the gallery and makes one non-clickable RadioButton mark per advert,
	 * each with its index as id; TypeSelectedListener receives the same count. channelAdvs must
	 * not be null, since its size is read first.
	 */
	void showAdvGallery(List channelAdvs) {
		int advCount = channelAdvs.size();
		galleryAdapter.setAdvs(channelAdvs);
		galleryAdapter.notifyDataSetChanged();
		advGallery.setAdapter(galleryAdapter);
		advGallery.setOnItemSelectedListener(new TypeSelectedListener(this,
				advCount));
		advMarkGroup.removeAllViews();
		for (int i = 0; i < advCount; i++) {
			RadioButton v = new RadioButton(this);
			v.setId(i);
			v.setButtonDrawable(R.drawable.adv_gallery_mark_selector);
			v.setClickable(false);
			advMarkGroup.addView(v);
		}
	}

	/**
	 * Runs the fetch for mg on a new ChannelFetchThread, so handleMessage returns without waiting
	 * for it.
	 */
	private void startLoadThread(Message mg) {
		Thread thread = new ChannelFetchThread(this, mg);
		thread.start();
	}

	/**
	 * Switches to the menu whose numeric channelId equals channelId; Integer.parseInt on each menu
	 * id throws NumberFormatException for non-numeric text. Cached channels with the same
	 * non-empty engName, ignoring case, are dispatched with the wait dialog; if none matches, the
	 * menu's URL is requested when longer than 3 characters. The grid is emptied and hidden first,
	 * so old programs are not shown while the new channel loads.
	 */
	void loadChannelById(int channelId) {
		ArrayList list = new ArrayList();
		gridAdapter.setPrograms(list);
		gridView.setAdapter(gridAdapter);
		gridView.setVisibility(View.GONE);
		hotListView.setVisibility(View.GONE);
		for (int i = 0; i < epgMenus.size(); i++) {
			if (Integer.parseInt(((ChannelInfo2) epgMenus.get(i)).channelId) == channelId) {
				selectedEngName = ((ChannelInfo2) epgMenus.get(i)).engName;
				selectedChannelId = ((ChannelInfo2) epgMenus.get(i)).channelId;
				if (channelList != null) {
					showTypeFrame(null, null, "0");

					expandList.setVisibility(View.GONE);
					gridView.setVisibility(View.GONE);
					listRefreshView.setVisibility(View.GONE);
					boolean found = false;
					for (int j = 0; j < channelList.size(); j++) {
						Logger.info(
								logTag,
								"channelsMenu.get(i).engname==="
										+ ((ChannelInfo2) epgMenus.get(i)).engName
										+ ","
										+ ((ChannelInfo2) channelList.get(j)).engName);
						String oldChannel = ((ChannelInfo2) epgMenus.get(i)).engName;
						String newChannel = ((ChannelInfo2) channelList.get(j)).engName;
						if (oldChannel != null && oldChannel.length() > 0
								&& newChannel != null && newChannel.length() > 0
								&& oldChannel.equalsIgnoreCase(newChannel)) {
							Logger.info(
									logTag,
									"channelsMenu.get(i).engname 2==="
											+ ((ChannelInfo2) epgMenus.get(i)).engName);
							String type = ((ChannelInfo2) epgMenus.get(i)).type;
							dispatchChannel((ChannelInfo2) channelList.get(j),
									true);
							found = true;
						}
					}
					if (!found) {
						Logger.info(logTag, "fa qi qingqiu==="
								+ ((ChannelInfo2) epgMenus.get(i)).url);
						String url = ((ChannelInfo2) epgMenus.get(i)).url;
						if (url != null && url.length() > 3)
							requestChannel(url, true);
					}
				}

				// Runs for each matching menu, after the choice between a cached channel and a new
				// request.
				highlightTab(selectedEngName);
			}
		}

	}

	/**
	 * Returns the channelId of the first menu whose engName matches selectedEngName ignoring case,
	 * or null when none matches.
	 */
	final String getCurrentBaseUrl() {
		String url = null;
		for (int i = 0; i < ChannelMenu.menus.length; i++) {
			if (ChannelMenu.menus[i].engName
					.equalsIgnoreCase(selectedEngName)) {
				url = ChannelMenu.menus[i].channelId;
				return url;
			}
		}

		return url;
	}

	/**
	 * Same search as getCurrentBaseUrl but returns the menu's url; onRefresh2 uses it to reload
	 * the active channel.
	 */
	private String getCurrentUrl() {
		String url = null;
		for (int i = 0; i < ChannelMenu.menus.length; i++) {
			if (ChannelMenu.menus[i].engName
					.equalsIgnoreCase(selectedEngName)) {
				url = ChannelMenu.menus[i].url;
				return url;
			}
		}

		return url;
	}

	/**
	 * The grid view is inflated without a parent and handed to gridRefreshLayout, and this
	 * activity is registered as both its refresh and its load-more listener.
	 */
	private void initGridView() {
		gridRefreshLayout = (PullToRefreshLayout) rootView
				.findViewById(R.id.gridref_layoutid);
		gridView = (GridView) getLayoutInflater().inflate(
				R.layout.sub_grildview, null);
		gridView.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		gridRefreshLayout.setGridView(gridView);
		gridRefreshLayout.setOnRefreshListener(this, this);
	}

	@Override
	public void onLoadMore(int id) {
		Logger.warn(logTag, "onMore() id:" + id + ",2131361835");
		switch (id) {
		case R.id.expandableListView:
			expandList.onLoadComplete();
			Logger.warn(logTag, "expandableListView");
			break;
		case R.id.zb_epg_list1:
			listRefreshView.onFootRefreshComplete();
			Logger.warn(logTag, "zb_listview");
			break;
		case R.id.zb_epg_list_hot:
			loadMoreItems();
			break;
		case R.id.gridref_layoutid:
			loadMoreItems();
			break;
		}

	}

	@Override
	public void postMessage(int arg0, Object arg1, int arg2, int arg3) {
		refreshHandler.sendMessage(refreshHandler.obtainMessage(arg0, arg2,
				arg3, arg1));

	}

	private Handler refreshHandler = new ChannelEventHandler(this);

	@Override
	public void handleMessage(Message mg) {
		ContentInfo info = null;
		if (mg.obj != null && mg.obj instanceof ContentInfo) {
			info = (ContentInfo) mg.obj;
			showWaitDialog(getString(R.string.progress_loading));
			Message msg = new Message();
			msg.obj = info;
			msg.arg1 = mg.arg1;
			msg.what = ID_MORE_LIST;
			startLoadThread(msg);
		}
		super.handleMessage(mg);
	}

	@Override
	public void onImageFailed(String arg0, String arg1) {
	}

	@Override
	public void onImageLoaded(CachedImage arg0, Bitmap arg1) {
	}

	/**
	 * Loads the next page while totalPages is set: pageNumber grows first, so with totalPages "3"
	 * the first two calls start loads for pages 2 and 3 and the third shows load_complete and
	 * stops all four indicators. totalPages must parse as an integer. A moreUrl with "://" is
	 * split into host and path for ChannelLoadRunnable; otherwise ChannelLoadTask gets the page
	 * number as text.
	 */
	public void loadMoreItems() {
		Logger.info(logTag, "mRefGrid");
		if (totalPages != null && totalPages.length() > 0) {
			pageNumber++;
			if (pageNumber <= Integer.valueOf(totalPages)) {
				String reqUrl = pageNumber + "";

				String sessionID = null;
				if (SessionHolder.getInstance().sessionId != null) {
					sessionID = SessionHolder.getInstance().sessionId;
				}
				Logger.info(logTag, "MoreLable==" + moreUrl);
				if (moreUrl != null) {
					if (moreUrl.indexOf("://") != -1) {
						moreUrl = moreUrl.substring(moreUrl.indexOf("://") + 3,
								moreUrl.length());
						String host = null;
						String restUrl = null;
						if (moreUrl.indexOf("/") != -1) {
							host = moreUrl.substring(0, moreUrl.indexOf("/"));
							restUrl = moreUrl
									.substring(moreUrl.indexOf("/") + 1,
											moreUrl.length());
						} else {
							host = moreUrl;
						}
						Thread th = new Thread(new ChannelLoadRunnable(this, host,
								restUrl));

						th.start();
					} else {
						Thread th = new Thread(new ChannelLoadTask(this, reqUrl));
						th.start();
					}
				}
			} else {

				Toast.makeText(this, getString(R.string.load_complete),
						Toast.LENGTH_SHORT).show();
				expandList.onLoadComplete();
				listRefreshView.onFootRefreshComplete();
				hotListView.onFootRefreshComplete();
				gridRefreshLayout.onLoadComplete();
			}
		} else {

			Toast.makeText(this, getString(R.string.load_complete),
					Toast.LENGTH_SHORT).show();
			expandList.onLoadComplete();
			listRefreshView.onFootRefreshComplete();
			hotListView.onFootRefreshComplete();
			gridRefreshLayout.onLoadComplete();
		}
	}

	/**
	 * Adds one loaded page: the new items are prepared and appended to programList, which is
	 * created if null, and the whole list is then rebound in the grid or the hot list according to
	 * channelListMode.
	 */
	public void appendChannelResult(Category cat) {
		if (cat != null && cat.items != null && cat.items.size() > 0) {
			if (programList == null) {
				programList = new ArrayList<ProgramInfo>();
			}
			gridAdapter.preparePrograms(cat.items);
			for (int i = 0; i < cat.items.size(); i++) {
				programList.add(cat.items.get(i));
			}
			gridAdapter.setPrograms(programList);
			if (programList != null && programList.size() > 0 && gridAdapter != null) {
				if (AppSettings.channelListMode.equalsIgnoreCase("0")) {
					gridAdapter.setMode(0);
					gridView.setAdapter(gridAdapter);
					gridAdapter.notifyDataSetChanged();

					gridView.setVisibility(View.VISIBLE);
					hotListView.setVisibility(View.GONE);

					// The load-more indicator is completed on whichever view is active for
					// channelListMode. This is repeated on every path below so the spinner always ends.
					gridRefreshLayout.onLoadComplete();
				} else {

					gridAdapter.setMode(1);

					hotListView.setAdapterWithRefreshTime(gridAdapter);
					gridAdapter.notifyDataSetChanged();
					hotListView.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.GONE);
					hotListView.onFootRefreshComplete();

				}
			} else {
				if (AppSettings.channelListMode.equalsIgnoreCase("0")) {
					gridRefreshLayout.onLoadComplete();
				} else {
					hotListView.onFootRefreshComplete();

				}

			}
		} else {
			if (AppSettings.channelListMode.equalsIgnoreCase("0")) {
				gridRefreshLayout.onLoadComplete();
			} else {
				hotListView.onFootRefreshComplete();

			}

		}
	}

	/**
	 * Stores the program and play code in plistProgs and orderState and finds the current channel
	 * by selectedEngName. It then starts ordering when HttpUtils is not initialized and the
	 * program is not valid, starts authentication with the program's contentId when the program is
	 * not valid and authCode is null or not "0", and otherwise calls openProgram directly.
	 */
	public void onProgramSelected(ProgramInfo prog, int playCode) {
		plistProgs = prog;
		orderState = playCode;
		currentChannel = AppUtils.findChannel(channelList.size(),
				channelList, selectedEngName);
		if (!HttpUtils.initialized && !AppUtils.isValid(prog)) {
			HttpUtils.startOrder(this, Constants.appId, Constants.appKey,
					Constants.serviceCode, Constants.orderProductId, Constants.orderChannelId,
					uiHandler2);
		} else {
			if (prog != null && !AppUtils.isValid(prog)) {
				if (HttpUtils.authCode == null
						|| !HttpUtils.authCode.equalsIgnoreCase("0")) {
					HttpUtils.startAuth(this, HttpUtils.accountId,
							Constants.authServiceId, Constants.serviceId,
							Constants.serviceKey, Constants.serviceCode, prog.contentId,
							uiHandler2);
				} else {
					if (prog != null)
						openProgram(prog, playCode);
				}

			} else {
				if (prog != null)
					openProgram(prog, playCode);
			}
		}
	}

	/**
	 * Handles a tapped program or sends its detail request: type "0" when playable and type "1"
	 * with playCode 1 play at once, "5" opens InternalBrowser, "8" opens an external view and
	 * unknown types return. First it writes the channel id, name and subchannel id into
	 * AppSettings, which setResult later copies into the bundle for subTypes 1 to 3.
	 */
	void openProgram(ProgramInfo newProg, int playCode) {
		NetSender2.callback = this;
		if (newProg.progId != null && newProg.progId.length() > 0)
			selectedProgId = newProg.progId;
		else
			selectedProgId = null;
		String code = newProg.type;
		String detailUrl = newProg.detailUrl;
		// Request code 2 by default; type "A" switches it to 18.
		int nodeFlag = 2;
		if (currentChannel != null) {
			String channelId = currentChannel.channelId;
			String channelName = currentChannel.name;
			// Nothing in this method runs unless currentChannel has more than
			// AppSettings.moreGroupIndex groups. Every groups.get(AppSettings.moreGroupIndex) below relies
			// on this bound.
			if (currentChannel.groups.size() > AppSettings.moreGroupIndex) {
				String subChnnlId = currentChannel.groups
						.get(AppSettings.moreGroupIndex).subChannelId;
				if (channelId != null && channelId.length() > 0)
					AppSettings.channelId = channelId;
				if (channelName != null && channelName.length() > 0)
					AppSettings.channelText = channelName;
				if (subChnnlId != null && subChnnlId.length() > 0)
					AppSettings.subChannelId = subChnnlId;
				if (code != null) {
					if (code.contentEquals("0")) {
						if (newProg.productCode != null && newProg.productCode.length() > 0) {
							AppSettings.productCode = newProg.productCode;
						}
						// A playable type "0" program plays at once and returns; otherwise it
						// falls through to the detail request below.
						if (newProg.playable) {
							AuthManager.getInstance().buildConfig(newProg,
									channelId, channelName, this);
							AppSettings.waitHandler.sendEmptyMessage(1);
							CommonUtils2.playVideo2(newProg, newProg.playUrl, -1,
									null, this);
							return;
						}
					} else if (code.contentEquals("1")) {
						// Only playCode 1 plays directly; any other code records productCode and
						// continues to the detail request.
						if (playCode == 1) {
							AuthManager.getInstance().buildConfig(newProg,
									channelId, channelName, this);
							CommonUtils2.playVideo2(newProg, newProg.playUrl, -1,
									null, this);
							return;
						}
						if (newProg.productCode != null && newProg.productCode.length() > 0) {
							AppSettings.productCode = newProg.productCode;
						}
					} else if (code.contentEquals("2")
							|| code.contentEquals("3")) {
						// Types "2" and "3" only build the auth config here, then fall through to
						// the detail request.
						AuthManager.getInstance().buildConfig(newProg,
								channelId, channelName, this);
					} else if (code.contentEquals("5")) {
						Intent intent = new Intent();
						try {
							intent.setClass(this, InternalBrowser.class);
							intent.putExtra("openurladdtitle", newProg.title);
							Logger.info(
									logTag,
									"newProg.weburl==" + newProg.webUrl
											+ ",newProg.wapurl==="
											+ newProg.wapUrl);
							// The URL is picked in this order: the one matching Constants.browseAbility
							// first, then webUrl, then wapUrl. A URL must be longer than 3
							// characters to count. If none qualifies the browser starts without
							// "openurladd".
							if ("web".equalsIgnoreCase(Constants.browseAbility)
									&& newProg.webUrl != null
									&& newProg.webUrl.length() > 3) {
								intent.putExtra("openurladd",
										CommonUtils2.ensureSessionUrl(newProg.webUrl));
							} else if ("wap".equalsIgnoreCase(Constants.browseAbility)
									&& newProg.wapUrl != null
									&& newProg.wapUrl.length() > 3) {
								intent.putExtra("openurladd",
										CommonUtils2.ensureSessionUrl(newProg.wapUrl));
							} else if (newProg.webUrl != null
									&& newProg.webUrl.length() > 3) {
								intent.putExtra("openurladd",
										CommonUtils2.ensureSessionUrl(newProg.webUrl));
							} else if (newProg.wapUrl != null
									&& newProg.wapUrl.length() > 3) {
								intent.putExtra("openurladd",
										CommonUtils2.ensureSessionUrl(newProg.wapUrl));
							}
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The wait handler gets message 1 even when starting the browser threw,
						// because the catch only prints and does not return.
						AppSettings.waitHandler.sendEmptyMessage(1);
						return;
					} else if (code.contentEquals("8")) {
						try {
							String weburl = null;
							Logger.info(
									logTag,
									"newProg.weburl==" + newProg.webUrl
											+ ",newProg.wapurl==="
											+ newProg.wapUrl);
							if ("web".equalsIgnoreCase(Constants.browseAbility)
									&& newProg.webUrl != null
									&& newProg.webUrl.length() > 3) {
								weburl = newProg.webUrl;
							} else if ("wap".equalsIgnoreCase(Constants.browseAbility)
									&& newProg.wapUrl != null
									&& newProg.wapUrl.length() > 3) {
								weburl = newProg.wapUrl;
							} else if (newProg.webUrl != null
									&& newProg.webUrl.length() > 3) {
								weburl = newProg.webUrl;
							} else if (newProg.wapUrl != null
									&& newProg.wapUrl.length() > 3) {
								weburl = newProg.wapUrl;
							}

							if (weburl != null) {
								String url = AppUtils.encodeUrl(weburl);
								Intent intent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(CommonUtils2.ensureSessionUrl(url)));
								startActivity(intent);

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						AppSettings.waitHandler.sendEmptyMessage(1);
						return;
					} else if (code.contentEquals("A")) {
						{
							nodeFlag = 18;
							AppSettings.topicTemplate = newProg.template;
							// A null or empty topicFlag from the item is replaced by "1".
							if (AppSettings.topicTemplate == null || AppSettings.topicTemplate.length() < 1) {
								AppSettings.topicTemplate = "1";
								nodeFlag = 18;
							}
						}
					} else {
						return;
					}
				}
				// A null code skips the type switch and also reaches this point; type "A" keeps
				// its detailUrl unchanged and leaves EpgGuide.labels as they were.
				extraObjects = new String[1];
				if (detailUrl != null && (code == null || !code.contentEquals("A"))) {
					ContentInfo content = new ContentInfo();
					String url = detailUrl;
					// When parseChannelUrl returns false, "?" is appended so the parameters below
					// still follow a query mark. "detail" with channel 7 and no other values gives
					// "detail?&channelID=7&subChannelID=<group id>&srcType=6&srcID=".
					if (!CommonUtils2.parseChannelUrl(content, url)) {
						url += "?";
					}
					if (content.name == null) {
						content.name = channelId;
					}
					url += "&channelID=" + content.name;
					if (content.description == null) {
						// This is the same group slot that was read above: index
						// AppSettings.moreGroupIndex, which the size check above guarantees exists.
						content.description = currentChannel.groups
								.get(AppSettings.moreGroupIndex).subChannelId;
					}
					url += "&subChannelID=" + content.description;
					// Defaults when parseChannelUrl left a value null: channelID falls back to the
					// channel's id, subChannelID to the group at moreGroupIndex, srcType to "6"
					// and srcID to an empty string.
					if (content.language == null) {
						content.language = newProg.programCode;
					}
					if (content.date == null) {
						content.date = "6";
					}
					url += "&srcType=" + content.date;
					if (content.category == null) {
						content.category = "";
					}
					url += "&srcID=" + content.category;
					detailUrl = url;
					if (currentChannel != null)
						content.tag = currentChannel.channelTag;
					if (currentChannel.groups != null) {
						List items = currentChannel.groups;
						content.imageUrl = ((ChannelGroup) items
								.get(AppSettings.moreGroupIndex)).iconUrl;
						content.author = ((ChannelGroup) items
								.get(AppSettings.moreGroupIndex)).groupName;
					}
					// The label starts as the group name, falls back to the channel name when
					// blank, and is then overridden by the active MainView tab; each later check
					// wins over the earlier ones.
					if (content.author == null || content.author.trim().length() == 0) {
						content.author = currentChannel.name;
					}
					if (MainView.currentTab == R.id.gr) {
						content.author = getString(R.string.gr);
					}
					if (MainView.currentTab == R.id.sy) {
						content.author = getString(R.string.sy);
					}
					if (MainView.currentTab == R.id.ss) {
						content.author = getString(R.string.ss);
					}
					if (MainView.currentTab == R.id.pd && isTopicMode) {
						if (isTopicMode && !hasSubChannel) {
							content.author = getString(R.string.all_progs);
						}
						if (hasSubChannel) {
							content.author = epgTitle;
						}
					}
					// Cleared first, so EpgGuide.labels holds only this one entry afterwards.
					EpgGuide.labels.clear();
					EpgGuide.labels.add(content);

				}
				// The encoded URL, with any added parameters, is both the request argument and
				// AppSettings.openUrl, which setResult passes on as "openUrl".
				extraObjects[0] = AppUtils.encode(detailUrl);
				AppSettings.openUrl = detailUrl;
				Wonhot.requester.send(nodeFlag, this);
			}
		}
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public void setResult(Object obj) {
		Logger.debug(logTag, "setResult() obj:" + obj);
		if (!skipNextResult)
			super.setResult(obj);
		else
			skipNextResult = false;
		if (obj == null) {
			Toast.makeText(this, getString(R.string.tip_net_fail),
					Toast.LENGTH_SHORT).show();
			Message msg = new Message();
			msg.what = ID_LOAD_FAIL;
			uiHandler2.sendMessage(msg);

		} else if (obj instanceof ChannelMenu) {

			Logger.info(logTag, "do get NewEpgMenu....");
			final ChannelMenu epgMenu = (ChannelMenu) obj;
			if (epgMenu != null && epgMenu.resultCode.equalsIgnoreCase("102")) {

				Toast.makeText(this, getString(R.string.SessionToke),
						Toast.LENGTH_SHORT).show();

			} else if (ChannelMenu.menus != null
					&& ChannelMenu.menus.length > 0) {
				// epgMenus is appended to, not replaced, and keeps only menus of type 1, 2 or 3;
				// MSG_EPG_MENUS goes out after the loop, and not at all when menus is null or
				// empty.
				for (int i = 0; i < ChannelMenu.menus.length; i++) {

					if (ChannelMenu.menus[i].type.equalsIgnoreCase("1")
							|| ChannelMenu.menus[i].type.equalsIgnoreCase("2")
							|| ChannelMenu.menus[i].type.equalsIgnoreCase("3")) {
						epgMenus.add(ChannelMenu.menus[i]);
					}
				}

				uiHandler2.sendEmptyMessage(MSG_EPG_MENUS);
			}
		} else if (obj instanceof ChannelInfo2) {
			Logger.info(logTag, "do get NewChannel....");
			final ChannelInfo2 albums = (ChannelInfo2) obj;
			if (albums != null && albums.resultCode.equalsIgnoreCase("102")) {
				Toast.makeText(this, getString(R.string.SessionToke),
						Toast.LENGTH_SHORT).show();
			} else {
				// A channel with groups is cached by engName, made current and dispatched without
				// a second wait dialog; one without groups opens NewSublistActivity with its
				// nextUrl instead.
				if (albums.groups != null && albums.groups.size() > 0) {
					boolean existing = false;
					for (int i = 0; i < channelList.size(); i++) {
						if (albums.engName != null
								&& ((ChannelInfo2) channelList.get(i)).engName
										.equalsIgnoreCase(albums.engName)) {
							channelList.set(i, albums);
							existing = true;
							break;
						}
					}
					if (!existing) {
						channelList.add(albums);
					}
					selectedEngName = albums.engName;
					dispatchChannel(albums, false);
					Message message = new Message();
					message.obj = albums;
					message.what = ID_LOAD_FAIL;
					uiHandler2.sendMessage(message);
				} else {
					if (albums.nextUrl != null) {
						Logger.info(logTag, "进入到list界面===" + albums.nextUrl);

					}
					Intent intent = new Intent();
					intent.setClass(this, NewSublistActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("subFlag", subFlag);
					bundle.putSerializable("newchannel", albums);
					bundle.putString("currentUrl", currentUrl);
					AppSettings.currentUrl = currentUrl;
					bundle.putString("nextUrl", albums.nextUrl);
					intent.putExtras(bundle);
					startActivity(intent);

				}
			}
		} else if (obj instanceof ProgramInfo) {

			ProgramInfo detail = (ProgramInfo) obj;
			if (detail != null && detail.resultCode.equalsIgnoreCase("102")) {
				Toast.makeText(this, getString(R.string.SessionToke),
						Toast.LENGTH_SHORT).show();
			} else {
				Logger.info("sf", "coming context ... type:" + detail.subType
						+ " " + detail.type);
				if (detail.type != null) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// Only paths that reach the end start the chosen screen and call
					// scheduleOrderCheck. subType null starts ProgDetailAct and returns early, and
					// types "5", "8", "A", unknown types and unknown subTypes return without it.
					if (detail.type.contentEquals("0")) {
						if (detail.subType == null) {

							intent.setClass(this, ProgDetailAct.class);
							detail.ads = AppSettings.pickAds(1);
							bundle.putString("openUrl", AppSettings.openUrl);
							bundle.putSerializable("data", detail);
							intent.putExtras(bundle);
							startActivity(intent);
							return;
						}
						if (detail.subType.contentEquals("0")) {
							intent.setClass(this, ProgDetailAct.class);
							detail.ads = AppSettings.pickAds(1);
							bundle.putString("openUrl", AppSettings.openUrl);
							bundle.putSerializable("data", detail);
						} else if (detail.subType.contentEquals("1")
								|| detail.subType.contentEquals("2")
								|| detail.subType.contentEquals("3")) {
							// Subtypes 1 to 3 carry the channel and subchannel ids that
							// openProgram last stored in AppSettings.
							intent.setClass(this, TVDetailAct.class);
							detail.ads = AppSettings.pickAds(1);
							bundle.putSerializable("data", detail);
							bundle.putString("openUrl", AppSettings.openUrl);
							bundle.putString("channelID", AppSettings.channelId);
							bundle.putString("subChannelID", AppSettings.subChannelId);
							Logger.warn("!!!!!!!!!!!!!!!!!!!!!!!!!",
									AppSettings.channelId + "    " + AppSettings.subChannelId);
						} else if (detail.subType.contentEquals("4")) {

							intent.setClass(this, onlineDetailAct.class);
							bundle.putSerializable("data", detail);
						} else {
							return;
						}
					} else if (detail.type.contentEquals("1")) {

						intent.setClass(this, onlineDetailAct.class);
						bundle.putSerializable("data", detail);
					} else if (detail.type.contentEquals("2")
							|| detail.type.contentEquals("3")) {
						// Types "2" and "3" open TextPage with the icon URL and source taken from
						// SubcribeActivity's static fields.
						intent.setClass(this, TextPage.class);
						bundle.putSerializable("data", detail);
						bundle.putString("channeliconurl",
								SubcribeActivity.sharedChannelIconUrl);
						bundle.putString("openUrl", AppSettings.openUrl);
						bundle.putString("from", SubcribeActivity.sharedFrom);
						bundle.putBoolean("show", true);
					} else if (detail.type.contentEquals("5")) {
						try {
							intent.setClass(this, InternalBrowser.class);
							intent.putExtra("openurladdtitle", detail.title);
							if ("web".equalsIgnoreCase(Constants.browseAbility)
									&& detail.webUrl != null
									&& detail.webUrl.length() > 3) {
								intent.putExtra("openurladd",
										CommonUtils2.ensureSessionUrl(detail.webUrl));
							} else if ("wap".equalsIgnoreCase(Constants.browseAbility)
									&& detail.wapUrl != null
									&& detail.wapUrl.length() > 3) {
								intent.putExtra("openurladd",
										CommonUtils2.ensureSessionUrl(detail.wapUrl));
							} else if (detail.webUrl != null
									&& detail.webUrl.length() > 3) {
								intent.putExtra("openurladd",
										CommonUtils2.ensureSessionUrl(detail.webUrl));
							} else if (detail.wapUrl != null
									&& detail.wapUrl.length() > 3) {
								intent.putExtra("openurladd",
										CommonUtils2.ensureSessionUrl(detail.wapUrl));
							}
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return;
					} else if (detail.type.contentEquals("8")) {
						try {
							String weburl = null;
							if ("web".equalsIgnoreCase(Constants.browseAbility)
									&& detail.webUrl != null
									&& detail.webUrl.length() > 3) {
								weburl = detail.webUrl;
							} else if ("wap".equalsIgnoreCase(Constants.browseAbility)
									&& detail.wapUrl != null
									&& detail.wapUrl.length() > 3) {
								weburl = detail.wapUrl;
							} else if (detail.webUrl != null
									&& detail.webUrl.length() > 3) {
								weburl = detail.webUrl;
							} else if (detail.wapUrl != null
									&& detail.wapUrl.length() > 3) {
								weburl = detail.wapUrl;
							}

							if (weburl != null) {
								String url = AppUtils.encodeUrl(weburl);
								Intent intent2 = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(CommonUtils2.ensureSessionUrl(url)));
								startActivity(intent2);

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return;
					} else if (detail.type.contentEquals("A")) {
						return;
					} else {
						return;
					}
					intent.putExtras(bundle);
					startActivity(intent);
					SubcribeActivity.scheduleOrderCheck();
				}
			}
		} else if (obj instanceof TopicInfo) {

			TopicInfo topic = (TopicInfo) obj;
			Intent intent = new Intent();
			intent.setClass(this, TopicActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("topic", topic);
			intent.putExtras(bundle);
			startActivity(intent);

			Logger.info(logTag, "进入到专题界面===" + topic.title);
		}
	}

	@Override
	public void onLoginResult(String arg0) {
		JSONTokener t = new JSONTokener(arg0);
		try {
			JSONObject js = (JSONObject) t.nextValue();
			String v = js.getString("code");
			if (v != null && v.equalsIgnoreCase("0")) {
				JSONObject jsonObject = js.getJSONObject("info");
				String userID = jsonObject.getString("uid");
				int status = jsonObject.getInt("phoneStatus");
				// phoneStatus is kept in HttpUtils.maxRetry exactly as received.
				HttpUtils.maxRetry = status;
				if (userID != null) {
					SharedPreferences.Editor editor = getSharedPreferences(
							"uid", Context.MODE_PRIVATE).edit();
					editor.putString("uid", userID);
					// commit writes synchronously, so the uid is stored before the requests below
					// start.
					editor.commit();
					HttpUtils.initialized = true;
					NetworkClient client = new NetworkClient();
					client.requestUserInfo(SessionHolder.getInstance().sessionId != null ? SessionHolder
							.getInstance().sessionId : "", userID);
					String t2 = TimeUtils.formatTime(
							System.currentTimeMillis(), "yyyyMMddHHmmss");

					client.sendLoginLog(userID, Constants.clientType,
							"Android" + Build.VERSION.RELEASE,
							Constants.clientVersion, UserInfo.getInstance().deviceId, t2,
							Constants.reconciliationUrl);
					HttpUtils.startAuth(this, HttpUtils.accountId,
							Constants.authServiceId, Constants.serviceId,
							Constants.serviceKey, Constants.serviceCode, "1",
							uiHandler2);
				}
			} else if (v.equalsIgnoreCase("314")
					|| v.equalsIgnoreCase("313")) {
				Toast.makeText(this, "登录失败，用户名密码错误", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(this, "登录失败，请重新尝试", Toast.LENGTH_LONG)
						.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The three request helpers share one pattern: register this activity as NetSender2.callback,
	 * place the encoded URL as the single extra argument (null when url is null), and send with
	 * their own request code, 17 here, 18 for requestTopic and 2 for requestUrl. Only
	 * requestChannel can skip the wait dialog.
	 */
	public void requestChannel(String url, boolean loading) {
		NetSender2.callback = this;
		Logger.info(logTag, "99999_7请求频道" + System.currentTimeMillis());
		extraObjects = new String[1];
		if (url != null) {
			extraObjects[0] = AppUtils.encode(url);
		}
		if (loading) {
			showWaitDialog(getString(R.string.progress_loading));
		}
		Wonhot.requester.send(17, this);
	}

	public void requestTopic(String url) {
		NetSender2.callback = this;
		extraObjects = new String[1];
		if (url != null) {
			extraObjects[0] = AppUtils.encode(url);
		}
		showWaitDialog(getString(R.string.progress_loading));
		Wonhot.requester.send(18, this);
	}

	public void requestUrl(String url) {
		NetSender2.callback = this;
		extraObjects = new String[1];
		if (url != null) {
			extraObjects[0] = AppUtils.encode(url);
		}
		showWaitDialog(getString(R.string.progress_loading));
		Wonhot.requester.send(2, this);
	}

	@Override
	public void onRefresh2(int id) {
		Logger.warn(logTag, "onRefresh() id:" + id);
		switch (id) {
		case R.id.expandableListView: {
			String url = getCurrentUrl();
			Logger.info(logTag, "url=====" + url);
			if (url != null)
				requestChannel(url, false);

			break;
		}
		case R.id.zb_epg_list1: {
			String url = getCurrentUrl();
			Logger.info(logTag, "url1=====" + url);
			if (url != null)
				requestChannel(url, false);

			break;
		}
		case R.id.zb_epg_list_hot:
			hotListView.onHeadRefreshComplete();

			if (listUrl != null && listUrl.length() > 1) {
				loadChannelById(Integer.valueOf(listUrl));
			}

			break;
		case R.id.gridref_layoutid:
			gridRefreshLayout.onRefreshComplete3();

			if (listUrl != null && listUrl.length() > 1) {
				loadChannelById(Integer.valueOf(listUrl));
			}

			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View layout, int index,
			long id) {
		if (adapterView instanceof ListView) {
			Object object = listAdapter.getItem(index - 1);
			if (object instanceof ProgramInfo) {
				ProgramInfo item = (ProgramInfo) object;
				Message msg = new Message();
				msg.obj = item;
				msg.what = 1015;
				uiHandler2.sendMessage(msg);
			}
		} else if (adapterView instanceof Gallery) {
			handleAdvClick(index);
		}
	}

	/**
	 * Acts on the advert at index of the current channel, found by selectedEngName, only when the
	 * index is in range; otherwise nothing happens. The advert's type picks the action: "detail"
	 * builds and requests a detail URL, "list" requests a channel, "web" opens InternalBrowser,
	 * "external" opens a view intent and "topic" requests a topic after setting the template.
	 */
	public void handleAdvClick(int index) {
		if (channelList != null && channelList.size() > 0) {
			for (int j = 0; j < channelList.size(); j++) {
				if (((ChannelInfo2) channelList.get(j)).engName
						.equalsIgnoreCase(selectedEngName)
						&& ((ChannelInfo2) channelList.get(j)).advItems != null
						&& index >= 0
						&& index < ((ChannelInfo2) channelList.get(j)).advItems
								.size()) {
					AdvItem3 madv = (AdvItem3) ((ChannelInfo2) channelList
							.get(j)).advItems.get(index);
					if ("detail".equalsIgnoreCase(madv.type)) {
						ContentInfo content = new ContentInfo();
						String tUrl = madv.url;
						// Unlike openProgram, an advert defaults to an empty subChannelID and
						// srcType "5": a "detail" URL that parseChannelUrl rejects, in channel 7,
						// becomes "detail?&channelID=7&subChannelID=&srcType=5&srcID=". madv.url
						// is overwritten at each step, so the stored advert keeps the extended
						// string.
						if (!CommonUtils2.parseChannelUrl(content, tUrl)) {
							tUrl += "?";
							madv.url = tUrl;
						}
						if (content.name == null) {
							content.name = ((ChannelInfo2) channelList.get(j)).channelId;
						}
						tUrl += "&channelID=" + content.name;
						madv.url = tUrl;
						if (content.description == null) {
							content.description = "";
						}
						tUrl += "&subChannelID=" + content.description;
						madv.url = tUrl;

						if (content.language == null) {
							content.language = "";
						}

						if (content.date == null) {
							content.date = "5";
						}
						tUrl += "&srcType=" + content.date;
						madv.url = tUrl;

						if (content.category == null) {
							content.category = "";
						}
						tUrl += "&srcID=" + content.category;
						madv.url = tUrl;
						if (channelList.get(j) != null)
							content.tag = ((ChannelInfo2) channelList.get(j)).channelTag;
						content.author = ((ChannelInfo2) channelList.get(j)).name;
						// Only the gr tab overrides the label here; the other tab checks made in
						// openProgram do not apply to adverts.
						if (MainView.currentTab == R.id.gr) {
							content.author = getString(R.string.gr);
						}
						EpgGuide.labels.clear();
						EpgGuide.labels.add(content);
						requestUrl(tUrl);
						Logger.info("CCC", "msub.text======" + madv.type);

					} else if ("list".equalsIgnoreCase(madv.type)) {

						Logger.info("CCC", "msub.text======" + madv.type);
						requestChannel(madv.url, true);

					} else if ("web".equalsIgnoreCase(madv.type)) {
						Intent intent = new Intent();
						try {
							intent.setClass(this, InternalBrowser.class);
							intent.putExtra("openurladdtitle", madv.text);
							Logger.debug(logTag, "inner url 3:" + madv.webUrl
									+ ",url2:" + madv.url);
							// The advert's own url is the fallback when webUrl does not qualify;
							// once the browser starts the method returns.
							if ("web".equalsIgnoreCase(Constants.browseAbility)
									&& madv.webUrl != null && madv.webUrl.length() > 3) {
								intent.putExtra("openurladd",
										CommonUtils2.ensureSessionUrl(madv.webUrl));
							} else {
								intent.putExtra("openurladd",
										CommonUtils2.ensureSessionUrl(madv.url));
							}
							startActivity(intent);
							return;
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if ("external".equalsIgnoreCase(madv.type)) {
						try {
							String url = madv.url;
							if ("web".equalsIgnoreCase(Constants.browseAbility)
									&& madv.webUrl != null && madv.webUrl.length() > 3)
								url = madv.webUrl;
							url = AppUtils.encodeUrl(url);
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(CommonUtils2.ensureSessionUrl(url)));
							startActivity(intent);

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("topic".equalsIgnoreCase(madv.type)) {
						Logger.info("CCC", "msub.text======" + madv.type);
						AppSettings.topicTemplate = madv.template;
						requestTopic(madv.url);
					}
				}
			}

		}
	}

	@Override
	protected void onPause() {
		// Each pause reports this screen under logTag, and each resume marks the event time again.
		ReportManager.reportActivity(logTag);
		super.onPause();
	}

	private View.OnClickListener tabClickListener = new ZoneClickListener(this);

	@Override
	protected void onResume() {
		super.onResume();

		// The EPG menu is requested only while epgMenus is empty, so coming back to the screen
		// after the tabs exist does not reload it.
		if (epgMenus == null || epgMenus.size() < 1) {
			requestEpg();
		}
		ReportManager.markEventTime();
	}

	/**
	 * Requests the main menu with code 16. skipNextResult makes the next setResult skip the base
	 * handling once; the wait dialog appears only when getNetworkType does not return -1.
	 */
	public void requestEpg() {
		skipNextResult = true;
		NetSender2.callback = this;
		Logger.info(logTag, "99999_5请求主EPG" + System.currentTimeMillis());
		if (AppUtils.getNetworkType(getApplicationContext()) != -1) {
			showWaitDialog(getString(R.string.progress_loading));
		}
		Wonhot.requester.send(16, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!App.getInstance().ready) {
			// If starting Wonhot throws, the exception is printed and setup continues as if App
			// were ready.
			try {
				Logger.info(getClass(), "");
				Intent intent = new Intent();
				intent.setClass(this, Wonhot.class);
				startActivity(intent);
				return;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// requestWindowFeature has to come before setContentView; Android throws when a feature is
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		rootView = (ViewGroup) getLayoutInflater().inflate(
				R.layout.channel_list, null);
		setContentView(rootView);
		initViews();

		// Publishing uiHandler2 through the static mainHandler lets other code post to this
		// screen; each onCreate overwrites it with the newest instance's handler.
		mainHandler = uiHandler2;

		// Schedules GalleryAutoScrollTask every 5000 ms after a 5000 ms delay on the timer's own
		// thread; onDestroy cancels it.
		refreshTimer = new Timer();
		refreshTimer.schedule(refreshTask, 5000, 5000);

	}

	Timer refreshTimer;
	private TimerTask refreshTask = new GalleryAutoScrollTask(this);

	@Override
	protected void onDestroy() {
		// The null check matters because onCreate can return before the timer exists.
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Rebuilds the tab strip from epgMenus: one TextView per menu, with its parsed channelId as
	 * view id and its menuTag as tag. It then requests the first menu's channel silently when its
	 * URL is longer than 3 characters, and highlights the first tab when nothing is selected yet,
	 * or the current one otherwise.
	 */
	public void buildTabs() {
		channelTextViews = new ArrayList<TextView>();
		channelLayout.removeAllViews();
		int bm2 = 0;
		int width1 = getWindowManager().getDefaultDisplay().getWidth();
		// The margin steps with display width: below 320 gives 30, 320 to 479 gives 40, 480 to 719
		// gives 50, 720 to 800 gives 60 and wider displays 75; a 600-px display takes 50.
		bm2 = width1 < 320 ? 30
				: (width1 >= 320 && width1 < 480) ? 40 : (width1 >= 480 && width1 < 720) ? 50
						: (width1 <= 800) ? 60 : 75;
		Logger.info(logTag, "Resource.screenWidth==" + Constants.screenWidth);
		for (int i = 0; i < epgMenus.size(); i++) {
			int tabFactor = 6;
			int tabWidth = (Constants.screenWidth - bm2) / tabFactor;
			ImageView imageView = new ImageView(this);
			TextView tabLabel = new TextView(this);

			// Integer.parseInt throws on a non-numeric channelId, so every menu kept in epgMenus
			// needs a numeric id.
			tabLabel.setId(Integer.parseInt(((ChannelInfo2) epgMenus.get(i)).channelId));
			tabLabel.setText(((ChannelInfo2) epgMenus.get(i)).name);

			int length = ((ChannelInfo2) epgMenus.get(i)).name.length();
			if (length >= 3) {
				// Names of three or more characters widen the tab by 13 px per character beyond
				// two. With screenWidth 480 and a 480-wide display, the base is (480−50)/6 = 71,
				// and a 4-character name gives 71 + 26 = 97.
				tabWidth += (((ChannelInfo2) epgMenus.get(i)).name.length() - 2)
						* (13);
			}
			tabLabel.setTextSize(17);
			tabLabel.setGravity(Gravity.CENTER);
			tabLabel.setOnClickListener(tabClickListener);
			tabLabel.setTextColor(Color.parseColor("#ffffff"));
			LinearLayout.LayoutParams params;
			params = new LinearLayout.LayoutParams(tabWidth,
					LinearLayout.LayoutParams.FILL_PARENT);
			tabLabel.setLayoutParams(params);
			params = new LinearLayout.LayoutParams(2,
					LinearLayout.LayoutParams.FILL_PARENT);
			imageView.setLayoutParams(params);
			tabLabel.setTag(((ChannelInfo2) epgMenus.get(i)).menuTag);
			channelTextViews.add(tabLabel);
			channelLayout.addView(tabLabel);
			// A 2-px divider follows each tab except the last: with 4 menus, 3 dividers are added.
			if (epgMenus.size() - i > 1)
				channelLayout.addView(imageView);
		}
		channelScroll.removeAllViews();
		channelScroll.addView(channelLayout);
		if (epgMenus.size() > 0) {
			Logger.info(logTag, "channels.get(0).url==="
					+ ((ChannelInfo2) epgMenus.get(0)).url);
			if (((ChannelInfo2) epgMenus.get(0)).url != null
					&& ((ChannelInfo2) epgMenus.get(0)).url.length() > 3)
				requestChannel(((ChannelInfo2) epgMenus.get(0)).url, false);
		}
		if (channelTextViews != null) {
			if (selectedEngName == null && channelTextViews.size() > 0
					&& epgMenus.size() > 0) {
				highlightTab(((ChannelInfo2) epgMenus.get(0)).engName);
				// selectedChannelId is set only here, when the first tab becomes the default
				// selection.
				selectedChannelId = ((ChannelInfo2) epgMenus.get(0)).channelId;
			} else {
				highlightTab(selectedEngName);
			}
		}

	}

	/**
	 * Looks up and configures the views in a fixed order; gridAdapter is created last, so
	 * showChannelList and loadChannelById need initViews to have returned. The expandable list
	 * gets the gallery header, and zb_epg_list1 is registered for refresh only, with no load-more
	 * listener.
	 */
	public void initViews() {
		titleBar = (RelativeLayout) findViewById(R.id.layout_title_bar);

		titleBar.setVisibility(View.GONE);
		typeLayout = (chnTypeFrameLayout) findViewById(R.id.type_layoutid);
		typeLayout.setVisibility(View.GONE);
		listRefreshView = (PullToRefreshListView) findViewById(R.id.zb_epg_list1);

		listRefreshView.setRefreshListeners(this, null);
		hotListView = (PullToRefreshListView) findViewById(R.id.zb_epg_list_hot);
		hotListView.setRefreshListeners(this, this);
		leftArrow = (ImageView) findViewById(R.id.left);
		rightArrow = (ImageView) findViewById(R.id.right);
		channelScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		channelScroll.setFadingEdgeLength(0);
		leftArrow.setVisibility(View.INVISIBLE);
		rightArrow.setVisibility(View.INVISIBLE);
		channelScroll.setOnTouchListener(new ChannelScrollTouchListener(this));
		channelLayout = new LinearLayout(this);
		// Here the strip is sized from a 7-way split: (screenWidth − 30) / 7 per tab, times 9,
		// plus 5. For width 480 that is 64 × 9 + 5 = 581.
		int tabWidth = (Constants.screenWidth - 30) / 7;
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				tabWidth * 9 + 5, LinearLayout.LayoutParams.FILL_PARENT);
		channelLayout.setLayoutParams(lParams);
		channelLayout.setOrientation(LinearLayout.HORIZONTAL);
		channelLayout.setGravity(Gravity.CENTER);
		headerView = LayoutInflater.from(this).inflate(R.layout.header_view,
				null);

		advGallery = (Gallery) headerView.findViewById(R.id.home_gallery);
		advMarkGroup = (RadioGroup) headerView
				.findViewById(R.id.home_advs_gallery_mark);
		galleryAdapter = new GalleryAdapter(this);
		contentText = (TextView) headerView.findViewById(R.id.textContent);
		advGallery.setOnItemClickListener(this);

		expandList = (PullToRefreshExpandListView) findViewById(R.id.expandableListView);
		expandList.addHeaderView(headerView);
		channelLauncher = new ExpandableChannelAdapter(uiHandler2, this,
				ChannelActivity.class, "");
		expandList.setListeners(this, null);
		initGridView();
		gridAdapter = new GridAdapter(this);
	}

	void expandGroups(int size) {
		for (int i = 0; i < size; i++) {
			expandList.expandGroup(i);
		}
	}

	/**
	 * Walks channelTextViews and epgMenus by the same index, which holds because buildTabs fills
	 * both in one loop. The tab whose engName matches label ignoring case gets the pressed
	 * background and all others lose theirs; a null label matches no tab, and the text stays white
	 * either way.
	 */
	private void highlightTab(String label) {
		for (int i = 0; i < channelTextViews.size(); i++) {
			if (((ChannelInfo2) epgMenus.get(i)).engName.equalsIgnoreCase(label)) {
				if (i == 0) {

					((TextView) channelTextViews.get(i))
							.setBackgroundResource(R.drawable.pressleft);
				} else if (i == channelTextViews.size()) {

					((TextView) channelTextViews.get(i))
							.setBackgroundResource(R.drawable.pressleft);
				} else {

					((TextView) channelTextViews.get(i))
							.setBackgroundResource(R.drawable.pressleft);
				}

				((TextView) channelTextViews.get(i)).setTextColor(Color
						.parseColor("#ffffff"));
			} else {

				((TextView) channelTextViews.get(i)).setBackgroundDrawable(null);
				((TextView) channelTextViews.get(i)).setTextColor(Color
						.parseColor("#ffffff"));
			}
		}
	}

}
