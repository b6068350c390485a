/*
 * Shows the detail screen for one program and its recommendations, and starts playback, sharing,
 * commenting or saving a favorite from it. onCreate reads the program from the launching intent's
 * extras and posts message 262, so loadData fills the header image, texts and one clickable row
 * per recommendation from messageHandler. Images the loader cannot hand back at once arrive later
 * as message 256, whose arg1 picks the target: 0 is the header, n is the nth recommendation row,
 * found again through the same view-id offset used when the row was built. Tapping the header goes
 * through openWithLoginCheck, which starts an order, an authorization or playback, and login
 * replies arriving at onLoginResult continue into authorization.
 */
package com.dalretra.tykk.acts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.AuthManager;
import com.dalretra.tykk.wonhot.tools.HttpUtils;
import com.dalretra.tykk.wonhot.tools.Logger;
import com.dalretra.tykk.wonhot.tools.NetworkClient;
import com.dalretra.tykk.wonhot.tools.TimeUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.AppSettings;
import unnamed.ArticleBean;
import unnamed.CommonUtils2;
import unnamed.Constants;
import unnamed.ContentInfo;
import unnamed.EpgGuide;
import unnamed.ImageCallback2;
import unnamed.ImageLoader;
import unnamed.MoreListener;
import unnamed.PlaySource;
import unnamed.ProgramInfo;
import unnamed.ProgramInfo3;
import unnamed.ReportManager;
import unnamed.UserInfo;

public class ProgDetailAct extends BaseActivity implements MoreListener, View.OnClickListener, ImageCallback2{
	/**
	 * Set only by loadData; header reloads, sharing, comments and header taps read it, and it
	 * stays null until message 262 carries a ProgramInfo.
	 */
	ProgramInfo currentProg;
    /**
     * Id of the program from the intent's data: the pid of a saved favorite and the key for the
     * favorite button's state.
     */
    private String favoriteId;
    /**
     * These fields and date and extra below are copied from the intent's program in onCreate and
     * only used to build the favorite record.
     */
    private String title, type;
    private String date;
    private String extra;
    private IWXAPI wxApi;
	private ViewGroup rootView;
	/**
	 * Created on the thread that builds the activity, so everything sent through postMessage is
	 * handled on that thread's looper.
	 */
	private Handler messageHandler = new Handler() {
        public void handleMessage (Message msg) {
            ProgDetailAct.this.handleMessage(msg);
        }
    };
    private String openUrl;
	/**
	 * Raw list of ProgramInfo; element i is shown at position i + 1, which is how image callbacks
	 * and view ids find the right row.
	 */
	private List recommendList;
	/**
	 * Receives the results of the HttpUtils order and authorization requests started below.
	 */
	Handler loginHandler = new ProgDetailLoginHandler(this);
	
	/**
	 * Fills the screen from one program; images the loader can supply now are set here, the rest
	 * come back through case 256 keyed by the position passed to loadImage.
	 */
	private void loadData(ProgramInfo p) {
		currentProg = p;
		Logger.debug("ProgDetailAct","doLoadData() p.picIconUrl:" + p.picIconUrl + ",2:" + p.picPostUrl + ",p3:" + p.picViewUrl + ",url:" + p.url);
		Drawable d = ImageLoader.getInstance().loadImage(CommonUtils2.appendAdParam(p.picViewUrl, Constants.IMAGE_PARAM), this, this, 256, 0);
		if(d != null){
			ImageView imgView = (ImageView) rootView.findViewById(R.id.image_layout);
			// Setting null first makes the ImageView redraw even if the loader returns the same
			// Drawable instance it already shows.
			imgView.setImageDrawable(null);
			imgView.setImageDrawable(d);	  	
		}
		((TextView)rootView.findViewById(R.id.tv_date)).setText(p.date);
		((TextView)rootView.findViewById(R.id.tv_name)).setText(p.name);
		((TextView)rootView.findViewById(R.id.tv_detail)).setText(p.detail);
  
		// With no recommendations the whole recommendation section is hidden.
		if(recommendList == null || recommendList.size() ==0){
			rootView.findViewById(R.id.prog_push).setVisibility(View.GONE);
		}
		if(recommendList != null && recommendList.size() > 0){		
			LinearLayout pushLayout=(LinearLayout)rootView.findViewById(R.id.prog_push);		
			// Starts at 1 because position 0 is reserved for the header image; the third
			// recommendation gets position 3, loader tag 3 and view id 2066874373 + 3.
			int index = 1;
			for(ProgramInfo p2 : (List<ProgramInfo>)recommendList){
				RelativeLayout recoRow=(RelativeLayout)getLayoutInflater().inflate(R.layout.tvdetail_recomlinear, null);					
				Drawable d2 = ImageLoader.getInstance().loadImage(CommonUtils2.appendAdParam(p2.picIconUrl, Constants.IMAGE_PARAM), this, this, 256, index);
				Logger.debug("ProgDetailAct","doLoadData() item d2:" + d2 + ", p.picIconUrl:" + p2.picIconUrl + ",picPostUrl:" + p2.picPostUrl + ",picViewUrl:" + p2.picViewUrl + ",url:"+ p2.url);
			    if(d2 != null){
					recoRow.findViewById(R.id.reco_img).setBackgroundDrawable(d2);
			    }				    					
			    ((TextView)recoRow.findViewById(R.id.reco_title)).setText(p2.name);
			    ((TextView)recoRow.findViewById(R.id.reco_info)).setText(p2.detail);
			    // The tag carries the program object itself, so onClick can forward this exact
			    // program with its push name set.
			    p2.pushName = getString(R.string.tv_push_name);
			    recoRow.setTag(p2);
			    // onClick recognises these rows by their RelativeLayout class rather than by id.
			    recoRow.setOnClickListener(this);
			    // ids of the recommended items are offset by their position
			    recoRow.setId(2066874373 + index);
				pushLayout.addView(recoRow);
				//添加截线
				View line = new View(this);	
				// Separator spans the full width and is half a dip high.
				line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,CommonUtils2.dipToPx(this, 0.5f)));
				line.setBackgroundResource(R.drawable.line_all);
				pushLayout.addView(line);	
		
				TextView subTypeTextView = (TextView)recoRow.findViewById(R.id.tujian_sub_type_v);
				String subType = p2.subType;
				// Badge rule, case-insensitive: "0" shows the video badge, "A" the special-subject
				// badge, any other value keeps the inflated visibility, and null hides it.
				if(subType!=null){
					if(subType.equalsIgnoreCase("0") || subType.equalsIgnoreCase("A")){
						subTypeTextView.setVisibility(View.VISIBLE);
					}
					if(subType.equalsIgnoreCase("0")){
						subTypeTextView.setText(getResources().getString(R.string.vedio));
						subTypeTextView.setBackgroundResource(R.drawable.video_icon);
					}else if(subType.equalsIgnoreCase("A")){
						subTypeTextView.setText(getResources().getString(R.string.advname));
						subTypeTextView.setBackgroundResource(R.drawable.special_subject);		
					}
				}else{
					subTypeTextView.setVisibility(View.GONE);
				}
				index++;			    
			}						
		}
	}
    /**
     * Registers this activity as result listener, builds the auth config, posts message 1 to the
     * shared wait handler, copies the first entry of the static ProgramInfo.playSources into
     * currentProg, then hands p, the intro text, the position and pushState to playVideo2.
     */
    final void openProgram(ProgramInfo p, int position, String detailIntro){
		AppSettings.resultListener = this;
		AuthManager authMgr = AuthManager.getInstance();
		authMgr.buildConfig(p, AppSettings.logoText, AppSettings.channelText, this);
		AppSettings.waitHandler.sendMessage(AppSettings.waitHandler.obtainMessage(1, this));
		
		if((ProgramInfo.playSources!=null)&&(ProgramInfo.playSources.size()>0)){
			currentProg.hdUrl = ((PlaySource) ProgramInfo.playSources.get(0)).sourceUrl;
			currentProg.sourceName = ((PlaySource) ProgramInfo.playSources.get(0)).sourceName;
			currentProg.sourceId = ((PlaySource) ProgramInfo.playSources.get(0)).sourceId;
			currentProg.sourceType = ((PlaySource) ProgramInfo.playSources.get(0)).sourceType;
			currentProg.sourceCode = ((PlaySource) ProgramInfo.playSources.get(0)).sourceCode;
			currentProg.sourceFormat = ((PlaySource) ProgramInfo.playSources.get(0)).sourceFormat;
			currentProg.sourceRate = ((PlaySource) ProgramInfo.playSources.get(0)).sourceRate;
			currentProg.sourceTime = ((PlaySource) ProgramInfo.playSources.get(0)).sourceTime;
		}
		CommonUtils2.playVideo2(p, detailIntro, position, pushState, this);
	}
    private void setFavoriteText(String favoriteId2){
		CommonUtils2.updateFavoriteButton(this, R.id.favorite_Bt,favoriteId2);
	}
	String progName;
	
    /**
     * Packs what, arg1, arg2 and obj into one message on messageHandler, so callers on any thread
     * end up in handleMessage on the handler's thread.
     */
    @Override
    public void postMessage (int what, Object obj, int arg1, int arg2) {
        messageHandler.sendMessage(messageHandler.obtainMessage(what, arg1, arg2, obj));
    }
    
	@Override
	public void handleMessage(Message msg) {
		Drawable d = null;
		Logger.debug("ProgDetailAct","onMessage() obj:" + msg.obj);
		super.handleMessage(msg);
		switch (msg.what) {
        // Image-ready callback: a Boolean obj marks it, arg1 selects the target; arg1 2 reloads
        // recommendList.get(1) and sets it on the row with id 2066874373 + 2.
        case 256:

            if (msg.obj instanceof Boolean) {
            	if(msg.arg1 == 0){
            		d = ImageLoader.getInstance().loadImage(CommonUtils2.appendAdParam(this.currentProg.picViewUrl, Constants.IMAGE_PARAM), this, this, 256, 0);
            		if(d != null){
            			ImageView imgView = (ImageView) rootView.findViewById(R.id.image_layout);
            			imgView.setImageDrawable(null);
            			imgView.setImageDrawable(d);	  	
            		}
            	}else {
            		// arg1 - 1 must be a valid list index; otherwise d stays null and no row is
            		// touched.
            		if(recommendList!=null && msg.arg1 - 1 >= 0 && recommendList.size() > msg.arg1 - 1)
            			d = ImageLoader.getInstance().loadImage(CommonUtils2.appendAdParam(((ProgramInfo)recommendList.get(msg.arg1 - 1)).picIconUrl, Constants.IMAGE_PARAM), this, this, 256, 0);
            		if(d != null){
            			ViewGroup recoLayout=(ViewGroup)rootView.findViewById(2066874373 + msg.arg1);
            			recoLayout.findViewById(R.id.reco_img).setBackgroundDrawable(d);	            			
            		}
            	}
            }
            break;     	
		// onCreate posts 262 with the intent's program; 261 loads the same way, and a null or
		// non-ProgramInfo obj is ignored.
		case 261:
		case 262:
			  if(msg.obj != null && msg.obj instanceof ProgramInfo){
				  loadData((ProgramInfo)msg.obj);				  
			  }
			break;
		// Shows the SessionToke string as a short toast.
		case 521:
			  Toast.makeText(ProgDetailAct.this, getString(R.string.SessionToke), Toast.LENGTH_SHORT).show();
			break;
		// obj is the comment count as a string; "12" shows the button with "12", "0" hides it, and
		// nothing changes unless updateCommentVisibility allows comments for currentProg.
		case 528:
			if(msg.obj != null){
				String commentNum = (String)msg.obj;
				Button commentButton = (Button)ProgDetailAct.this.findViewById(R.id.text_prompt);
				if(commentButton != null && CommonUtils2.updateCommentVisibility(this, currentProg)){
					if(commentNum != null && !commentNum.equalsIgnoreCase("0")){
						commentButton.setVisibility(View.VISIBLE);
						commentButton.setText(commentNum);
					}else{
						commentButton.setVisibility(View.GONE);
					}				
				}
			}				
			break;			
		default:
			break;	
		}
	}
	/**
	 * Built in onCreate from the first EpgGuide label and passed to playVideo2; it stays null when
	 * there are no labels.
	 */
	ProgramInfo3 pushState;
	/**
	 * Three-way gate: not initialized and not free starts an order/login; initialized but not free
	 * and authCode not "0" (null counts as unauthorized) starts authorization for p.id; anything
	 * else with a non-null p plays at once. Results of the first two arrive on loginHandler.
	 */
	public void openWithLoginCheck(ProgramInfo p, int index, String detailIntro){  
		plistProgs = p;
		if(!HttpUtils.initialized && !AppUtils.isFreeProgram(p)) {
    		HttpUtils.startOrder(this, Constants.appId, Constants.appKey, Constants.LOGIN_CHANNEL, Constants.LOGIN_URL, Constants.LOGIN_TYPE, loginHandler);
    	} else if((p != null) && (! AppUtils.isFreeProgram(p)) && (HttpUtils.authCode == null || !HttpUtils.authCode.equalsIgnoreCase("0"))) {
    		HttpUtils.startAuth(this, HttpUtils.accountId, Constants.AUTH_URL, Constants.LOGIN_APP_ID, Constants.LOGIN_APP_KEY, Constants.LOGIN_CHANNEL, p.id, loginHandler);
    	} else if(p != null){
    		openProgram(p, index, detailIntro);    		
    	}
	}
	
    @Override
    public void onLoginResult(String arg0) {
    	System.out.println("登录获取到的结果；" + arg0);
		JSONTokener jsonParser = null;
		jsonParser = new JSONTokener(arg0);
		JSONObject product = null;
		SharedPreferences.Editor editor = null;
		try {
			product = (JSONObject) jsonParser.nextValue();
			String resultID = product.getString("code");
			String uid = null;
			if(resultID != null && resultID.equalsIgnoreCase("0")){
				JSONObject info = product.getJSONObject("info");
				uid = info.getString("uid");				
				HttpUtils.maxRetry = info.getInt("phoneStatus");	
				if(uid != null ){					
					editor = getSharedPreferences("uid", Context.MODE_PRIVATE).edit();
					editor.putString("uid", uid);
					// commit writes the uid synchronously before the initialized flag is set.
					editor.commit();
					HttpUtils.initialized = true;
					
					NetworkClient client = new NetworkClient();				
					String qrCID = UserInfo.getInstance().qrCid != null ? UserInfo.getInstance().qrCid : "";
					client.requestUserInfo(qrCID, uid);	
					String time = TimeUtils.formatTime(System.currentTimeMillis(), "yyyyMMddHHmmss");
					client.sendLoginLog(uid, Constants.CLIENT_ID, "" +"Android"+Build.VERSION.RELEASE, Constants.CLIENT_VERSION, UserInfo.getInstance().deviceId, time, Constants.reconciliationUrl);
					
					HttpUtils.startAuth(ProgDetailAct.this, HttpUtils.accountId, Constants.AUTH_URL, Constants.LOGIN_APP_ID, Constants.LOGIN_APP_KEY, Constants.LOGIN_CHANNEL, "1", loginHandler);					
				}
			}else if(resultID.equalsIgnoreCase("314") || resultID.equalsIgnoreCase("313")){				
				Toast.makeText(ProgDetailAct.this, "登录失败，用户名密码错误", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(ProgDetailAct.this, "登录失败，请重新尝试", Toast.LENGTH_LONG).show();
			}
		}catch (JSONException ex) {
			ex.printStackTrace();
		}
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("ProgDetailAct", "onActivityResult() requestCode:" + requestCode + ",resultCode:" + resultCode);
        if (requestCode == 257 ){
        	CommonUtils2.updateShareButtons(this);
        }
        if(requestCode == 529){
        	CommonUtils2.updateFavoriteButton(this, R.id.favorite_Bt,favoriteId);
        }
    }

	@Override
	public void onClick(View v){
		int id = v.getId();
		String objClass = v.getClass().getSimpleName();
		Logger.debug("ProgDetailAct", "onClick() obj:" + v + ",id:" + id);
		if(v instanceof RelativeLayout && objClass.equalsIgnoreCase("RelativeLayout")){ //推荐内容
			Intent intent = new Intent().setClass(Wonhot.instance, ProgDetailAct.class);
			ProgramInfo p = (ProgramInfo)v.getTag();
			if(p != null){
				// A tapped recommendation goes to ChannelActivity.mainHandler as message 1010; the
				// wait dialog, result listener and pickPending are set before sending so the
				// result can reach this screen.
				Message msg = new Message();
				msg.obj = p;
				msg.what = 1010;
				CommonUtils2.showWaitDialog(this, true);
				AppSettings.resultListener = this;
				AppSettings.pickPending = 1;
				ChannelActivity.mainHandler.sendMessage(msg);				
			}
		}
		switch (id) {
		case R.id.progimg_id:
			finish();
			break;
		// Header tap: position -1 and the poster URL are remembered, and the poster URL is passed
		// as the intro text to the login gate.
		case R.id.image_layout:
			if(this.currentProg != null){
				CommonUtils2.showWaitDialog(this, true);
				clickPosition =-1;
				this.pendingUrl = currentProg.picPostUrl;
				openWithLoginCheck(currentProg, -1, this.currentProg.picPostUrl);			
			}
			break;
		case R.id.shareBt:
			// Share button call; in onCreate the same helper sets up the bottom bar with mode 1
			// and this activity as listener.
			CommonUtils2.setupShareBar(this, 0, 3, null, null,null,null,null,null);
		break;
		case R.id.share_wx_image:
			// Only the WX target is given an image URL and the share client; the other targets
			// below pass null for both.
			String imageUrl = CommonUtils2.appendAdParam(currentProg.picViewUrl, Constants.IMAGE_PARAM);
			CommonUtils2.setupShareBar(this, 0, 2, null, v,currentProg.name, currentProg.detail, imageUrl,wxApi);
		break;
		case R.id.share_sina_image:
		case R.id.share_qq_image:
		case R.id.share_sms_image:
			CommonUtils2.setupShareBar(this, 0, 2, null, v,currentProg.name, currentProg.detail, null,null);
		break;				
		case R.id.comment_on:
			// The share panel is hidden before the comment screen opens, and the program name goes
			// along as the "progname" extra.
			findViewById(R.id.share_account).setVisibility(View.GONE);
			final Intent intent=new Intent();
			intent.putExtra("progname",currentProg.name);
			intent.setClass(this, commentActivity.class);
			startActivity(intent);
		break;	
		case R.id.favorite_Bt:
			ArticleBean cinfo = new ArticleBean();
			cinfo.date = date;
			cinfo.url = openUrl;
			cinfo.title = title;
			cinfo.type = type;
			cinfo.extra = extra;
			cinfo.pid =favoriteId;
			cinfo.userId= AppSettings.userId;
			// Result codes: -1 shows the failure text, 0 the save_over text, and any other value
			// counts as saved and switches the button to its favorite_down look.
			long flag=AppUtils.saveFavorite(ProgDetailAct.this, cinfo);
			if(flag==-1){
				Toast.makeText(App.getInstance().getApplicationContext(),R.string.save_faill, Toast.LENGTH_LONG).show();
			} else if (flag == 0) {
				Toast.makeText(App.getInstance().getApplicationContext(),R.string.save_over, Toast.LENGTH_LONG).show();
			} else {
				findViewById(R.id.favorite_Bt).setBackgroundDrawable(getResources().getDrawable(R.drawable.favorite_down));
				Toast.makeText(App.getInstance().getApplicationContext(),R.string.save_succes, Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}	
	}
	/**
	 * clickPosition and pendingUrl are set on a header tap, just before the login gate runs.
	 */
	int clickPosition;
	String pendingUrl;	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		// Kept in rootView so loadData and handleMessage can look up views without going through
		// the activity.
		rootView = (ViewGroup) getLayoutInflater().inflate(R.layout.progdetail_layout, null, false);
        setContentView(rootView);			
		Bundle recoBundle = getIntent().getExtras();	
		if(recoBundle!=null){
			openUrl = recoBundle.getString("openUrl");
			String channelId = recoBundle.getString("channelID");			
			Object o = recoBundle.getSerializable("data");
			if(o != null){
				ProgramInfo p1 = (ProgramInfo) o;
				// For channel "sy" recommendations are not taken from the program, so the section
				// stays hidden.
				if(channelId!=null && channelId.equalsIgnoreCase("sy")){
					if(recommendList !=null){
						recommendList.clear();
					}		
				}else {
					recommendList = p1.recommendList;
				}				
				date = p1.date;
				title = p1.name;
				type = p1.subType;
				extra = p1.extra;
				favoriteId=p1.id;
				// The program's url is replaced by the openUrl extra, which is also stored as the
				// favorite's URL.
				p1.url = openUrl;
			}else{
				if(recommendList != null){
					recommendList.clear();
				}
			}			

			// The share client is created and registered with the same app id before any share
			// action can use it.
			wxApi = WXAPIFactory.createWXAPI(ProgDetailAct.this, "YOUR_WX_APP_ID");
		    wxApi.registerApp("YOUR_WX_APP_ID");		
		    // Loading goes through message 262 so it runs from the handler; when o is null, case
		    // 262 leaves the screen empty.
		    postMessage(262, o, 0, 0);
		    	
			findViewById(R.id.progimg_id).setOnClickListener(this);
			findViewById(R.id.image_layout).setOnClickListener(this);
			findViewById(R.id.shareBt).setOnClickListener(this);			
			findViewById(R.id.favorite_Bt).setOnClickListener(this);
			findViewById(R.id.comment_on).setOnClickListener(this);
			
			CommonUtils2.setupShareBar(this, R.id.bottombar, 1, this, null,null,null,null,null);			
			CommonUtils2.updateCommentVisibility(this, (ProgramInfo) o);
			
			if(EpgGuide.labels.size() > 0) {
		    	pushState = new ProgramInfo3();
				ContentInfo label = (ContentInfo) EpgGuide.labels.get(0);
				pushState.channel = label.name;
				pushState.status = label.description;
			}
			// The pending title is shown once and then cleared, so a later screen does not pick it
			// up again.
			if(ChannelActivity.pendingTitle != null) {
					((TextView)findViewById(R.id.title_id)).setText(ChannelActivity.pendingTitle);
					ChannelActivity.pendingTitle = null;
			} 
			if(favoriteId != null){
				setFavoriteText(favoriteId);
			}
			if(o!=null && ((ProgramInfo)o).name != null){
				this.progName = ((ProgramInfo)o).name;
			}
		}
    }
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the wait dialog when showWaitDialog(false) reports one; only otherwise
        // does the key go to the default handling.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
        	if(CommonUtils2.showWaitDialog(this, false)){
        		return true;
        	}
        }
        return super.onKeyDown(keyCode, event);
    }
	@Override
	protected void onPause() {
		// Reports this screen before the superclass pause runs.
		ReportManager.reportActivity("ProgDetailAct");
		super.onPause();
	}
	
	@Override
	protected void onResume() {
         // The resume task runs on its own thread, and markEventTime records the time this screen
         // came back into view.
         new Thread(new ProgDetailResumeTask(this)).start();
		ReportManager.markEventTime();	
        super.onResume();
     }
}
