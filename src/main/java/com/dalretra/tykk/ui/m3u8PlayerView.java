/*
 * Wraps a LibPlayerCore instance in a view that stacks a SurfaceView, a logo layout, a centred
 * play button and a bottom hint text. Playback begins through startVideo or surfaceCreated, which
 * call open to get the player, register eventHandler with EventManager and read the media URL;
 * onPrepared then sizes the surface and plays. Buffering, error, completion and size callbacks
 * switch which overlay views are visible, drive MSG_UPDATEPROG on timerHandler and forward to the
 * listener stored by the matching setter. release stops the player, detaches the surface and
 * cancels the pending reconnect and the timer; it runs on completion, on a fatal error and in
 * onDestroy.
 */
package com.dalretra.tykk.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalretra.app.R;
import com.dalretra.tykk.acts.DalretraPlayer;
import com.dalretra.tykk.wonhot.tools.Logger;
import com.whtplayer.core.EventManager;
import com.whtplayer.core.LibPlayerCore;
import com.whtplayer.core.PlayerException;

import java.net.MalformedURLException;
import java.util.Timer;

import unnamed.ImageResult;
import unnamed.ProgramInfo3;

/**
 * The MediaPlayer argument of these callbacks may be null, because onBufferingUpdate calls
 * onBufferingBegin and onBufferingComplete with null.
 */
public class m3u8PlayerView extends VideoPlayerView implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, View.OnClickListener {
	private static final String TAG = "m3u8PlayerView";
	
	/**
	 * Reconnects allowed for error codes 100 and 200: with 2, the first two such errors retry and
	 * the third shows the play button.
	 */
	private static final int reLinkTimeMax = 2;

	private static final int BACKGROUND_COLOR = Color.BLACK;

	/**
	 * MSG_UPDATEPROG goes to timerHandler; MSG_SETSIZE and MSG_ONVIDEOCHANGE go to
	 * videoSizeHandler with width in arg1 and height in arg2.
	 */
	static final int MSG_UPDATEPROG = 0x101;// 更新进度条

	static final int MSG_SETSIZE = 0x401; // 更新画面显示尺寸

	static final int MSG_ONVIDEOCHANGE = 0x402;// 更新视频显示尺寸
	
	
	private Activity activity;
	
	
	/**
	 * When 1, displayDuration returns early even for non-live content.
	 */
	private int type = 0;
	private ProgramInfo3 mData;


	boolean full;

	Handler handler;
	/**
	 * Set in init to the given URL, with "?" and mData.tag appended when a tag exists.
	 */
	String playUrl;//网络流地址
	String hintBuffering;
	private String libDir;//动态链接库地址
	ViewGroup logoImageView;

	/**
	 * Counts reconnects since buffering last began; reset to 0 by onBufferingBegin and when
	 * onError reaches the limit.
	 */
	private int reLinkTime = 0;
	int bufferPercent;

	private String hintConnectingServer;
	private String hintNoVedio;
	private String hintPlayError;

	/**
	 * Start position from the second constructor, 0 otherwise.
	 */
	int mCurPos = 0;


	public boolean isLive;
	public boolean isBufferComplete = false;
	Runnable hideLogRunnable = new HideLogoTask(this);
	Runnable updateBufferingRunnable = new BufferingHintUpdater(this);
	
	/**
	 * Posted on handler 5 seconds after a retriable error; release removes it so a pending
	 * reconnect does not run after the player is gone.
	 */
	private Runnable runnableLinkByOpen = new OpenPlayerTask(this);
	protected boolean displayProgressEnable = true;
	private boolean mSurfaceCreated = false;
	
	/**
	 * Added to EventManager on every open and removed in release.
	 */
	private final Handler eventHandler = new PlayerEventHandler(this);
	private final Handler videoSizeHandler = new PlayerMessageHandler(this);
	/**
	 * Created in each constructor; Start, playPause and onBufferingUpdate send or remove
	 * MSG_UPDATEPROG on it.
	 */
	private Handler timerHandler;

	private OnBufferingBeginListener bufferingBeginListener;
	private OnBufferingCompleteListener bufferingCompleteListener;
	private OnBufferingUpdateListener bufferingUpdateListener;
	private OnCompletionListener completionListener;
	private OnErrorListener errorListener;
	private OnPreparedListener preparedListener;
	private OnSeekCompleteListener seekCompleteListener;
	private OnShowPlayBtListener showPlayButtonListener;
	
	private View.OnClickListener clickListener;
	private OnSeekListener seekListener;
	private OnShowWaitUIListener showWaitUIListener;
	OnVideoSizeChangedListener videoSizeChangedListener;
	/**
	 * The PausePlayerTask on mTimer; replaced on each onBufferingComplete in running state 1 and
	 * cleared by release.
	 */
	PausePlayerTask timerTask;

	public SurfaceHolder playerSurfaceHolder = null;
	boolean restartAndWaitting4Surface;
	private Timer mTimer = null;
	final int updateInterval = 500;
	LibPlayerCore player;
	/**
	 * Kept as the inverse of full by setFull.
	 */
	boolean full_value = true;
	public SurfaceView playerSurfaceView = null;
	private int mVideoWidth;
	private int mVideoHeight;
	/**
	 * Set by setSurfaceSize; changeSurfaceSize divides them as doubles, so a zero denominator
	 * yields infinity or NaN, not an exception.
	 */
	private int mSarNum;
	private int mSarDen;

	
	boolean isTest = true;
	boolean isDebug = true;
	boolean isNeedVerify = false;

	TextView hintTextView;
	private Button playButton;

	/**
	 * Set by startVideo, cleared by closePlayer and release; playPause opens the stream itself
	 * only while the player is null and this is false.
	 */
	private boolean started;
	public static int prooffset = 0;

	/**
	 * setFull refuses to enter full mode while this is PLAY_STATE_STOP or PLAY_STATE_PAUSE.
	 */
	protected int playState = PLAY_STATE_NOPLAY;

	public static int PLAY_STATE_NOPLAY = -1;
	public static int PLAY_STATE_STOP = 0;
	public static int PLAY_STATE_PLAY = 1;
	public static int PLAY_STATE_PAUSE = 2;
	public static int PLAY_STATE_BUFFER = 3;


	
	public m3u8PlayerView(Activity activity, String playurl, String libDir, ImageResult data) {
		super(activity, playurl, libDir, data);
		// timerHandler must exist before Start, playPause or a buffering callback uses it; init
		// then builds the views and playUrl.
		timerHandler = new ProgressTimerHandler(this);
		init(activity,playurl,libDir,data);
	}
	
	public m3u8PlayerView(Activity activity, String playurl, String libDir, ImageResult data, int position) {
		super(activity, playurl, libDir, data, position);
		timerHandler = new ProgressTimerHandler(this);
		// Records the start position before init builds the views.
		mCurPos = position;
		init(activity,playurl,libDir,data);
	}
	
	/**
	 * Called from onPrepared: fixes the surface buffer and the SurfaceView layout to this view's
	 * size, plays, then starts progress messages. Any exception is logged and swallowed, so an
	 * earlier failing step also skips the progress message.
	 */
	final void Start() {
		Logger.debug(TAG, "Start()");
		try {
			playerSurfaceHolder.setFixedSize(getWidth(), getHeight());
			android.view.ViewGroup.LayoutParams vslp = playerSurfaceView.getLayoutParams();
			Logger.debug(TAG, "Start() vslp.width:" + vslp.width + ",h:" + vslp.height);
			vslp.width = getWidth();
			vslp.height = getHeight();
			playerSurfaceView.setLayoutParams(vslp); //修改surfaceview的尺寸大小
			// Re-read after setLayoutParams only to log the applied size.
			vslp = playerSurfaceView.getLayoutParams();
			Logger.debug(TAG, "Start() vslp.width:" + vslp.width + ",h:" + vslp.height);
			if (player != null){
				player.play();
			}
			timerHandler.sendEmptyMessage(MSG_UPDATEPROG);
		}
		catch (Exception e){
			Logger.error(TAG, "RtspPlayer.Start:" + e.toString());
		}
	}

	private void changeSurfaceSize() {
		// get screen size
		int dw = activity.getWindow().getDecorView().getWidth();
		int dh = activity.getWindow().getDecorView().getHeight();
		boolean isPortrait =  getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		// Swaps so dw ends up the longer side in portrait and the shorter in landscape: in
		// portrait a 1080x1920 decor becomes dw=1920, dh=1080, while 1920x1080 stays as is.
		if ((dw <= dh || !isPortrait) && (dw >= dh || isPortrait)){
			int tmp = dw;
			dw = dh;
			dh = tmp;
		}
		// calculate aspect ratio
		double ar = (double)mSarNum / (double)mSarDen;


		double dar;
		// Square samples give width over height, e.g. 1280x720 is about 1.78; otherwise the width
		// is scaled by the sample ratio first, e.g. 4/3 with 1440x1080 is also about 1.78.
		if (ar == 1.0){
			dar = (double)mVideoWidth / (double)mVideoHeight;
		}
		else{
			dar = ar * mVideoWidth / mVideoHeight;
		}

		double sar = (double)dw / (double)dh;
	}

	/**
	 * Splits a millisecond duration: 3725000 ms becomes 3725 s, then 62 min 5 s, then 1 h 2 min.
	 * Values under 1000 ms are left unsplit.
	 */
	final void displayDuration(int duration) {
		if (isLive || (!isLive && type == 1)) {
			return;
		}
		Logger.debug(TAG, "displayDuration()duration:" + duration);
		int hours = 0;
		int minutes = 0;
		if (duration >= 1000) {
			duration /= 1000;
			if (duration >= 60) {
				minutes = duration / 60;
				duration = duration % 60;
			}
			if (minutes >= 60) {
				hours = minutes / 60;
				minutes = minutes % 60;
			}
		}
	}


	/**
	 * seekListener is used without a null check, so setOnSeekListener must have been called
	 * whenever a player exists.
	 */
	final void displayProgress() {
		//display player progress
		if (player != null) {
			long ms = player.getTime();
			long duration = player.getLength();
			seekListener.onSeek(ms, duration);

		}
	}


	/**
	 * Posts BufferingEndRunnable to the UI thread, so it can be called from any thread; an
	 * exception while posting is printed, not thrown.
	 */
	private void doShowVideo()
	{
		Logger.debug(TAG, "doShowVideo()");
		try{
			activity.runOnUiThread(new BufferingEndRunnable(this));
			return;
		}catch(Exception exception){
			exception.printStackTrace();
		}
	}

	private void init(Activity activity, String playurl, String libDir, ImageResult data) {
		// data must be a ProgramInfo3 or null, otherwise the cast throws ClassCastException.
		this.mData = (ProgramInfo3)data;
		Logger.debug(TAG, "m3u8PlayerView() .create()");
		this.activity = activity;
		this.libDir = libDir;
		this.playUrl = mData == null || mData.tag == null ? playurl : playurl + "?" + mData.tag;
		Logger.debug(TAG, "tykkddddddxxx" + playUrl);
		this.handler = new Handler(this.activity.getMainLooper());
		setBackgroundColor(BACKGROUND_COLOR);
		hintConnectingServer = this.activity.getString(R.string.cr_player_hint_connecting_server);
		hintBuffering = this.activity.getString(R.string.cr_player_hint_buffering);
		hintNoVedio = this.activity.getString(R.string.cr_player_hint_no_video);
		hintPlayError = this.activity.getString(R.string.cr_player_hint_play_error);

		// The SurfaceView is added first, so the logo, button and hint are later children drawn
		// above it.
		initSurface();
		this.playerSurfaceView.setId(R.id.playersf_id);
		this.restartAndWaitting4Surface = false;

		RelativeLayout.LayoutParams playSfParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		this.logoImageView = (ViewGroup)this.activity.getLayoutInflater().inflate(R.layout.video_logo, null, false);
		playSfParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		int play_btn_sz = this.activity.getResources().getDimensionPixelSize(R.dimen.cr_video_play_btn_size);//播放按钮大小
		this.playButton = new Button(this.activity);
		this.playButton.setOnClickListener(this);
		this.playButton.setBackgroundResource(R.drawable.cr_player_btn);

		RelativeLayout.LayoutParams playButtonParams = new RelativeLayout.LayoutParams(play_btn_sz, play_btn_sz);
		playButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The button starts hidden and the hint shows the connecting text; showPlayButton and
		// showNoVideo change both later.
		this.playButton.setVisibility(View.GONE);
		this.hintTextView = new TextView(this.activity);
		this.hintTextView.setText(hintConnectingServer);
		RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		hintParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		hintParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		hintParams.bottomMargin = 10;
		this.addView(this.logoImageView, playSfParams);
		this.addView(this.playButton, playButtonParams);
		this.addView(this.hintTextView, hintParams);
	}

	private void initSurface() {
		// The guard keeps a second call from adding another SurfaceView. Registering this as the
		// holder callback lets surface creation, change and destruction drive start, attach and
		// pause.
		if (this.playerSurfaceView == null) {
			RelativeLayout.LayoutParams sfParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

			this.playerSurfaceView = new SurfaceView(this.activity);

			this.addView(this.playerSurfaceView, sfParams);
			this.playerSurfaceHolder = this.playerSurfaceView.getHolder();
			this.playerSurfaceHolder.addCallback(this);
			this.playerSurfaceHolder.setFormat(PixelFormat.RGB_565);

			this.playerSurfaceHolder.setKeepScreenOn(true);
		}
	}

	
	private void resetButtonIcon(MediaPlayer player)
	{
		Logger.debug(TAG, "resetButtonIcon()");
	}
	
	final void setPlayState(int iState) {
		Logger.debug(TAG, "setPlayState()");
		playState = iState;
		if (!isLive) {
		}
	}

	private void showConnectingToServer() {
		Logger.debug(TAG, "showConnectingToServer()");
		// Only the surface is made visible; the play button, logo and hint keep whatever state
		// they had.
		this.playerSurfaceView.setVisibility(View.VISIBLE);
	}

	/**
	 * Used when open gets a null or blank URL; it reports true to showPlayButtonListener, whereas
	 * showPlayButton reports false.
	 */
	private void showNoVideo() {
		Logger.debug(TAG, "showNoVideo()");
		this.playerSurfaceView.setVisibility(View.GONE);
		this.logoImageView.setVisibility(View.VISIBLE);
		this.playButton.setVisibility(View.GONE);
		this.hintTextView.setVisibility(View.VISIBLE);
		this.hintTextView.setText(this.hintNoVedio);
		if (this.showPlayButtonListener != null){
			this.showPlayButtonListener.onShowPlayBt(true);
		}
	}
	
	/**
	 * Shown after completion, a non-retriable error, exhausted retries or a failed getInstance;
	 * clicking the button reopens playUrl through onClick.
	 */
	private void showPlayButton() {
		Logger.debug(TAG, "showPlayButton()");
		this.playerSurfaceView.setVisibility(View.GONE);
		this.logoImageView.setVisibility(View.GONE);
		this.playButton.setVisibility(View.VISIBLE);
		this.hintTextView.setVisibility(View.VISIBLE);
		this.hintTextView.setText(this.hintPlayError);
		if (this.showPlayButtonListener != null){
			this.showPlayButtonListener.onShowPlayBt(false);
		}
	}

	/**
	 * Stops playback but, unlike release, keeps the player, its surface and the registered event
	 * handler.
	 */
	public void closePlayer(String reason) {
		Logger.debug(TAG, "closePlayer()");
		if (player != null){
			try{
				player.stop();
				started = false;
			}
			catch (Exception e){
				Logger.error(TAG, "closePlayer:" + e.toString());
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getDuration() {
		// The player length is narrowed to int.
		return (int) (player != null ? player.getLength() : 0);
	}
	
	@Override
	public boolean getSurfaceCreated() {
		return mSurfaceCreated;
	}
	
	
	public String getTmssHost(String tmssUrl){
		Logger.debug(TAG, "getTmssHost()");
		String host = "";
		if(null == tmssUrl){
			return host;
		}else{
			try {
				tmssUrl = tmssUrl.toLowerCase();
				if(tmssUrl.indexOf("tmss") >= 0){
					tmssUrl = tmssUrl.replaceFirst("^tmss", "http");
				}
				java.net.URL myURL = new java.net.URL(tmssUrl);
				if(null != myURL){
					host = myURL.getHost();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		return host;
	}
	

	@Override
	public boolean isBufferComplete() {
		return isBufferComplete;
	}


	@Override
	public boolean isPlaying() {
		return player != null ? player.isPlaying() : false;
	}



	/**
	 * Resetting reLinkTime means retries count only errors since the last buffering start. The UI
	 * change is posted to the UI thread.
	 */
	public void onBufferingBegin(MediaPlayer mp) {
		Logger.debug(TAG, "onBufferingBegin()");
		this.reLinkTime = 0;
		this.isBufferComplete = false;
		this.activity.runOnUiThread(new BufferingStartRunnable(this));
		if(this.bufferingBeginListener != null){
			this.bufferingBeginListener.onBufferingBegin(mp);
		}
		
	}

	public void onBufferingComplete(MediaPlayer mp) {
		android.view.ViewGroup.LayoutParams vslp = playerSurfaceView.getLayoutParams();
		Logger.debug(TAG, "onBufferingComplete() vslp.width:" + vslp.width + ",h:" + vslp.height);
		playerSurfaceView.invalidate();
		
		doShowVideo();
		// in running state 1, the pause task is scheduled repeatedly
		if(DalretraPlayer.runningState == 1)
		{
			if(mTimer == null)
				mTimer = new Timer(false);
			// Cancelling first keeps at most one PausePlayerTask on mTimer; the new one runs after
			// 500 ms and then every 200 ms on a non-daemon Timer thread.
			if(timerTask != null)
				timerTask.cancel();
			timerTask = new PausePlayerTask(this);
			mTimer.schedule(timerTask, 500, 200);
		}
		else if(timerTask != null){
			timerTask.cancel();
			timerTask = null;
		}
		if(this.bufferingCompleteListener != null){
			this.bufferingCompleteListener.onBufferingComplete(mp);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		bufferPercent = percent;
		if(percent == 0)
		{
			this.timerHandler.removeMessages(MSG_UPDATEPROG);
			this.onBufferingBegin(null);
		}
		if(percent >= 0 && percent <= 100)
		{
			this.timerHandler.removeMessages(MSG_UPDATEPROG);
		}
		if(percent >= 100)
		{
			this.hintTextView.setVisibility(View.GONE);
			this.onBufferingComplete(null);
			this.timerHandler.sendEmptyMessage(MSG_UPDATEPROG);
		}
		if(this.bufferingUpdateListener != null)
		{
			this.bufferingUpdateListener.onBufferingUpdate(mp, percent);
		}
	}

	@Override
	public void onClick(View v) {
		Logger.debug(TAG, "onClick()");
		// Only the play button reacts: the surface is shown again and playUrl reopened.
		if(v == playButton)
		{
			this.showConnectingToServer();
			this.open(this.playUrl, playerSurfaceHolder);
		}
		
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Logger.debug(TAG, "onCompletion()......");
		// setFull(false) must come before release, because setFull returns without change once
		// player is null.
		if(full)
		{
			this.setFull(false);
		}

		setPlayState(PLAY_STATE_STOP);

		this.showPlayButton();
		
		this.release();
		
		Logger.debug(TAG, "onCompletion");
		if(this.completionListener != null)
		{
			// The listener receives the fixed source name "m3u8".
			this.completionListener.onCompletion("m3u8");
		}
	}

	public void onDestroy() {
		Logger.debug(TAG, "onDestroy()");
		this.release();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.debug(TAG, "onError(): what = " + what + ", extra = " + extra);
		// Codes 100 and 200 retry: the surface is shown and runnableLinkByOpen is posted,
		// returning without release or listener call. At the limit the counter resets and the code
		// falls through to release and errorListener, as every other code does. Every path returns
		// true, marking the error handled.
		switch (what) {
			case 100:
			case 200:
				if(reLinkTime >= reLinkTimeMax)
				{
					reLinkTime = 0;
					this.showPlayButton();
					break;
				}
				else
				{
					reLinkTime++;
					this.showConnectingToServer();
					this.handler.postDelayed(this.runnableLinkByOpen, 5000);
					return true;
				}
			default:
				this.showPlayButton();
				break;
		}
		
		this.release();
		
		if(this.errorListener != null)
		{
			this.errorListener.onError(mp, what, extra, 0, 0x303);
		}
		return true;
	}
	

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Returning false reports the info event as not handled.
		Logger.debug(TAG, "onInfo() what:" + what +",extra:" + extra);
		return false;	
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Logger.debug(TAG, ">>>>>>>> onPrepared");
		// Start sizes the surface and plays before doShowVideo posts the buffering-end UI update
		// and the listener is told.
		Start();
		doShowVideo();
		if(this.preparedListener != null){
			this.preparedListener.onPrepared(mp);
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		Logger.debug(TAG, ">>>>>>>> onSeekComplete");
		if(this.seekCompleteListener != null)
		{
			this.seekCompleteListener.onSeekComplete(mp);
		}
		
	}

	public void onStart() {
		Logger.debug(TAG, "onStart()");
		// Registers this as the surface callback again; initSurface already did so once.
		this.playerSurfaceView.getHolder().addCallback(this);
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Logger.error(TAG, "onVideoSizeChanged() w:" + width + ",h:" + height);
		// activity must be a DalretraPlayer for this cast; it gets the new size before the
		// listener.
		if(activity != null){
			((DalretraPlayer)activity).setHeightWidth(width, height);
		}
		if(this.videoSizeChangedListener != null){
			this.videoSizeChangedListener.onVideoSizeChanged(mp, width, height);
		}
	}

	public void open(String iURL, SurfaceHolder holder) {
		Logger.debug(TAG, "open() iURL = " + iURL);
		Logger.debug(TAG, "open() 2 iURL = " + iURL + ",player:" + player);
		// A null or blank URL shows the no-video state and leaves any player untouched.
		if (iURL == null || iURL.trim().length() < 1) {
			showNoVideo();

			return;
		}

		if (iURL != null) {
			try {
				String type = "internet";		
				Logger.info(TAG, "type="+type);
				Logger.debug(TAG, "player libDir = " + libDir);
				if (player == null){
					try {
						// One shared instance is fetched only when none is held; on failure the
						// play button is shown and nothing is registered.
						player = LibPlayerCore.getInstance();
					} catch (PlayerException e) {
						e.printStackTrace();
						showPlayButton();
						return;
					}
				}
				// Runs on every open, including each startVideo, so the handler is added again on
				// each call.
				EventManager.getIntance().addHandler(eventHandler);
				
				player.setBufferTime(3500);
				
				Logger.info(TAG, "88 want to play url="+iURL);
				// local files: drop the query part and use a file:// URL
				if (iURL != null && iURL.toLowerCase().contains("sdcard") && iURL.contains("?")) {

					iURL =iURL.substring(0, iURL.indexOf("?"));
				}
				if(iURL.startsWith("/mnt/sdcard")) iURL = "file://"+iURL;
				Logger.info(TAG, "88 real to play url="+iURL);
				player.readMedia(iURL, false);
				playerSurfaceHolder.setKeepScreenOn(true); 
				playerSurfaceView.setKeepScreenOn(true); 
			} catch (Exception e) {
				Logger.error(TAG, "TMPCPlayer.open:" + e.getMessage());
				e.printStackTrace();
			}
			
		}
	}
	
	
	
	@Override
	public boolean playPause(boolean isPlay) {
		boolean handled = true;
		if (player == null) {
			if(!started && isPlay){
				this.open(this.playUrl, playerSurfaceHolder);
			}
			else handled = false;
		} else {
			Logger.debug(TAG, "playPause() isPlay:" + isPlay);
			if (!isPlay) {
				try {
					displayProgressEnable = false;
					player.pause();
					timerHandler.removeMessages(MSG_UPDATEPROG);
				} catch (Exception e) {

					e.printStackTrace();
				}
			} else if (isPlay) {
				player.play();
				Logger.error(TAG, "" + isPlay);
				timerHandler.sendEmptyMessage(MSG_UPDATEPROG);
				displayProgressEnable = true;
			} else {
				handled = false;
			}
		}
		return handled;
	}

	@Override
	public void release() {
		// Every step is guarded, so a second call, as onCompletion followed by onDestroy makes,
		// only removes the callback again. Cancelling mTimer also ends its thread.
		Logger.debug(TAG, "release()");
		this.handler.removeCallbacks(this.runnableLinkByOpen);
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			timerTask = null;
		}
		if (player != null) {
			player.stop();
			EventManager.getIntance().removeHandler(eventHandler);
			player.detachSurface();
			player = null;
			started = false;
		}
	}
	
	@Override
	public boolean seekTo(int value, int len) {
		displayProgressEnable = false;
		int seekValue = 0;
		if (player != null) {
			seekValue = (int) (player.getLength() * value / len);
		}
		if (player != null) {
			try {
				if (player.isPlaying()) {
					if (seekValue < 0 || seekValue > (int) player.getLength()) {
						Logger.info(">>>", "seekvalue=" + 0);
						seekValue = 0;
					}
					player.setTime(seekValue);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
          return true;
		} else {
          // Without a player progress display is restored and false returned.
          displayProgressEnable = true;
		}
		
        return false;
	}

	void setFull(boolean b) {
		Logger.debug(TAG, "setFull()");
		// Leaving full mode is allowed in any state while a player exists; entering it needs a
		// player that is not stopped or paused.
		if (player == null
				|| (b && (playState == PLAY_STATE_STOP || playState == PLAY_STATE_PAUSE))) {
			Logger.error(TAG, "set full return");
			return;
		}
		full = b;
		if (b) {
			full_value = false;
		} else {
			full_value = true;
		}
	}


	@Override
	public void setOnBufferingBeginListener(OnBufferingBeginListener listener) {
		this.bufferingBeginListener = listener;
		
	}

	@Override
	public void setOnBufferingCompleteListener(OnBufferingCompleteListener listener) {
		this.bufferingCompleteListener = listener;
		
	}

	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		this.bufferingUpdateListener = listener;
		
	}
   
	@Override
	public void setOnClickListnerListener(View.OnClickListener listener) {
		this.clickListener = listener;
		
	}
	
	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		this.completionListener = listener;
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		this.errorListener = listener;
		
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		this.preparedListener = listener;
		
	}

	@Override
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		this.seekCompleteListener = listener;
		
	}
	@Override
	public void setOnSeekListener(OnSeekListener listener) {
		this.seekListener = listener;
		
	}

	@Override
	public void setOnShowPlayBtListener(OnShowPlayBtListener listener) {
		this.showPlayButtonListener = listener;
		
	}

	@Override
	public void setOnShowWaitUIListener(OnShowWaitUIListener listener) {
		this.showWaitUIListener = listener;
		
	}
	
	@Override
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		this.videoSizeChangedListener = listener;
	}


	@Override
	public void setScreenSize(int width, int height) {
		Logger.debug(TAG, "setSurfaceSize() setScreenSize w:" + width + ",h:" + height);
		// Changes only the layout size; unlike Start it does not call setFixedSize on the holder.
		if(playerSurfaceHolder != null && playerSurfaceView != null){
			android.view.ViewGroup.LayoutParams vslp = playerSurfaceView.getLayoutParams();
			vslp.width = width;
			vslp.height = height;
			playerSurfaceView.setLayoutParams(vslp); //修改surfaceview的尺寸大小
			playerSurfaceView.invalidate();
		}
	}

	/**
	 * MSG_ONVIDEOCHANGE is posted only when the activity accepts the new size. activity must be a
	 * DalretraPlayer.
	 */
	public void setSurfaceSize(int w, int h,int sarNum, int sarDen ) {
		
		// Stores the video size and sample ratio for changeSurfaceSize; MSG_SETSIZE is posted on
		// every call, before the activity is asked.
		mVideoHeight = h;
		mVideoWidth = w;
		mSarNum = sarNum;
		mSarDen = sarDen;
		android.view.ViewGroup.LayoutParams vslp = playerSurfaceView.getLayoutParams();
		Logger.debug(TAG, "setSurfaceSize() vslp.width:" + vslp.width + ",h:" + vslp.height);
		Logger.debug(TAG, "setSurfaceSize() w:" + w + ",h:" + h);
		videoSizeHandler.sendMessage(videoSizeHandler.obtainMessage(MSG_SETSIZE, w, h));
		if(activity != null){
			if(((DalretraPlayer)activity).setHeightWidth(w, h)){
				videoSizeHandler.sendMessage(videoSizeHandler.obtainMessage(MSG_ONVIDEOCHANGE, w, h));
			}
		}
	}
	
	@Override
	public void startVideo() {
		Logger.debug(TAG, "startVideo()");
		this.showConnectingToServer();
		// Both branches open playUrl; only the first call sets started. The surface is attached
		// only if open left a player.
		if(!started){
			started = true;
			this.open(this.playUrl, playerSurfaceHolder);
		}else{
			this.open(this.playUrl, playerSurfaceHolder);
		}
		if (player != null){
			player.attachSurface(this.playerSurfaceHolder.getSurface(), m3u8PlayerView.this, getWidth(), getHeight());
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		Logger.debug(TAG, "----------------------> PlayerActivity.surfaceChanged player:" + player + ", to" + holder + "; width: " + w + "; height: " + h + ",getWidth():" + getWidth() + "getHeight():" + getHeight());
		// Reattaches using this view's size rather than the w and h passed in.
		if (player != null){
			player.attachSurface(this.playerSurfaceHolder.getSurface(), m3u8PlayerView.this, getWidth(), getHeight());
		}
	}


	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.debug(TAG, "----------------------> PlayerActivity.surfaceCreaeted: " + holder);
		holder.setKeepScreenOn(true);
		playerSurfaceHolder.setKeepScreenOn(true);
		// The click listener is applied here, so setOnClickListnerListener must be called before
		// the surface is created to take effect.
		this.playerSurfaceView.setOnClickListener(this.clickListener);
		this.mSurfaceCreated = true;
		// A null activity counts as neither needing init nor paused. A held player that is not
		// playing resumes with play; otherwise, including an already playing player, startVideo
		// runs and opens the URL again.
		if((activity == null || !((DalretraPlayer)activity).needInit)  && (activity == null || !((DalretraPlayer)activity).paused) )
		{
			if(player != null && !player.isPlaying())
			{
				player.play();
			}
			else
				this.startVideo();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.debug(TAG, "----------------------> PlayerActivity.surfaceDestroyed: "+holder);
		this.mSurfaceCreated = false;
		// The player is kept, so a later surfaceCreated can resume it with play.
		if (player != null) {
			if (player.isPlaying())
				player.pause();
			player.detachSurface();

		}
	}
}
