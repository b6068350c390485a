/*
 * Shows three tabs of saved content from the local database: collected articles, downloads (in
 * progress or finished) and subscribed channels. tabState picks the tab: the click handlers and
 * the switchTo helpers set it, and refreshTabs then redraws the tab views to match. loadData and
 * loadDownloadList reload collectList, downloadList and subscribeList from the database.
 * DownloadManager2 reports download events through onProgress, onFinished and onError, which
 * update downloadList or post messages to uiHandler. onResult receives a fetched ProgramInfo,
 * picks its title from the list named by listMode and selectedIndex, and hands it to openDetail to
 * start the matching screen.
 */
package com.dalretra.tykk.acts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.app.App;
import com.dalretra.app.R;
import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.DatabaseManager;
import com.dalretra.tykk.wonhot.tools.Logger;
import com.dalretra.tykk.wonhot.tools.NetworkClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AppSettings;
import unnamed.ArticleBean;
import unnamed.ChannelBean;
import unnamed.CommonUtils2;
import unnamed.Constants;
import unnamed.ContentInfo;
import unnamed.DownloadBean;
import unnamed.DownloadInfo;
import unnamed.DownloadListener;
import unnamed.DownloadManager2;
import unnamed.EpgGuide;
import unnamed.ProgramInfo;
import unnamed.ReportManager;
import unnamed.RequestCallback;
import unnamed.SessionHolder;

/**
 * 我的下载和收藏Activity
 * 
 * */
public class SelfOptionActivity extends BaseActivity implements  OnClickListener,DownloadListener, RequestCallback{

	
	/**
	 * Number of 10-row pages of collected feeds, rounded up in loadData; for example, 25 feeds
	 * give 3 pages.
	 */
	private int pageCount;

	/**
	 * Feed count from the database, read on each loadData call.
	 */
	private int totalCount;

	private CollectAdapter collectAdapter;

	/**
	 * Collected articles for pageIndex; loadData clears and refills this same list, and onResult
	 * reads selectedIndex from it when listMode is 0.
	 */
	List collectList = new ArrayList();

	DownloadAdapter downloadAdapter;

	EditText nickInput;

	private LinearLayout downHeadLayout;

	private LinearLayout headerLayout;

	private ViewGroup emptyView;

	private TextView downCenterTab;

	private TextView subscribeTab;

	private TextView collectTab;

	private ListView subsListView;

	SubscribeAdapter subscribeAdapter;

	/**
	 * Subscribed channels; onCreate makes it non-null, and loadData and switchToSubscribe replace
	 * it with a fresh database result.
	 */
	List subscribeList;

	Context context;

	String[] tabNames;

	/**
	 * Page number passed to getFeeds; it starts at 1.
	 */
	private int pageIndex = 1;

	/**
	 * 0 makes onResult take the pending title from collectList; any other value makes it use
	 * subscribeList.
	 */
	int listMode = 0;

	/**
	 * 0 is the collect tab, 1 the download tab and 2 the subscribe tab; refreshTabs branches on
	 * this value.
	 */
	int tabState = 0;

	/**
	 * Message handler built with this activity.
	 */
	public Handler handler = new SelfOptionHandler(this);

	ListView collectListView;

	ListView downListView;
	/**
	 * Replaced on every loadDownloadList call; deleteSelected and onFinished remove rows from it
	 * in place.
	 */
	List downloadList;

	/**
	 * Index into collectList or subscribeList, chosen by listMode, that onResult uses to find the
	 * title.
	 */
	int selectedIndex;

	Button nowDowningButton;

	Button overDownButton;

	Button editButton;

	ProgressBar progressBar;

	/**
	 * When non-null, onProgress writes each percent into its processValue as text.
	 */
	DownloadBean currentDownload;

	/**
	 * Title set by onResult and used once by openDetail, which then clears it.
	 */
	private String pendingTitle;

	ArticleBean article;

	/**
	 * Starts as "-1"; onProgress compares each incoming videoId against it to tell a new download
	 * from progress on the same one.
	 */
	String currentDownloadId = "-1";

	/**
	 * Set true on every progress callback; nothing here sets it back to false.
	 */
	boolean progressReceived = false;

	/**
	 * true lists unfinished rows ("NotAlreadyDown") and false lists finished rows ("alreadyDown");
	 * deleteSelected also cancels the download in DownloadManager2 only while this is true.
	 */
	boolean nowDownloading = true;

	/**
	 * Last percent passed to onProgress.
	 */
	long lastProgress = 0;

	/**
	 * 下载项转换为节目信息
	 * 
	 * */
	ProgramInfo convertToProgram(DownloadBean newProg) {
		// One path fills playUrl, hdVideo and normalVideo, so any quality the player picks points
		// to the same path; fromDownload marks the item as coming from this list.
		ProgramInfo toProgBean = new ProgramInfo();
		toProgBean.id = newProg.videoId;
		toProgBean.name = newProg.videoTitle;
		toProgBean.playUrl = newProg.path;
		toProgBean.hdVideo = newProg.path;
		toProgBean.normalVideo = newProg.path;
		toProgBean.fromDownload = true;
		Logger.debug("tag", "Sefl toProgBean=newProg.hdVideo=" + toProgBean.hdVideo);
		return toProgBean;
	}

	/**
	 * false means the next edit-button click enters selection; true means the next click deletes
	 * the selected rows.
	 */
	boolean editMode = false;

	AdapterView.OnItemClickListener downItemClickListener = new DownloadItemClickListener(this);

	Handler uiHandler = new DownloadUiHandler(this);
	/**
	 * Keys are download-list positions; deleteSelected turns each key into a number with
	 * Integer.parseInt on its string form.
	 */
	Map selectedPositions = new HashMap();

	/**
	 * 显示我的下载的delete对话框
	 * 
	 * */
	void showDeleteDialog(final int position) {
		// The OK button gives the row position to DeleteConfirmListener, and Cancel goes to
		// DeleteCancelListener; this method itself deletes nothing.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton(getString(R.string.cmd_ok),
				new DeleteConfirmListener(this, position));
		builder.setNegativeButton(getString(R.string.cmd_cancel),
				new DeleteCancelListener(this));
		builder.setTitle(R.string.dialog_title_hint);
		builder.setMessage(getString(R.string.del_confirm));
		builder.show();
	}

	// 打开节目详细页
	private void openDetail(Object result) {
		// Replaces the shared EpgGuide.labels with a single label whose author is the gr string,
		// before any target screen is chosen.
		ContentInfo label = new ContentInfo();
		label.author = getString(R.string.gr);
		EpgGuide.labels.clear();
		EpgGuide.labels.add(label);
		// The cast needs a ProgramInfo; onResult calls this only after an instanceof check.
		ProgramInfo newProgBean = (ProgramInfo) result;
		ChannelActivity.pendingTitle = getString(R.string.gr);
		if (pendingTitle != null) {
			newProgBean.title = pendingTitle;
			// This is reset to null, so later calls skip the branch above until onResult stores a
			// new one.
			pendingTitle = null;
		}
		Logger.debug("sf", "self coming context ... type:" + newProgBean.subType + " "
				+ newProgBean.type);
		// A null type starts nothing. Type "0" picks a detail screen by subType, where a null
		// subType is treated like "0"; other types use the branches below, and unknown values
		// return without starting anything.
		if (newProgBean.type != null) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Example: type "0" with subType "2" opens TVDetailAct with one picked ad; subType "4"
			// opens onlineDetailAct and sets no ads.
			if (newProgBean.type.contentEquals("0")) {
				if (newProgBean.subType == null) {
					intent.setClass(this, ProgDetailAct.class);
					newProgBean.ads = AppSettings.pickAds(1);
					bundle.putString("openUrl", AppSettings.openedProgramUrl);
					bundle.putSerializable("data", newProgBean);
				} else if (newProgBean.subType.contentEquals("0")) {
					intent.setClass(this, ProgDetailAct.class);
					newProgBean.ads = AppSettings.pickAds(1);
					bundle.putString("openUrl", AppSettings.openedProgramUrl);
					bundle.putSerializable("data", newProgBean);
				} else if (newProgBean.subType.contentEquals("1")
						|| newProgBean.subType.contentEquals("2")
						|| newProgBean.subType.contentEquals("3")) {
					intent.setClass(this, TVDetailAct.class);
					newProgBean.ads = AppSettings.pickAds(1);
					bundle.putSerializable("data", newProgBean);
					bundle.putString("openUrl", AppSettings.openedProgramUrl);
				} else if (newProgBean.subType.contentEquals("4")) {
					intent.setClass(this, onlineDetailAct.class);
					bundle.putSerializable("data", newProgBean);
				} else {
					return;
				}
			} else {

				if (newProgBean.type.contentEquals("1")) {
					intent.setClass(this, onlineDetailAct.class);
					bundle.putSerializable("data", newProgBean);
				} else if (newProgBean.type.contentEquals("2")
						|| newProgBean.type.contentEquals("3")) {
					// Text pages also take the channel icon URL and source shared by
					// SubcribeActivity, plus show=true.
					intent.setClass(this, TextPage.class);
					bundle.putSerializable("data", newProgBean);
					bundle.putString("channeliconurl",
							SubcribeActivity.sharedChannelIconUrl);
					bundle.putString("openUrl", AppSettings.openedProgramUrl);
					bundle.putString("from", SubcribeActivity.sharedFrom);
					bundle.putBoolean("show", true);
				} else if (newProgBean.type.contentEquals("5")) {// webpage

					try {
						// The browser branch starts its own activity and returns, so it never
						// reaches the shared putExtras and startActivity at the end.
						intent.setClass(this, InternalBrowser.class);
						intent.putExtra("openurladdtitle", newProgBean.name);
						// webUrl is used only when browseAbility is "web" and webUrl is longer
						// than 3 characters; a 3-character webUrl such as "abc" falls back to url.
						if (("web".equalsIgnoreCase(Constants.browseAbility)
								&& newProgBean.webUrl != null && newProgBean.webUrl
								.length() > 3)) {
							intent.putExtra("openurladd", CommonUtils2
									.ensureSessionUrl(newProgBean.webUrl));
						} else {
							intent.putExtra("openurladd",
									CommonUtils2
											.ensureSessionUrl(newProgBean.url));
						}
						startActivity(intent);
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (newProgBean.type.contentEquals("8")) {
					// Type "8" opens the URL with the system ACTION_VIEW intent instead of the
					// internal browser, using the same webUrl-or-url choice.
					String url = newProgBean.url;
					if (("web".equalsIgnoreCase(Constants.browseAbility)
							&& newProgBean.webUrl != null && newProgBean.webUrl.length() > 3)) {
						url = newProgBean.webUrl;
					}
					url = CommonUtils2.ensureSessionUrl(url);
					Intent intentWeb = new Intent("android.intent.action.VIEW", Uri.parse(url));
					startActivity(intentWeb);
					return;
				} else if (newProgBean.type.contentEquals("A")) {
					return;
				} else {
					return;
				}
			}
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * 编辑按钮
	 */
	private void setEditMode(boolean b) {
		// true shows the edit button, leaves edit mode, resets the icon and clears the selected
		// flag on every download row, so downloadList must be non-null. false only hides the
		// button and leaves editMode unchanged.
		if (b) {
			editButton.setVisibility(View.VISIBLE);
			editMode = false;
			editButton.setBackgroundResource(R.drawable.dwon_edit_bj1);
			downCenterTab.setTextColor(Color.parseColor("#ffffff"));
			for (int i = 0; i < downloadList.size(); i++) {
				((DownloadBean) downloadList.get(i)).selected = false;
			}
		} else {
			editButton.setVisibility(View.GONE);

		}
	}

	/**
	 * 加载我的下载视频列表
	 * 
	 * */
	private void loadDownloadList(String status) {
		// The status string picks which rows the database returns; callers pass "NotAlreadyDown"
		// or "alreadyDown".
		downloadList = DatabaseManager.getInstance(context).getVideoInfos(
				status);

		// Only unfinished rows ask DownloadManager2 for their current waitStatus, one videoId at a
		// time.
		if (status.equals("NotAlreadyDown")) {
			for (int i = 0; i < downloadList.size(); i++) {
				DownloadBean download = (DownloadBean) downloadList.get(i);
				download.waitStatus = DownloadManager2.getInstance(context).getStatus(
						download.videoId);
				Logger.debug("tag", "initListView videoBean3.isWait=="
						+ download.waitStatus);
			}
		}
		// The adapter is created once, but it is set on the list again each time so the list view
		// rebuilds its rows after downloadList is replaced.
		if (downloadAdapter == null) {
			downloadAdapter = new DownloadAdapter(this, this);
		}
		if (downListView != null) {
			downListView.setAdapter(downloadAdapter);
		}

	}

	private void setupNickWatcher() {
		// Adds a NickTextWatcher bound to this activity to the nick field.
		nickInput.addTextChangedListener(new NickTextWatcher(this));
	}

	/**
	 * 加载数据
	 * 
	 * */
	final void loadData() {
		// Opens and closes its own DatabaseManager for the feeds, separate from the shared
		// getInstance one that loadDownloadList uses.
		if (collectList != null) {
			collectList.clear();
			DatabaseManager dbManager = new DatabaseManager(this);
			dbManager.openDatabase();
			List articles = dbManager.getFeeds(pageIndex);
			Logger.debug("SelfOptionActivity", "articles.size()=" + articles.size());
			totalCount = dbManager.getFeedCount();
			Logger.debug("SelfOptionActivity", "total=" + totalCount);
			// Rounds up to whole pages of 10: 30 feeds give 3 pages, 31 give 4, and 0 give 0.
			if (totalCount % 10 == 0) {
				pageCount = (totalCount / 10);
			} else {
				pageCount = (totalCount / 10 + 1);
			}
			dbManager.close();
			collectList.addAll(articles);
		}
		if (nowDownloading) {
			loadDownloadList("NotAlreadyDown");
		} else {
			loadDownloadList("alreadyDown");
		}
		DatabaseManager dbManager = new DatabaseManager(this);
		dbManager.openDatabase();
		subscribeList = dbManager.getSubscribes();
		// subscribeAdapter must already exist; onCreate creates it before its first loadData call.
		subscribeAdapter.notifyDataSetChanged();
		dbManager.close();
	}

	/**
	 * 刷新我的频道栏和我的收藏栏
	 * 1.tabState=0表示选中我的收藏 2.tabState=1表示选中我的下载
	 * 
	 * */
	final void refreshTabs() {
		// The download list view is bound on the first call only, and that call always loads
		// unfinished rows, whatever nowDownloading is.
		if (downListView == null) {
			downHeadLayout.setVisibility(View.GONE);
			downListView = ((ListView) findViewById(R.id.down_ListView));
			downListView.setOnItemClickListener(downItemClickListener);
			loadDownloadList("NotAlreadyDown");
		}

		if (tabState == 0) {
			if (collectList == null) {
				return;
			}

			collectTab.setTextColor(Color.parseColor("#ffffff"));
			downCenterTab.setTextColor(Color.parseColor("#808080"));
			subscribeTab.setTextColor(Color.parseColor("#808080"));
			collectTab.setBackgroundDrawable(null);
			subscribeTab.setBackgroundResource(R.drawable.chntype_bg);
			downCenterTab.setBackgroundResource(R.drawable.chntype_bg);
			emptyView.findViewById(R.id.none_imgid).setBackgroundResource(
					R.drawable.gr_none);
			TextView textView1 = (TextView) emptyView
					.findViewById(R.id.none_txtid);
			textView1.setText(R.string.coll_none);
			// collectAdapter is attached here only when rows exist, so an empty collection shows
			// the empty view with no adapter on the list.
			if (collectList.size() < 1) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);

				if (collectAdapter != null) {
					collectAdapter.setData(collectList);
					collectListView.setAdapter(collectAdapter);
					collectListView.setVisibility(View.VISIBLE);
				}

			}
		}

		if (tabState == 1) { // down tab is selected
			collectListView.setVisibility(View.GONE);
			emptyView.findViewById(R.id.none_imgid).setBackgroundResource(
					R.drawable.gr_none);
			TextView textView2 = (TextView) emptyView
					.findViewById(R.id.none_txtid);
			textView2.setText(R.string.down_none);

			// A null downloadList goes to the else branch and shows the list views; only a
			// non-null empty list shows the empty view.
			if (downloadList != null && downloadList.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
				subsListView.setVisibility(View.GONE);
				collectTab.setBackgroundResource(R.drawable.chntype_bg);
				subscribeTab.setBackgroundResource(R.drawable.chntype_bg);
				downCenterTab.setBackgroundDrawable(null);
				if (downListView != null) {
					downHeadLayout.setVisibility(View.VISIBLE);
					downListView.setVisibility(View.VISIBLE);
				}

			}
		}

		if (tabState == 2) {
			subscribeTab.setBackgroundDrawable(null);
			subsListView.setVisibility(View.VISIBLE);
			downCenterTab.setBackgroundResource(R.drawable.chntype_bg);
			collectTab.setBackgroundResource(R.drawable.chntype_bg);
			collectListView.setVisibility(View.GONE);
			downHeadLayout.setVisibility(View.GONE);
			// downListView is non-null here because the first block of this method binds it.
			downListView.setVisibility(View.GONE);

			emptyView.findViewById(R.id.none_imgid).setBackgroundResource(
					R.drawable.gr_none);
			TextView textView2 = (TextView) emptyView
					.findViewById(R.id.none_txtid);
			textView2.setText(R.string.sub_none);
			if (subscribeList != null && subscribeList.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}

		// Last step: tells the adapter of the current tab's list, if any, to redraw.
		if (tabState == 0 && collectListView != null) {// collect tab
			if (collectListView.getAdapter() != null)
				((BaseAdapter) collectListView.getAdapter())
						.notifyDataSetChanged();
		}

		if (tabState == 1 && downListView != null) {// down tab
			if (downListView.getAdapter() != null)
				((BaseAdapter) downListView.getAdapter())
						.notifyDataSetChanged();
		}

		if (tabState == 2 && subsListView != null) {// subscribe tab
			if (subsListView.getAdapter() != null)
				((BaseAdapter) subsListView.getAdapter()).notifyDataSetChanged();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug("CCC", "SelfOptionActivity onCreate 1");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setContentView(R.layout.selfoption_update);
		context = this;
		tabNames = getResources().getStringArray(R.array.downstr_array);
		collectListView = (ListView) findViewById(R.id.coll_ListView);
		emptyView = (ViewGroup) findViewById(R.id.collectNull);
		collectAdapter = new CollectAdapter(this, this);
		downHeadLayout = (LinearLayout) findViewById(R.id.headHorView_down);
		downHeadLayout.setVisibility(View.GONE);
		headerLayout = new LinearLayout(this);
		// Header width is 9 seventh-parts of (screenWidth - 30) plus 5; for screenWidth 480 that
		// is 450 / 7 = 64 in integer division, then 64 * 9 + 5 = 581.
		int width = (Constants.screenWidth - 30) / 7;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width * 9 + 5, LinearLayout.LayoutParams.WRAP_CONTENT);
		headerLayout.setLayoutParams(params);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		headerLayout.setBackgroundResource(R.drawable.channel_up);
		headerLayout.setGravity(android.view.Gravity.LEFT);
		nickInput = ((EditText) findViewById(R.id.nick));
		// The nick comes from the private preferences file "wht_pref_name", key "nick", with an
		// empty default.
		nickInput.setText(getSharedPreferences("wht_pref_name", Context.MODE_PRIVATE).getString("nick", ""));
		nickInput.setOnClickListener(new NickClickListener(this));
		setupNickWatcher();
		// collectList is still the empty list from its field initializer at this point, so the
		// empty view is shown and no adapter is set; refreshTabs corrects this after loadData.
		if (collectList == null || collectList.size() < 1) {
			emptyView.setVisibility(View.VISIBLE);
		}
		if (collectList != null && collectList.size() > 0) {
			collectAdapter.setData(collectList);
			collectListView.setAdapter(collectAdapter);
		}
		collectListView.setOnItemClickListener(new CollectItemClickListener(this));
		downCenterTab = (TextView) findViewById(R.id.down_center_do);
		downCenterTab.setOnClickListener(this);
		// Registers this activity as the download listener, which drives onProgress, onFinished
		// and onError.
		DownloadManager2.getInstance(context).setListener(this);
		subscribeTab = (TextView) findViewById(R.id.susb_center_do);
		subscribeTab.setOnClickListener(this);
		collectTab = (TextView) findViewById(R.id.collect_do);
		collectTab.setOnClickListener(this);
		subsListView = (ListView) findViewById(R.id.subs_ListView);

		if (subscribeList == null) {
			subscribeList = new ArrayList();
		}
		if (subscribeAdapter == null) {
			subscribeAdapter = new SubscribeAdapter(this);
		}
		subsListView.setAdapter(subscribeAdapter);
		subsListView.setOnItemClickListener(new SubscribeItemClickListener(this));
		loadData();
		refreshTabs();
		bindButtons();
		// After the offline start, the screen opens on the download tab instead of
		// collections.
		if (App.getInstance().openDownloadsOnStart) {
			Logger.debug("sf", "do ...down");
			tabState = 1;
			setEditMode(true);
			switchToNowDownloading();
			refreshTabs();
		}
		editButton.setVisibility(View.GONE);
	}

	private void bindButtons() {
		editButton = ((Button) findViewById(R.id.button_edit));
		editButton.setOnClickListener(this);
		nowDowningButton = ((Button) findViewById(R.id.texv_nowDowning));
		overDownButton = ((Button) findViewById(R.id.texv_over_down));
		nowDowningButton.setOnClickListener(this);
		overDownButton.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Search opens the hot-key search screen unless searching is disabled; Back saves the nick
		// field. Both then fall through to the default key handling.
		if (keyCode == KeyEvent.KEYCODE_SEARCH && !Constants.searchDisabled) {
			startActivity(new Intent(this, HotKeySearchActivity.class));
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppUtils.saveNick(nickInput.getText().toString());

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		Logger.debug("SelfOptionActivity", "onNewIntent 1");
		loadData();
		refreshTabs();
	}

	@Override
	protected void onPause() {
		// Reports this screen on pause; onResume marks the event start time.
		ReportManager.reportActivity("SelfOptionActivity");
		super.onPause();

	}

	@Override
	protected void onResume() {
		ReportManager.markEventTime();
		super.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.info("SelfOptionActivity", "onNewIntent onStart()");
	}

	/**
	 * Does nothing when nothing is selected, and always empties selectedPositions after deleting.
	 */
	void deleteSelected() {
		if (selectedPositions.size() != 0) {
			Set keys = selectedPositions.keySet();
			if (keys == null) {
				return;
			}
			Object[] selectedKeys = keys.toArray();
			if (selectedKeys != null && selectedKeys.length > 0) {
				// 从后往前删除，避免删除后下标错位
				int[] positions = new int[selectedKeys.length];
				for (int i = 0; i < selectedKeys.length; i++) {
					positions[i] = Integer.parseInt(""
							+ selectedKeys[i]);
				}
				// Example: with selected positions {3, 1}, sorting gives [1, 3]; row 3 is removed
				// first, so row 1 still points at the right item.
				Arrays.sort(positions);
				for (int i = positions.length - 1; i >= 0; i--) {
					int position = positions[i];
					// Positions past the end of the current list are skipped.
					if (downloadList.size() > position) {
						DownloadBean newProg = (DownloadBean) downloadList
								.get(position);
						downloadList.remove(position);
						if (nowDownloading) {
							DownloadManager2.getInstance(context)
									.deleteDownload(newProg);
						}
						// The database row is deleted in both modes; only unfinished downloads are
						// also cancelled.
						DatabaseManager.getInstance(context).deleteVideoInfo(
								newProg.videoId);
					}
				}
			}
			selectedPositions.clear();
		}
	}

	@Override
	public void onProgress(long percent, String videoId) {
		if (currentDownload != null)
			currentDownload.processValue = percent + "";
		this.lastProgress = percent;
		progressReceived = true;
		if (nowDownloading) {
			// A new videoId is stored and message 0 goes to uiHandler instead of moving the bar;
			// later percents for the same id update progressBar directly.
			if (!currentDownloadId.equals(videoId)) {
				currentDownloadId = videoId;
				uiHandler.sendEmptyMessage(0);

			} else {
				if (progressBar != null) {
					progressBar.setProgress((int) percent);
				}
			}
		}
	}

	@Override
	public void onResult(Object result) {
		notifyUi();
		if (result == null) {
			Toast.makeText(this, getString(R.string.tip_net_fail),
					Toast.LENGTH_SHORT).show();
		} else if (result instanceof ProgramInfo) {
			// Any error here, such as a bad selectedIndex or a wrong element type, is swallowed so
			// that openDetail still runs, with no pending title.
			try {
				if (listMode == 0) {
					ArticleBean article = (ArticleBean) collectList.get(selectedIndex);

					if (article != null) {
						article.isCache = true;
						pendingTitle = article.title;
						Logger.debug("CCC", "fdsfsd article.isCache="
								+ article.isCache);
					}
				} else {
					ChannelBean channelBean = (ChannelBean) subscribeList
							.get(selectedIndex);

					if (channelBean != null)
						pendingTitle = channelBean.name;
				}
			} catch (Exception e) {
			}
			openDetail(result);
		}
	}

	@Override
	public void onFinished(String msg) {

		DatabaseManager dbManager = new DatabaseManager(this);
		dbManager.openDatabase();

		Logger.verbose("接口调用", "msg =  " + msg + "     " + downloadList.size());

		// With no rows left, the end time is stamped for msg, all download infos are sent and each
		// one is marked reported, and the method returns without posting to uiHandler.
		if (downloadList == null || downloadList.size() == 0) {
			long endtime = System.currentTimeMillis();
			dbManager.updateDownloadEndTime(msg, endtime);
			ArrayList<DownloadInfo> downloadInfos = dbManager
					.getDownloadInfos();
			NetworkClient networkClient = new NetworkClient();
			SessionHolder sessionHolder = SessionHolder.getInstance();
			networkClient.sendProgOptLog(sessionHolder.sessionId, downloadInfos);
			for (DownloadInfo downloadInfo : downloadInfos) {
				dbManager.markDownloadReported(downloadInfo.getOptBeginTime(),
						downloadInfo.getOptEndTime());
			}
			dbManager.close();
			return;
		}

		for (int i = 0; i < downloadList.size(); i++) {
			DownloadBean download = (DownloadBean) downloadList.get(i);

			// Only the first row whose videoId matches is removed, then the loop stops.
			if (msg.equals(download.videoId)) {
				Logger.verbose("接口调用----------------", "msg =  " + msg + "       "
						+ downloadList.size());
				downloadList.remove(i);
				long endtime = System.currentTimeMillis();
				dbManager.updateDownloadEndTime(download.videoId, (endtime));
			} else {
				continue;
			}

			// When removing this row empties the list, the infos are marked reported and then
			// sent, the reverse of the order used in the early branch.
			if (downloadList.size() == 0) {
				ArrayList<DownloadInfo> downloadInfos = dbManager
						.getDownloadInfos();
				NetworkClient networkClient = new NetworkClient();
				SessionHolder sessionHolder = SessionHolder.getInstance();
				String sessionId = sessionHolder.sessionId;
				for (DownloadInfo downloadInfo : downloadInfos) {
					dbManager.markDownloadReported(downloadInfo.getOptBeginTime(),
							downloadInfo.getOptEndTime());
				}
				networkClient.sendProgOptLog(sessionId, downloadInfos);
			}
			break;
		}

		// Message 0 asks uiHandler to redraw the download list.
		dbManager.close();
		uiHandler.sendEmptyMessage(0);
	}

	@Override
	public void onError(String msg) {
		// Errors only post message 1; the message handler decides what to show.
		uiHandler.sendEmptyMessage(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.down_center_do:
			if (selectedPositions != null) {
				selectedPositions.clear();
			}
			setEditMode(true);
			collectTab.setBackgroundResource(R.drawable.chntype_bg);
			collectTab.setTextColor(Color.parseColor("#808080"));
			subscribeTab.setBackgroundResource(R.drawable.chntype_bg);
			subscribeTab.setTextColor(Color.parseColor("#808080"));
			switchToNowDownloading();
			refreshTabs();
			downCenterTab.setBackgroundDrawable(null);
			downCenterTab.setTextColor(Color.parseColor("#ffffff"));
			break;
		case R.id.susb_center_do:
			setEditMode(false);
			collectTab.setBackgroundResource(R.drawable.chntype_bg);
			collectTab.setTextColor(Color.parseColor("#808080"));
			downCenterTab.setBackgroundResource(R.drawable.chntype_bg);
			downCenterTab.setTextColor(Color.parseColor("#808080"));
			switchToSubscribe();
			refreshTabs();
			subscribeTab.setBackgroundDrawable(null);
			subscribeTab.setTextColor(Color.parseColor("#ffffff"));
			break;
		case R.id.collect_do:
			setEditMode(false);
			subsListView.setVisibility(View.GONE);
			if (collectList == null || collectList.size() < 1) {
				emptyView.setVisibility(View.VISIBLE);
			}
			downCenterTab.setBackgroundResource(R.drawable.chntype_bg);
			downCenterTab.setTextColor(Color.parseColor("#808080"));
			subscribeTab.setBackgroundResource(R.drawable.chntype_bg);
			subscribeTab.setTextColor(Color.parseColor("#808080"));
			collectListView.setVisibility(View.VISIBLE);
			if (downListView != null) {
				downHeadLayout.setVisibility(View.GONE);
				downListView.setVisibility(View.GONE);
			}
			tabState = 0;
			refreshTabs();
			collectTab.setBackgroundDrawable(null);
			collectTab.setTextColor(Color.parseColor("#ffffff"));
			break;
		case R.id.texv_nowDowning:
			// Clicking the mode that is already shown changes nothing but clearing the selection.
			if (selectedPositions != null) {
				selectedPositions.clear();
			}
			if (!nowDownloading) {
				setEditMode(true);
				nowDownloading = true;
				this.loadDownloadList("NotAlreadyDown");
				overDownButton.setBackgroundResource(R.drawable.dl_up_bt_right);
				overDownButton.setTextColor(Color.parseColor("#808080"));
				nowDowningButton
						.setBackgroundResource(R.drawable.dl_down_bt_left);
				nowDowningButton.setTextColor(getResources().getColor(
						R.color.white));
				refreshTabs();
			}
			break;
		case R.id.texv_over_down:
			if (nowDownloading) {
				setEditMode(true);
				nowDownloading = false;
				this.loadDownloadList("alreadyDown");
				nowDowningButton.setBackgroundResource(R.drawable.dl_up_bt_left);
				nowDowningButton.setTextColor(Color.parseColor("#808080"));
				overDownButton
						.setBackgroundResource(R.drawable.dl_down_bt_right);
				overDownButton.setTextColor(getResources().getColor(
						R.color.white));
				refreshTabs();
			}
			break;
		case R.id.button_edit:
			// The edit button does nothing while the current download list is empty.
			if (downloadList == null || downloadList.size() == 0)
				break;
			// First click enters selection mode and swaps the icon; the second click deletes the
			// selected rows and leaves selection mode.
			if (editMode) {
				this.deleteSelected();
				editMode = false;
				editButton.setBackgroundResource(R.drawable.dwon_edit_bj1);
			} else {
				editMode = true;
				editButton.setBackgroundResource(R.drawable.dwon_edit_bj2);
			}
			// Redraw so rows show or hide their selection state and deleted rows disappear.
			this.downloadAdapter.notifyDataSetChanged();
			downListView.invalidate();
			break;
		default:
			break;
		}
	}

	/**
	 * Click listeners bound to this activity.
	 */
	OnClickListener deleteListener = new DeleteClickListener(this);

	OnClickListener editListener = new EditClickListener(this);

	OnClickListener clearListener = new ClearClickListener(this);

	/**
	 * Reloads the list matching nowDownloading only once downListView is bound, but sets tabState
	 * to 1 either way.
	 */
	private void switchToNowDownloading() {
		collectListView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		subsListView.setVisibility(View.GONE);
		collectTab.setBackgroundResource(R.drawable.chntype_bg);
		subscribeTab.setBackgroundResource(R.drawable.chntype_bg);
		downCenterTab.setBackgroundDrawable(null);
		downCenterTab.setTextColor(getResources().getColor(R.color.white));
		if (downListView != null) {
			downHeadLayout.setVisibility(View.VISIBLE);
			downListView.setVisibility(View.VISIBLE);
			if (nowDownloading) {
				this.loadDownloadList("NotAlreadyDown");
			} else {
				this.loadDownloadList("alreadyDown");
			}
		}
		tabState = 1;
	}

	private void switchToSubscribe() {
		subsListView.setVisibility(View.VISIBLE);
		subscribeTab.setBackgroundResource(R.drawable.gr_bar_down_r);
		subscribeTab.setTextColor(getResources().getColor(R.color.white));
		downCenterTab.setBackgroundDrawable(null);
		collectTab.setBackgroundDrawable(null);
		collectListView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		downHeadLayout.setVisibility(View.GONE);
		if (downListView != null) {
			downListView.setVisibility(View.GONE);
		}
		// Reloads subscriptions from a private DatabaseManager; the adapter is notified only when
		// rows exist and the adapter is set.
		DatabaseManager dbManager = new DatabaseManager(this);
		dbManager.openDatabase();
		subscribeList = dbManager.getSubscribes();
		if (subscribeList != null && subscribeList.size() > 0
				&& subscribeAdapter != null) {
			subscribeAdapter.notifyDataSetChanged();
			subsListView.setVisibility(View.VISIBLE);
		}
		dbManager.close();
		tabState = 2;
	}
}
