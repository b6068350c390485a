package unnamed;

import android.os.Build;
import android.os.Handler;

import com.dalretra.tykk.wonhot.tools.ChannelConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide settings and state shared by the screens, the network clients and the login
 * parser. Values the login response carries are filled in by LoginClient; the rest are set by the
 * screens that own them.
 */
public class Constants {

	// ---- server hosts ----
	// host -> address ("ip:port" or another host). Filled from /sdcard/tykk.properties by
	// ConfigLoader, and pinned to a fallback address after a failed request. hostCache is the same
	// map under the name the login and list requests use.
	public static final Map<String, String> hostMap = Collections.synchronizedMap(new HashMap<String, String>());
	public static final Map<String, String> hostCache = hostMap;
	// address wbsc30.wonhot.mobi is pinned to after a failed log request
	public static String defaultHostAddress = "203.0.113.24:8080";
	// address epg.portal.example is pinned to after a failed login
	public static String fallbackAddress = "fallback.example";

	/**
	 * Address to connect to for host. The system property tykk.server ("host:port") wins for every
	 * host and address; otherwise the pinned entry for host, otherwise host itself.
	 */
	public static String resolveHost(String host) {
		String server = System.getProperty("tykk.server");
		if (server != null && server.trim().length() > 0) {
			return server.trim();
		}
		String address = host == null ? null : hostMap.get(host);
		return address != null ? address : host;
	}

	// ---- request paths, relative to the host ----
	public static String loginPath = "wbsc/spi/login.jsp";
	public static String sessionPath = "wbsc/spi/session.jsp";
	public static String checkUpdatePath = "wbsc/spi/checkUpdate.jsp";
	public static String itemListPath = "wbsc/spi/itemList.jsp";
	public static String recommendPath = "wbsc/spi/recommend.jsp";
	public static String subscriptionPath = "wbsc/spi/subscription.jsp";
	public static String smsMobilePath = "wbsc/spi/smsMobile.jsp";
	public static String weiboNumPath = "wbsc/spi/weiboNum.jsp";
	public static String activatePath = "wbsc/spi/activate.jsp";
	public static String homeUrlPath = "wbsc/spi/home.jsp";
	public static String pushPath = "wbsc/spi/push.jsp";
	public static final String PUSH_PATH = "wbsc/spi/pushList.jsp";
	public static final String VOTE_PATH = "wbsc/spi/voteItems.jsp";
	public static final String PHONE_PATH = "wbsc/spi/phone.jsp";
	public static String progSearchPath = "iface/progsearch.do";
	public static String orderListPath = "iface/orderlist.do";
	public static String pushMessagePath = "iface/pushmessage.do";
	public static String votePath = "iface/vote.do";
	public static final String ENCODING = "UTF-8";

	// ---- proxy (set from the active APN by NetAccessHelper and NetworkClient) ----
	public static boolean isProxy = false;
	public static boolean proxyEnabled = false;
	public static String proxyHost;
	public static int proxyPort = 80;

	// ---- client identity sent with login, session and update requests ----
	public static String product;
	public static String service;
	public static String platform = "android";
	public static String manufacturer = Build.MANUFACTURER;
	public static String model = Build.MODEL;
	public static String deviceModel = Build.MODEL;
	public static String batchNumber;
	public static String version = "1.0";
	public static String epgVersion;
	public static String lastLogonTime;
	public static long onlineTime;
	public static String packageName = "com.dalretra.tykk";
	public static String appVersion;
	public static String newVersion;

	// ---- screen and layout ----
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int nDisplayWidth = 0;
	public static int displayMode;
	public static int layoutType;
	public static int iconSizeLevel;
	// fewest channels the channel settings screen lets the user keep
	public static int minSelectedChannels = 1;
	public static float dialogTextSize = 18f;
	// narrower pictures are scaled up to this width in the picture viewer
	public static int minImageWidth = 480;

	// ---- images and caches ----
	// image level suffix ("_" + level from the login response); "" until then
	public static String imgLevel = "";
	public static String videoLevel;
	public static String imageType;
	public static String defaultImage;
	public static final String IMAGE_PARAM = null;
	public static final String AD_PARAM = null;
	public static final String AD_PARAM_KEY = null;
	public static int maxCacheCount = 50;
	// cached image files of this size or more are not read back
	public static int maxImageBytes = 1024 * 1024;
	public static int pageCacheMaxBytes = 2 * 1024 * 1024;
	public static List pendingList = new ArrayList();
	public static String zipUrl;
	public static String splashPicUrl;

	// ---- "web" or "wap": which page address a content item opens ----
	public static String browseAbility;

	// ---- debugging and logging ----
	public static boolean debugMode = false;
	public static boolean debugEnabled = false;
	// false: votes are sent with a fixed test number
	public static boolean testMode = false;
	public static boolean logPrint = false;
	public static boolean printToFile = false;
	public static String subConfig = "";

	// ---- values from the login response ----
	public static String serverTime;
	public static long serverTimeSetAt;
	public static String autoOrder;
	public static boolean wapOrderEnabled = false;
	public static String wapOrderUrl;
	public static String orderWay;
	public static String switchWapTip;
	public static String commonOrderTip;
	public static String downloadOrderTip;
	public static String multiFlag;
	public static String orderChannels;
	public static String feeId;
	public static String reconciliationUrl;
	public static String developerId;
	public static String appId;
	public static String appKey;
	public static String sdkUrl;
	public static String opchannelId;
	public static String merchantId;
	public static String merchantAlipay;
	public static String alipayCallback;
	public static String responseType;
	public static String responsePram;

	// ---- SMS ordering (login response) ----
	public static String smsConfirmTip;
	public static String smsCompleteTip;
	public static String waitingTip;
	public static String failTip;
	public static String smsPort;
	public static String smsCmd;
	public static String alertMsg;
	public static String queryUrl;
	public static int reqTime;
	public static int interval;
	public static String firstContent;
	public static String firstPort;
	public static String secondContent;
	public static String secondPort;
	public static String reply1;
	public static String reply2;
	public static String action;
	public static String adSmsPort;
	public static String adSmsCmd;
	public static String fee;
	public static String serviceId;
	public static String finishContent;
	public static String finishPort;
	public static boolean smsOrderReady = false;
	public static String smsNumber;
	public static String smsContent;
	public static String mobileNumber;
	// mobile number polling (PollTask)
	public static String requestKey;
	public static int pollCount = 0;
	public static int maxPollCount = 5;

	// ---- timed SMS ordering (login response) ----
	public static String timeOrderTip;
	public static String timeConfirmTip;
	public static String timeFailTip;
	public static String timeCompleteTip;
	public static String timeOrderUrl;
	public static String timeFirstContent;
	public static String timeFirstPort;
	public static String timeSecondContent;
	public static String timeSecondPort;
	public static String timeReply1;
	public static String timeReply2;
	public static String timeAction;
	public static String timeFee;
	public static String timeServiceId;
	public static String timeAdSmsPort;
	public static String timeAdSmsCmd;
	public static boolean timeOrderReady = false;

	// ---- ids handed to the payment service and the login log ----
	public static final String LOGIN_APP_ID = null;
	public static final String LOGIN_APP_KEY = null;
	public static final String LOGIN_CHANNEL = null;
	public static final String LOGIN_URL = null;
	public static final String LOGIN_TYPE = null;
	public static final String LOGIN_VERSION = null;
	public static final String AUTH_URL = null;
	public static final String AUTH_PARAM = null;
	public static final String CLIENT_ID = null;
	public static final String CLIENT_VERSION = null;
	public static final String LOG_ACTION = null;
	public static final String ORDER_APP_ID = null;
	public static final String ORDER_CHANNEL_ID = null;
	public static final String ORDER_PRODUCT_TYPE = null;
	public static final String ORDER_PRODUCT_ID = null;
	public static final String ORDER_EXTRA_PARAM = null;
	public static String apiKey;
	public static String apiSecret;
	public static String apiCode;
	public static String apiExt1;
	public static String apiExt2;
	public static String apiProduct;
	public static String apiHost;
	public static String apiPath;
	public static String apiCharset;
	public static String apiVersion;
	public static String apiChannel;
	public static String apiAction;
	public static String channelCode;
	public static String productCode;
	public static String feeCode;
	public static String extraCode;
	public static String platformId;
	public static String authAppId;
	public static String authChannelId;
	public static String authProductId;
	public static String authServiceId;
	public static String authType;
	public static String orderProduct;
	public static String orderServiceId;
	public static String orderProductId;
	public static String orderChannelId;
	public static String serviceKey;
	public static String serviceCode;
	public static String cpId;
	public static String spId;
	public static String loginName;
	public static String loginPassword;
	public static String clientType;
	public static String clientVersion;
	public static String clientChannel;
	public static String clientTag;
	public static String logChannel;
	public static String logVersion;
	public static String loginAppId;
	public static String loginChannel;
	public static String payAppId;
	public static String payAppKey;
	public static String payChannelId;
	public static String payChannel;
	public static String payDeviceId;
	public static String payUrl;
	public static String payProductId;
	public static String payExtra;
	public static String payParam1;
	public static String payParam2;
	public static String payParam3;
	public static String payProductName;
	public static String payProductDesc;
	public static String payPrice;

	// ---- fee items: monthly and package products, orders ----
	public static String feeServiceCode;
	public static ArrayList feeItems = new ArrayList();
	public static String feeTip;
	public static boolean monthlyEnabled = false;
	public static String monthlyProductId;
	public static String monthlyProgramId;
	public static String monthlyProductCode;
	public static String monthlyProductName;
	public static String monthlyPrice;
	public static String monthlyDescription;
	public static String monthlyOrderUrl;
	public static String monthlyCancelUrl;
	public static String monthlyOrderTip;
	public static String monthlyCancelTip;
	public static String monthlyConfirmText;
	public static String monthlyCancelText;
	public static String monthlySuccessTip;
	public static String monthlyFailTip;
	public static String monthlyUnsubscribeTip;
	public static String monthlyExtraInfo;
	public static String monthlyRemark;
	public static boolean packageEnabled = false;
	public static String packageProductCode;
	public static String packagePrice;
	public static String packageDescription;
	public static String packageOrderUrl;
	public static String packageCancelUrl;
	public static String packageOrderTip;
	public static String packageCancelTip;
	public static String packageConfirmText;
	public static String packageCancelText;
	public static String packageSuccessTip;
	public static String packageFailTip;
	public static String packageUnsubscribeTip;
	public static String packageExtraInfo;
	public static String packageRemark;
	// comma-wrapped product codes, e.g. ",A1,B2,"
	public static String restrictedProducts;
	public static List<String> orderedProducts = new ArrayList<String>();
	public static List subscribeProducts = new ArrayList();
	public static String subscribeInfo;
	public static String subscribeUrl;
	public static String orderUrl;
	public static String chargeCode;
	public static List orderList = new ArrayList();
	public static boolean authorized = false;
	public static boolean userConfirmed = false;
	public static boolean orderChecked = false;
	// channel ids of type-1 order logs
	public static List<String> channelIds = new ArrayList<String>();
	// item recorded with an SMS order
	public static String itemType;
	public static String itemTag;
	public static String itemTitle;
	public static String itemDesc;
	public static String itemPrice;
	public static String itemExtra1;
	public static String itemExtra2;

	// ---- current channel, page and program ----
	public static String channelId;
	public static String pageId;
	public static String programId;
	public static int channelType;
	public static int channelIndex;
	public static List<ChannelConfig> channelConfigs = new ArrayList<ChannelConfig>();
	public static int selectedChannelIndex;
	public static String selectedProgType;
	public static String selectedProgramId;

	// ---- one-shot actions run by the next back key in MessageDialog ----
	public static boolean showChannelOnBack = false;
	public static boolean enableChannelOnBack = false;
	public static boolean cancelOnBack = false;
	public static boolean backCancelled = false;
	public static boolean installOnBack = false;
	public static boolean downloadOnBack = false;
	public static String pendingDownload;
	public static boolean blockBack = false;
	public static boolean consumeBackOnce = false;
	public static boolean cancelRequestOnBack = false;
	public static ArrayList<String> backStack = new ArrayList<String>();
	public static Handler backHandler;

	// ---- downloads and updates ----
	public static boolean downloadPending = false;
	public static boolean downloadRequested = false;
	public static boolean downloadActive = false;
	public static boolean downloadStarted = false;
	public static boolean isDownloading = false;
	public static boolean updating = false;
	public static boolean checkingUpdate = false;
	public static boolean updateDialogShown = false;
	public static boolean updateStarted = false;
	public static boolean promptPending = false;
	public static boolean promptSkipped = false;
	public static boolean jsAccepted = false;

	// ---- app lifecycle ----
	public static boolean isUiPaused = false;
	public static boolean isExitAllowed = false;
	public static boolean exitApp = false;
	public static boolean loginRunning = false;
	public static boolean firstEntry = true;
	public static boolean loggedIn = false;
	public static boolean homeReload = false;

	// ---- data loaded during a run; MainView resets all of it on re-entry ----
	public static Object userInfo;
	public static Object sessionInfo;
	public static Object homeData;
	public static Object bannerData;
	public static Object categoryData;
	public static Object channelData;
	public static Object programData;
	public static Object liveData;
	public static Object vodData;
	public static Object topicData;
	public static Object rankData;
	public static Object epgData;
	public static Object recommendData;
	public static Object adData;
	public static Object favoritesData;
	public static Object historyData;
	public static Object subscriptionData;
	public static Object orderData;
	public static Object productData;
	public static Object packageData;
	public static Object priceData;
	public static Object accountData;
	public static Object messageData;
	public static Object noticeData;
	public static Object helpData;
	public static Object aboutData;
	public static Object weiboData;
	public static Object shareData;
	public static Object feedbackData;
	public static Object currentChannel;
	public static Object currentProgram;
	public static Object currentCategory;
	public static Object currentTopic;
	public static String playUrl;
	public static List channelCache = new ArrayList();
	public static List recommendList = new ArrayList();
	public static ItemList itemList;
	public static boolean channelListLoaded = false;
	public static boolean channelListLoading = false;
	public static boolean programListLoaded = false;
	public static boolean programListLoading = false;
	public static boolean epgLoaded = false;
	public static boolean recommendLoaded = false;
	public static boolean favoritesLoaded = false;
	public static boolean historyLoaded = false;
	public static boolean subscriptionsLoaded = false;
	public static boolean adsEnabled = true;
	public static boolean adsShown = false;
	public static int channelPage;
	public static int programPage;
	public static int programTotal;
	public static int categoryPage;
	public static int categoryTotal;

	// ---- search ----
	public static boolean searching = false;
	public static boolean searchFlag = false;
	public static boolean searchEnabled = false;
	public static boolean searchDisabled = false;
	public static boolean searchLoaded = false;
	public static List searchResults = new ArrayList();
	public static int searchPage;
	// null until loaded
	public static List<String> hotKeys;

	// ---- push messages ----
	public static List pushMessages = new ArrayList();
	public static int pushShownCount;
	public static boolean pushRegistered = false;
	public static Object pushData;
	public static Object pushMessage;
}
