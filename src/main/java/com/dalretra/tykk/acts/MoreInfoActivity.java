/*
 * Builds the settings screen that MainView embeds as its gd tab. onCreate binds each row layout to
 * one shared MoreInfoClickListener and wires two SlipButton switches; the note switch starts from
 * AppSettings.getNoteFlag. checkUpdate guards on the static Constants.updating and
 * Constants.checkingUpdate flags, shows a progress dialog and starts UpdateCheckTask on a new
 * thread. showUpdateDialog builds the confirm dialog from updateInfo. Both handlers are built with
 * this activity when it is constructed.
 */
package com.dalretra.tykk.acts;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalretra.app.R;
import com.dalretra.tykk.ui.MessageDialog;
import com.dalretra.tykk.ui.SlipButton;

import unnamed.AppSettings;
import unnamed.Constants;
import unnamed.RowData;

/**
 * 
 * 更多页面
 */
public class MoreInfoActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * 检查更新
	 */
	private LinearLayout checkupLayout;
	/**
	 * 网络设置
	 */
	private LinearLayout networkLayout;
	/**
	 * 推荐应用
	 */
	private LinearLayout recommendationLayout;
	/**
	 * 关于我们
	 */
	private LinearLayout aboutLayout;
	/**
	 * 惊喜应用
	 */
	private LinearLayout appLayout;
	/**
	 * 个人信息设置
	 */
	private LinearLayout personalLayout;
	/**
	 * 分享
	 */
	private LinearLayout weiboLayout;
	
	private LinearLayout cacheLayout;  
	/**
	 * 帮助
	 */
	private LinearLayout helpLayout;
	
	private LinearLayout cacheSummaryLayout;
	
	/** 清除缓存切换按钮*/
	SlipButton cacheSwitch;  
	
	/** 提醒切换按钮*/
	private SlipButton noteSwitch;
	
	private LinearLayout noteLayout;
	
	MessageDialog progressDialog2;
    public Handler updateResultHandler = new MoreInfoUiHandler(this);
    Handler dataHandler = new MoreInfoDataHandler(this);
    /**
     * Must be set before showUpdateDialog runs, because that method reads its iconUrl as the
     * dialog message.
     */
    RowData updateInfo;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature follows super.onCreate but comes before setContentView, as the
		// platform requires.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setContentView(R.layout.moreinfo_update);
		aboutLayout = (LinearLayout)findViewById(R.id.layout_about);
		appLayout = (LinearLayout)findViewById(R.id.layout_app);
		cacheLayout = (LinearLayout)findViewById(R.id.layout_cache);
		checkupLayout = (LinearLayout)findViewById(R.id.layout_checkup);
		networkLayout = (LinearLayout)findViewById(R.id.layout_network);
		personalLayout = (LinearLayout)findViewById(R.id.layout_personal_settings);
		noteLayout = (LinearLayout)findViewById(R.id.layout_note);
		recommendationLayout = (LinearLayout)findViewById(R.id.layout_recommendation);
		weiboLayout = (LinearLayout)findViewById(R.id.layout_weibo);
		// This lookup repeats R.id.layout_cache from cacheLayout, so both fields refer to the same
		// view, and the later setOnClickListener call sets the same listener on it again.
		cacheSummaryLayout = (LinearLayout)findViewById(R.id.layout_cache);
		helpLayout = (LinearLayout)findViewById(R.id.layout_help);
		
		// itemClickListener is a field initializer, so it exists before onCreate runs, and all
		// rows share it.
		aboutLayout.setOnClickListener(itemClickListener);
		appLayout.setOnClickListener(itemClickListener);
		cacheLayout.setOnClickListener(itemClickListener);
		checkupLayout.setOnClickListener(itemClickListener);
		networkLayout.setOnClickListener(itemClickListener);
		noteLayout.setOnClickListener(itemClickListener);
		personalLayout.setOnClickListener(itemClickListener);
		recommendationLayout.setOnClickListener(itemClickListener);
		weiboLayout.setOnClickListener(itemClickListener);
		cacheSummaryLayout.setOnClickListener(itemClickListener);
		helpLayout.setOnClickListener(itemClickListener);

		cacheSwitch = (SlipButton)findViewById(R.id.cache_myslipswitch);
		// Toggles are handled by CacheClearCallback. No initial checked state is set here, unlike
		// the note switch.
		cacheSwitch.setOnToggleListener(new CacheClearCallback(this));
		
		noteSwitch  = (SlipButton)findViewById(R.id.note_myslipswitch);
		// The stored flag is applied before the listener is attached.
		noteSwitch.setChecked(AppSettings.getNoteFlag(this));
		noteSwitch.setOnToggleListener(new PushToggleListener(this));
	}

	@Override
	public void onClick(View v) {
	}
	
    private View.OnClickListener itemClickListener = new MoreInfoClickListener(this);

    /**
     * Only one update check runs at a time. While Constants.updating or Constants.checkingUpdate
     * is set, a toast is shown instead.
     */
    final void checkUpdate() {

    	// checkingUpdate is set before the thread starts, so a second call while the check is
    	// running gets the toast; this method never clears the flag.
    	if (!Constants.updating && !Constants.checkingUpdate) {
        	progressDialog2 = new MessageDialog(this, 1);
        	progressDialog2.show();
        	progressDialog2.setContent(getString(R.string.js));
        	Constants.checkingUpdate = true;
        	new Thread(new UpdateCheckTask(this)).start();
        	
		} else {
			Toast.makeText(this, this.getString(R.string.isupdate), Toast.LENGTH_LONG).show();
		}
    }

    /**
     * 升级提示，用户选择是否升级
     */
    protected void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.update_wonhot_title));
        
        // updateInfo must be non-null here; its iconUrl text becomes the dialog message.
        builder.setMessage(this.updateInfo.iconUrl);
        builder.setPositiveButton(getString(R.string.cmd_ok), new UpdateConfirmListener(this));
        builder.setNegativeButton(getString(R.string.close), new UpdateCancelListener(this));
        
        builder.show();
    }
}
