/*
 * Hosts five tab screens inside one ActivityGroup. A tab click, a key event or the start-up
 * routing in onStart calls showView, which starts the matching child activity through the
 * LocalActivityManager and puts its decor view into the body layout. onCreate must bind the views
 * before showView or handleMessage run, because both use the bound fields without null checks.
 * onStart waits on App's ready flag and launches the Wonhot activity until that flag is set;
 * startPolling clears the flag again. Callbacks arriving through onMessage are reposted as
 * Messages on messageHandler, and resetState puts the static Constants state back as it was on a
 * first entry.
 */
package com.dalretra.tykk.acts;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.app.App;
import com.dalretra.app.R;
import com.dalretra.app.Wonhot;
import com.dalretra.tykk.ui.MessageDialog;
import com.dalretra.tykk.wonhot.tools.Logger;
import com.dalretra.tykk.wonhot.tools.WonhotService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import unnamed.CommonUtils2;
import unnamed.Constants;
import unnamed.EpgGuide;
import unnamed.MessageCallback;

public class MainView extends ActivityGroup implements MessageCallback {
  
    final static String logTag = null;
    
	/**
	 * Set to this instance in onCreate and returned by getActivity, so other code can reach the
	 * group as a Context.
	 */
	protected static ActivityGroup activity = null;
	// 当前页面id
	public static int currentTab = 0;
	/**
	 * The five tab images are also the click targets, and each has one of the ids that showView
	 * switches on.
	 */
	private ImageView grTab,syTab,pdTab,ssTab,gdTab;
	/**
	 * Static so that showRightButton can reach the buttons without an instance; onDestroy sets
	 * both to null.
	 */
	static Button rightButton;
	static Button leftButton;
    RelativeLayout headerLayout;
    Button phoneCallButton;
    private LinearLayout bodyLayout;
    private TableLayout tableLayout;
    private TextView promptText;
    int pendingTab;
    String channelId;
    String channelName;
	
	/** 缓存频道列表 */
	private List items = new ArrayList<>();
	
	public final String prefsName = "SendPrefs";
	
	/**
	 * Returns the group set in onCreate, or null before the first onCreate.
	 */
	public static Context getActivity() {
		return activity;
	}
	
	/** 隐藏左侧按钮，并按参数显示或隐藏右侧按钮 */
	public static void showRightButton(boolean show) {
		if (show) {
			// The null checks cover calls made before onCreate assigns leftButton, or after
			// onDestroy has cleared both buttons.
			if (leftButton != null)
				leftButton.setVisibility(View.GONE);
			if (rightButton != null)
				rightButton.setVisibility(View.VISIBLE);
		} else {
			if (leftButton != null)
				leftButton.setVisibility(View.GONE);
			if (rightButton != null)
				rightButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns true only for a string of length zero. For example, "" gives i = -1 and true, while
	 * " " gives i = 0 and false, so whitespace does not count as empty. The argument must not be
	 * null.
	 */
	public static boolean isEmptyString(String _str) {
		boolean b;
		int i = _str.length() - 1;
		if (i >= 0) {
			b = false;
		} else {
			b = true;
		}
		
		return b;
	}
	
	/** 轮询启动回应 */
	final void startPolling () {

		Logger.debug(getClass(), "log");
		Timer t = new Timer();
		
		// Clearing ready makes onStart launch the Wonhot activity instead of showing tabs until
		// ready is set again, and onDestroy skips Wonhot.quit while it stays false.
		App.getInstance().ready = false;
		App.getInstance().openDownloadsOnStart = false;
		// The first run is immediate and later runs follow every 1000 ms on the Timer's own
		// thread; the task receives the Timer as well as this activity.
		t.schedule(new StartupPollTask(this, t), 0, 1000);
	}
    
    /**
     * 重置状态（退出重进的时候用）
     */
    final void resetState() {
    	// Only delegates, so a re-entry resets exactly the Constants and EpgGuide fields that
    	// clearStaticVars assigns.
    	clearStaticVars();
    }
    
    /**
     * 清空静态变量（退出重进的时候重置状态）
     * 
     */
    private void clearStaticVars() {

        Logger.debug("CCC", "clearStaticVar 9999999999");
        // firstEntry goes back to true and the loaded and loading flags go back to false,
        // returning these globals to the state of a first entry.
        Constants.firstEntry = true;
        Constants.loggedIn = false;
        Constants.channelPage = 0;

        Constants.channelListLoaded = false;
        Constants.channelListLoading = false;
        Constants.epgLoaded = false;
        Constants.currentChannel = null;
        Constants.programListLoaded = false;
        Constants.programListLoading = false;
        EpgGuide.dynChannels = null;        
        Constants.orderChecked = false;
        // 缓存清空
    	Constants.channelCache = new ArrayList<>();
        
        Constants.userInfo = null;
        Constants.sessionInfo = null;
        Constants.homeData = null;
        Constants.bannerData = null;
        Constants.categoryData = null;
        Constants.channelData = null;
        Constants.programData = null;
        Constants.liveData = null;
        Constants.vodData = null;
        Constants.topicData = null;
        Constants.rankData = null;
        Constants.epgData = null; 
        Constants.epgLoaded = false;
        Constants.channelPage = 0;
        Constants.channelListLoading = false;
        Constants.channelListLoaded = false;
        Constants.currentChannel = null;
        Constants.searchLoaded = false;
        // searchResults, recommendList and channelCache above get new empty lists rather than
        // cleared ones, so code still holding an old list reference keeps its old items.
        Constants.searchResults = new ArrayList<>();
        Constants.searchPage = 0;
        Constants.recommendLoaded = false;
        Constants.programListLoaded = false;
        Constants.programListLoading = false;

        Constants.recommendList = new ArrayList<>();
        Constants.recommendData  = null; 
        // Unlike the other flags, adsEnabled is reset to true.
        Constants.adsEnabled = true;
        Constants.adsShown = false;
        Constants.adData = null;
        Constants.updating = false;
        Constants.orderChecked = false;

        
        Constants.checkingUpdate = false;
        Constants.currentProgram = null;
        Constants.currentCategory = null;
        Constants.currentTopic = null;
        // Paging counters and totals go back to 0, together with channelPage and searchPage above.
        Constants.programPage = 0;
        Constants.programTotal = 0;
        Constants.playUrl = null;
        Constants.categoryPage = 0;
        Constants.categoryTotal = 0;

        Constants.favoritesData = null;
        Constants.historyData = null;
        Constants.subscriptionData = null;
        Constants.orderData = null;
        Constants.productData = null;
        Constants.packageData = null;
        Constants.priceData = null;
        Constants.accountData = null;
        Constants.messageData = null;
        Constants.noticeData = null;
        Constants.helpData = null;
        Constants.aboutData = null;
        
        Constants.weiboData = null;
        Constants.shareData = null;
        Constants.feedbackData = null;
        Constants.favoritesLoaded = false;
        Constants.historyLoaded = false;
        Constants.subscriptionsLoaded = false;
        Constants.pushRegistered = false;
        
        Constants.pushData = null;     
        Constants.pushMessage = null;
    }
    
	@Override
	public void onMessage(int what, Object obj, int arg1, int arg2) {
		// Maps the callback onto a Message with the same what, arg1, arg2 and obj.
		this.messageHandler.sendMessage(this.messageHandler.obtainMessage(what, arg1, arg2, obj));
	}
	
	/**
	 * Makes tabId the current tab. It sets currentTab, gives that tab's image its down drawable
	 * and the other four their up drawables, empties bodyLayout, and adds the decor view of the
	 * child activity started under the tab's id string ("sy", "pd", "gr", "ss" or "gd"). An id
	 * outside these five only makes the header visible. observeTab is read only in the sy case.
	 */
	public void showView(int tabId, boolean observeTab) {
		Logger.debug("CCC", " MainView showView flag=" + tabId);
		
		// Shown first, so an unknown id leaves the header visible; each of the five cases hides it
		// again.
		this.headerLayout.setVisibility(View.VISIBLE);
		
		switch (tabId) {
		case R.id.sy:
			currentTab = R.id.sy;
			this.phoneCallButton.setVisibility(View.GONE);
            syTab.setBackgroundResource(R.drawable.home_down);			
            pdTab.setBackgroundResource(R.drawable.fl_up);
            grTab.setBackgroundResource(R.drawable.gr_up);
            ssTab.setBackgroundResource(R.drawable.ss_up);
            gdTab.setBackgroundResource(R.drawable.gd_up);
            this.headerLayout.setVisibility(View.GONE);
            bodyLayout.removeAllViews();
			final Intent intent = new Intent(App.getInstance(), EpgMenuActivity.class);

			// Chooses the channeliconurl for EpgMenuActivity. With observeTab it is "sy".
			// Otherwise the group's own non-empty extra is passed on, for example "abc" routed
			// from onStart. If that extra is null or empty, the value is "sy" and
			// Constants.homeReload is set.
			String data = this.getIntent().getStringExtra("channeliconurl");
			if(observeTab){
				intent.putExtra("channeliconurl","sy");
			}else if (data != null && data.length() > 0) {
	            intent.putExtra("channeliconurl", data);
			}else{
				intent.putExtra("channeliconurl","sy");
				Constants.homeReload = true;
			}
			
			
			// removeAllViews runs before this, so the body holds only the new tab's view.
			Window window = getLocalActivityManager().startActivity("sy", intent);
			View view = window.getDecorView();
			bodyLayout.addView(view);
			

			showRightButton(true);
			break;
		case R.id.pd:
			currentTab = R.id.pd;
			this.phoneCallButton.setVisibility(View.GONE);
			pdTab.setBackgroundResource(R.drawable.fl_down);
			syTab.setBackgroundResource(R.drawable.home_up);			
			grTab.setBackgroundResource(R.drawable.gr_up);
			ssTab.setBackgroundResource(R.drawable.ss_up);
			gdTab.setBackgroundResource(R.drawable.gd_up);
			bodyLayout.removeAllViews();
			window = getLocalActivityManager().startActivity("pd", new Intent(App.getInstance(), ChannelActivity.class));
			view = window.getDecorView();
			bodyLayout.addView(view);
			this.headerLayout.setVisibility(View.GONE);
			showRightButton(true);
			break;
		case R.id.gr:
			currentTab = R.id.gr;
			this.promptText.setVisibility(View.GONE);
			this.phoneCallButton.setVisibility(View.GONE);
			grTab.setBackgroundResource(R.drawable.gr_down);
			pdTab.setBackgroundResource(R.drawable.fl_up);
			syTab.setBackgroundResource(R.drawable.home_up);
			ssTab.setBackgroundResource(R.drawable.ss_up);
			gdTab.setBackgroundResource(R.drawable.gd_up);
			bodyLayout.removeAllViews();
			bodyLayout.addView(getLocalActivityManager().startActivity("gr", new Intent(App.getInstance(), SelfOptionActivity.class)).getDecorView());
			this.headerLayout.setVisibility(View.GONE);
			showRightButton(true);
			break;
		// Unlike the other tabs, this case leaves the right button as it was and sets
		// Constants.homeReload.
		case R.id.ss:
			this.phoneCallButton.setVisibility(View.GONE);
			currentTab = R.id.ss;
			ssTab.setBackgroundResource(R.drawable.ss_down);
			pdTab.setBackgroundResource(R.drawable.fl_up);
			grTab.setBackgroundResource(R.drawable.gr_up);
			syTab.setBackgroundResource(R.drawable.home_up);
			gdTab.setBackgroundResource(R.drawable.gd_up);
			headerLayout.setVisibility(View.GONE);
			bodyLayout.removeAllViews();
			bodyLayout.addView(getLocalActivityManager().startActivity("ss", new Intent(App.getInstance(), HotKeySearchActivity.class)).getDecorView());
			Constants.homeReload = true;
			break;
		// The only case that hides the right button.
		case R.id.gd:
			currentTab = R.id.gd;
			showRightButton(false);
			this.phoneCallButton.setVisibility(View.GONE);
			gdTab.setBackgroundResource(R.drawable.gd_down);
			pdTab.setBackgroundResource(R.drawable.fl_up);
			grTab.setBackgroundResource(R.drawable.gr_up);
			ssTab.setBackgroundResource(R.drawable.ss_up);
			syTab.setBackgroundResource(R.drawable.home_up);
			
			this.headerLayout.setVisibility(View.GONE);
			bodyLayout.removeAllViews();
			bodyLayout.addView(getLocalActivityManager().startActivity("gd", new Intent(App.getInstance(), MoreInfoActivity.class)).getDecorView());
			break;
		}

	}
	
	/**
	 * onMessage posts here with what, arg1, arg2 and obj copied from the callback.
	 */
	Handler messageHandler = new MessageHandler(this);

	/**
	 * Maps message codes: 519 calls showWaitDialog with false, 6 shows promptText with obj as its
	 * text (obj must be a String or null), and 5 hides promptText. Any other code logs and shows
	 * obj as a short toast.
	 */
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case 519:
			CommonUtils2.showWaitDialog(this, false);
			break;
		case 6:
			String showText = (String)msg.obj;
			this.promptText.setVisibility(View.VISIBLE);
			this.promptText.setText(showText);
			break;
		case 5:
			this.promptText.setVisibility(View.GONE);
			break;
		default:
			Logger.error(logTag, "onMessage()");
			Toast.makeText(this, msg.obj + "", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	

	/*
	 *获取页面控件 
	 */
	public void bindViews(){
		// Must run after setContentView, because each findViewById searches the activity_group
		// layout; onCreate calls it right after.
		headerLayout =  (RelativeLayout)findViewById(R.id.mainviewhead);
		bodyLayout = (LinearLayout)findViewById(R.id.body);
		grTab = (ImageView)findViewById(R.id.gr);
		syTab = (ImageView)findViewById(R.id.sy);
		pdTab = (ImageView)findViewById(R.id.pd);
		ssTab = (ImageView)findViewById(R.id.ss);
		gdTab = (ImageView)findViewById(R.id.gd);
		tableLayout = (TableLayout)findViewById(R.id.tableLayout);
		// tabClickListener is a field initializer, so it already exists when onCreate calls
		// bindViews, and all five tabs share the one listener.
		syTab.setOnClickListener(tabClickListener);
		grTab.setOnClickListener(tabClickListener);
		pdTab.setOnClickListener(tabClickListener);
		ssTab.setOnClickListener(tabClickListener);
		gdTab.setOnClickListener(tabClickListener);
		
	}

    protected void showExitDialog() {
        String title = this.getString(R.string.dialog_title_hint);
        String content = this.getString(R.string.exit_hint_content);
        String text = this.getString(R.string.cmd_cancel);
        // The dialog is shown before its title, content and buttons are set; both listeners
        // receive the dialog along with this activity.
        MessageDialog dialog = new MessageDialog(this, 0);
        dialog.show();
        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.setYesButton(this.getString(R.string.cmd_exit), new ExitConfirmListener(this, dialog));
        dialog.setNoButton(text, new ExitCancelListener(this, dialog));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// Back and search events return true without calling super, so they do not reach onKeyDown
    	// through this method; every other key goes to the default dispatch.
    	boolean flag = true;
    	if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
    		// Only the down action reacts. The exit dialog opens only when showWaitDialog(this,
    		// false) returns false.
    		if(event.getAction() == KeyEvent.ACTION_DOWN && !CommonUtils2.showWaitDialog(this, false)) {
    			showExitDialog();
    		}
    	}else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
    		if(event.getAction() == KeyEvent.ACTION_DOWN){
    			// The MenuSearchRunnable thread starts only while Constants.hotKeys is null, and
    			// the tab switch below does not wait for it.
    			if(Constants.hotKeys == null){
        			new Thread(new MenuSearchRunnable(this)).start();
        		}
    			// Before the first start, the extra is set so that onStart routes to the ss tab
    			// and then clears it. If the app is not ready, onStart launches Wonhot instead and
    			// the extra stays set for a later start. Later presses switch tabs directly.
    			if (firstStart) {
    				getIntent().putExtra("channeliconurl", "HotKeySearchActivity");
    				onStart();
    			} else {
    				showView(R.id.ss, false);
    			}
    		}
    	}
    	else{
    		flag = super.dispatchKeyEvent(event);
    	}
    	return flag;

    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must come before setContentView or the platform throws, and the
		// layout must be set before any findViewById below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setContentView(R.layout.activity_group);
		
        Button titleLeftButton = (Button) this.findViewById(R.id.title_left);
        titleLeftButton.setOnClickListener(new TitleLeftClickListener(this));
		// Publishes this instance and its title-left button to the statics used by getActivity and
		// showRightButton.
		activity = this;
		leftButton = titleLeftButton;
		
		phoneCallButton = (Button)findViewById(R.id.title_phonecall);
		phoneCallButton.setVisibility(View.GONE);
		phoneCallButton.setOnClickListener(new PhoneCallClickListener(this));
		
		bindViews();

		try
		{
			// Stopping first and then starting makes each onCreate restart WonhotService. An
			// exception from either call is printed and onCreate carries on.
			this.stopService(new Intent(this, WonhotService.class));
			Intent intent = new Intent();
			intent.setClass(MainView.this, WonhotService.class);
			this.startService(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Bound after bindViews but still inside onCreate, before showView or handleMessage can
		// use it.
		promptText = (TextView)findViewById(R.id.text_prompt);
	}

	@Override
	protected void onDestroy() {
		// Wonhot.quit runs only while ready is set, the same flag that onStart and startPolling
		// use.
		if(App.getInstance().ready)
			Wonhot.quit();
		
		// Clearing the static buttons drops references to this destroyed activity's views;
		// showRightButton's null checks cover the gap.
		leftButton = null;
		rightButton = null;
		System.gc();
		SubcribeActivity.canOrder = true;
		super.onDestroy();
	}
	
	private View.OnClickListener tabClickListener = new TabClickListener(this);
    boolean menuShown = false;
    boolean searchShown = false;
    boolean dialogShown = false;
    boolean updateShown = false;
    boolean adShown = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	Logger.debug(logTag, "keyCode="+keyCode);
    	// When showWaitDialog(this, false) returns true, the back key is consumed here; otherwise
    	// default handling applies.
    	if (keyCode == KeyEvent.KEYCODE_BACK && CommonUtils2.showWaitDialog(this, false))
    		return true;
    	else
    		return super.onKeyDown(keyCode, event);
    }
    
    /** 收到新的intent时更新intent，name为pd时重新执行onStart */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent is needed so that later getIntent calls, including those in onStart and
		// showView, read the new extras.
		setIntent(intent);
		String name = getIntent().getStringExtra("name");
		// Calling onStart directly re-runs its ready check. Once firstStart is false, it only
		// starts another PollRunnable thread; while not ready, it launches the Wonhot activity
		// again.
		if(null != name && name.equals("pd")){
			onStart();
		}
	}
	
    @Override
    protected void onPause() {
    	System.gc();
        super.onPause();
    }
    
    boolean exiting = false;

	/**
	 * Stays true until onStart runs while ready, so the start-up tab routing happens once per
	 * instance; dispatchKeyEvent also checks it.
	 */
	boolean firstStart = true;
    
    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * 未就绪时启动Wonhot；否则首次进入时显示tab和子activity，并启动后台线程
     */
	@Override
	protected void onStart() {
		super.onStart();
        // Until ready is set, each onStart launches the Wonhot activity and shows no tab.
        if (!App.getInstance().ready) {    
            Intent process = new Intent();
            process.setClass(this, Wonhot.class);            
            startActivity(process);
        } else {
            Logger.debug(getClass(), "log");
            if (firstStart) {
            	
            	// The extra picks the first tab. "SelfOptionActivity" opens gr,
            	// "HotKeySearchActivity" opens ss and "MoreInfoActivity" opens gd, and these three
            	// clear the extra afterwards. "sy" opens sy with observeTab true. Any other value
            	// opens sy with observeTab false, so showView passes that value on to
            	// EpgMenuActivity.
            	if (this.getIntent().getStringExtra("channeliconurl") != null) {
            		if ("SelfOptionActivity".equals(this.getIntent().getStringExtra("channeliconurl"))) {
            			showView(R.id.gr, false);
            			this.getIntent().putExtra("channeliconurl", (String)null);
            		}else if ("HotKeySearchActivity".equals(this.getIntent().getStringExtra("channeliconurl"))) {
            			showView(R.id.ss, false);
            			this.getIntent().putExtra("channeliconurl", (String)null);
            		}else if ("MoreInfoActivity".equals(this.getIntent().getStringExtra("channeliconurl"))) {
            			showView(R.id.gd, false);
            			this.getIntent().putExtra("channeliconurl", (String)null);
            		}else if ("sy".equals(this.getIntent().getStringExtra("channeliconurl"))) {
                    	showView(R.id.sy, true);
            		}else {
            			showView(R.id.sy, false);
            		}
            	}else {
            		// With no extra, the offline start opens the gr tab; otherwise the sy tab
            		// opens.
            		if (App.getInstance().openDownloadsOnStart) {
                        showView(R.id.gr, false);
                    } else {
                    	showView(R.id.sy, true);
                    }
            		showRightButton(true);
            	}
                // Cleared only on this ready path, so starts made before readiness still get the
                // routing later.
                firstStart = false;
            }
            
            // A new PollRunnable thread starts on every onStart once ready, including the direct
            // calls from onNewIntent and, before the first start, from dispatchKeyEvent.
            new Thread(new PollRunnable(this)).start();
        }
	}
}
