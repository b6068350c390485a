/*
 * Home screen activity with four parts: a pull-to-refresh program list, an advertisement gallery
 * shown as the list header, a horizontal strip of channel tabs, and a collapsible grid of
 * sub-channel links. Each click on a program, ad or tab becomes a numbered request: the activity
 * stores the argument in params, sets NetSender2.callback to itself, and calls
 * Wonhot.updateThread.send. The answer comes back through onResult, which routes it by type to a
 * detail, list, topic or browser screen. Most data is shared through static holders (EpgGuide,
 * Constants, AppSettings, SessionHolder), which the activity both reads and rewrites. onCreate
 * builds the views through initViews; onStart then applies the channeliconurl extra to pick a tab
 * and starts the gallery scroll task, which onStop halts.
 */
package com.dalretra.tykk.acts;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.app.App;
import com.dalretra.app.R;
import com.dalretra.app.Wonhot;
import com.dalretra.tykk.ui.AdvGallery;
import com.dalretra.tykk.ui.LoadMoreListener;
import com.dalretra.tykk.ui.MessageDialog;
import com.dalretra.tykk.ui.PullToRefreshListView;
import com.dalretra.tykk.ui.RefreshListener;
import com.dalretra.tykk.wonhot.network.FeeDetailApi;
import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.AuthManager;
import com.dalretra.tykk.wonhot.tools.BgImageCache;
import com.dalretra.tykk.wonhot.tools.DatabaseManager;
import com.dalretra.tykk.wonhot.tools.HttpUtils;
import com.dalretra.tykk.wonhot.tools.Logger;
import com.dalretra.tykk.wonhot.tools.NetworkClient;
import com.dalretra.tykk.wonhot.tools.PushMessage;
import com.dalretra.tykk.wonhot.tools.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.AdvItem3;
import unnamed.AppSettings;
import unnamed.CachedImage;
import unnamed.ChannelInfo;
import unnamed.ChannelInfo2;
import unnamed.ChannelTab;
import unnamed.CommonUtils2;
import unnamed.Constants;
import unnamed.ContentInfo;
import unnamed.EpgGuide;
import unnamed.FeeItem;
import unnamed.ImageCallback;
import unnamed.ImageCallback2;
import unnamed.ImageManager;
import unnamed.MoreListener;
import unnamed.NetSender2;
import unnamed.PlayerAd;
import unnamed.Program;
import unnamed.ProgramInfo;
import unnamed.ProgramInfo2;
import unnamed.RankedProgram;
import unnamed.RequestCallback;
import unnamed.SessionHolder;
import unnamed.StatsAgent;
import unnamed.ThemeColors;
import unnamed.TopicInfo;
import unnamed.UserInfo;

/**
 * The activity implements list, gallery, image and request callback interfaces, so one instance
 * receives every list click, gallery selection, image load and network result it starts.
 */
public class EpgMenuActivity extends BaseActivity implements MoreListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, LoadMoreListener,
		ImageCallback, RequestCallback, ImageCallback2 {

	/**
	 * initViews sets instance once the views exist; onCreate sets activeInstance right after
	 * setContentView. Both are static, so they point at the most recently created activity.
	 */
	public static EpgMenuActivity instance;
	public static  EpgMenuActivity activeInstance;
	private Notification notification = null;
	private NotificationManager notificationManager = null;
	public static String lastChannelName = null;
	private final int defaultLevel = 5;
	private int selectedLevel = 0;
	private Bitmap indicatorBitmap = null;
	private Bitmap cachedBitmap = null;
	boolean hasSelection = false;
	/**
	 * Argument array handed to the request thread through getExtraObjects. Every request method
	 * replaces it right before calling send.
	 */
	Object[] params;
	/**
	 * Index into channelList of the selected tab, or TAB_ALL while the home list is shown.
	 * refreshChannelView reads channelList only when this index fits the list, so the value 988
	 * never indexes it.
	 */
	int channelPos;
	private int advPos;
	String currentUrl;
	String bgPicUrl = null;
	/**
	 * URL of the next home page. It starts from SessionHolder.nextPList and is replaced by each
	 * "sy" ChannelInfo2 result. onLoadMore uses it only when it is longer than three characters.
	 */
	private String moreUrl = null;
	/**
	 * Copied into AppSettings.channelId by openProgramDetail whenever it is non-empty.
	 */
	String channelId = "sy";
	public static Handler sharedHandler;

	private ChannelInfo[] channelArray;
	LinearLayout subLayout;
	List tabViews;
	TableLayout channelTable;
	ImageView moreButton;
	TextView selectedText;
	ProgramListAdapter listAdapter;
	AdvGalleryAdapter advAdapter;
	LinearLayout advContainer;
	ListView chatList;
	private LinearLayout headerRow;
	HorizontalScrollView tabScroll;
	ImageView leftArrow;
	ImageView rightArrow;
	String selectedIconUrl;
	boolean gridExpanded;
	ProgramInfo selectedProgram;
	AdvAutoScrollTask scrollTask;
	AdvHolder advHolder;
	String syTitle;
	private String subChannelName;

	private Animation transInAnim;
	private Animation transOutAnim;
	private Animation transRightInAnim;
	private Animation transRightOutAnim;

	/**
	 * Adapter index of the last clicked program, or -1 when none is picked. onItemClick derives it
	 * from the list position, and onResult uses it to flag the program as selected.
	 */
	int selectedPos;
	int lastSelectedPos = 0;
	/**
	 * Sentinel stored in channelPos and Constants.selectedChannelIndex while the home tab is
	 * active.
	 */
	private final int TAB_ALL = 988;
	private final int TAB_OTHER = 989;
	/**
	 * True means the list shows EpgGuide.programs; false means it shows the items of channelList
	 * at channelPos.
	 */
	boolean isHomeTab = true;
	boolean isHomeLoaded = true;
	/**
	 * Items of the current channel that are not ChannelTab entries; refreshChannelView hands them
	 * to listAdapter.
	 */
	private ArrayList listItems = new ArrayList();
	private boolean flagAd = false;

	PullToRefreshListView epgList;
	private ImageCallback imageCallback = this;
	/**
	 * ChannelTab entries of the current channel, drawn four to a row by buildChannelGrid.
	 */
	ArrayList gridItems = new ArrayList();
	ArrayList cachedItems = new ArrayList();
	/**
	 * URL used for the "tv" tab. onStart keeps it unless it is shorter than three characters or
	 * the channel supplies its own url.
	 */
	String tvUrl = "";
	/**
	 * Enabled channels in tab order, plus the dynamic channel when there is one. buildChannelTabs
	 * only appends to this list, so onResume gives it a new list before each rebuild.
	 */
	List channelList = new ArrayList();
	private String channelTitle = "";
	/**
	 * Keys are the names of the programs in the home list and values are always empty. The map is
	 * refilled on start and on each home refresh.
	 */
	Map seenIds = new HashMap();
	/**
	 * Handler given to HttpUtils order and auth calls and published as sharedHandler; postMessage
	 * queues onto it.
	 */
	Handler mainHandler = new EpgMessageHandler(this);
	public RefreshListener refreshListener = new SelectionCallback(this);
	public Handler uiHandler = new EpgUpdateHandler(this);
	private View.OnClickListener tabClickListener = new TabClickListener(this);
	/**
	 * Set by "detail" and "list" ad clicks. While set, openChannel passes the ad's sub-channel
	 * name and onResult skips flagging a list program as selected. openChannel clears it.
	 */
	private boolean fromAdvClick = false;
	private View.OnClickListener auxClickListener = new AuxClickListener(this);
	private View.OnClickListener extraClickListener = new ExtraClickListener(this);
	private AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);
	private AdapterView.OnItemSelectedListener selectListener = new ListSelectListener(this);
	private View.OnClickListener gridClickListener = new GridClickListener(this);
	private int savedOffset = 0;
	private int savedIndex = 0;
	private LinearLayout[] pageLayouts = null;
	private List pageItems = null;
	private int pageIndex = 0;
	private View.OnClickListener pageClickListener = new TagClickListener(this);
	private AdapterView.OnItemClickListener listItemListener = new GridItemClickListener(this);
	View.OnClickListener headerClickListener = new ItemClickListener(this);
	MessageDialog updateDialog = null;

	/**
	 * These static forwarders let code in the same package that holds an EpgMenuActivity call the
	 * private methods of the same names.
	 */
	static ProgramInfo convertProgram(EpgMenuActivity activity, Program program) {
		return activity.convertProgram(program);
	}

	static List convertPrograms(EpgMenuActivity activity, List list) {
		return activity.convertPrograms(list);
	}

	static void orderLive(EpgMenuActivity activity, ProgramInfo2 info) {
		activity.orderLive(info);
	}

	static void openLiveDetail(EpgMenuActivity activity, ProgramInfo2 info) {
		activity.openLiveDetail(info);
	}
	
	 /**
	  * Finds the views, fills seenIds from EpgGuide.programs, builds the list and gallery
	  * adapters, then resets the screen to the home tab. Callers must have set the content view
	  * first, because every findViewById here assumes it.
	  */
	 public void initViews() {
		 Logger.debug("CCC", "onCreate is doing");
		 channelArray = EpgGuide.myChannels;
	        epgList = (PullToRefreshListView) this.findViewById(R.id.epg_list1);
	        chatList = (ListView)this.findViewById(R.id.chat_epg_list1);
	        chatList.setOnItemClickListener(listItemListener);
	        epgList.setRefreshListeners(refreshListener, this);
	        epgList.setItemsCanFocus(true);
	        epgList.setOnItemClickListener(this);
	        epgList.setOnScrollListener(scrollListener);
	        chatList.setDivider(getResources().getDrawable(R.drawable.list_divider)); 
	        
	        // Each home program's name is recorded once; a later program with the same name simply
	        // overwrites the key.
	        if (EpgGuide.programs != null && EpgGuide.programs.size() > 0) {
				for (int j = 0; j < EpgGuide.programs.size(); j++) {
					Program p = (Program) EpgGuide.programs.get(j);
					seenIds.put(p.name, "");
				}
			}
	        // The adapter starts on the same list object as EpgGuide.programs; refreshChannelView
	        // later swaps in other lists through setItems.
	        listAdapter = new ProgramListAdapter(this, this, EpgGuide.programs);
	        
	        tabScroll = (HorizontalScrollView)this.findViewById(R.id.horizontalScrollView); 
	        tabScroll.setFadingEdgeLength(0);
	        leftArrow = (ImageView)this.findViewById(R.id.left);
	        rightArrow = (ImageView)this.findViewById(R.id.right);
	        leftArrow.setVisibility(View.INVISIBLE);
	        tabScroll.setOnTouchListener(new ScrollTouchListener(this));
	        advHolder = new AdvHolder(this);
	        // The ad header bundles a caption, a dot indicator image and the gallery; advHolder
	        // keeps references to all three for onItemSelected and refreshAdvIndicator.
	        advHolder.advView = LayoutInflater.from(this).inflate(R.layout.itemlist_avd, null);   
	        advHolder.titleView = (TextView)advHolder.advView.findViewById(R.id.adv_text);
	        advHolder.navView = (ImageView)advHolder.advView.findViewById(R.id.adv_navi);
	        advHolder.gallery = (AdvGallery)advHolder.advView.findViewById(R.id.flipper_adv);
	        advAdapter = new AdvGalleryAdapter(this, this);
	        epgList.addHeaderView(advHolder.advView);
	        advHolder.gallery.setAdapter(advAdapter);
	        advHolder.gallery.setSpacing(20);
	        advHolder.gallery.setOnItemClickListener(this);
	        advHolder.gallery.setOnItemSelectedListener(this);
	        epgList.setAdapterWithRefreshTime(listAdapter);
	        // -1 marks that no list item is picked yet.
	        selectedPos = -1;
	        epgList.setItemsCanFocus(true);
	        epgList.setOnItemLongClickListener(new ItemLongClickListener(this));
	        epgList.setOnItemClickListener(this);
	        epgList.setOnScrollListener(scrollListener);
	        epgList.setOnItemSelectedListener(selectListener);
	        
	        subLayout = (LinearLayout)this.findViewById(R.id.subLayout);
	        
	        // Each of the four slide animations is loaded from resources and set to 300 ms.
	        transInAnim = AnimationUtils.loadAnimation(this, R.anim.trans_left_in);
	        transInAnim.setDuration(300L); 
	        
	        transOutAnim = AnimationUtils.loadAnimation(this, R.anim.trans_left_out);
	        transOutAnim.setDuration(300L); 
	        
	        transRightInAnim = AnimationUtils.loadAnimation(this, R.anim.trans_right_in);
	        transRightInAnim.setDuration(300L);
	        
	        transRightOutAnim = AnimationUtils.loadAnimation(this, R.anim.trans_right_out);
	        transRightOutAnim.setDuration(300L);
	        
	        channelTable = (TableLayout)this.findViewById(R.id.tableLayout);
	        moreButton = (ImageButton)this.findViewById(R.id.more);
	        headerRow = new LinearLayout(this);
			// Tab width is one seventh of the screen less a 30 px margin. For example, a 480 px
			// screen gives (480-30)/7 = 64, so the header row is 64*9+5 = 581 px wide.
			int w = (Constants.screenWidth - 30)/7;
			LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(w*9 + 5,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			headerRow.setLayoutParams(headerParams);
			headerRow.setOrientation(LinearLayout.HORIZONTAL);
			headerRow.setBackgroundResource(R.drawable.channel_up);
			headerRow.setGravity(Gravity.LEFT);
	        // updateAdvLayout also switches to the home tab, so the list shows EpgGuide.programs
	        // before checkUpdateState decides whether to prompt and before message 200 is queued.
	        updateAdvLayout();
	        checkUpdateState();
	        instance = this;
	        mainHandler.sendEmptyMessage(200);
	        Logger.debug(getClass(), "");
	        // Seeds the load-more URL from the session, so paging works before the first refresh
	        // result arrives.
	        this.moreUrl = SessionHolder.getInstance().nextPList;
	 }

	@Override
	public boolean onCheckDisabled() {
		return false;
	}

	/**
	 * Shows the ad header at half the home_adv_height dimension (for example 300 becomes 150) when
	 * categories exist, and at height 1 otherwise. It then returns to the home tab.
	 */
	public void updateAdvLayout() {
		// change layout according to the advertisement items
		int advHeight = (int)getResources().getDimension(R.dimen.home_adv_height)/2;
		Logger.debug("EpgMenusActivity", "advHeight=" + advHeight);
		if (EpgGuide.categories != null && EpgGuide.categories.size() >= 1) {
			advHolder.advView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, advHeight));
		} else {
			// resize to height = 1	
			advHolder.advView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 1));
		}
		
		// The home flag, channelPos and the shared Constants index are set before
		// refreshChannelView, which reads isHomeTab to choose the home list.
		isHomeTab = true;
		channelPos = TAB_ALL;
		Constants.selectedChannelIndex = channelPos;
		refreshChannelView();
	}
	
	/**
	 * Copies a Program into a new ProgramInfo field by field, renaming desc to summary, progType
	 * to type, video to playUrl, picIconUrl to imageUrl and date to publishTime. A null field
	 * leaves the target at its default, and a null Program yields an empty ProgramInfo.
	 */
	private ProgramInfo convertProgram(Program p) {
		ProgramInfo o = new ProgramInfo();
		if (p != null) {
			if (p.name != null) {
				o.name = p.name;
			}
			
			if (p.id != null) {
				o.id = String.valueOf(p.id);
			}
			
			if (p.title != null) {
				o.title = p.title;
			}
			
			if (p.desc != null) {
				o.summary = p.desc;
			}
			if (p.actor != null) {
				o.actor = p.actor;
			}
			
			if (p.tag != null) {
				o.tag = p.tag;
			}
			if (p.progType != null) {
				o.type = p.progType;
			}
			if (p.video != null) {
				o.playUrl = p.video;
			}
			if (p.picIconUrl != null) {
				o.imageUrl = p.picIconUrl;
			}
			if (p.name != null) {
				o.url = p.url;
			}
			
			if (p.webUrl != null) {
				o.webUrl = p.webUrl;
			}
			if (p.wapUrl != null) {
				o.wapUrl = p.wapUrl;
			}
			if (p.template != null) {
				o.template = p.template;
			}
			if (p.updateTime != null) {
				o.updateTime = p.updateTime;
			}
			if (p.date != null) {
				o.publishTime = p.date;
			}
			if (p.source != null) {
				o.source = p.source;
			}
			if (p.channel != null) {
				o.channel = p.channel;
			}
			if (p.label != null) {
				o.label = p.label;
			}
			if (p.remark != null) {
				o.remark = p.remark;
			}
			if (p.channel != null) {
				o.channel = p.channel;
			}
			
		}
		return o;
	}

	/**
	 * Reverse of convertProgram, building one new Program per ProgramInfo. Ids pass through
	 * Integer.valueOf, so "007" becomes "7" and a non-numeric id throws NumberFormatException. A
	 * null or empty input gives an empty list.
	 */
	private List convertPrograms(List programs) {
		List list = new ArrayList();
		if (programs != null && programs.size() > 0) {
			for (int i = 0; i < programs.size(); i++) {
				Program item = new Program();
				if (((ProgramInfo)programs.get(i)).name != null) {
					item.name = ((ProgramInfo)programs.get(i)).name;
				}
				
				if (((ProgramInfo)programs.get(i)).id != null) {
					item.id = String.valueOf(Integer.valueOf(((ProgramInfo)programs.get(i)).id));
				}
				
				if (((ProgramInfo)programs.get(i)).title != null) {
					item.title = ((ProgramInfo)programs.get(i)).title;
				}
				
				if (((ProgramInfo)programs.get(i)).summary != null) {
					item.desc = ((ProgramInfo)programs.get(i)).summary;
				}
				if (((ProgramInfo)programs.get(i)).actor != null) {
					item.actor = ((ProgramInfo)programs.get(i)).actor;
				}
				
				if (((ProgramInfo)programs.get(i)).tag != null) {
					item.tag = ((ProgramInfo)programs.get(i)).tag;
				}
				if (((ProgramInfo)programs.get(i)).type != null) {
					item.progType = ((ProgramInfo)programs.get(i)).type;
				}
				if (((ProgramInfo)programs.get(i)).playUrl != null) {
					item.video = ((ProgramInfo)programs.get(i)).playUrl;
				}
				if (((ProgramInfo)programs.get(i)).imageUrl != null) {
					item.picIconUrl = ((ProgramInfo)programs.get(i)).imageUrl;
				}
				if (((ProgramInfo)programs.get(i)).name != null) {
					item.url = ((ProgramInfo)programs.get(i)).url;
				}
								
				if (((ProgramInfo)programs.get(i)).webUrl != null) {
					item.webUrl = ((ProgramInfo)programs.get(i)).webUrl;
				}
				if (((ProgramInfo)programs.get(i)).wapUrl != null) {
					item.wapUrl = ((ProgramInfo)programs.get(i)).wapUrl;
				}
				if (((ProgramInfo)programs.get(i)).source != null) {
					item.source = ((ProgramInfo)programs.get(i)).source;
				}
				if (((ProgramInfo)programs.get(i)).publishTime != null) {
					item.date = ((ProgramInfo)programs.get(i)).publishTime;
				}
				if (((ProgramInfo)programs.get(i)).updateTime != null) {
					item.updateTime = ((ProgramInfo)programs.get(i)).updateTime;
				}
				if (((ProgramInfo)programs.get(i)).label != null) {
					item.label = ((ProgramInfo)programs.get(i)).label;
				}
				if (((ProgramInfo)programs.get(i)).remark != null) {
					item.remark = ((ProgramInfo)programs.get(i)).remark;
				}
				if (((ProgramInfo)programs.get(i)).channel != null) {
					item.channel = ((ProgramInfo)programs.get(i)).channel;
				}
				
				list.add(item);
			}
		}
		
		return list;
	}

	// Rebuilds the fee item list and appends the default monthly and package items
	public static void loadFeeItems(String account, String product, String service, boolean reload, boolean skipMonthly) {
		// Clearing first means the defaults below are never duplicated across calls. When reload
		// is set, the cleared list is replaced outright by the fetched one.
		Constants.feeItems.clear();
		if (reload) {
			Constants.feeItems = FeeDetailApi.fetchFeeDetails(Constants.feeId, account, product, service);
		}
		if (!skipMonthly) {
			// hasMonthly becomes true if any item in the list has type 1; an empty list counts as
			// having none.
			boolean hasMonthly;
			if (Constants.feeItems.size() > 0) {
				hasMonthly = false;
				for (int i = 0; i < Constants.feeItems.size(); i++) {
					if (((FeeItem) Constants.feeItems.get(i)).type == 1) {
						hasMonthly = true;
					}
					Logger.debug("EEEEEEE->>>>", "" + i);
				}
			} else {
				hasMonthly = false;
			}
			Logger.debug("EEEEEE", "EEEEEEE33->>>>" + hasMonthly);
			if (!hasMonthly) {
				Logger.debug("EEEEEE", "EEEEEEE->>>>" + Constants.monthlyEnabled);
				if (Constants.monthlyEnabled) {
					Logger.debug("EpgMenusActivity", "fffff");
					// The monthly default has type 1 and payMode 2. Each field is taken from
					// Constants only when it is non-blank after trimming, otherwise the FeeItem
					// default stays.
					FeeItem item = new FeeItem();
					item.type = 1;
					item.payMode = 2;
					if (Constants.monthlyProductCode != null && Constants.monthlyProductCode.trim().length() > 0) {
						item.productCode = Constants.monthlyProductCode;
					}
					if (Constants.feeServiceCode != null && Constants.feeServiceCode.trim().length() > 0) {
						item.serviceCode = Constants.feeServiceCode;
					}
					if (Constants.monthlyProductName != null && Constants.monthlyProductName.trim().length() > 0) {
						item.productName = Constants.monthlyProductName;
					}
					if (Constants.monthlyPrice != null && Constants.monthlyPrice.trim().length() > 0) {
						item.price = Constants.monthlyPrice;
					}
					if (Constants.monthlyDescription != null && Constants.monthlyDescription.trim().length() > 0) {
						item.description = Constants.monthlyDescription;
					}
					if (Constants.monthlyOrderUrl != null && Constants.monthlyOrderUrl.trim().length() > 0) {
						item.orderUrl = Constants.monthlyOrderUrl;
					}
					if (Constants.monthlyCancelUrl != null && Constants.monthlyCancelUrl.trim().length() > 0) {
						item.cancelUrl = Constants.monthlyCancelUrl;
					}
					if (Constants.monthlyOrderTip != null && Constants.monthlyOrderTip.trim().length() > 0) {
						item.orderTip = Constants.monthlyOrderTip;
					}
					if (Constants.monthlyCancelTip != null && Constants.monthlyCancelTip.trim().length() > 0) {
						item.cancelTip = Constants.monthlyCancelTip;
					}
					if (Constants.monthlyConfirmText != null && Constants.monthlyConfirmText.trim().length() > 0) {
						item.confirmText = Constants.monthlyConfirmText;
					}
					if (Constants.monthlyCancelText != null && Constants.monthlyCancelText.trim().length() > 0) {
						item.cancelText = Constants.monthlyCancelText;
					}
					if (Constants.monthlySuccessTip != null && Constants.monthlySuccessTip.trim().length() > 0) {
						item.successTip = Constants.monthlySuccessTip;
					}
					if (Constants.monthlyFailTip != null && Constants.monthlyFailTip.trim().length() > 0) {
						item.failTip = Constants.monthlyFailTip;
					}
					if (Constants.monthlyUnsubscribeTip != null && Constants.monthlyUnsubscribeTip.trim().length() > 0) {
						item.unsubscribeTip = Constants.monthlyUnsubscribeTip;
					}
					if (Constants.monthlyExtraInfo != null && Constants.monthlyExtraInfo.trim().length() > 0) {
						item.extraInfo = Constants.monthlyExtraInfo;
					}
					if (Constants.monthlyRemark != null && Constants.monthlyRemark.trim().length() > 0) {
						item.remark = Constants.monthlyRemark;
					}
					Constants.feeItems.add(item);
					Logger.debug("EpgMenusActivity", "gggggg");
				}
			}
		}
		// The package item (type 2, payMode 0) is appended whenever packageEnabled is set,
		// whatever skipMonthly says and whatever the fetched list holds.
		if (Constants.packageEnabled) {
			FeeItem item = new FeeItem();
			Logger.debug("EpgMenusActivity", "da bao yue");
			item.type = 2;
			item.payMode = 0;
			if (Constants.packageProductCode != null && Constants.packageProductCode.trim().length() > 0) {
				item.productCode = Constants.packageProductCode;
			}
			if (Constants.feeServiceCode != null && Constants.feeServiceCode.trim().length() > 0) {
				item.serviceCode = Constants.feeServiceCode;
			}
			if (Constants.packageProductCode != null && Constants.packageProductCode.trim().length() > 0) {
				item.productName = Constants.packageProductCode;
			}
			if (Constants.packagePrice != null && Constants.packagePrice.trim().length() > 0) {
				item.price = Constants.packagePrice;
			}
			if (Constants.packageDescription != null && Constants.packageDescription.trim().length() > 0) {
				item.description = Constants.packageDescription;
			}
			if (Constants.packageOrderUrl != null && Constants.packageOrderUrl.trim().length() > 0) {
				item.orderUrl = Constants.packageOrderUrl;
			}
			if (Constants.packageCancelUrl != null && Constants.packageCancelUrl.trim().length() > 0) {
				item.cancelUrl = Constants.packageCancelUrl;
			}
			if (Constants.packageOrderTip != null && Constants.packageOrderTip.trim().length() > 0) {
				item.orderTip = Constants.packageOrderTip;
			}
			if (Constants.packageCancelTip != null && Constants.packageCancelTip.trim().length() > 0) {
				item.cancelTip = Constants.packageCancelTip;
			}
			if (Constants.packageConfirmText != null && Constants.packageConfirmText.trim().length() > 0) {
				item.confirmText = Constants.packageConfirmText;
			}
			if (Constants.packageCancelText != null && Constants.packageCancelText.trim().length() > 0) {
				item.cancelText = Constants.packageCancelText;
			}
			if (Constants.packageSuccessTip != null && Constants.packageSuccessTip.trim().length() > 0) {
				item.successTip = Constants.packageSuccessTip;
			}
			if (Constants.packageFailTip != null && Constants.packageFailTip.trim().length() > 0) {
				item.failTip = Constants.packageFailTip;
			}
			if (Constants.packageUnsubscribeTip != null && Constants.packageUnsubscribeTip.trim().length() > 0) {
				item.unsubscribeTip = Constants.packageUnsubscribeTip;
			}
			if (Constants.packageExtraInfo != null && Constants.packageExtraInfo.trim().length() > 0) {
				item.extraInfo = Constants.packageExtraInfo;
			}
			if (Constants.packageRemark != null && Constants.packageRemark.trim().length() > 0) {
				item.remark = Constants.packageRemark;
			}
			Constants.feeItems.add(item);
			Logger.debug("EpgMenusActivity", "gggggg");
		}
	}

	/**
	 * Either warns about a network change or parses the live program's order parameter and hands
	 * it to startFeeOrder. With no parameter, flag and cancelFlag are 0 and the URL is null.
	 */
	private void orderLive(ProgramInfo2 info) {
		int cancelFlag = 0;
		// When AppUtils reports a network change, only the dialog is shown; its buttons open
		// wireless settings or dismiss, and no order starts.
		if (AppUtils.isNetworkChanged(this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.dialog_title_hint));
			builder.setMessage(getResources().getString(R.string.netChange));
			builder.setPositiveButton(getResources().getString(R.string.cmd_active), new WirelessSettingsListener(this));
			builder.setNegativeButton(getResources().getString(R.string.cmd_cancel), new DismissDialogListener(this));
			builder.show();
		} else {
			String orderUrl = null;
			int flag;
			// order info has the form "url,flag,cancelFlag"
			if (info.param != null && info.param.trim().length() > 2) {
				try {
					// For example "u,1,0" gives orderUrl "u", flag 1 and cancelFlag 0. split drops
					// trailing empty strings, so "u,1," has two parts and returns silently, while
					// "u,x,0" fails parseInt and shows the error toast.
					String[] parts = info.param.split(",");
					if (parts.length != 3) {
						return;
					}
					orderUrl = parts[0];
					flag = Integer.parseInt(parts[1]);
					cancelFlag = Integer.parseInt(parts[2]);
				} catch (Exception e) {
					Toast.makeText(App.getInstance(), " error", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
					return;
				}
			} else {
				flag = 0;
			}
			// Uses the account when it is non-blank, otherwise the device id.
			String account = UserInfo.getInstance().account != null && UserInfo.getInstance().account.trim().length() > 0
					? UserInfo.getInstance().account : UserInfo.getInstance().deviceId;
			startFeeOrder(orderUrl != null ? orderUrl.trim() : null, flag, cancelFlag, account, "123456");
		}
	}

	/**
	 * Wraps the code in commas so that only whole entries match. For example "12" matches inside
	 * ",5,12,30," but not ",123,". The stored list must therefore carry commas around its first
	 * and last entries. A null list gives false.
	 */
	public static boolean isRestrictedProduct(String productCode) {
		String key = "," + productCode + ",";
		return Constants.restrictedProducts != null && Constants.restrictedProducts.indexOf(key) != -1;
	}

	/**
	 * Linear scan with equals; returns true on the first matching entry and false for an empty
	 * list.
	 */
	public static boolean isOrderedProduct(String productId) {
		boolean found = false;
		if (Constants.orderedProducts.size() > 0) {
			for (int i = 0; i < Constants.orderedProducts.size(); i++) {
				if (Constants.orderedProducts.get(i).equals(productId)) {
					return true;
				}
			}
			return found;
		}
		return found;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the app has not finished starting, the activity launches Wonhot and returns before
		// any content view or handler setup, so none of the later fields are initialised.
		if (!App.getInstance().ready) { 
			try {
				Logger.debug(this.getClass(), "");
			     Intent intent = new Intent();
			     intent.setClass(this, Wonhot.class);
			     startActivity(intent);
			     return;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// requestWindowFeature has to run before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);              //去掉标题栏    
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);  
		setContentView(R.layout.epg_menu_list);
		activeInstance = this;
		
		// The order flow starts before the views exist; its replies arrive later through
		// mainHandler.
		HttpUtils.startOrder(this, Constants.appId, Constants.appKey, Constants.apiCode,
				Constants.apiExt1, Constants.apiExt2, mainHandler);
		initViews();
		loadAdImages();
		
		// sharedHandler is published only after initViews, and the scroll task is created last, so
		// onStart, which runs after onCreate, finds it ready.
		sharedHandler = mainHandler;
		scrollTask = new AdvAutoScrollTask(this);
	}
	
	@Override
	protected void onDestroy() {
		Logger.debug(getClass(), "log");
		super.onDestroy();
	}
	

	/**
	 * Draws one dot per ad category into a new bitmap, with the dot at selectedIndex in the
	 * pressed image. Returns null when allocation fails or any exception occurs.
	 */
	private Bitmap createIndicatorBitmap(int selectedIndex) {
		Bitmap result;
		try {
			int defaultHeight = 10;
			int w = Constants.screenWidth;
			int total = EpgGuide.categories.size();
			// Dot spacing unit; a 480 px screen gives 480/78 = 6.
			int itemWidth = Constants.screenWidth / 78;
	    	int itemHeight;
	    	if(this.advHolder == null) {
	    		itemHeight = 20;
	    	} else {
	    		// The dot height follows the caption view's current height, which is 0 before
	    		// layout; that case falls back to defaultHeight when the bitmap is created.
	    		itemHeight = this.advHolder.titleView.getHeight();
	    	}
	    	Bitmap normalDot = AppUtils.scaleBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.point_up), 0.6f);
			Bitmap selectedDot = AppUtils.scaleBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.point_down), 0.6f);
			int viewWidth;
			int itemGap;
			int spacingWidth;
			// Layout type 0 uses the compact spacing (16, 8, 5); every other type uses 25, 12 and
			// 20. Screens at least 960 px tall widen the gap to 13.
			if(Constants.layoutType != 2 && Constants.layoutType == 0) {
				viewWidth = 16;
				itemGap = 8;
				spacingWidth = 5;
			} else {
				viewWidth = 25;
				itemGap = 12;
				spacingWidth = 20;
			}
			if(Constants.screenHeight >= 960) {
				itemGap = 13;
			}
		
			
			// The height is capped at viewWidth, so a 40 px caption with layout 0 yields a 16 px
			// bitmap.
			if(itemHeight >= viewWidth) {
				itemHeight = viewWidth;
			}
			
			int startX = w/2 - (itemWidth + itemGap) * total/2 + itemGap;
			// Integer arithmetic happens before the float conversion. For example, height 16 and
			// gap 8 give 16/2 - 8/2 = 4.
			float startY = itemHeight/2 - itemGap/2;
			// Five categories with itemWidth 6, gap 8 and spacing 5 give (6+8)*5+5 = 75 px. No
			// categories give 5, and a non-positive result falls back to 10.
			int progressWidth = (itemWidth + itemGap) * total + spacingWidth;
			if(progressWidth <= 0) {
				progressWidth = 10;
			}
			try {
				result = Bitmap.createBitmap(progressWidth, itemHeight > 0 ? itemHeight : defaultHeight, Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			Canvas canvas = new Canvas(result);
			// Dot i is drawn at x = (itemWidth+itemGap)*i, so with the numbers above the dots sit
			// at 0, 14, 28, 42 and 56.
			for(int i = 0; i < total; i++) {
			if(i != selectedIndex) {
				canvas.drawBitmap(normalDot, (itemWidth + itemGap)*i, startY, null);
			} else {	
				canvas.drawBitmap(selectedDot, (itemWidth + itemGap)*i, startY, null);
			}
			}
			return result;
			
		} catch (Exception e) {
			result = null;
		}
		return result;
		
	}

	/**
	 * Opens the database, saves one message and closes again, once per stored message.
	 */
	private void storeMessage(String content) {
		DatabaseManager db = new DatabaseManager(this);
		db.openDatabase();
		db.saveMessage(content);
		db.close();
	}

	/**
	 * Shows the loading dialog and queues request 17 with the raw URL, without the encodeUrl step
	 * that the other request methods apply. Nothing is sent while updateThread is null.
	 */
	private void loadChannelData(String channelTabUrl) {
		showWaitDialog(getString(R.string.progress_loading));		
		NetSender2.callback = this;
		params = new String[1];
		params[0] = channelTabUrl;
		if (Wonhot.updateThread != null) {
			Wonhot.updateThread.send(17, this);
		}
	}

	private void checkUpdateState() {
		SessionHolder session = SessionHolder.getInstance();
		if (session.updateType > 0 && session.updateUrl != null && session.updateUrl.trim().length() > 1) {
			String promptCount = AppUtils.getPromptCount();
			// A server version other than the installed one always shows the dialog and resets the
			// prompt count.
			// Otherwise, three or more earlier prompts, or a prompt within seven days, suppress
			// it. parseInt throws if the stored count is not numeric.
			if (Constants.newVersion != null && !Constants.newVersion.equals(AppUtils.getVersionName())) {
				showUpdateDialog();
				AppUtils.setPromptCount((String) null);
			} else if (promptCount != null
					&& (Integer.parseInt(promptCount) >= 3 || AppUtils.daysSince(System.currentTimeMillis()) < 7L)) {
				if (session.tips != null && session.tips.trim().length() > 0) {
					Constants.promptPending = true;
					MessageDialog.pendingShow = true;
				} else {
					Constants.promptSkipped = true;
				}
			} else {
				showUpdateDialog();
			}
		} else if (session.tips != null && session.tips.trim().length() > 0) {
			Constants.promptPending = true;
			if (!Constants.promptSkipped) {
				MessageDialog.pendingShow = true;
			}
			Constants.promptSkipped = false;
		} else {
			Constants.promptSkipped = true;
		}
	}

	/**
	 * Shows the update prompt with the session's message, or the default string when that is
	 * blank. Both flags are set before the dialog appears, and the yes and no listeners receive
	 * the dialog so they can close it.
	 */
	private void showUpdateDialog() {
		Constants.promptPending = true;
		SessionHolder session = SessionHolder.getInstance();
		String defaultMessage = getString(R.string.update_wonhot_choice);
		String message = session.updateMsg != null && session.updateMsg.trim().length() > 0
				? session.updateMsg : defaultMessage;
		Constants.updateDialogShown = true;
		MessageDialog dialog = new MessageDialog(this, 0);
		dialog.show();
		dialog.setTitle(R.string.update_wonhot_title);
		dialog.setContent(message);
		dialog.setYesButton(getString(R.string.cmd_ok), new DownloadConfirmListener(this, dialog, session));
		dialog.setNoButton(getString(R.string.cmd_cancel), new DownloadCancelListener(this, dialog));
	}

	/**
	 * Each unhandled push message is marked handled and notified, then stored in the database. The
	 * counter rises only while the list size exceeds pushShownCount-1. For example, with three
	 * messages and a count of 2, it goes 2 to 3 to 4 and then stops.
	 */
	private void markPushMessages() {
		if (Constants.pushMessages != null && Constants.pushMessages.size() > 0) {
			for (PushMessage message : (List<PushMessage>) Constants.pushMessages) {
				Logger.debug("popopopopo", String.valueOf(message.isHandled()));
				if (!message.isHandled()) {
					message.setHandled(true);
					message.setNotified(true);
					storeMessage(message.getContent());
					if (Constants.pushMessages.size() > Constants.pushShownCount - 1) {
						Constants.pushShownCount++;
					}
				}
			}
		}
	}

	/**
	 * The home tab shows EpgGuide.programs and hides the head view. Another tab splits its
	 * channel's items into grid tabs and list entries, draws the grid or hides it, and scrolls the
	 * list to the top.
	 */
	final void refreshChannelView() {
		if (isHomeTab) {
			((LinearLayout) findViewById(R.id.headHorView)).setVisibility(View.GONE);
			channelTitle = getString(R.string.sy);
			ArrayList programs = EpgGuide.programs;
			listAdapter.setItems(programs);
		} else if (channelList.size() >= channelPos + 1) {
			// A channel without sub-entries falls back to its program list.
			ArrayList items = ((ChannelInfo) channelList.get(channelPos)).subs;
			channelTitle = ((ChannelInfo) channelList.get(channelPos)).name;
			if (items == null || items.size() < 1) {
				items = ((ChannelInfo) channelList.get(channelPos)).progs;
			}
			gridItems = new ArrayList();
			listItems = new ArrayList();
			// ChannelTab items go to the grid above the list, and everything else goes into the
			// list.
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) instanceof ChannelTab) {
					gridItems.add((ChannelTab) items.get(i));
				} else {
					listItems.add(items.get(i));
				}
			}
			if (gridItems.size() > 0) {
				buildChannelGrid(false);
			} else {
				subLayout.setVisibility(View.GONE);
			}
			// A new channel starts scrolled to the top with no selected item.
			epgList.setSelection(0);
			listAdapter.setItems(listItems);
			selectedPos = -1;
		}
	}
	
	/**
	 * Replaces the indicator for the newly selected gallery page. If the new bitmap cannot be
	 * made, navView keeps showing the previous one.
	 */
	public void refreshAdvIndicator(int newPos) {
		if (indicatorBitmap != null && !indicatorBitmap.isRecycled()) {
			indicatorBitmap = null;
		}
		indicatorBitmap = createIndicatorBitmap(newPos);
		if (indicatorBitmap != null && !indicatorBitmap.isRecycled()) {
			try {
				advHolder.navView.setImageBitmap(indicatorBitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Routes a program by type and subType. Types "0" and "1" play through CommonUtils2.playVideo2
	 * after signalling the wait handler; types "2" and "3" request the page from the network. Most
	 * paths end by scheduling an order check.
	 */
	public void dispatchProgram(ProgramInfo e) {
		String type = e.type;
		if (type != null) {
			if (type.contentEquals("0")) {
				String str = e.subType;
				AppSettings.waitHandler.sendMessage(AppSettings.waitHandler.obtainMessage(1, this));
				// Subtype null or "0" plays playUrl. Subtypes "1" to "3" open the download screen
				// when a download URL exists, otherwise play. Subtype "4" plays either the extra
				// or playUrl with mode 1. Subtype "5" does nothing.
				if (str == null) {
					CommonUtils2.playVideo2(e, e.playUrl, -1, null, this);
					SubcribeActivity.scheduleOrderCheck();
				} else {
					if (str.contentEquals("0")) {
						CommonUtils2.playVideo2(e, e.playUrl, -1, null, this);
						SubcribeActivity.scheduleOrderCheck();
					} else if (str.contentEquals("1")
							|| str.contentEquals("2")
							|| str.contentEquals("3")) {
						// An empty or missing download URL makes the download types play directly
						// instead.
						if (e.downloadUrl == null || e.downloadUrl.length() < 1) {
							CommonUtils2.playVideo2(e, e.playUrl, -1, null, this);
							SubcribeActivity.scheduleOrderCheck();
							return;
						}
						Intent intent = new Intent();
						intent.setClass(Wonhot.instance, dlDetailAct.class);
						Bundle b = new Bundle();
						b.putSerializable("data", e);
						intent.putExtras(b);
						Wonhot.instance.startActivity(intent);
						SubcribeActivity.scheduleOrderCheck();
					} else if(str.contentEquals("4")){
						if(e.extra != null && e.extra.length() >= 1){
							CommonUtils2.playVideo2(e, null, -1, null, this);
							SubcribeActivity.scheduleOrderCheck();
						}
						else{
							CommonUtils2.playVideo2(e, e.playUrl, 1, null, this);
							SubcribeActivity.scheduleOrderCheck();
						}
					}
					else if (!str.contentEquals("5")) {
						SubcribeActivity.scheduleOrderCheck();
					}
				}
			} else if (type.contentEquals("1")) {
				AppSettings.waitHandler.sendMessage(AppSettings.waitHandler.obtainMessage(1, this));
				CommonUtils2.playVideo2(e, e.playUrl, -1, null, this);
				SubcribeActivity.scheduleOrderCheck();
			} else if (type.contentEquals("2") || e.type.contentEquals("3")) {
				
				NetSender2.callback = this;
				params = new String[1];
				String upurl = e.url;
				params[0] = (upurl != null) ? AppUtils.encodeUrl(upurl) : null;
				Wonhot.updateThread.send(2, this);
			} else if(!type.contentEquals("5")
				   && !type.contentEquals("8")){
				SubcribeActivity.scheduleOrderCheck();
			}
		} else {
			SubcribeActivity.scheduleOrderCheck();
		}
	}

	@Override
	public void onLoadMore(int type) {
		Logger.info("EpgMenusActivity", "showChannelProg() onMore()" + moreUrl);
		if (moreUrl != null && moreUrl.length() > 3) {
			loadChannelUrl(moreUrl, false);
		} else {
			epgList.onFootRefreshComplete();
		}
	}
	
	@Override
	public void postMessage(int what, Object obj, int arg1, int arg2) {
		mainHandler.sendMessage(mainHandler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	public void handleMessage(Message msg) {
		Logger.info("EpgMenusActivity","onMessage() obj:" + msg.obj);
		switch (msg.what) {
		case 256:
			if (msg.obj instanceof Boolean) {
				if (chatList != null && chatList.getAdapter() != null) {
					((BaseAdapter)chatList.getAdapter()).notifyDataSetChanged();
				}
				if (advAdapter != null) {
					advAdapter.notifyDataSetChanged();
				}
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}

			}
			break;
		case 519:
			CommonUtils2.showWaitDialog(this, false);
			break;
		case 521:
			   if (this.epgList != null) {
				   this.epgList.onHeadRefreshComplete();
			   }
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}

	
	@Override
	public void onImageLoaded(CachedImage bmp, Bitmap resultBmp) {
		if (resultBmp != null) {
			epgList.post(new BitmapApplyTask(this, bmp, resultBmp));
			if (chatList != null) {
				chatList.post(new TagBitmapUpdateTask(this, bmp, resultBmp));
			}
			if (advContainer != null) {
				advContainer.post(new LayoutBitmapUpdateTask(this, bmp, resultBmp));
			}
		}
	}
	
	String channelName;
	String channelCode;

	/**
	 * 开始显示栏目
	 */
	private void openChannel(ChannelInfo s) {
		if(s!=null){
			subChannelName = s.name;
			markPushMessages();
			Intent intent = new Intent();
			intent.setClass(this, SublistActivity.class);
			Bundle b = new Bundle();
			b.putString("channel", channelCode);
			b.putString("channeliconurl", selectedIconUrl);
			// For an ad click, the ad's sub-channel name replaces channelName and channeliconurl
			// is overwritten with "sy". The flag is then cleared for the next click.
			if(fromAdvClick) {
				Logger.debug("CCC", "subName===="+subChannelName);
				b.putString("sub", subChannelName);
				b.putString("channeliconurl", "sy");
			} else {
				b.putString("sub", channelName);
			}
			fromAdvClick = false;
			intent.putExtras(b);
			startActivity(intent);
		}
		
	}

	/**
	 * 开始显示节目详情
	 */
	private void openLiveDetail(ProgramInfo2 info) {
		markPushMessages();
		Intent intent = new Intent();
		intent.setClass(this, LiveDetailActivity.class);
		Bundle b = new Bundle();
		b.putByteArray("data", info.toBytes());
		b.putString("channeliconurl", selectedIconUrl);
		intent.putExtras(b);
		startActivity(intent);
	}

	private void startFeeOrder(String url, int flag, int canCancel, String account, String token) {
	}

	@Override
	public void onResult(Object resObj) {
		super.onResult(resObj);
		Logger.info("EpgMenusActivity", "setResult() obj:" + resObj);
		
		// A null result shows the network-failure toast and sends UI message 1.
		if (resObj == null) {//网络不通
		    Toast.makeText(this, this.getString(R.string.tip_net_fail), Toast.LENGTH_SHORT).show();
			uiHandler.sendMessage(uiHandler.obtainMessage(1));
		} else {
			if (resObj instanceof ChannelInfo) {

				ChannelInfo channel = (ChannelInfo)resObj;
				if (channel.progs == null || channel.progs.size() <=0) {
					Toast.makeText(this, this.getString(R.string.tip_net_fail), Toast.LENGTH_SHORT).show();
				} else {
					// A "tv" result replaces the first "tv" entry of channelList at the same
					// index, so tab order holds. The image task runs only when that tab is the one
					// being shown.
					if ("tv".equals(channel.channelIconUrl)) {
						// 正确返回TV数据
						int count = channelList.size();
						for (int j = 0; j < count; j++) {
							ChannelInfo item = (ChannelInfo)channelList.get(j);
							if ("tv".equals(item.channelIconUrl)) {
								channelList.remove(j);
								channelList.add(j, channel);
								if (j == channelPos) {
									epgList.post(new ImageLoadTask(this, channel));
								}
								break;
							}
						}
					} else {
					// Any other channel becomes EpgGuide.currentChannel and opens in the sub-list
					// screen; a channel without programs only shows the failure toast.
					EpgGuide.currentChannel = channel;
					channelName = channel.name;
					openChannel(channel);
					}
				}
			} else if (resObj instanceof ProgramInfo) {
				// The clicked program is flagged selected in the list of the current tab. When
				// selectedPos is -1, the lookup throws inside the try and only the trace is
				// printed.
				ArrayList progs;
				if (isHomeTab == false) {
					progs =((ChannelInfo)channelList.get(channelPos)).subs;
				} else {
					progs = EpgGuide.programs;
				}
				if (!fromAdvClick) {
					try {
						if (progs.get(selectedPos) instanceof Program) {
							((Program)progs.get(selectedPos)).selected = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				openProgram((ProgramInfo)resObj);
			}
			  else if (resObj instanceof TopicInfo) {
				// Topic results open TopicActivity with the topic and the marker "syCome".
				TopicInfo topic = (TopicInfo)resObj;
				Intent intent = new Intent();
				intent.setClass(this, TopicActivity.class);
				Bundle b = new Bundle();
				b.putString("syFlag", "syCome");
				b.putSerializable("topic", topic);
				intent.putExtras(b);
				startActivity(intent);
				Logger.debug("EpgMenusActivity", "进入到专题界面==="+topic.title);
			}			  
			  else if (resObj instanceof ChannelInfo2) {			
				// open list
				ChannelInfo2 info = (ChannelInfo2)resObj;
				if (info != null) {
					// "sy" results belong to the home list and always update the next-page URL.
					if (info.type != null && info.type.equalsIgnoreCase("sy")) {
						this.moreUrl = info.nextUrl;
						Logger.debug("EpgMenusActivity", "首页的刷新还是加载,isRefresh="+info.isRefresh);
						// A refresh replaces the categories, the programs and the seenIds map and
						// sends message 3; otherwise message 4 carries the page for appending.
						if (info.isRefresh) {
							EpgGuide.categories = info.advItems;
							EpgGuide.programs = (ArrayList)convertPrograms(info.programs);
							if (EpgGuide.programs != null && EpgGuide.programs.size() > 0) {
								this.seenIds.clear();
								for (int j = 0; j < EpgGuide.programs.size(); j++) {
									Program p = (Program) EpgGuide.programs.get(j);
									seenIds.put(p.name, "");
								}
							}
							uiHandler.sendMessage(uiHandler.obtainMessage(3, null));
						} else {
							uiHandler.sendMessage(uiHandler.obtainMessage(4, info));
						}
					}
					else {
						// 内容列表
						 if(info.nextUrl != null)
						    Logger.debug("EpgMenusActivity", "进入到list界面==="+info.nextUrl);
						// A non-home list opens NewSublistActivity with the list, the request URL
						// and its next URL; the request URL is also copied into
						// AppSettings.currentUrl.
						Intent intent = new Intent();
						intent.setClass(this, NewSublistActivity.class);
						Bundle b = new Bundle();
						b.putInt("subFlag", 1);
		
						b.putString("sourceF", "syCome");
						b.putSerializable("newchannel", info);
						b.putString("currentUrl", (this.currentUrl));
						AppSettings.currentUrl = this.currentUrl;
						b.putString("nextUrl", info.nextUrl);
						intent.putExtras(b);
						startActivity(intent);
					}
				} else {
					uiHandler.sendMessage(uiHandler.obtainMessage(1, info));
				}
			}
			uiHandler.sendMessage(uiHandler.obtainMessage(5));
		}
	}
	
	/**
	 * Three outcomes. If order setup has not run and the program is not ordered, the order flow
	 * starts. If the program is not ordered and authCode is not "0", authorization starts.
	 * Otherwise the detail opens. A null program with setup done does nothing.
	 */
	public void checkAuthAndOpen(ProgramInfo e) {
		selectedProgram = e;
		if (!HttpUtils.initialized && !AppUtils.isOrdered(e)) {
			HttpUtils.startOrder(this, Constants.appId, Constants.appKey, Constants.apiCode,
				Constants.apiExt1, Constants.apiExt2, mainHandler);
		} else
		if (e != null && !AppUtils.isOrdered(e) && (HttpUtils.authCode == null || !HttpUtils.authCode.equalsIgnoreCase("0"))) {
			HttpUtils.startAuth(this, HttpUtils.accountId, Constants.apiProduct, Constants.apiKey, Constants.apiSecret,
					Constants.apiCode, e.name, mainHandler);
		} else{
			if(e != null) {
				openProgramDetail(e);
			}
		}
	}
	
	/**
	 * Records channel context in AppSettings, then maps the program type to an action. Types "0",
	 * "1", "2", "3" and a null type send request 2, and "A" sends request 18, each through
	 * updateThread with the encoded URL. Types "5" and "8" open a browser, and any other type
	 * returns.
	 */
	public void openProgramDetail(ProgramInfo e) {
		NetSender2.callback = this;
		ProgramInfo mi = e;
		String id = mi.type;      
		String url = mi.url;   
		int requestType = 2;
		syTitle = getString(R.string.sy);
		if (channelId != null && channelId.length() > 0) {
			AppSettings.channelId = channelId;
		}
		if (syTitle != null && syTitle.length() > 0) {
			AppSettings.channelText = syTitle;
		}
		AppSettings.subChannelId = "-1";
		if (id != null) {
			if (id.contentEquals("0")) {
				if (mi.id != null && mi.id.length() > 0) {
					AppSettings.contentId = mi.id;
				}
				// Programs flagged as needing an order skip the request and play at once after
				// building the auth config.
				if(mi.needsOrder) {
					AuthManager.getInstance().buildConfig(mi, channelId, syTitle, this);
					AppSettings.waitHandler.sendEmptyMessage(1);
					CommonUtils2.playVideo2(mi, mi.playUrl, -1, null, this);
					return;
				}
			} else if (id.contentEquals("1")) {

			} else if (id.contentEquals("2") || id.contentEquals("3")) {//文本类型
				 // Text types build the auth config and then fall through to the page request.
				 AuthManager.getInstance().buildConfig(mi, channelId, syTitle, this);
			}
			else if(id.contentEquals("5")){        
			    Intent intent = new Intent();
				// The title goes to the internal browser. Because the wait handler is signalled
				// after the try, the wait state ends even when the browser cannot start.
				try{
			    intent.setClass(this, InternalBrowser.class);
			    
			    intent.putExtra("openurladdtitle", mi.title);
			    
			    Logger.info("EpgMenusActivity", "inner url:" + mi.webUrl + ",url2:" + mi.url);
			    // URL priority: the URL matching browseAbility, then webUrl, then wapUrl. Values of
			    // three characters or fewer count as absent. If none qualifies, the browser starts
			    // without "openurladd".
			    if ("web".equalsIgnoreCase( Constants.browseAbility ) && mi.webUrl != null  && mi.webUrl.length()>3) {
				    intent.putExtra("openurladd", CommonUtils2.ensureSessionUrl(mi.webUrl));
			    } else if("wap".equalsIgnoreCase( Constants.browseAbility ) && mi.wapUrl != null  && mi.wapUrl.length()>3){
				    intent.putExtra("openurladd", CommonUtils2.ensureSessionUrl(mi.wapUrl));
			    }else if(mi.webUrl != null  && mi.webUrl.length()>3){
				    intent.putExtra("openurladd", CommonUtils2.ensureSessionUrl(mi.webUrl));
			    }else if(mi.wapUrl != null  && mi.wapUrl.length()>3){
				    intent.putExtra("openurladd", CommonUtils2.ensureSessionUrl(mi.wapUrl));
			    }
			    
			    startActivity(intent);
			    
				}catch (Exception exc){
					exc.printStackTrace();
				}
				AppSettings.waitHandler.sendEmptyMessage(1);
				return;
			}
			else if(id.contentEquals("8")){
				try{
			    // Starts from url, then prefers webUrl or wapUrl by the same priority as type "5".
			    // The session id is added before the system viewer opens it.
			    String target;
			    target = mi.url;
			    if ("web".equalsIgnoreCase( Constants.browseAbility ) && mi.webUrl != null  && mi.webUrl.length()>3) {
			    	target  = mi.webUrl;
			    } else if("wap".equalsIgnoreCase( Constants.browseAbility ) && mi.wapUrl != null  && mi.wapUrl.length()>3){
			    	target = mi.wapUrl;
			    }else if(mi.webUrl != null  && mi.webUrl.length()>3){
			    	target  = mi.webUrl;
			    }else if(mi.wapUrl != null  && mi.wapUrl.length()>3){
			    	target = mi.wapUrl;
			    }
			    String uri=CommonUtils2.ensureSessionId(target);
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(uri)));
				}catch (Exception exc){
					exc.printStackTrace();
				}
				AppSettings.waitHandler.sendEmptyMessage(1);
				return;
			}
			else if(id.contentEquals("A")){
				// Topics use request 18, and a missing template defaults to "1".
				requestType = 18;
				AppSettings.topicTemplate = mi.template;
				if(AppSettings.topicTemplate == null || AppSettings.topicTemplate.length()<1){
					AppSettings.topicTemplate ="1";
				}
			}
			else {
				return;
			}
		}

		// Every path that reaches this point sends the program URL, encoded, and also stores it
		// unencoded in currentUrl and AppSettings.url.
		currentUrl = url;
		params = new String[1];
		params[0] = AppUtils.encodeUrl(url);
		AppSettings.url = url;
		Wonhot.updateThread.send(requestType, this);
	}
	
	/**
	 * Topic list request: request 18 with the encoded URL, behind the loading dialog.
	 */
	public void requestProgramList(String url) {
		NetSender2.callback = this;
		params = new String[1];
		params[0] = (url != null) ? AppUtils.encodeUrl(url) : null;
		showWaitDialog(getString(R.string.progress_loading));
		Wonhot.updateThread.send(18, this);
	}

	/**
	 * Page request: request 2 with the encoded URL, behind the loading dialog.
	 */
	public void requestPage(String url) {
		NetSender2.callback = this;
		params = new String[1];
		params[0] = (url != null) ? AppUtils.encodeUrl(url) : null;
		showWaitDialog(this.getString(R.string.progress_loading));
		Wonhot.updateThread.send(2, this);
	}

	/**
	 * TV request 12 sends the raw URL without a loading dialog. URLs shorter than three characters
	 * and a missing updateThread send nothing.
	 */
	public void requestTvInfo(String url) {
		if (url != null && url.length() >= 3) {
			NetSender2.callback = this;
			params = new String[1];
			params[0] = url;
			if (Wonhot.updateThread != null) {
				Wonhot.updateThread.send(12, this);
			}
		}
	}

	/**
	 * Each request writes params and NetSender2.callback just before send. A second request
	 * issued in between replaces the arguments returned here.
	 */
	@Override
	public Object[] getExtraObjects() {
		return params;
	}

	/**
	 * Lays gridItems out four per row. The row count rounds up: 10 items give 10/4+1 = 3 rows, and
	 * 8 items give 2.
	 */
	public void buildChannelGrid(boolean expand) {
		int total = 0;
		int rowTotal = 0;
		if (gridItems.size()%4 == 0) {
			rowTotal = gridItems.size()/4;
		} else {
			rowTotal = gridItems.size()/4 + 1;
		}
		subLayout.setVisibility(View.VISIBLE);
		// the button and the word over it (its parent) show and hide together
		((View) moreButton.getParent()).setVisibility(View.VISIBLE);
		// The more button's icon follows the requested state, and its listener is reattached on
		// every rebuild.
		if (expand) {
			moreButton.setImageResource(R.drawable.more_down);
		} else {
			moreButton.setImageResource(R.drawable.more_up);
		}
		
		moreButton.setOnClickListener(new MoreToggleListener(this));
		// Old rows are removed first, so repeated calls never stack grids.
		channelTable.removeAllViews();
		total = 0;
		if (expand) {
			gridExpanded = true;
			for (int k = 0; k < rowTotal; k++) {
				TableRow row = new TableRow(this);
				row.setGravity(Gravity.LEFT);
				for (int i = 0; i < 4; i++) {
					if (gridItems.size() > total) {
						TextView h = new TextView(this);
						h.setText(((ChannelTab)gridItems.get(total)).label);
						h.setTag(((ChannelTab)gridItems.get(total)).tagValue);
						h.setOnClickListener(gridClickListener);
						h.setTextColor(0xFF573A21);
						h.setTextSize(15);
						// The first three cells in a row get padding and the fourth does not.
						if (3 > i)  {
						   h.setPadding(5, 5, 5, 5);
						}
						h.setGravity(Gravity.CENTER);
						row.addView(h);
						total++;
					}
				}
				channelTable.addView(row);
			}
		} else {
			// shrink
			if (rowTotal <= 2) {
				Logger.debug("CCC", "rowTotal="+rowTotal);
				if (gridExpanded) {
					gridExpanded = false;
				} else {
					gridExpanded = true;
				}
				((View) moreButton.getParent()).setVisibility(View.GONE);
				for (int k = 0; k < rowTotal; k++) {
					TableRow row = new TableRow(this);
					row.setGravity(Gravity.LEFT);
					for (int i = 0; i < 4; i++) {
						if (gridItems.size() > total) {
							TextView h = new TextView(this);
							h.setText(((ChannelTab)gridItems.get(total)).label);
							h.setTag(((ChannelTab)gridItems.get(total)).tagValue);
							h.setOnClickListener(gridClickListener);
							h.setTextColor(0xFF573A21);
							h.setTextSize(15);
							if (3 > i)  {
							   h.setPadding(5, 5, 5, 5);
							}
							h.setGravity(Gravity.CENTER);
							row.addView(h);
							total++;
						}
					}
					// A lone item gets an empty companion cell in its row.
					if (gridItems.size() == 1) {
						TextView h = new TextView(this);
						row.addView(h);
					}
					channelTable.addView(row);
				}
			} else {
				// Larger grids show only the first two rows (eight items) until the more button
				// expands them.
				gridExpanded = false;
				for (int k = 0; k < 2; k++) {
					TableRow row = new TableRow(this);
					row.setGravity(Gravity.LEFT);
					for (int i = 0; i < 4; i++) {
						if (gridItems.size() > total) {
							TextView h = new TextView(this);
							h.setText(((ChannelTab)gridItems.get(total)).label);
							h.setTag(((ChannelTab)gridItems.get(total)).tagValue);
							h.setTextColor(0xFF573A21);
							h.setOnClickListener(gridClickListener);
							h.setTextSize(15);
							if (3 > i)  {
							   h.setPadding(5, 5, 5, 5);
							}
							h.setGravity(Gravity.CENTER);
 
							row.addView(h);
							total++;
						}
					}
					channelTable.addView(row);
				}
			}
			
		}
	}
	
	/**
	 * Appends the enabled channels and the dynamic channel to channelList, then builds one tab
	 * TextView per entry in that order. The tab's id comes from channelId and its tag from
	 * channelIconUrl.
	 */
	public void buildChannelTabs() {
		tabViews = new ArrayList();
		headerRow.removeAllViews();
		for (int i=0;i<channelArray.length;i++){
			if(channelArray[i].enabled){
				channelList.add(channelArray[i]);
			}
		}
		if (EpgGuide.dynChannels != null && EpgGuide.dynChannels.length > 0 && EpgGuide.dynChannels[0] != null && EpgGuide.dynChannels[0].enabled) {
			// The dynamic channel is marked with count 1 before insertion.
			EpgGuide.dynChannels[0].count = 1;
			// The dynamic channel is inserted at its own position, or last when disabled channels
			// make the list shorter.
			channelList.add(Math.min(EpgGuide.dynChannels[0].pos, channelList.size()), EpgGuide.dynChannels[0]);
		}

		for (int i = 0; i < channelList.size(); i++) {
			int w = (Constants.screenWidth - 30)/7;
			TextView h = new TextView(this);
			// The view id is the numeric channelId, so a non-numeric id throws
			// NumberFormatException here.
			h.setId(Integer.parseInt(((ChannelInfo)channelList.get(i)).channelId));
			h.setText(((ChannelInfo)channelList.get(i)).name);
			int width = w;
			// Names of three or more characters get 13 px per character beyond two. With w = 64, a
			// four-character name gives 4*13-26+64 = 90 px, and a name of two or fewer characters
			// keeps 64.
			if (((ChannelInfo)channelList.get(i)).name.length() >= 3) {
				width = ((ChannelInfo)channelList.get(i)).name.length()*13 - 26 + w;
			} 
			h.setTextSize(17);
			h.setGravity(Gravity.CENTER);
			h.setOnClickListener(tabClickListener);
			h.setTextColor(Color.WHITE);
			h.setLayoutParams(new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT));
			h.setBackgroundResource(R.drawable.channel_up);
			// onStart matches the channeliconurl extra against this tag to highlight a tab.
			h.setTag(((ChannelInfo)channelList.get(i)).channelIconUrl);
			tabViews.add(h);
			headerRow.addView(h);
		}
		
		// The scroll view gets the rebuilt row, replacing whatever it held before.
		tabScroll.removeAllViews();
		tabScroll.addView(headerRow);
	}
	
	/**
	 * Starts loading the first history ad picture and then the first ranked program picture.
	 * Because of the k == 0 test, only index 0 of each list can load, and nothing loads when its
	 * URL has three characters or fewer.
	 */
	private void loadAdImages() {
		if (EpgGuide.history != null && EpgGuide.history.size() > 0) {
			for (int k= 0; k< EpgGuide.history.size(); k++) {
				PlayerAd ca = (PlayerAd)EpgGuide.history.get(k);
				if (ca.picUrl != null && ca.picUrl.length() > 3) { 
					if (k == 0) {
						ImageManager.load(ca.picUrl, imageCallback, Constants.defaultImage);
						break;
					}
				}
			}
		}
		
		if (EpgGuide.rankedPrograms != null && EpgGuide.rankedPrograms.size() > 0) {
			for (int k= 0; k< EpgGuide.rankedPrograms.size(); k++) {
				RankedProgram ca = (RankedProgram)EpgGuide.rankedPrograms.get(k);
				if (ca.picUrl != null && ca.picUrl.length() > 3) { 
					if (k == 0) {
						ImageManager.load(ca.picUrl, imageCallback, Constants.defaultImage);
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Looks up the cached background path for the current time in seconds. A path longer than five
	 * characters is downloaded on a new thread into the user cache folder under its own file name.
	 */
	public void loadBgImage() {
		BgImageCache bcache = new BgImageCache();
		bcache.open();
		bgPicUrl = bcache.getCachedPath(TimeUtils.currentTimeSeconds());
		
		String path;
		if (bgPicUrl != null && bgPicUrl.length() > 5) {
			String fileName = AppUtils.getFileName(this.bgPicUrl); 
			path = UserInfo.getInstance().cachePath + "/" + fileName;
			Logger.debug("CCC", "download bgimg path="+path);
			Logger.debug("CCC", "download PICurl="+bgPicUrl);
			new Thread(new ContentLoadTask(this, path)).start();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long arg3) {
		int position = pos;
		if (parent instanceof ListView) {
			
			// List positions 0 and 1 come before the program rows, so position 2 maps to adapter
			// item 0.
			selectedPos = position - 2;//由于多加了一行背景大图
			Logger.debug("EpgMenusActivity", "position=" +position + " ,nCurItemPos=" + selectedPos);
			listAdapter.notifyDataSetChanged();
			if (selectedText != null) {
				selectedText.setSelected(false);
			}
			
			Object item = listAdapter.getItem(selectedPos);
			if (item != null && item instanceof Program) {
				ProgramInfo e = convertProgram((Program)item);
				// Clicks from the list never take the direct-play path for programs that need an
				// order in openProgramDetail.
				e.needsOrder = false;
				if (e != null) {
					ContentInfo info = new ContentInfo();
					String url = e.url;
					// An unparsable URL gets "?" before the tags. With nothing parsed, "u" becomes
					// "u?&channelID=sy&subChannelID=-1&srcType=5&srcID=".
					boolean result = CommonUtils2.parseChannelUrl(info, url);
					if (!result) {
						url = url + "?";
					}
					if (info.name == null) {
						info.name = "sy";
					}
					url = url + "&channelID=" + info.name;
					if (info.description == null) {
						info.description = "-1";
					}
					url = url + "&subChannelID=" + info.description;
					if (info.language == null) {
						info.language = "";
					}
					
					// A missing source type becomes "5", and "A" is rewritten to "6".
					if (info.date == null) {
						info.date = "5";
					} else {
						if (info.date.equalsIgnoreCase("A")) {
							info.date = "6";
						}
					}
					url = url + "&srcType=" + info.date;
					if (info.category == null) {
						info.category = "";
					}
					url = url + "&srcID=" + info.category;
					
					info.author = this.getString(R.string.sy);
					
					// The parsed info, with the home title as author, is the only entry left in
					// EpgGuide.labels.
					EpgGuide.labels.clear();
					EpgGuide.labels.add(info);
					e.url = url;

					// The wait dialog and result listener are bound to MainView's activity, not
					// this one.
					CommonUtils2.showWaitDialog(MainView.getActivity(), true);
					AppSettings.resultListener = (ImageCallback2)MainView.getActivity();
					AppSettings.adIndex = 1;
					
					checkAuthAndOpen(e);
				}
			}
		} else if (parent instanceof Gallery) {
			// handle advertisement
			handleAdvClick(position);
		}

	}
	
	/**
	 * Acts on the ad at position by its type: "detail", "list", "web", "external" or "topic".
	 * Positions out of range and unknown types do nothing.
	 */
	public void handleAdvClick(int position) {
		Logger.info("EpgMenusActivity", "PerformanceOfAdvClick pos:" + position);
		if (EpgGuide.categories != null && position >= 0 && position < EpgGuide.categories.size()) {
			AdvItem3 item = (AdvItem3)EpgGuide.categories.get(position);
			Logger.info("EpgMenusActivity", "PerformanceOfAdvClick type:" + item.type);
			if ("detail".equalsIgnoreCase(item.type)) {
				// The ad position and flag are kept so openChannel and onResult can tell ad clicks
				// apart from list clicks.
				this.advPos = position;
				this.fromAdvClick = true;
				String url = item.url;
				ContentInfo info = new ContentInfo();
				
				boolean result = CommonUtils2.parseChannelUrl(info, url);
				if (!result) {
					url = url + "?";
				}
				
				if (info.name == null) {
					info.name = "sy";
				}
				url = url + "&channelID=" + info.name;
				// Unlike list clicks, ads default subChannelID to empty and keep an "A" source
				// type unchanged.
				if (info.description == null) {
					info.description = "";
				}
				url = url + "&subChannelID=" + info.description;
				if (info.language == null) {
					info.language = "";
				}
				
				if (info.date == null) {
					info.date = "5";
				}
				url = url + "&srcType=" + info.date;
				if (info.category == null) {
					info.category = "";
				}
				url = url + "&srcID=" + info.category;
				
				info.author = this.getString(R.string.sy);
				
				EpgGuide.labels.clear();
				EpgGuide.labels.add(info);
				
				
				requestPage(url);
			} else if ("list".equalsIgnoreCase(item.type)) {
				// List ads remember their text as the sub-channel name and their URL, then load
				// the channel with request 17.
				subChannelName = item.text;
				Logger.debug("CCC", "msub.text======"+item.text);
				this.currentUrl = item.url;
				fromAdvClick = true;
				loadChannelData(item.url);
			} else if ("web".equalsIgnoreCase(item.type)) {
				try{
			    Intent intent = new Intent();
			    intent.setClass(this, InternalBrowser.class);    
			  	    
			    intent.putExtra("from", "sy");//由系统进入到浏览器
			    intent.putExtra("openurladdtitle", item.text);
			    Logger.info("EpgMenusActivity", "inner url 4:" + item.webUrl + ",url2:" + item.url + ",msub.wapurl:" + item.wapUrl + ",Resource.Rbrowseablity:" + Constants.browseAbility);
			    // Browser URL priority is the one matching browseAbility, then webUrl, then
			    // wapUrl, then url with only the session id added. Values of three characters or
			    // fewer count as absent, and with no usable URL a toast is shown instead.
			    if ("web".equalsIgnoreCase( Constants.browseAbility ) && item.webUrl != null  && item.webUrl.length()> 3) {
			    	intent.putExtra("openurladd", CommonUtils2.ensureSessionUrl(item.webUrl));
			    } else if("wap".equalsIgnoreCase( Constants.browseAbility ) && item.wapUrl != null  && item.wapUrl.length() > 3){
			    	intent.putExtra("openurladd", CommonUtils2.ensureSessionUrl(item.wapUrl));
			    }else if(item.webUrl != null && item.webUrl.length() > 3){
			    	intent.putExtra("openurladd", CommonUtils2.ensureSessionUrl(item.webUrl));
			    }else if(item.wapUrl != null  && item.wapUrl.length() > 3){
			    	intent.putExtra("openurladd", CommonUtils2.ensureSessionUrl(item.wapUrl));
			    } else if(item.url != null && item.url.length() > 3){
			    	intent.putExtra("openurladd", CommonUtils2.ensureSessionId(item.url));
			    }else {
			    	Toast.makeText(this, this.getString(R.string.tip_netadress_fail), Toast.LENGTH_SHORT).show();
			    	return;
			    }
				
			    startActivity(intent);
			    
				}catch (Exception exc){
					exc.printStackTrace();	
				}
			} else if ("external".equalsIgnoreCase(item.type)) {
				// Same priority as "web", but the result opens in the system viewer after the
				// session id is added.
				String url = null;			   
				Logger.info("EpgMenusActivity", "outer url 1:" + item.webUrl + ",url2:" + item.url + ",msub.wapurl:" + item.wapUrl + ",Resource.Rbrowseablity:" + Constants.browseAbility);
			    if ("web".equalsIgnoreCase( Constants.browseAbility ) && item.webUrl != null  && item.webUrl.length()> 3) {
			    	url = item.webUrl;
			    } else if("wap".equalsIgnoreCase( Constants.browseAbility ) && item.wapUrl != null  && item.wapUrl.length() > 3){
			    	url = item.wapUrl;
			    }else if(item.webUrl != null && item.webUrl.length() > 3){
			    	url = item.webUrl;
			    }else if(item.wapUrl != null  && item.wapUrl.length() > 3){
			    	url = item.wapUrl;
			    } else if(item.url != null && item.url.length() > 3){
			    	url = item.url;
			    }else {
			    	Toast.makeText(this, this.getString(R.string.tip_netadress_fail), Toast.LENGTH_SHORT).show();
			    	return;
			    }
				if(url != null) {
					String uri=CommonUtils2.ensureSessionId(url);
					startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(uri))); 
				}
			}else if ("topic".equalsIgnoreCase(item.type)) {//进入到专题界面
				Logger.debug("CCC", "msub.text======"+item.type);
				// Topic ads build the same tagged URL as "detail" ads, default the template to "1"
				// and send request 18.
				String url = item.url;
				ContentInfo info = new ContentInfo();
				
				boolean result = CommonUtils2.parseChannelUrl(info, url);
				if (!result) {
					url = url + "?";
				}
				
				if (info.name == null) {
					info.name = "sy";
				}
				url = url + "&channelID=" + info.name;
				if (info.description == null) {
					info.description = "";
				}
				url = url + "&subChannelID=" + info.description;
				if (info.language == null) {
					info.language = "";
				}
				
				if (info.date == null) {
					info.date = "5";
				}
				url = url + "&srcType=" + info.date;
				if (info.category == null) {
					info.category = "";
				}
				url = url + "&srcID=" + info.category;
				
				info.author = this.getString(R.string.sy);
				
				EpgGuide.labels.clear();
				EpgGuide.labels.add(info);
				Logger.debug("EpgMenusActivity", "url====="+url);
				AppSettings.topicTemplate = item.template;
				if(AppSettings.topicTemplate == null || AppSettings.topicTemplate.length()<1){
					AppSettings.topicTemplate ="1";
				}
				requestProgramList(url);
			}    
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long arg3) {
		if (parent instanceof Gallery && advHolder != null && advHolder.titleView != null) {
			int position = pos;
			if (position >= 0 && EpgGuide.categories != null && EpgGuide.categories.size() > position) {
				AdvItem3 item = (AdvItem3)EpgGuide.categories.get(position);
				String title = item.text;
				advHolder.titleView.setText(title);
				refreshAdvIndicator(position);
				lastSelectedPos = position;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed when closing the wait dialog returns true; otherwise normal back
		// handling runs.
		return keyCode == KeyEvent.KEYCODE_BACK && CommonUtils2.showWaitDialog(this, false) ? true : super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.debug("CCC", "onNewIntent is doing");
		setIntent(intent);
		onStart();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	protected void onPause() {
		System.gc();
		StatsAgent.onPause("EpgMenusActivity");
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (EpgGuide.loaded) {
			isHomeLoaded = false;
			if (chatList != null) {
				chatList.setVisibility(View.GONE);
			}
			epgList.setVisibility(View.VISIBLE);
			EpgGuide.loaded = false;
			EpgGuide.restoreChannelOrder(this);
			channelArray = EpgGuide.myChannels;
			// buildChannelTabs only appends, so a fresh list keeps old channels from being
			// duplicated.
			channelList = new ArrayList();
			buildChannelTabs();
			updateAdvLayout();
		}
		StatsAgent.onResume();
		super.onResume();
	}

	@Override
	protected void onStart() {
		if (getIntent().getStringExtra("channeliconurl") != null && tabViews != null) {
			String stringExtra = getIntent().getStringExtra("channeliconurl");
			// Home: the grid is cleared, every tab is unhighlighted and the strip scrolls back to
			// its start.
			if (stringExtra.equals("sy")) {
				if (channelTable != null) {
					channelTable.removeAllViews();
				}
				selectedIconUrl = null;
				subLayout.setVisibility(View.GONE);
				for (int i = 0; i < tabViews.size(); i++) {
					((TextView) tabViews.get(i)).setBackgroundResource(R.drawable.channel_up);
				}
				tabScroll.smoothScrollTo(0, 0);
				updateAdvLayout();
			} else {
				// The highlighted tab is the last one whose tag equals the extra. If none matches,
				// selected stays 0 and the first tab's content is shown.
				int selected = 0;
				for (int i = 0; i < tabViews.size(); i++) {
					selectedIconUrl = stringExtra;
					if (((TextView) tabViews.get(i)).getTag().equals(stringExtra)) {
						((TextView) tabViews.get(i)).setBackgroundResource(R.drawable.channel_down);
						selected = i;
					} else {
						((TextView) tabViews.get(i)).setBackgroundResource(R.drawable.channel_up);
					}
				}
				// Only tabs past the seventh scroll the strip. Selecting index 8 scrolls by the
				// widths of tabs 7 and 8.
				if (selected > 6) {
					int offset = 0;
					for (int k = 7; k <= selected; k++) {
						offset += ((TextView) tabViews.get(k)).getLayoutParams().width;
					}
					tabScroll.smoothScrollTo(offset, 0);
				} else {
					tabScroll.smoothScrollTo(0, 0);
				}
				isHomeTab = false;
				if (chatList != null) {
					chatList.setVisibility(View.GONE);
				}
				epgList.setVisibility(View.VISIBLE);
				channelPos = selected;
				Logger.debug("CCC", "nCurChannelPos=" + channelPos);
				isHomeTab = false;
				isHomeLoaded = false;
				Constants.selectedChannelIndex = channelPos;
				refreshChannelView();
				// The "tv" tab refreshes its program info through request 12, and any failure is
				// silently ignored.
				if ("tv".equals(((ChannelInfo) channelList.get(selected)).channelIconUrl)) {
					try {
						if (tvUrl == null || tvUrl.length() < 3 || ((ChannelInfo) channelList.get(selected)).url != null) {
							tvUrl = ((ChannelInfo) channelList.get(selected)).url;
						}
						requestTvInfo(tvUrl);
					} catch (Exception e) {}
				}
			}
		}
		// Paired with the stop in onStop, so the gallery task runs only while the activity is
		// visible.
		if (scrollTask != null) {
			scrollTask.start();
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		if (scrollTask != null) {
			scrollTask.stop();
		}
		super.onStop();
	}
	
	@Override
	public void onMessage2(String msg) {
	}
	
	@Override
	public void onLoginResult(String obj) {
		System.out.println("登录获取到的结果；"+obj);
		JSONTokener jsonParser = new JSONTokener(obj);
		String uid;
		try {
			JSONObject data = (JSONObject) jsonParser.nextValue();
			String code = data.getString("code");
			if (code != null && code.equalsIgnoreCase("0")) {
				JSONObject info = data.getJSONObject("info");
				uid = info.getString("uid");
				// phoneStatus from the reply becomes the retry limit in HttpUtils.maxRetry.
				int maxAttempts = info.getInt("phoneStatus");
				HttpUtils.maxRetry = maxAttempts;
				if (uid != null) {
					// The uid is stored under key "uid" in the private "uid" preferences.
					SharedPreferences pref = this.getSharedPreferences("uid", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("uid", uid);
					editor.commit();
					HttpUtils.initialized = true;
					String userId = "";
					if(SessionHolder.getInstance().userId != null)
						userId = SessionHolder.getInstance().userId;
					NetworkClient client = new NetworkClient();
					client.requestUserInfo(userId, uid);
					// The log timestamp has the form yyyyMMddHHmmss; for example, 14:05:09 on day
					// 3 of month 7 of year N is written as N followed by 0703140509.
					String st = TimeUtils.formatTime(System.currentTimeMillis(), "yyyyMMddHHmmss");
					client.sendLoginLog(uid, Constants.logChannel, "Android" + Build.VERSION.RELEASE, Constants.logVersion, UserInfo.getInstance().imsi, st,
							Constants.reconciliationUrl);
					
					// Authorization after login uses "1" where checkAuthAndOpen passes a program
					// name.
					HttpUtils.startAuth(this, HttpUtils.accountId, Constants.apiProduct, Constants.apiKey, Constants.apiSecret,
							Constants.apiCode, "1", mainHandler);
				}
			} else if (code.equalsIgnoreCase("314") || code.equalsIgnoreCase("313")) {
				Toast.makeText(this, "登录失败，用户名密码错误", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "登录失败，请重新尝试", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			// A missing key or malformed JSON throws JSONException, which is only printed.
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean isMobileOperator() {
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		return "46000".equals(tm.getNetworkOperator()) ||
		      "46002".equals(tm.getNetworkOperator());
	}
	
	public void loadChannelUrl(String url, boolean create) {
		NetSender2.callback = this;
		params = new String[1];
		// A null URL is passed as null; otherwise it is encoded.
		params[0] = (url != null) ? AppUtils.encodeUrl(url) : null;
		Logger.info("EpgMenusActivity", "showChannelProg() url:" + url + ",mParameters[0]:" + params[0]);
		// create selects request 17; otherwise 19 is sent. Both read params through getExtraObjects.
		Wonhot.updateThread.send((create ? 17 : 19), this);
	}
	
	/**
	 * Opens the screen that matches a fetched program's type. Movies and series get ads picked
	 * from AppSettings, and text gets the shared icon and source. Types "5" and "8" open a
	 * browser. A null type or an unknown type or subtype does nothing.
	 */
	void openProgram(ProgramInfo e) {
		if (e.type != null) {
			ChannelActivity.pendingTitle = this.getString(R.string.sy);
			
			Intent intent = new Intent();
			
			Bundle b = new Bundle();
			b.putString("channelID", AppSettings.channelId);
			
			if (e.type.contentEquals("0")) {
				// A null subtype starts the movie screen and returns at once, so the order check
				// at the end is not scheduled on this path.
				if(e.subType == null) {// movie
					intent.setClass(this, ProgDetailAct.class);
					
					e.ads = AppSettings.pickAds(1);
					b.putString("openUrl", AppSettings.url);
					b.putSerializable("data", e);
					intent.putExtras(b);
					startActivity(intent);
					return;
				} else {
					if(e.subType.contentEquals("0")) {// movie
						intent.setClass(this, ProgDetailAct.class);
						
						e.ads = AppSettings.pickAds(1);
						b.putString("openUrl", AppSettings.url);
						b.putSerializable("data", e);
					} else if(e.subType.contentEquals("1")
							|| e.subType.contentEquals("2")
							|| e.subType.contentEquals("3")) {// tv:	
						intent.setClass(this, TVDetailAct.class);
						e.ads = AppSettings.pickAds(1);
						b.putSerializable("data", e);
						b.putString("openUrl", AppSettings.url);
						b.putString("subChannelID", AppSettings.subChannelId);
					} else if(e.subType.contentEquals("4")) {// video 
						intent.setClass(this, onlineDetailAct.class);
						b.putSerializable("data", e);
					}else {
						return;
					}
				}
				
			} else if (e.type.contentEquals("1")) {
				// Online
				intent.setClass(this, onlineDetailAct.class);
				// Types "0" with subtypes "0" to "4", "1", "2" and "3" all reach the shared tail,
				// which attaches the bundle, starts the screen and schedules the order check.
				b.putSerializable("data", e);
			} else if (e.type.contentEquals("2")
					|| e.type.contentEquals("3")) {
				// Text
				intent.setClass(this, TextPage.class);
				b.putSerializable("data", e);
				b.putString("channeliconurl", SubcribeActivity.sharedChannelIconUrl);
				b.putString("openUrl", CommonUtils2.ensureSessionUrl(AppSettings.url));
				b.putString("from", SubcribeActivity.sharedFrom);
				b.putBoolean("show", true);
			}else if (e.type.contentEquals("5")){
				try{
				    intent.setClass(this, InternalBrowser.class);
			        intent.putExtra("openurladdtitle", e.title);
				   Logger.info("EpgMenusActivity", "inner url 2:" + e.webUrl + ",url2:" + e.url);
				    // Same URL priority as the other internal-browser paths; with no usable URL,
				    // the browser still starts without "openurladd".
				    if ("web".equalsIgnoreCase( Constants.browseAbility ) && e.webUrl != null  && e.webUrl.length()> 3) {
				    	intent.putExtra("openurladd", CommonUtils2.ensureSessionUrl(e.webUrl));
				    } else if("wap".equalsIgnoreCase( Constants.browseAbility ) && e.wapUrl != null  && e.wapUrl.length() > 3){
				    	intent.putExtra("openurladd", CommonUtils2.ensureSessionUrl(e.wapUrl));
				    }else if(e.webUrl != null && e.webUrl.length() > 3){
				    	intent.putExtra("openurladd", CommonUtils2.ensureSessionUrl(e.webUrl));
				    }else if(e.wapUrl != null  && e.wapUrl.length() > 3){
				    	intent.putExtra("openurladd", CommonUtils2.ensureSessionUrl(e.wapUrl));
				    }
				    startActivity(intent);
				   
				}catch (Exception exc){
					exc.printStackTrace();
				}
				return;
			}else if(e.type.contentEquals("8")){
				try{
			        String c1;
			        c1 = e.url;					    
				    // Type "8" here prefers only webUrl under "web" browsing and otherwise uses
				    // url.
				    if ("web".equalsIgnoreCase( Constants.browseAbility ) && e.webUrl != null  && e.webUrl.length()> 3) {
				    	c1 = e.webUrl;
				    }

					String uri=CommonUtils2.ensureSessionId(c1);
					startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(uri)));
				
				}catch (Exception exc){
					exc.printStackTrace();
				}
				return;
				
			} else {
				return;
			}
			intent.putExtras(b);
			startActivity(intent);

			SubcribeActivity.scheduleOrderCheck();
		}
		
	}

	@Override
	public void onOrderError(String orderUrl, String mTaskName) {
	}
	
	public void applyTheme(boolean dark) {
		// Colors are reset before either palette is applied, and the list is redrawn so rows pick
		// them up.
		if (dark) {
			ThemeColors.resetColors();
			ThemeColors.applyDark();
		} else {
			ThemeColors.resetColors();
			ThemeColors.applyLight();
		}
		listAdapter.notifyDataSetChanged();
	}

	public void loadChannelGrid() {
	}

	@Override
	public void onImageFailed(String imageUrl, String thumbUrl) {
	}

	/**
	 * Always false, so no image load started here is cancelled.
	 */
	@Override
	public boolean isCancelled() {
		return false;
	}

	/**
	 * A live program as a ProgramInfo, for the screens that open programs. Null gives an empty
	 * ProgramInfo.
	 */
	static ProgramInfo toProgram(EpgMenuActivity activity, ProgramInfo2 p) {
		ProgramInfo o = new ProgramInfo();
		if (p != null) {
			o.id = p.id;
			o.name = p.name;
			o.title = p.name;
			o.summary = p.desc;
			o.url = p.url;
			o.webUrl = p.webUrl;
			o.playUrl = p.liveUrl;
			o.imageUrl = p.progPicUrl;
			o.iconUrl = p.iconUrl;
			o.source = p.source;
			o.publishTime = p.date;
		}
		return o;
	}
}
