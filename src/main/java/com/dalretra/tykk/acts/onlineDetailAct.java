package com.dalretra.tykk.acts;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.app.R;
import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.AuthManager;
import com.dalretra.tykk.wonhot.tools.HttpUtils;
import com.dalretra.tykk.wonhot.tools.Logger;
import com.dalretra.tykk.wonhot.tools.NetworkClient;
import com.dalretra.tykk.wonhot.tools.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.AppSettings;
import unnamed.CachedImage;
import unnamed.Constants;
import unnamed.ContentInfo;
import unnamed.EpgGuide;
import unnamed.ImageCallback;
import unnamed.ImageCallback2;
import unnamed.ImageLoader;
import unnamed.MoreListener;
import unnamed.CommonUtils2;
import unnamed.ProgramInfo;
import unnamed.ProgramInfo3;
import unnamed.ProgramInfo2;
import unnamed.ReportManager;
import unnamed.SessionHolder;
import unnamed.UserInfo;

/**
 * Detail screen for one program: shows its image and title, lists its episodes in two tabs and
 * starts playback through checkAndPlay. Callbacks from loaders are queued through postMessage and
 * handled in handleMessage.
 */
public class onlineDetailAct extends BaseActivity implements MoreListener,
		View.OnClickListener, ImageCallback, ImageCallback2 {
	int episodeType;
	String selectedQualityKey;
	private List episodeList = new ArrayList();
	private ViewGroup rootView;
	private ProgListAdapter listAdapter;
	private String channelCode;
	private ProgramInfo currentData;

	private String programGroup;
	int tabIndex = 0;
	ProgramInfo programData;
	ProgramInfo3 playInfo;
	
	/**
	 * Plays row i of the tab picked by tabIndex (0 is episodes, 1 is preEpisodes). Without
	 * programData, or with i past the end of the list, nothing happens.
	 */
	void playEpisode(int i) {
		Logger.debug("onlineDetailAct", "onItemClicked() pos:" + i);

		List<ProgramInfo2> playList = null;
		if (programData != null && this.tabIndex == 0)
			playList = programData.episodes;
		if (programData != null && this.tabIndex == 1)
			playList = programData.preEpisodes;
		if (playList != null && playList.size() > i) {
			
			ProgramInfo2 item = playList.get(i);
			ProgramInfo program = new ProgramInfo();
			program.streamUrl = item.liveUrl;
			program.title = item.name;
			program.programId = item.id;
			program.channelId = this.programGroup;
			program.groupCode = this.channelCode;
			CommonUtils2.showWaitDialog(this, true);
			// -1 and no key mark a play from the list, as against 2 from the HD button and 1 from
			// the SD button.
			this.episodeType = -1;
			this.selectedQualityKey = null;
			checkAndPlay(programData, -1, null);
		}
	}

	Handler dialogHandler = new DialogHandler(this);

	/**
	 * Keeps program in currentData so message 256 can reload its image later, then fills image and
	 * title before the episode list.
	 */
	private void loadProgramData(ProgramInfo program) {

		this.currentData = program;
		Logger.debug("onlineDetailAct", "doLoadData()" + program.imageUrl + ",2:"
				+ program.subtitle + ",p3:" + program.type + ",url:" + program.detailUrl);

		Drawable upDrawable = ImageLoader.getInstance().loadImage(program.imageUrl,
				this, this, 256, 0);
		// A null drawable leaves the view as it is; a later onImageLoaded posts 256, which repeats
		// this load.
		if (upDrawable != null) {
			ImageView iv = (ImageView) rootView.findViewById(R.id.image_layout);
			iv.setImageDrawable(null);
			iv.setImageDrawable(upDrawable);
		}
		TextView titleView = (TextView) rootView.findViewById(R.id.online_prog);
		titleView.setText(program.displayName);
		loadEpisodeList(program);

	}

	/**
	 * Registers this activity for results and sends message 1 to AppSettings.waitHandler before
	 * anything else. The URL check reads programData, not data: sdUrl for type 1, hdUrl otherwise;
	 * one under 3 characters after trimming only shows a toast.
	 */
	final void playProgram(ProgramInfo data, int type, String key) {
		AppSettings.resultListener = this;
		AuthManager.getInstance().buildConfig(programData,
				AppSettings.logoText, AppSettings.channelText, this);
		AppSettings.waitHandler.sendMessage(AppSettings.waitHandler
				.obtainMessage(1, this));

		String checkUrl = type == 1 ? programData.sdUrl : programData.hdUrl;
		if (checkUrl == null || checkUrl.trim().length() < 3)
			Toast.makeText(this, getString(R.string.pl_none_url),
					Toast.LENGTH_SHORT).show();
		else {
			CommonUtils2.playVideo2(data, key, type, playInfo, this);
		}

	}

	/**
	 * Sets programData and refreshes the list so both tabs read from it. Buttons whose URL trims
	 * to under 2 characters are made INVISIBLE and keep their space; onCreate hides only null
	 * URLs, with GONE.
	 */
	private void loadEpisodeList(ProgramInfo program) {
		this.programData = program;

	
		Logger.debug(
				"onlineDetailAct",
				"doLoadListData()" + program.imageUrl + ",2:" + program.subtitle + ",p3:"
						+ program.type + ",url:" + program.detailUrl + ",p.preEpisodes"
						+ program.preEpisodes + ",episodes:" + program.episodes);
		this.listAdapter.getAdapter().notifyDataSetChanged();
		if (this.programData.hdUrl == null
				|| this.programData.hdUrl.trim().length() < 2)
			rootView.findViewById(R.id.hd_bt).setVisibility(View.INVISIBLE);
		if (this.programData.sdUrl == null
				|| this.programData.sdUrl.trim().length() < 2)
			rootView.findViewById(R.id.sd_bt).setVisibility(View.INVISIBLE);

	}

	/**
	 * The list view replaces whatever list_content held, so a second call does not stack two
	 * lists.
	 */
	private void initListView() {
		this.listAdapter = new ProgListAdapter(this, this, R.layout.proglist_layout);
		final OnlineItemClickListener itemListener = new OnlineItemClickListener(this);
		this.listAdapter.setListener(itemListener);
		ViewGroup curPanel = (ViewGroup) this.rootView
				.findViewById(R.id.list_content);
		curPanel.removeAllViews();
		curPanel.addView(this.listAdapter.getListView());
	}

	/**
	 * Callers on any thread only queue the message on uiHandler; nothing is handled on the
	 * caller's thread.
	 */
	@Override
	public void postMessage(int what, Object data, int arg1, int arg2) {
		this.uiHandler.sendMessage(uiHandler.obtainMessage(what, arg1, arg2,
				data));
	}

	private Handler uiHandler = new UiHandler(onlineDetailAct.this);

	/**
	 * 256 reloads the image of currentData; 261 loads the list and hides wait_flipper; 262 loads
	 * the whole program; 519 closes the wait dialog. Other codes are ignored, as is any 261 or 262
	 * without a ProgramInfo.
	 */
	@Override
	public void handleMessage(Message msg) {
		Logger.debug("onlineDetailAct", "onMessage() obj:" + msg.obj);
		super.handleMessage(msg);
		switch (msg.what) {

		case 256:
			if (msg.obj instanceof Boolean && msg.arg1 == 0) {
				Drawable upDrawable = ImageLoader.getInstance().loadImage(
						currentData.imageUrl, this, this, 256, 0);
				if (upDrawable != null) {
					ImageView iv = (ImageView) rootView
							.findViewById(R.id.image_layout);
					iv.setImageDrawable(null);
					iv.setImageDrawable(upDrawable);
				}
			}
			break;
		case 261:
		case 262:
			if (msg.obj != null && msg.obj instanceof ProgramInfo) {
				ProgramInfo program = (ProgramInfo) msg.obj;
				if (msg.what == 261) {
					loadEpisodeList(program);

					rootView.findViewById(R.id.wait_flipper).setVisibility(
							View.GONE);
				} else {
					
					loadProgramData(program);
				}
			}
			break;
		case 519:
			CommonUtils2.showWaitDialog(this, false);
			break;
		default:
			break;
		}

	}

	/**
	 * Always false, so this callback never cancels an image load started here.
	 */
	@Override
	public boolean isCancelled() {
		return false;
	}

	/**
	 * A null bitmap posts nothing.
	 */
	@Override
	public void onImageLoaded(CachedImage image, Bitmap bmp) {
		if (bmp != null)
			postMessage(256, bmp, 0, 0);

	}

	/**
	 * A failed load is ignored and the image view keeps what it had.
	 */
	@Override
	public void onImageFailed(String url, String reason) {

	}

	/**
	 * Three paths in order: not initialized and program not valid starts the order flow; program
	 * not valid and authCode other than "0" starts auth for the program's channel; otherwise
	 * plays. A null program once initialized does nothing.
	 */
	public void checkAndPlay(ProgramInfo program, final int type, final String name) {
		this.plistProgs = program;
		if (!HttpUtils.initialized && !AppUtils.isValidProgram(program)) {
			HttpUtils.startOrder(this, Constants.appId, Constants.appKey,
					Constants.apiCharset, Constants.apiVersion,
					Constants.apiChannel, dialogHandler);
		} else if(program != null && !AppUtils.isValidProgram(program) && (HttpUtils.authCode == null || !HttpUtils.authCode.equalsIgnoreCase("0"))){
            HttpUtils.startAuth(this,HttpUtils.accountId, Constants.apiAction, Constants.apiHost,
                    Constants.apiPath, Constants.apiCharset, program.channelId, dialogHandler);
        }else if(program != null){
			playProgram(program, type, name);
		}
	}

	// 注册登录请求返回的信息
	@Override
	public void onLoginResult(String result) {
		System.out.println("登录获取到的结果；" + result);
		
		JSONTokener jsonTokener = new JSONTokener(result);
		try {
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			// A missing "code" or "info" field throws and lands in the catch, so the user sees no
			// toast.
			String code = jsonObject.getString("code");
			if (code != null && code.equalsIgnoreCase("0")) {
				JSONObject jsonInfo = jsonObject.getJSONObject("info");
				String uid = jsonInfo.getString("uid");
				HttpUtils.maxRetry = jsonInfo.getInt("phoneStatus");
				if (uid != null) {
					SharedPreferences shareUid = getSharedPreferences("uid",
							Activity.MODE_PRIVATE);
					SharedPreferences.Editor edit = shareUid.edit();
					edit.putString("uid", uid);
					// commit writes synchronously, so the uid is stored before the follow-up
					// requests go out.
					edit.commit();
					HttpUtils.initialized = true;

					NetworkClient netWorkClient = new NetworkClient();
					netWorkClient.requestUserInfo(
							SessionHolder.getInstance().sessionId != null ? SessionHolder.getInstance().sessionId : "",
							uid);
					String curTime = TimeUtils.formatTime(
							System.currentTimeMillis(), "yyyyMMddHHmmss");
					netWorkClient.sendLoginLog(uid, Constants.clientTag,
							"Android" + android.os.Build.VERSION.RELEASE,
							Constants.clientChannel,
							UserInfo.getInstance().extraCodes, curTime,
							Constants.reconciliationUrl);

					HttpUtils.startAuth(this, HttpUtils.accountId,
							Constants.apiAction, Constants.apiHost,
							Constants.apiPath, Constants.apiCharset, "1",
							dialogHandler);
				}

			} else if(code.equalsIgnoreCase("314") || code.equalsIgnoreCase("313") ){
				// 用户名密码错误
				Toast.makeText(this, "登录失败，用户名密码错误", Toast.LENGTH_LONG)
						.show();
				
			} else {
				Toast.makeText(this, "登录失败，请重新尝试", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * HD plays type 2 keyed by subtitle, SD type 1 with no key; the tab buttons swap highlight and
	 * tabIndex, then refresh the list so it reads the other list.
	 */
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		Logger.debug("onlineDetailAct", "onClick() id:" + id);
		switch (id) {
		case R.id.progimg_id:
			this.finish();
			break;
		case R.id.hd_bt:
			if (this.programData != null) {
				CommonUtils2.showWaitDialog(this, true);
				this.episodeType = 2;
				this.selectedQualityKey = programData.subtitle;
				this.checkAndPlay(programData, 2, programData.subtitle);
			}
			break;
		case R.id.sd_bt:
			if (this.programData != null) {
				CommonUtils2.showWaitDialog(this, true);
				this.episodeType = 1;
				this.selectedQualityKey = null;
				checkAndPlay(programData, 1, null);
			}
			break;
		case R.id.pre_layout:
			rootView.findViewById(R.id.pre_layout).setBackgroundResource(
					R.drawable.prog_bgsel);
			rootView.findViewById(R.id.nextbt_layout).setBackgroundDrawable(
					null);
			((TextView) rootView.findViewById(R.id.pre_textid))
					.setTextColor(getResources().getColor(
							android.R.color.black));
			((TextView) rootView.findViewById(R.id.next_textid))
					.setTextColor(getResources().getColor(R.color.white));
			this.tabIndex = 0;
			this.listAdapter.getAdapter().notifyDataSetChanged();
			break;
		case R.id.next_layout:
			rootView.findViewById(R.id.nextbt_layout).setBackgroundResource(
					R.drawable.prog_bgsel);
			rootView.findViewById(R.id.pre_layout).setBackgroundDrawable(null);
			((TextView) rootView.findViewById(R.id.pre_textid))
					.setTextColor(getResources().getColor(R.color.white));
			((TextView) rootView.findViewById(R.id.next_textid))
					.setTextColor(getResources().getColor(
							android.R.color.black));
			this.tabIndex = 1;
			this.listAdapter.getAdapter().notifyDataSetChanged();
			break;
			
		case R.id.playBt:

			// Play buttons carry their row position as an Integer tag; an untagged view is
			// ignored.
			if (v.getTag() != null) {
				int pos = ((Integer) v.getTag()).intValue();
				AppSettings.adFlag = 1;
				playEpisode(pos);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = this.getLayoutInflater();
		rootView = (ViewGroup) inflater.inflate(R.layout.onlineprog_layout,
				null, false);
		setContentView(rootView);
		initListView();

		Bundle bundle = getIntent().getExtras();
		bundle.getString("from");
		String channelID = bundle.getString("channelID");
		ProgramInfo p1 = (ProgramInfo) bundle.getSerializable("data");
		if(p1 != null){
			if(channelID != null && channelID.equalsIgnoreCase("sy")){
				if(episodeList != null)
					episodeList.clear();
			}else
				episodeList = p1.relatedEpisodes;
			this.channelCode  = p1.groupCode;
			this.programGroup = p1.channelId;
		}
		// Posting 262 instead of calling loadProgramData runs the load on a later pass of the main
		// loop, after onCreate has set the listeners below.
		postMessage(262, p1, 0, 0);
		rootView.findViewById(R.id.hd_bt).setOnClickListener(this);
		rootView.findViewById(R.id.sd_bt).setOnClickListener(this);
		rootView.findViewById(R.id.progimg_id).setOnClickListener(this);
		if (p1 != null && p1.hdUrl == null)
			rootView.findViewById(R.id.hd_bt).setVisibility(View.GONE);

		if (p1 != null && p1.sdUrl == null)
			rootView.findViewById(R.id.sd_bt).setVisibility(View.GONE);
		
		// Only the first label is used; with none, playInfo stays null and playProgram passes null
		// to playVideo2.
		if(EpgGuide.labels.size() > 0){
			playInfo = new ProgramInfo3();		
			ContentInfo info = (ContentInfo) EpgGuide.labels.get(0);
			playInfo.channel = info.name;
			playInfo.status = info.description;
			if(info.author != null && info.author.trim().length() > 0)
				((TextView)(findViewById(R.id.title_id))).setText(info.author);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When showWaitDialog(this, false) returns true the back key is consumed; only
			// otherwise does back reach the default handling.
			if (CommonUtils2.showWaitDialog(this, false))
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {

		// Paired with markEventTime in onResume.
		ReportManager.reportActivity("onlineDetailAct");
		super.onPause();
	}

	@Override
	protected void onResume() {
		ReportManager.markEventTime();
		super.onResume();
	}

}
