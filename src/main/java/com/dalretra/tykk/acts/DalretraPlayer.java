/*
 * Plays one program's video stream at either of two clarities. Before playback it shows a timed
 * image overlay, and it offers share, favorite, play/pause and full-screen controls. onCreate
 * reads a ProgramInfo3 from the intent extras and takes its two stream URLs. initViews then wires
 * the views and starts the overlay with updateAdState(true). Deferred steps go through handler:
 * message 262 measures the root layout and starts playback, closeProgressMsg ends the overlay, and
 * 514 clears switching and replays at currentFormat. playUrl builds a fresh m3u8PlayerView for
 * each play and registers this activity as every listener, so the player's callbacks drive the
 * controls. Playback position and playlist index are kept in preferences, so a reopened program
 * can resume.
 */
package com.dalretra.tykk.acts;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.app.App;
import com.dalretra.app.R;
import com.dalretra.tykk.ui.OnBufferingBeginListener;
import com.dalretra.tykk.ui.OnBufferingCompleteListener;
import com.dalretra.tykk.ui.OnBufferingUpdateListener;
import com.dalretra.tykk.ui.OnCompletionListener;
import com.dalretra.tykk.ui.OnErrorListener;
import com.dalretra.tykk.ui.OnPreparedListener;
import com.dalretra.tykk.ui.OnSeekCompleteListener;
import com.dalretra.tykk.ui.OnSeekListener;
import com.dalretra.tykk.ui.OnShowPlayBtListener;
import com.dalretra.tykk.ui.OnShowWaitUIListener;
import com.dalretra.tykk.ui.OnVideoSizeChangedListener;
import com.dalretra.tykk.ui.VideoPlayerView;
import com.dalretra.tykk.ui.m3u8PlayerView;
import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.Logger;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.whtplayer.core.Util;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import unnamed.AppListBean;
import unnamed.AppSettings;
import unnamed.ArticleBean;
import unnamed.CommonUtils2;
import unnamed.ImageCallback2;
import unnamed.ImageLoader;
import unnamed.ProgramInfo3;
import unnamed.ReportManager;
import unnamed.SessionHolder;

public class DalretraPlayer extends Activity implements
        OnClickListener,
        OnBufferingBeginListener,
        OnBufferingCompleteListener,
        OnBufferingUpdateListener,
        OnCompletionListener,
        OnErrorListener,
        OnPreparedListener,
        OnSeekCompleteListener,
        OnVideoSizeChangedListener,
        OnSeekBarChangeListener,
        OnShowPlayBtListener,
        OnShowWaitUIListener ,
        OnSeekListener, ImageCallback2 {
  
    /**
     * Being static, the value is shared by every instance, so whichever instance last resumed or
     * stopped decides it.
     */
    public static int runningState = 0;// 0 after onResume, 1 after onStop
    /**
     * The three URL defaults are replaced in onCreate when the extras carry a ProgramInfo3; sdUrl
     * is only ever logged, and playback reads hdUrl and bqUrl.
     */
    private String hdUrl = "http://t.live.cntv.cn/m3u8/cctv4-380.m3u8";
    private String sdUrl = "file://203.0.113.10:9901/media/1000001/2000001/sample01.mp4?mdspid=cms0001&spid=user00000000000000000000000000000000&netType=3&channelID=0001&sid=2000286000&authcode=AUTHCODE_PLACEHOLDER&timestamp=20090519111502&msisdn=10000000000&userType=1";
    private String bqUrl = "file://203.0.113.10:9901/media/1000001/2000001/sample01.mp4?mdspid=cms0001&spid=user00000000000000000000000000000000&netType=3&channelID=0001&sid=2000286000&authcode=AUTHCODE_PLACEHOLDER&timestamp=20090519111502&msisdn=10000000000&userType=1";
    /**
     * Set by updatePlayProgress: a duration of zero or less counts as live, which blanks the time
     * texts and keeps the seek bar disabled.
     */
    private boolean isLive = false;
    private int screenHeight = 0;
    private int screenWidth = 0;
    VideoPlayerView playerView = null;
    /**
     * Root layout height measured in message 262; it is the video height while the top frame is
     * visible, and screenHeight is used otherwise.
     */
    private int normalHeight = 0;
    /**
     * arg1 of -1 ends the overlay and starts playback; any other arg1 calls updateAdState(false)
     * to re-check the remaining overlay time.
     */
    private final int closeProgressMsg = 532;
    /**
     * Created lazily in onPause or onBufferingComplete to run PausePlayTimerTask, and cancelled in
     * onDestroy.
     */
    private Timer timer = null;
    private ViewGroup videoLayout;
    ViewGroup logoLayout;
    /**
     * Time the overlay was shown; a nonzero value blocks the clarity menu and the play/pause
     * button until closeProgressMsg with arg1 -1 resets it to 0.
     */
    private long lastShowTime = 0;
    private ProgramInfo3 data; 
    public boolean paused = false;
    /**
     * Stays true until the first start, so message 262, closeProgressMsg and onResume call
     * resumeOrStart only once between them.
     */
    public boolean needInit = true;
    private ViewGroup bottomBar = null;
    /**
     * Width divided by height, passed to computeAspectParams to size the player view;
     * setHeightWidth replaces it.
     */
    private float aspectRatio = 1.7666667F;
    /**
     * True only between onPause and onResume; unlike paused, it tracks the activity rather than
     * the player.
     */
    private boolean activityPaused = false;
    /**
     * Holds "hd" and/or "bq" for each non-null URL; initViews reads its size to decide the
     * divider's visibility.
     */
    List availableFormats = new ArrayList();
    /**
     * Playback position in milliseconds, updated by onSeek and onError and saved by savePlayState;
     * playUrl resumes from it when nonzero and then resets it to 0.
     */
    private int curPos = 0;
    /**
     * Makes the fallback to data.author in onError happen at most once.
     */
    private boolean errorFallback = false;
    /**
     * Posted through runOnUiThread from onBufferingUpdate and run directly from onBufferingBegin.
     */
    private Runnable updateUiTask = new ProgressTextUpdater(this);
    /**
     * Set only by drags from the user, so onStopTrackingTouch does not seek after programmatic
     * progress changes.
     */
    private boolean seekingByUser = false;
    Handler handler = new PlayerHandler(this);
    /**
     * While true, the clarity menu refuses to open; message 514 clears it.
     */
    boolean switching = false;;
    /**
     * 1 selects hdUrl and 2 selects bqUrl wherever it is read; it starts from data.total.
     */
    private int currentFormat = 0;
    private boolean formatChanged = false;
    /**
     * Run synchronously from the two clarity buttons, right after currentFormat changes.
     */
    private Runnable switchTask = new PlayerReleaseRunnable(this);
    private final int tickDelay = 1000;
	/**
	 * Created and registered in initViews and passed to the share bar only for the share_wx_image
	 * target.
	 */
	private IWXAPI wxApi;

    /**
     * The inflated content view; its height is valid only after layout, which is why message 262
     * reads it.
     */
    private ViewGroup rootLayout;
    
    private Button backButton;
    
    private Button favoriteButton;
    
    /**
     * Its background switches between player_play and player_pause to mirror the playback state.
     */
    Button playPauseButton;
    
    private Button sdButton;
    
    private TextView currentTimeText;
    
    private TextView durationText;
    
    TextView percentText;
    
    String bufferingHint;
    /**
     * The SeekBar to track the current position of the movie
     */
    private SeekBar seekBar;

    /**
     * Returns "" for negative input. Otherwise it adds the duration to local midnight and formats
     * the result as a clock time, so the fields read as elapsed time. Example: 3,725,000 ms is
     * over one hour, so the result is "01:02:05".
     */
    private String formatTime(long timeInMillis) {
        String timeStr = "";
        if (timeInMillis < 0) {
            return timeStr;
        }

        SimpleDateFormat format;
        // The test is strictly greater: exactly 3,600,000 ms takes the mm:ss pattern and prints
        // "00:00".
        if (timeInMillis > 60 * 60 * 1000) {
            format = new SimpleDateFormat("HH:mm:ss");
        } else {
            format = new SimpleDateFormat("mm:ss");
        }

        // Zeroing hours, minutes and seconds of the current time, then dropping its leftover
        // milliseconds with the divide-and-multiply, leaves local midnight as the base.
        Date date = new Date();
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        date.setTime(date.getTime() / 1000 * 1000 + timeInMillis);
        try {
            timeStr = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStr;
    }
    
    @Override
    public void postMessage(int what, Object obj, int arg1, int arg2) {
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    /**
     * Same as postMessage but delivered after delay milliseconds; used for message 262 and for
     * closeProgressMsg.
     */
    public void sendDelayedMessage(int what, Object obj, int arg1, int arg2, int delay) {
        handler.sendMessageDelayed(handler.obtainMessage(what, arg1, arg2, obj), delay);
    }
    
    /**
     * Expects data to be loaded already, as onCreate does before calling it. It reads data.total
     * and the favorite state, and it ends by starting the overlay, which schedules the first
     * playback.
     */
    private void initViews() {
		// Registers the share API object under the app ID before any share target can use it.
		this.wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
        bottomBar = (ViewGroup)findViewById(R.id.hdsd_btbar_id);
        ((RelativeLayout.LayoutParams)bottomBar.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.top_layout_frame);
        bottomBar.findViewById(R.id.sdhd_bar_hd).setOnClickListener(this);
        bottomBar.findViewById(R.id.sdhd_bar_bq).setOnClickListener(this);
        
        // The integer mode is 1 at setup, 3 when onClick toggles the bar and 2 when a share target
        // is tapped.
        CommonUtils2.setupShareBar(this, R.id.layout_control_parent_frame, 1, this, null,
                null, null, null, null);
        
        findViewById(R.id.share_id).setOnClickListener(this);
        findViewById(R.id.favorite_id).setOnClickListener(this);
        
        // If this program is already stored as a favorite, the button starts in its pressed look.
        if(data != null && AppUtils.isFavorite(data.token, this)){
        	findViewById(R.id.favorite_id).setBackgroundDrawable(getResources().getDrawable(R.drawable.favorite_bt_down));
        }
        
        videoLayout = (ViewGroup)findViewById(R.id.video_layout);

        LayoutInflater inflater = (LayoutInflater) getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 广告控件
        logoLayout = (ViewGroup) inflater.inflate(R.layout.video_logo, null, false);
        logoLayout.setOnClickListener(this);
        logoLayout.findViewById(R.id.item_image).setOnClickListener(this);
        videoLayout.setOnClickListener(this);

        RelativeLayout.LayoutParams logoParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        logoParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        logoLayout.setVisibility(View.GONE);

        ViewGroup videoContainLayout = (ViewGroup)findViewById(R.id.videocontain_layout);
        videoContainLayout.addView(logoLayout, logoParam);

        backButton = (Button) findViewById(R.id.back_id);
        backButton.setOnClickListener(this);
        
        favoriteButton = (Button) findViewById(R.id.favorite_id);
        favoriteButton.setOnClickListener(this);
        
        playPauseButton = (Button) findViewById(R.id.bt_playpause);
        playPauseButton.setOnClickListener(this);
        sdButton = (Button) findViewById(R.id.bt_sd);
        sdButton.setOnClickListener(this);
        sdButton.setVisibility(View.GONE);
        
        percentText = (TextView) findViewById(R.id.percent_id);
        currentTimeText = (TextView) findViewById(R.id.displayTime);
        bufferingHint = getString(R.string.cr_player_hint_buffering);
        durationText = (TextView) findViewById(R.id.displayDuration);
        seekBar = (SeekBar)findViewById(R.id.video_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        // The range is 0–100, a percentage of the duration. The bar stays disabled until
        // updatePlayProgress or a 100% buffering update confirms a known duration.
        seekBar.setEnabled(false);
        seekBar.setMax(100);
        seekBar.setProgress(0);
        Logger.debug("DalretraPlayer", "off:"+seekBar.getThumbOffset());
      
      //初始化拖动按钮
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.setIntrinsicHeight(getResources().getDimensionPixelSize(R.dimen.pl_thumb_h));
        drawable.setIntrinsicWidth(getResources().getDimensionPixelSize(R.dimen.pl_thumb_h));
        drawable.getPaint().setColor(Color.parseColor("#ff780b"));
        seekBar.setThumb(drawable);

        if (data!=null) {
            //视频清晰度显示
            if (data.total == 1) {
                sdButton.setText(R.string.cr_txt_vedio_hign);
            }
            if (data.total == 2) {
                sdButton.setText(R.string.cr_txt_vedio_sd);
            }
            currentFormat = data.total;
        }
        
        bottomBar.findViewById(R.id.bq_line).setVisibility(View.VISIBLE);
        // Rebuilds the format list, hiding the button of any clarity whose URL is null.
        availableFormats.clear();
        if (hdUrl==null) {
            bottomBar.findViewById(R.id.sdhd_bar_hd).setVisibility(View.GONE);
        } else {
            availableFormats.add("hd");
        }
        if (bqUrl == null) {
            bottomBar.findViewById(R.id.sdhd_bar_bq).setVisibility(View.GONE);
        } else {
            availableFormats.add("bq");
        }
        // With hdUrl null the list can hold at most "bq", so the divider is hidden when that is
        // the one format and left visible when neither URL exists.
        if(hdUrl==null){
        	if(availableFormats.size()==2){
        		 bottomBar.findViewById(R.id.bq_line).setVisibility(View.VISIBLE);
        	}
        	if(availableFormats.size()==1){
        		bottomBar.findViewById(R.id.bq_line).setVisibility(View.GONE);
        	}
        }

        // Starts the overlay and the deferred first playback; with no data, nothing is scheduled.
        if (data != null)
            updateAdState(true);
    }
    
    private void setDurationText(int duration) {
        // Live streams and unknown durations blank both time labels instead of showing a length.
        if (!isLive && duration > 0) {
            durationText.setText(formatTime(duration));
        } else {
            durationText.setText("");
            currentTimeText.setText("");
        }
    }

    /**
     * Releases any current player, builds a new m3u8PlayerView for url and registers this activity
     * for all its callbacks. The view is added to videoLayout at the aspect-fit size. isFormat 1
     * or 2 also relabels sdButton.
     */
    private void playUrl(String url, int isFormat, boolean isStart) {
        Logger.debug("DalretraPlayer", "init() url:" + url + ",isFormat:" + isFormat + ",isStart:" + isStart + ",mCurPos:"
                + curPos);

        if (hdUrl == null) {
            bottomBar.findViewById(R.id.sdhd_bar_hd).setVisibility(View.GONE);
        } else {
            bottomBar.findViewById(R.id.sdhd_bar_hd).setVisibility(View.VISIBLE);
        }

        if (bqUrl == null) {
            bottomBar.findViewById(R.id.sdhd_bar_bq).setVisibility(View.GONE);
        } else {
            bottomBar.findViewById(R.id.sdhd_bar_bq).setVisibility(View.VISIBLE);
        }

        currentTimeText.setText("");
        durationText.setText("");
        percentText.setText("");
        seekBar.setEnabled(false);
        // Only a start from the beginning zeroes the bar, so a resumed play keeps its last
        // progress until onSeek updates it.
        if (curPos==0) {
            seekBar.setProgress(0);
        }
        
        playPauseButton.setBackgroundDrawable(null);
        playPauseButton.setBackgroundResource(R.drawable.player_pause);

        // The overlay covers the video until buffering reaches 100%, when onBufferingUpdate hides
        // it.
        logoLayout.setVisibility(View.VISIBLE);

        paused = false;
        // Releasing first keeps at most one player view alive at a time.
        if (playerView != null) {
            playerView.release();
            playerView = null;
        }

        if (isFormat == 2 || isFormat == 1) {
            if (isFormat == 2) {
                sdButton.setText(R.string.cr_txt_vedio_sd);
            }
            if (isFormat == 1) {
                sdButton.setText(R.string.cr_txt_vedio_hign);
            }
            if (curPos==0) {
                playerView = new m3u8PlayerView(this, url, this.getPackageName(),data);
            } else {
                playerView = new m3u8PlayerView(this, url, this.getPackageName(),data,curPos);
            }
        }
        // curPos is consumed once, so a later playUrl starts at zero unless onSeek or onError sets
        // it again.
        curPos = 0;
        playerView.setOnBufferingBeginListener(this);
        playerView.setOnBufferingCompleteListener(this);
        playerView.setOnCompletionListener(this);
        playerView.setOnErrorListener(this);
        playerView.setOnPreparedListener(this);
        playerView.setOnSeekCompleteListener(this);
        playerView.setOnVideoSizeChangedListener(this);
        playerView.setOnBufferingUpdateListener(this);
        playerView.setOnClickListnerListener(this);
        playerView.setOnSeekListener(this);
        playerView.setOnShowPlayBtListener(this);
        playerView.setOnShowWaitUIListener(this);
        
        ViewGroup layout_frame = (ViewGroup) findViewById(R.id.videocontain_layout);
        ViewGroup layout_top = (ViewGroup) findViewById(R.id.top_layout);
        ViewGroup layout_control = (ViewGroup) findViewById(R.id.layout_control_parent);
        int height = 0;
        // The height follows the current mode: normalHeight with the top frame visible,
        // screenHeight in full screen.
        if (findViewById(R.id.top_layout_frame).getVisibility()==View.VISIBLE) {
            height = normalHeight;
        } else {
            height = screenHeight;
        }
        // normalHeight is 0 until message 262 has measured the root, so the display height stands
        // in for it.
        if (height<=0) {
            height = getWindowManager().getDefaultDisplay().getHeight();
        }
        Logger.debug("DalretraPlayer","init() height:"+height);
        RelativeLayout.LayoutParams params=CommonUtils2.computeAspectParams(0, height,aspectRatio, screenWidth);
        // Clearing the container ensures it holds only the new player view.
        videoLayout.removeAllViews();
        videoLayout.addView(playerView, params);
        // adFlag 1 hides the favorite button; onStop resets adFlag to 0.
        if(AppSettings.adFlag == 1) {
        	findViewById(R.id.favorite_id).setVisibility(View.GONE);
        }
    }

    /**
     * Dereferences data, so it must be non-null. Nothing plays unless data.enabled; it first tries
     * to resume the saved item and position, and otherwise starts at the chosen clarity.
     */
    private void resumeOrStart() {
        if (data.enabled) {
            if (!restorePlayPosition()) {
                startPlayback();
            }
        }
    }
    
    /**
     * The bottom controls and the top frame are shown or hidden together; other code checks
     * top_layout_frame to tell which mode is active.
     */
    void setControlsVisibility(int visibility) {
        findViewById(R.id.layout_control_parent).setVisibility(visibility);
        findViewById(R.id.top_layout_frame).setVisibility(visibility);
    }

    /**
     * Toggles between normal and full-screen mode, using the top frame's visibility as the current
     * mode. Normal goes full screen: the fullscreen flag, landscape, hidden controls, and message
     * 516 cancelled. Full screen returns controls and queues 516 after 4 s. The new size is
     * applied to the player view.
     */
    private void changeVideoSize2(int flag, int height) {
        Logger.debug("DalretraPlayer","changeVideoSize() mNormalH:" + normalHeight + ",w:" + flag + ",h:" + height 
                +",top_layout_frame.getVisibility():"+findViewById(R.id.top_layout_frame).getVisibility());
        boolean normal = findViewById(R.id.top_layout_frame).getVisibility()==View.VISIBLE;
        // The size is computed from the caller's height, which onClick already chose for the
        // target mode.
        RelativeLayout.LayoutParams params=CommonUtils2.computeAspectParams(flag, height,aspectRatio, screenWidth);
        int w = params.width;
        int h = params.height;
        
        RelativeLayout.LayoutParams wrapperParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
        if (!normal) {
            Logger.debug("DalretraPlayer", "wrapperParams.topMargin = 5;");
            handler.sendEmptyMessageDelayed(516, 4000);
            setControlsVisibility(View.VISIBLE);
        } else {
            handler.removeMessages(516);
            // 隐藏操作栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setControlsVisibility(View.GONE);
        }
        videoLayout.invalidate();
        if (playerView != null)
            videoLayout.updateViewLayout(playerView, params);

        if (playerView != null)
            playerView.setScreenSize(w, h);
    }

    /**
     * Handles message 263: a String payload is taken as an image URL and loaded into the overlay.
     */
    private void handleAdImage(Message msg) {
        // 开始显示广告图片
        int time = (int)CommonUtils2.getTimeGap(lastShowTime, data.position);
        if (msg.obj!=null && msg.obj instanceof String) {
        	
            loadAdImage((String) msg.obj);
        }
    }
    
    /**
     * Show: stamps the time, loads the overlay image from data.category and queues message 262 100
     * ms later so layout can measure the root first. Hide: hides the overlay at once when nothing
     * is showing or no time is left, or requeues closeProgressMsg for the remaining gap. That
     * message returns here until the gap reaches 0.
     */
    private void updateAdState(boolean show){
        if(show){
            lastShowTime = Calendar.getInstance().getTimeInMillis();
            // show adertisment
            if (data!=null&&data.category!=null&&data.category.trim().length()>0) {
                // loadImage may return null; only a drawable it returns replaces the overlay
                // image, and the 263 code passed matches a handleMessage case.
                Drawable drawable = ImageLoader.getInstance().loadImage(data.category, this, this, 263,0);
                if (drawable!=null) {
                    ImageView itemImageView = (ImageView)logoLayout.findViewById(R.id.item_image);
                        itemImageView.setImageDrawable(null);
                        itemImageView.setImageDrawable(drawable);
                }
            }
            if (needInit) {
                sendDelayedMessage(262, null, 0, 0, 100);
            }
            
            // data.position of 0 means no countdown: the label is hidden and the overlay is
            // closed, with playback started, after 500 ms.
            if (data.position==0) {
                findViewById(R.id.adtime_id).setVisibility(View.GONE);   
                sendDelayedMessage(closeProgressMsg, null, -1, 0, 500);
            } else {
                // Example: data.position 5 shows 5 now, posts adCountdownTask after 1 s, and
                // leaves adSecondsLeft at 4 for that task.
                adSecondsLeft = data.position;;
                ((TextView)findViewById(R.id.adtime_id)).setText(MessageFormat.format(getString(R.string.player_adtime_str), adSecondsLeft));
                handler.postDelayed(adCountdownTask, 1000);
                adSecondsLeft--;
            }
        } else {
            if (lastShowTime==0) {
                logoLayout.setVisibility(View.GONE);
            } else {
                int time = (int)CommonUtils2.getTimeGap(lastShowTime, data.position);
                if (time==0) {
                    logoLayout.setVisibility(View.GONE);
                } else {
                    sendDelayedMessage(closeProgressMsg, null, 0, 0, time);
                }
            }
        }
    }
    
    /**
     * Sizes the overlay image, then plays hdUrl for data.total 1 or bqUrl for 2; other totals
     * start nothing, and null data shows a toast.
     */
    private void startPlayback() {
        adjustImageLayout();
        if (data!=null&&data.total==1) {
            playUrl(hdUrl, 1, true);
        }
        if (data!=null&&data.total==2) {
            playUrl(bqUrl, 2, true);
        }

        if (data==null) {
            Toast.makeText(this,getString(R.string.wife_q_no), Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Resizes the player view for the current mode: normalHeight while the top frame is visible,
     * screenHeight otherwise, fitted at aspectRatio.
     */
    private void onChangeVideoSize2(int flag, int height) {
        int h = 0;
        if(findViewById(R.id.top_layout_frame).getVisibility() == View.VISIBLE) {
            h = normalHeight;
        } else {
            h = screenHeight;
        }
        
        Logger.debug("DalretraPlayer", "onChangeVideoSize() mNormalH:" + 
                normalHeight + ",w:0,h:" + h + ",top_layout_frame.getVisibility():" + 
                findViewById(R.id.top_layout_frame).getVisibility());
        boolean normal = findViewById(R.id.top_layout_frame).getVisibility()==View.VISIBLE;
        RelativeLayout.LayoutParams params = CommonUtils2.computeAspectParams(0, h,aspectRatio, screenWidth);
        int w = params.width;
        int h1 = params.height;
        Logger.info("Alex", "params.width = " + params.width + " params.height = " + params.height);
        RelativeLayout.LayoutParams wrapperParams = (RelativeLayout.LayoutParams)videoLayout.getLayoutParams();
        videoLayout.updateViewLayout(playerView, params);
        videoLayout.invalidate();
        if (playerView != null)
            videoLayout.updateViewLayout(playerView, params);

        if (playerView != null)
            playerView.setScreenSize(w, h1);
    }
    
    /**
     * Sizes the overlay image to the space between the top bar and the control bar. Example:
     * normalHeight 1200, top 100 and controls 120 give 980. It then shows the overlay.
     */
    private void adjustImageLayout() {
        ViewGroup layout_frame = (ViewGroup) findViewById(R.id.videocontain_layout);
        ViewGroup layout_top = (ViewGroup) findViewById(R.id.top_layout);
        ViewGroup layout_control = (ViewGroup) findViewById(R.id.layout_control_parent);
        int height = normalHeight-layout_top.getLayoutParams().height-layout_control.getLayoutParams().height;

        ViewGroup.LayoutParams ad = logoLayout.findViewById(R.id.image_layout).getLayoutParams();
        Logger.debug("DalretraPlayer", "initUi mNormalH:" + normalHeight + ",w:" + ad.width + ",h:" + ad.height+",height:"+height);
        ad.height = height;
        logoLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Called when the player is prepared or finishes buffering. A positive duration enables
     * seeking unless paused; otherwise the stream is treated as live and the bar is disabled while
     * it plays.
     */
    private void updatePlayProgress(){
        int duration = playerView.getDuration();
        if (duration > 0) {
            isLive = false;
            if (!paused) {
                seekBar.setEnabled(true);
            }
        } else {
            isLive = true;
            if (playerView.isPlaying()) {
                seekBar.setEnabled(false);
            }
        }
        setDurationText(duration);
    }
    
    /**
     * Clears the hint when the program has a title and hides it otherwise, then queues message 516
     * after 4 s.
     */
    private void showHintText() {
        if (data!=null&&data.title!=null) {
            percentText.setText("");
        } else {
            percentText.setVisibility(View.GONE);
        }
        handler.sendEmptyMessageDelayed(516, 4000);
    }
    
    /**
     * Releases the player before saving, sets result code 529 for the caller and closes;
     * savePlayState dereferences data.
     */
    private void exitPlayer(){
        if (playerView != null) {
            playerView.release();
            playerView = null;;
        }
        setResult(529);
        savePlayState();
        finish();
    }
    
    /**
     * Colors the clarity button that matches currentFormat with pl_hdsd_bar_press and the other
     * one white.
     */
    private void updateFormatButtons() {
        Button hdsd_bt = (Button)bottomBar.findViewById(R.id.sdhd_bar_hd_bt);
        if (currentFormat==1) {
            hdsd_bt.setTextColor(getResources().getColor(R.color.pl_hdsd_bar_press));
        } else {
            hdsd_bt.setTextColor(getResources().getColor(R.color.white));
        }
        hdsd_bt = (Button)bottomBar.findViewById(R.id.sdhd_bar_bq_bt);
        if (currentFormat==2) {
            hdsd_bt.setTextColor(getResources().getColor(R.color.pl_hdsd_bar_press));
        } else {
            hdsd_bt.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Idle look for a false onShowPlayBt: play icon, seeking off and all texts blank.
     */
    private void showPlayState() {
        playPauseButton.setBackgroundDrawable(null);
        playPauseButton.setBackgroundResource(R.drawable.player_play);
        
        seekBar.setEnabled(false);
        currentTimeText.setText("");
        durationText.setText("");
        percentText.setText("");
        return;
    }
    
    /**
     * Same idle look, but with the no-video hint instead of blank text.
     */
    private void showNoVideo(){
        playPauseButton.setBackgroundDrawable(null);
        playPauseButton.setBackgroundResource(R.drawable.player_play);
        seekBar.setEnabled(false);
        percentText.setText(getString(R.string.cr_player_hint_no_video));
    }
    
    /**
     * Advances data.offset when there are at least two items and a next one exists. Example: size
     * 3, offset 1 moves to 2, and offset 2 returns false. An item with any URL is copied into data
     * and played at the closest clarity and the method returns true. With no URL, it toasts and
     * restores the offset.
     */
    private boolean playNextProgram() {
        boolean started = false;
        if (data!=null&&data.items!=null&&(data.offset+1)<data.items.size()&&data.items.size()>1) {
            data.offset++;
            Logger.debug("DalretraPlayer", "startNextProg() mCurPos:" + curPos + ",mData.mPos:" + data.offset);
            AppListBean aPlayListItem = (AppListBean) data.items.get(data.offset);
            if (aPlayListItem.hdUrl != null || aPlayListItem.bqUrl!=null) {
                
                if(data.favorite){
                	hdUrl = data.url;
                }else{
                	hdUrl = null;
                }
                bqUrl = data.description;
               
                data.url = aPlayListItem.hdUrl;
                data.description = aPlayListItem.bqUrl;
                data.title = aPlayListItem.title;
                data.subtitle = aPlayListItem.subtitle;
                data.thumbnail = aPlayListItem.thumbnail;

                hdUrl = aPlayListItem.hdUrl;
                bqUrl = aPlayListItem.bqUrl;
                Logger.debug("DalretraPlayer", "startNextProg() isHdBtPress:" + currentFormat + ",mData:" + data
                        + ",mData.list.size():" + data.items.size() + ".pos:" + data.offset + ",hdUrl:" + hdUrl + ",sdUrl:"
                        + sdUrl + ",bqUrl:" + bqUrl);
                
                //try to choose current clarity
                data.total = currentFormat;
                CommonUtils2.chooseDefinition(data, currentFormat);
                
                boolean hasCurClarity = data.total == currentFormat;
                
                currentFormat = data.total;
                if(!hasCurClarity){
            	   Toast.makeText(this, getString(R.string.player_error_changebt), Toast.LENGTH_LONG).show();
                }
            	
                if (currentFormat == 1) {
                    playUrl(hdUrl, currentFormat, false);
                }
                if (currentFormat == 2) {
                    playUrl(bqUrl, currentFormat, false);
                }
                started = true;

            } else {
                Toast.makeText(this, getString(R.string.player_error_novideourl), Toast.LENGTH_LONG).show();
                data.offset--;
            }
        }
        return started;
    }
    
    /**
     * Reads the saved position, program token and item index. A token match either restarts the
     * current item or jumps to the saved item with playNextProgram, then stores the index and
     * returns true. Otherwise it clears curPos and returns false so the caller starts fresh.
     */
    private boolean restorePlayPosition() {
        boolean restored = false;
        curPos = CommonUtils2.getPrefInt("cur_video_pos", 0, this);
        String curProgid = CommonUtils2.getPrefString("cur_video_id", "-1", this);
        int itemId = CommonUtils2.getPrefInt("cur_video_itemid", 0, this);

        Logger.debug("DalretraPlayer", "1 mCurPos:" + curPos + ",curProgid:" + curProgid + ",itemId:" + itemId
                + ",mData.isSubItemBt:" + data.locked);
        Logger.debug("DalretraPlayer", "2 mCurPos:" + curPos + ",curProgid:" + data.token + ",itemId:" + data.offset
                + ",mData.isSubItemBt:" + data.locked);
        if (data.token.equalsIgnoreCase(curProgid)) {
            // A saved position is discarded when it belongs to another item; startPlayback then
            // passes any remaining curPos into playUrl.
            if (data.locked || curPos==0) {
                if (itemId != data.offset) {
                    curPos = 0;
                    CommonUtils2.putPrefInt("cur_video_pos", curPos, this);
                }
                startPlayback();
            } else {
            	adjustImageLayout();
                // Example: saved item 2, offset 0 and position 30,000 set offset to 2, step back
                // to 1, and playNextProgram moves to 2 and resumes at 30,000.
                if (data.offset == 0 && itemId != 0) {
                    data.offset = itemId;
                }
                // Steps back one because playNextProgram advances before it plays.
                data.offset = data.offset - 1;
                if (!playNextProgram()) {
                    data.offset = 0;
                    startPlayback();
                }
            }
            CommonUtils2.putPrefInt("cur_video_itemid", data.offset, this);

            restored = true;
        } else {
            curPos = 0;
        }
        return restored;
    }
    
    /**
     * Dereferences data, so it needs a loaded program; restorePlayPosition reads these three keys.
     */
    private void savePlayState() {
        CommonUtils2.putPrefInt("cur_video_pos", curPos ,this );
        CommonUtils2.putPrefString("cur_video_id", data.token, this);
        CommonUtils2.putPrefInt("cur_video_itemid", data.offset, this);
    }

    /**
     * Dispatches deferred work by message code: 256 reloads the overlay image, 262 measures and
     * starts playback, 263 loads a given image, 515 starts a SessionIdThread, 514 replays at
     * currentFormat, and closeProgressMsg ends or re-checks the overlay.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 256:
                if (msg.obj!=null&&msg.obj instanceof Boolean) {
                    if (data!=null&&data.category!=null) {
                        Drawable drawable = ImageLoader.getInstance().loadImage(data.category, this, this, 256,0);
                        if (drawable!=null) {
                            ImageView itemImageView = (ImageView)logoLayout.findViewById(R.id.item_image);
                                itemImageView.setImageDrawable(null);
                                itemImageView.setImageDrawable(drawable);
                        }
                    }
                }
                
                break;
            case 262: {
                    // Runs after the 100 ms delay from updateAdState, once layout has given the
                    // root a height.
                    normalHeight = rootLayout.getHeight();
                    Logger.debug("DalretraPlayer", "init() MSG_INIT height:"+normalHeight);
                    if (!activityPaused) {
                        Logger.debug("DalretraPlayer", "showInitVideo 2");
                        resumeOrStart();
                    }
                }
                break;
            case 263: {
                    handleAdImage(msg);
                }
                break;
            case 515:
                new SessionIdThread(this).start();
                break;
            case 514:
                switching = false;
                if (currentFormat == 1) {
                    playUrl(hdUrl, currentFormat, false);
                }
                if (currentFormat == 2) {
                    playUrl(bqUrl, currentFormat, false);
                }
                break;
            case closeProgressMsg:
                Logger.debug("DalretraPlayer", "CLOSE_PROGRESS arg1:" + msg.arg1);
                // -1 marks the end of the overlay: a player that has already buffered is started,
                // otherwise the first playback begins once.
                if (msg.arg1 == -1) {
                    lastShowTime = 0;
                    if (playerView != null && playerView.isBufferComplete()) {
                        playerView.startVideo();
                    } else if (needInit) {
                        Logger.debug("DalretraPlayer", "showInitVideo 1");
                        resumeOrStart();
                        needInit = false;
                    }
                    findViewById(R.id.adtime_id).setVisibility(View.GONE);
                } else {
                    updateAdState(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
	public void onCompletion(Object source) {
		seekBar.setProgress(0);
		if (source!=null&&source instanceof String) {
			String format = (String)source;
			if (format!=null&&format.trim().equalsIgnoreCase("m3u8")) {
				if (playerView!=null) {
					playerView.release();
					playerView = null;
					finish();
					return;
				}
				
			}
		}
		curPos = 0;
		percentText.setVisibility(View.VISIBLE);
		percentText.setText(getString(R.string.player_state_finish));
		if (playerView!=null) {
			playerView.release();
			playerView = null;
			finish();
		}
	}

	@Override
	public void onBufferingUpdate(Object source, int percent) {
		bufferPercent = percent;
		runOnUiThread(updateUiTask);
		if (percent==100&&!activityPaused) {
		    showHintText();
            playPauseButton.setBackgroundDrawable(null);
            playPauseButton.setBackgroundResource(R.drawable.player_pause);
            if (!isLive) {
                seekBar.setEnabled(true);
            }
            logoLayout.setVisibility(View.GONE);
            paused = false;
		} else if(activityPaused){
			 paused = true;
			playPauseButton.setBackgroundDrawable(null);
			playPauseButton.setBackgroundResource(R.drawable.player_play);
		}
	}

	@Override
	public void onVideoSizeChanged(Object playerview, int width, int height) {
		Logger.info("DalretraPlayer", "width = "+width+" height = "+height);
        onChangeVideoSize2(width, height);
	}

	@Override
	public void onSeek(long position, long duration) {
	    if (!isLive) {
	        int progress = 0;
	        if (playerView != null && duration != 0) {
	            // the seek bar only follows the position when the video has a known length
	            int value = playerView.getDuration() > 0 ? (int) (seekBar.getMax() * position / duration) : progress;
	            seekBar.setProgress(value);
	            currentTimeText.setText(Util.millisToString(position));
	            curPos = (int) position;
	        }
	    }
	}

	/**
	 * Blank or null URLs are skipped; 256 matches the handleMessage case that reloads the image.
	 */
	public void loadAdImage(String imageUrl) {
	    if (imageUrl!=null&&imageUrl.trim().length()>0) {
	        Drawable drawable = ImageLoader.getInstance().loadImage(imageUrl, this, this, 256,0);
            if (drawable!=null) {
                ImageView itemImageView = (ImageView)logoLayout.findViewById(R.id.item_image);
                    itemImageView.setImageDrawable(null);
                    itemImageView.setImageDrawable(drawable);
            }  
        }
    }
    
    @Override
    public void onShowPlayBt(boolean isprogress) {
        if (!isprogress) {
            showPlayState();
        } else {
            showNoVideo();
        }
       
    }

    /**
     * Stores w/h as the new ratio and returns true when it differs exactly. Example: 1280x720
     * gives 1.7777778 against the default and returns true. h of 0 gives infinity, or NaN for 0/0,
     * which never compares equal.
     */
    public boolean setHeightWidth(int w, int h) {
        Logger.debug("DalretraPlayer", "setHigthWidth() mWh:"+aspectRatio+"w:" + w + ",h:" + h);
        float t = ((float) w / h);
        Logger.debug("DalretraPlayer", "setHigthWidth() mWh:"+aspectRatio+",t:" + t );
        boolean changeSize = false;
        if (t!=aspectRatio) {
            aspectRatio = t;
            changeSize = true;
        }
        return changeSize;
    }
    
    @Override
	public boolean onError(Object source, int what, int extra, int curPos, int fromType) {
	    Logger.debug("DalretraPlayer", "OnError() what:"+what+",extra:"+extra+",pos:"+curPos+",playerType:"+fromType);
	    this.curPos = curPos;
        if (fromType == 770) {
            playerView.release();
            playerView = null;
        }
        percentText.setVisibility(View.VISIBLE);
        percentText.setText(getString(R.string.player_state_play_error));
        if (data != null && data.author != null&&!errorFallback) {
            data.url = data.author;
            hdUrl = data.author;
            errorFallback = true;
            if (currentFormat == 1) {
                percentText.setVisibility(View.GONE);
                playUrl(hdUrl, currentFormat, false);
            }
        }
		return false;
	}

	@Override
	public void onBufferingBegin(Object playerview) {
		bufferPercent = 0;
		percentText.setVisibility(View.VISIBLE);
		updateUiTask.run();
	}

	@Override
	public void onSeekComplete(Object playerview) {
	}

	@Override
	public void onBufferingComplete(Object playerview) {
		if (playerView!=null&&playerView.isPlaying()&&!paused&&!activityPaused) {
		    handler.sendMessageDelayed(handler.obtainMessage(513), 2000);
			showHintText();
			updatePlayProgress();
		}
		percentText.setVisibility(View.GONE);
		 Logger.info("DalretraPlayer", "mActPause = "+activityPaused+" mPause "+paused+" playerView = "+playerView);
		if (playerView!=null&&activityPaused) {
			if(timer == null) {
                timer = new Timer(false);
            }
          pauseTimerTask = new PausePlayTimerTask(this);
	      timer.schedule(pauseTimerTask, 500, 300);
		}
		needInit = false;
	}
    /**
     * The latest scheduled pause task; onResume cancels it.
     */
    PausePlayTimerTask pauseTimerTask;
	@Override
	public void onPrepared(Object playerview) {
		Logger.debug("DalretraPlayer", "OnPrepared()");
		updatePlayProgress();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug("DalretraPlayer", "onActivityResult() requestCode:" + requestCode + ",resultCode:" + resultCode);
		if (requestCode == 257) {
			CommonUtils2.updateShareButtons(this);
		}
	}

	@Override
	public void onClick(View v) {
	    Logger.debug("DalretraPlayer", "onClick()"+v.getId());
		switch (v.getId()) {
		case R.id.share_id:
		    bottomBar.setVisibility(View.GONE);
		    CommonUtils2.setupShareBar(this, 0, 
                    3, null, null, null, null, null, null);
			break;
		case R.id.back_id:
		    exitPlayer();
			break;
        case R.id.playersf_id:
		case R.id.video_layout:
		    Logger.debug("DalretraPlayer", "onClick() playersf_id");
            // Passes the height of the mode being entered: screenHeight when leaving normal mode,
            // normalHeight when leaving full screen.
            changeVideoSize2(0, findViewById(R.id.top_layout_frame).getVisibility() == View.VISIBLE ? screenHeight
                    : normalHeight);
            if(findViewById(R.id.share_account).getVisibility() == View.VISIBLE) {
                CommonUtils2.setupShareBar(this, 0,
                        3, null, null, null, null,null,null);
            }
            bottomBar.setVisibility(View.GONE);
            break;
        case R.id.logo_layoutid:
        case R.id.item_image: 
            Logger.debug("DalretraPlayer", "onClick() item_image adsUrl:" + data.version);
            // Values of 3 characters or fewer are not treated as links; the tap then toggles the
            // controls instead.
            if(data != null && data.version != null && data.version.trim().length() > 3) {
                if(data.version.indexOf("http://") < 0 && data.version.indexOf("https://") < 0) {//没有http://开头，需要添加http://
                    data.version = "http://"+data.version;
                }
                //平台请求广告url加参数
                if(data.version.indexOf("?") <= 0) {
                    data.version = data.version + "?sessionID="+SessionHolder.getInstance().sessionId;
                }
                //平台请求广告url加参数
                if(data.version.indexOf("session") <= 0) {
                    data.version = data.version + "&sessionID="+SessionHolder.getInstance().sessionId;
                }
               
                try {
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(data.version));
                    startActivity(it);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (findViewById(R.id.layout_control_parent).getVisibility() == View.VISIBLE) {
                    handler.removeMessages(516);
                    setControlsVisibility(View.GONE);
                } else {
                    setControlsVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(516, 4000);
                }
            }
            break;
        case R.id.bt_sd:
            // The clarity menu opens only after the overlay has ended and no switch is running.
            if (!switching && lastShowTime==0) {
                if (bottomBar.getVisibility()==View.VISIBLE) {
                    bottomBar.setVisibility(View.GONE);
                } else {
                    updateFormatButtons();
                    bottomBar.setVisibility(View.VISIBLE);
                }
                findViewById(R.id.share_account).setVisibility(View.GONE);
            } else {
                Toast.makeText(App.getInstance().getApplicationContext(), R.string.cr_player_change_fail, Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.favorite_id:
        	ArticleBean bean = new ArticleBean();
        	bean.date = data.date;
        	bean.url = data.url;
        	bean.title = data.title;
        	bean.type = "1";
        	bean.subtitle = data.subtitle;
        	bean.token = data.token;
            // -1 and 0 show the save_faill and save_over toasts; any other value marks the button
            // as saved.
            long curTime = AppUtils.addFavorite(this, bean);
            if (curTime == -1){
            	Toast.makeText(App.getInstance().getApplicationContext(), R.string.save_faill, Toast.LENGTH_SHORT).show();
            }else if(curTime == 0){
            	Toast.makeText(App.getInstance().getApplicationContext(), R.string.save_over, Toast.LENGTH_SHORT).show();
            }else{
            	findViewById(R.id.favorite_id).setBackgroundDrawable(getResources().getDrawable(R.drawable.favorite_bt_down));
            	Toast.makeText(App.getInstance().getApplicationContext(), R.string.save_succes, Toast.LENGTH_SHORT).show();
            }
        	break;
        case R.id.bt_playpause:
            // Ignored while the overlay is up. With no player it rebuilds one at currentFormat;
            // otherwise playPause(false) pauses and playPause(true) resumes, and the controls
            // change only when that call returns true.
            if (lastShowTime==0) {
                if (playerView == null) {
                    if (currentFormat == 1) {
                        playUrl(hdUrl, currentFormat, false);
                    }
                    if (currentFormat == 2) {
                        playUrl(bqUrl, currentFormat, false);
                    }
                } else {
                    if (playerView.isPlaying()) {
                        if (playerView.playPause(false)) {
                            handler.removeMessages(516);
                            playPauseButton.setBackgroundDrawable(null);
                            playPauseButton.setBackgroundResource(R.drawable.player_play);
                            seekBar.setEnabled(false);
                            logoLayout.setVisibility(View.VISIBLE);
                            paused = true;
                            setControlsVisibility(View.VISIBLE);
                        }
                    } else {
                        if (playerView.playPause(true)) {
                            handler.sendEmptyMessageDelayed(516, 4000);
                            playPauseButton.setBackgroundDrawable(null);
                            playPauseButton.setBackgroundResource(R.drawable.player_pause);
                            if (!isLive) {
                                seekBar.setEnabled(true);
                            }
                            logoLayout.setVisibility(View.GONE);
                            paused = false;
                        }
                    }
                }
            }
			break;
        case R.id.share_qq_image:
        case R.id.share_sms_image:
        case R.id.share_sina_image:
            // Share targets send the program title and subtitle; the share_wx_image target also
            // passes wxApi.
            CommonUtils2.setupShareBar(this, 0,
                    2, null, v, data.title, data.subtitle,null,null);
            break;
        case R.id.share_wx_image:
        	CommonUtils2.setupShareBar(this, 0,
                    2, null, v, data.title, data.subtitle,null,wxApi);
            break;
        case R.id.sdhd_bar_hd:
            // A switch happens only to a different clarity: the label is updated, the bar closed
            // and switchTask run at once.
            if (currentFormat != 1) {
                currentFormat = 1;
                formatChanged = true;
                sdButton.setText(R.string.cr_txt_vedio_hign);
                bottomBar.setVisibility(View.GONE);
                switchTask.run();
            }
            break;
        case R.id.sdhd_bar_bq:
            if (currentFormat != 2) {
                currentFormat = 2;
                formatChanged = true;
                sdButton.setText(R.string.cr_txt_vedio_sd);
                bottomBar.setVisibility(View.GONE);
                switchTask.run();
            }
        default:
            break;
        }
	}

	/**
	 * Last buffering percent: onBufferingBegin resets it to 0 and onBufferingUpdate stores it.
	 */
	int bufferPercent = 0;

     int adSecondsLeft = 0;// 广告倒计时剩余时间
    
    /**
     * Posted 1 s after the overlay appears with a nonzero data.position.
     */
    AdCountdownRunnable adCountdownTask = new AdCountdownRunnable(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = (ViewGroup)getLayoutInflater().inflate(R.layout.dalretra_player, null, true);
        setContentView(rootLayout);
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            data = (ProgramInfo3) extras.getSerializable("paramkey");
            if (data != null) {
                hdUrl = data.url;// 高清
                bqUrl = data.description;// 标清
                   // Cuts the title after its first "》" when that is not the first character: "《A》
                   // part 2" becomes "《A》".
                   int index = data.title != null ? data.title.indexOf("》") : -1;
			if (index > 0) {
				data.title = data.title
						.substring(0, (data.title.indexOf("》") + 1));
			}
				Logger.info("DalretraPlayer", "mData = " + data.title);
            }
           
        }
        initViews();
    }

	@Override
	protected void onDestroy() {
		Logger.debug("DalretraPlayer", "onDestroy()");
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (playerView != null) {
			playerView.release();
			playerView = null;
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.debug("DalretraPlayer", "onKeyDown() keyCode:" + keyCode + ",event:" + event );
		// Back goes through exitPlayer, so the position is saved and result 529 set before
		// closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    exitPlayer();
			return true;
		}
        return false;
    }
    
	@Override
	protected void onNewIntent(Intent intent) {
		Logger.debug("DalretraPlayer", "onNewIntent()");
		super.onNewIntent(intent);
	}
	
	@Override
    protected void onPause() {
      Logger.info("DalretraPlayer", "onPause()");
      if (playerView!=null) {
    	  if(timer == null) {
              timer = new Timer(false);
          }
          pauseTimerTask = new PausePlayTimerTask(this);
	      timer.schedule(pauseTimerTask, 0, 200);

          handler.removeMessages(516);
          playPauseButton.setBackgroundDrawable(null);
          playPauseButton.setBackgroundResource(R.drawable.player_play);
          seekBar.setEnabled(false);
          logoLayout.setVisibility(View.VISIBLE);
          setControlsVisibility(View.VISIBLE);
      }
      activityPaused = true;
      paused = true;
      ReportManager.onPagePause("DalretraPlayer");
      super.onPause();
    }

	@Override
	protected void onPostResume() {
		Logger.debug("DalretraPlayer", "onPostResume()");
		super.onPostResume();
	}
	

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only records drags by the user; the actual seek happens when the touch ends.
		if (fromUser) {
			seekingByUser = true;
		}
	}

	@Override
	protected void onRestart() {
		Logger.info("DalretraPlayer", "onRestart()");
		super.onRestart();
	}
	@Override
    protected void onResume() {
      Logger.info("DalretraPlayer", "onResume() +mActPause = "+activityPaused+" mPause = "+paused+" playerView = "+playerView);
    	if (pauseTimerTask!=null){
    		pauseTimerTask.cancel();
    	    pauseTimerTask = null;
    	}
      
      if (activityPaused && !paused) {
          if ((playerView==null||!playerView.getSurfaceCreated()) && needInit) {
              Logger.info("DalretraPlayer", "showInitVideo 3");
              resumeOrStart();
          }
          needInit = false;
          
      } else if (activityPaused&&paused) {
    	  if (playerView!=null&&playerView.isPlaying()) {
    		  playerView.playPause(false);
    	  }
      }
      runningState = 0;
      activityPaused = false;
      ReportManager.onPageResume();
      super.onResume();
    }

	@Override
	protected void onStart() {
		Logger.debug("DalretraPlayer", "onStart()");
		super.onStart();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	protected void onStop() {
		Logger.info("DalretraPlayer", "onStop()");
		// Resetting adFlag lets the next playUrl show the favorite button again.
		AppSettings.adFlag = 0;
		runningState = 1;
		super.onStop();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
        // The progress and max are passed together so the player can scale the 0–100 value to its
        // own duration.
        int pos = seekBar.getProgress();
        if (seekingByUser && playerView != null) {
            playerView.seekTo(pos, seekBar.getMax());
        }
        seekingByUser = false;
	}

}
