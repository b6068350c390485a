/*
 * Builds a titled or progress-style dialog from the wonhot_dialog layout, where the constructor's
 * mode picks which of the title and the progress bar show and, for mode 0, the window's position
 * and width. Views are looked up only in onCreate, so setContent, setYesButton, setNoButton and
 * setTitle need the dialog to have been created, for example by show(), or their fields are still
 * null. Buttons start hidden with dismiss-only listeners until a setter reveals them. A Back press
 * is routed through a chain of static flags in Constants and this class, and all but blockBack are
 * cleared once acted on.
 */
package com.dalretra.tykk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalretra.app.App;
import com.dalretra.app.R;
import com.dalretra.app.Wonhot;
import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.ChannelConfig;
import com.dalretra.tykk.wonhot.tools.DatabaseManager;

import unnamed.CommonUtils2;
import unnamed.Constants;
import unnamed.NetAccessHelper;
import unnamed.NetRequest;
import unnamed.NetSender2;
import unnamed.SessionHolder;
import unnamed.ThemeColors;

public class MessageDialog extends Dialog {

	/**
	 * When set, the next Back press reports a cancel event and is consumed, unless an earlier flag
	 * in the onKeyDown chain claims that press first.
	 */
	public static boolean cancelPending	=	false;

	/**
	 * Set by the home screen when the login reply carries a notice that is still to be shown.
	 */
	public static boolean pendingShow	=	false;

	private static final	String	defaultTag	=	null;
	TextView	titleView;
	ProgressBar	progressBar;
	TextView	contentView;
	Button	yesButton;
	Button	noButton;
	Button	netuButton;
	public CheckBox	cleanCheckBox;
	/**
	 * Kept for savePermission, which needs a Context to open the database.
	 */
	private	Context	context;
	//0=tip
	//1=progress
	//2=tip choice
	int	mode;

	/**
	 * Only stores the arguments; no views exist until onCreate runs.
	 */
	public	MessageDialog(Context		context, int mode) {
		super(context);
		this.context = context;
		this.mode = mode;
	}
	
	/**
	 * Opens the database, makes the one addPermission call for the channel name, then closes it
	 * again.
	 */
	private void savePermission(String channelName) {
		DatabaseManager db = new DatabaseManager(context);		
		db.openDatabase();
		db.addPermission(channelName);
		db.close();
	}
	/**
	 * Copies the application's display size into the shared Constants fields; a width below 1 is
	 * replaced by a 400 by 300 fallback, so later layout math does not work from zero.
	 */
	public void updateScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		dm = App.getInstance().getApplicationContext().getResources().getDisplayMetrics();
		Constants.screenWidth = dm.widthPixels;
		Constants.screenHeight = dm.heightPixels;

		if (Constants.screenWidth < 1) {
			Constants.screenWidth = 400;
			Constants.screenHeight = 300;
		}
	}
	/**
	 * Long text, meaning over 100 characters or more than four line breaks, fixes the window
	 * height at a third of the screen height plus 50 px; for example, a 1080 px tall screen gives
	 * 360 + 50 = 410 px. Shorter text leaves the height as it is.
	 */
	public void setContent(int res)
	{
		contentView.setText(res);
		if (contentView.getText()!=null)
		{
			String toshow=contentView.getText()+"";
			if (toshow.length() > 100 || CommonUtils2.countChar(toshow, '\n') > 4)
			{
				Window window = getWindow();
			 	WindowManager.LayoutParams wl = window.getAttributes();
			 	wl.height = Constants.screenHeight / 3 + 50;
				window.setAttributes(wl);
			}
		}
	}
	/**
	 * Same length and line-count rule as the resource overload; once set, the height is not reset
	 * when shorter text follows.
	 */
	public void setContent(CharSequence text)
	{
		contentView.setText(text);
		if (contentView.getText()!=null)
		{
			String toshow=contentView.getText()+"";
			if (toshow.length() > 100 || CommonUtils2.countChar(toshow, '\n') > 4)
			{
				Window window = getWindow();
			 	WindowManager.LayoutParams wl = window.getAttributes();
			 	wl.height = Constants.screenHeight / 3 + 50;
				window.setAttributes(wl);
			}
		}
	}
	/**
	 * Shows the yes button with the given text; a null listener keeps the current one, which by
	 * default only dismisses the dialog.
	 */
	public void	setYesButton(CharSequence text, View.OnClickListener listener)
	{
		yesButton.setText(text);
		yesButton.setVisibility(View.VISIBLE);
		if	(listener	!=	null)
			yesButton.setOnClickListener(listener);
	}
	/**
	 * Same as setYesButton, for the no button.
	 */
	public void	setNoButton(CharSequence text, View.OnClickListener listener)
	{
		noButton.setText(text);
		noButton.setVisibility(View.VISIBLE);
		if	(listener	!=	null)
			noButton.setOnClickListener(listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched once and reused below to place and size mode 0 dialogs.
		Window window = getWindow();
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.wonhot_dialog);

		titleView = (TextView) this.findViewById(R.id.dlg_title);
		progressBar = (ProgressBar) this.findViewById(R.id.dlg_progress);
		// Screen size is filled in here if nothing has set it yet, because the mode 0 width is
		// derived from it.
		if (Constants.screenHeight < 1)
			updateScreenSize();
		// Mode 0 anchors the window at x 0 and at y 100 when displayMode is 2, otherwise at y 50.
		// Its width is the screen width minus 50 dip, converted to pixels by CommonUtils2.dipToPx.
		if (mode == 0) {
			titleView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			if (Constants.displayMode == 2)
			{
				wl.y = 100;
			}
			else
			{
				wl.y = 50;
			}
			wl.width = Constants.screenWidth - CommonUtils2.dipToPx(getContext(), 50.0F);
			window.setAttributes(wl);
		} else if (mode == 1) {
			titleView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} else if (mode == 2) {
			titleView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}

		contentView = (TextView) this.findViewById(R.id.dlg_content);
		// Every kind of link Linkify recognises in the content becomes tappable.
		contentView.setAutoLinkMask(Linkify.ALL);
		contentView.setGravity(Gravity.LEFT);
		// Each button starts hidden with a dismiss-only listener until a setter gives it text and,
		// optionally, its own listener.
		yesButton = (Button) this.findViewById(R.id.button_yes);
		yesButton.setVisibility(View.GONE);
		yesButton.setOnClickListener(new	DialogYesListener(this));

		// Unlike yes and no, the netu button has no setter here; showing it needs direct access to
		// the package-private field.
		netuButton = (Button) this.findViewById(R.id.button_netu);
		netuButton.setVisibility(View.GONE);
		netuButton.setOnClickListener(new	DialogNetuListener(this));
		
		noButton = (Button) this.findViewById(R.id.button_no);
		noButton.setVisibility(View.GONE);
		noButton.setOnClickListener(new	DialogNoListener(this));
		
		// Public, so callers can read or set its check state; its visibility is left as the layout
		// declares it.
		cleanCheckBox = (CheckBox) this.findViewById(R.id.checkclean);
		
		// ThemeColors.init runs before titleBackground is read, and the resource is applied to the
		// same dlg_title view that titleView holds.
		View titlebox=findViewById(R.id.dlg_title);
		ThemeColors.init();
		titlebox.setBackgroundResource(ThemeColors.titleBackground);
	}
	/**
	 * On Back, every armed side-effect flag fires in turn. A final chain then decides consumption:
	 * blockBack always consumes the press, while consumeBackOnce, cancelRequestOnBack or
	 * cancelPending each consume it once and clear themselves. Otherwise the default Dialog
	 * handling runs, and non-Back keys go straight to it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reveals the channel at channelIndex, saves its permission and advances the index; past
		// the end of channelConfigs nothing is revealed, but the flag is still cleared.
		if	(keyCode	==	KeyEvent.KEYCODE_BACK	&&	Constants.showChannelOnBack)
		{
			if(Constants.channelConfigs.size() > Constants.channelIndex)
			{
				ChannelConfig cc = Constants.channelConfigs.get(Constants.channelIndex);
				cc.setVisible(true);				
				savePermission(cc.getName());
				Constants.channelIndex++;
			}
			Constants.showChannelOnBack	=	false;
		}
		// Runs after the reveal block, so if both flags are set the index has already advanced and
		// the next channel is the one enabled.
		if	(keyCode	==	KeyEvent.KEYCODE_BACK	&&	Constants.enableChannelOnBack)
		{
			if(Constants.channelConfigs.size() > Constants.channelIndex)
			{
				ChannelConfig cc = Constants.channelConfigs.get(Constants.channelIndex);
				cc.setEnabled(true);				
			}
			Constants.enableChannelOnBack	=	false;
		}
		if	(keyCode	==	KeyEvent.KEYCODE_BACK	&&	Constants.cancelOnBack)
		{
			// Turns the one-shot cancelOnBack into the backCancelled flag; nothing in this class
			// resets backCancelled.
			Constants.cancelOnBack	=	false;
			Constants.backCancelled	=	true;
		}
		if	(keyCode	==	KeyEvent.KEYCODE_BACK	&&	Constants.installOnBack)
		{
			Constants.installOnBack	=	false;
			// The installer opens only when accessMode is 2 and the update is downloaded; otherwise the flag
			// is simply cleared.
			if(SessionHolder.getInstance().accessMode == 2 && Wonhot.instance.updateDownloaded){
				// mark the update download complete and open the installer
				Wonhot.instance.downloadSizeView.setText("100%");
				Wonhot.instance.progressBar.setProgress(NetAccessHelper.totalBytes);
				
				Intent i = new Intent(Intent.ACTION_VIEW);
				 i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 i.setDataAndType(Uri.parse("file://" + Wonhot.instance.updateDir + "/" + Wonhot.instance.getUpdateFileName()), "application/vnd.android.package-archive");				 
				Wonhot.instance.startActivity(i);
			}
		}
		if	(keyCode	==	KeyEvent.KEYCODE_BACK	&&	Constants.downloadOnBack)
		{
			// Any existing download is cleared before pendingDownload is started.
			Constants.downloadOnBack	= false;
			AppUtils.clearDownload();			
			AppUtils.startDownload(Constants.pendingDownload); 
		}
		// From here on at most one branch runs; the side effects above have already fired
		// whichever branch wins.
		if	(keyCode	==	KeyEvent.KEYCODE_BACK	&&	Constants.blockBack)
		{
			// consume the key
		}
		else if(keyCode	==	KeyEvent.KEYCODE_BACK	&&	Constants.consumeBackOnce)
		{
			Constants.consumeBackOnce	= false;
		}
		else if(keyCode	==	KeyEvent.KEYCODE_BACK	&&	Constants.cancelRequestOnBack){
			Constants.cancelRequestOnBack	= false;
			// Only the head request is marked cancelled, under the queue's lock; the requests
			// behind it stay as they are.
			synchronized (NetSender2.requestQueue) {
				if(NetSender2.requestQueue != null && NetSender2.requestQueue.size() > 0) {
					NetRequest nr = (NetRequest) NetSender2.requestQueue.get(0);
					nr.cancelled = true;				
				}
			}
		}
		else if (keyCode	== KeyEvent.KEYCODE_BACK &&cancelPending){
			// Reports the cancel as a named event with a null context, then clears the flag so
			// only one Back press is reported.
			AppUtils.sendEvent("bydg_dl_cancel1", (Context) null);
			cancelPending	= false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Every branch other than the default reaches this line, so the Back press is consumed.
		return true;
	}

	/**
	 * Both setTitle overloads write into the layout's dlg_title view rather than the window title,
	 * so they need onCreate to have run.
	 */
	@Override
	public void setTitle(int title)
	{
		titleView.setText(title);
	}
	@Override
	public void setTitle(CharSequence title)
	{
		titleView.setText(title);
	}

}
