/*
 * Static helpers for an Android video client. They add a session id to URLs, convert display
 * units, size layouts, handle the share bar, read and write one preferences file, schedule
 * repeating broadcasts, and launch the player. playVideo2 is the main path: it copies a
 * ProgramInfo into a new ProgramInfo3, then calls chooseDefinition, fillAdsData and isFavorite to
 * fill it in before starting DalretraPlayer. Much of the input comes from shared static state:
 * EpgGuide.labels, EpgGuide.history, SessionHolder, UserInfo and AppSettings. The share bar needs
 * an order of calls: setupShareBar type 1 runs updateShareButtons, which stores the Boolean tags
 * that type 2 reads back from the Sina and QQ buttons.
 */
package unnamed;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalretra.app.R;
import com.dalretra.app.Wonhot;
import com.dalretra.tykk.acts.DalretraPlayer;
import com.dalretra.tykk.acts.commentAddActivity;
import com.dalretra.tykk.weibo.WbAccountActivity;
import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.DatabaseManager;
import com.dalretra.tykk.wonhot.tools.Logger;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CommonUtils2 {

	public static String ensureSessionId(String url) {
		Logger.debug("Common", "getSessionUrl() parseSessionUrl  url:" + url);

		if (url == null)
			return "";

		if (url.indexOf("http://") < 0 && url.indexOf("https://") < 0)
			url = "http://" + url;

		// A "?" at index 0 counts as absent (indexOf <= 0), so the id is appended with "?" in that
		// case as well.
		if (url.indexOf("?") <= 0)
			url = url + "?sessionID="
					+ SessionHolder.getCurrent().sessionId;

		// After the step above has appended "?sessionID=", the URL already contains "session", so
		// this step never adds a second id.
		if (url.indexOf("session") <= 0)
			url = url + "&sessionID="
					+ SessionHolder.getCurrent().sessionId;

		return url;

	}

	/**
	 * Follows the same steps as ensureSessionId. It also returns "" for any input whose trimmed
	 * length is under 3, so "ab" or "  x " gives "". It logs the result before returning.
	 */
	public static String ensureSessionUrl(String url) {
		Logger.debug("Common", "getSessionUrl() url:" + url);

		if (url == null || url.trim().length() < 3)
			return "";

		if (url.indexOf("http://") < 0 && url.indexOf("https://") < 0)
			url = "http://" + url;

		if (url.indexOf("?") <= 0)
			url = url + "?sessionID="
					+ SessionHolder.getCurrent().sessionId;

		if (url.indexOf("session") <= 0)
			url = url + "&sessionID="
					+ SessionHolder.getCurrent().sessionId;

		Logger.debug("Common", "getSessionUrl() url 2:" + url);
		return url;
	}

	/**
	 * Scales by the display density and adds 0.5 before the int cast, so positive results round to
	 * the nearest pixel. For example, 10 dip at density 1.5 gives (int) 15.5 = 15.
	 */
	public static int dipToPx(Context context, float dipValue) {
		android.util.DisplayMetrics metrics = context.getResources()
				.getDisplayMetrics();
		float density = metrics.density;
		Logger.debug("Common", "dip2px() scale:" + density);
		return (int) (dipValue * (density) + 0.5f);
	}

	/**
	 * Counts matches by walking from the last index down to 0. A null or all-whitespace string
	 * returns 0 even when key is a space: " " trims to empty and gives 0.
	 */
	public static int countChar(String str, char key) {
		if (str == null || str.trim().length() == 0)
			return 0;
		int ret = 0;
		int len = str.length();
		while (--len >= 0) {
			if (str.charAt(len) == key)
				ret++;
		}
		return ret;
	}

	/**
	 * Returns how many milliseconds remain until keep plus value seconds, or 0 once that moment
	 * has passed. For example, if keep is 2000 ms ago and value is 5, gap = 2000 - 5000 = -3000,
	 * and the method returns 3000.
	 */
	public static long getTimeGap(long keep, int value) {
		long now = Calendar.getInstance().getTimeInMillis();
		long gap = now - keep - value * 1000;
		gap = gap < 0 ? Math.abs(gap) : 0;
		return gap;
	}

	/**
	 * Only portrait input (width < height) is resized. Height stays fixed and width becomes height
	 * times the ratio; if that is wider than the device, width is clamped and height recomputed.
	 * For example, 480x800 with ratio 0 uses 1.3333334, giving 1066 wide; with deviceW 720 the
	 * result is 720x540. Square or landscape input keeps its own size.
	 */
	public static RelativeLayout.LayoutParams computeAspectParams(int actualW,
			int actualH, float aspectRat, int deviceW) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);

		if (actualW < actualH) {
			if (aspectRat == 0)
				aspectRat = 1.3333334f;

			params.height = actualH;
			params.width = (int) (params.height * aspectRat);
			if (deviceW < params.width) {
				params.width = deviceW;
				params.height = (int) (params.width / aspectRat);
			}
		} else {
			params.height = actualH;
			params.width = actualW;
		}
		Logger.info("Common", "params.height = " + params.height
				+ " params.width = " + params.width);
		return params;
	}

	/**
	 * Builds a new formatter on every call, so no SimpleDateFormat instance is shared between
	 * threads. It uses the default time zone and locale.
	 */
	public static String formatNow() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return df.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * The request code must match the one used in enablePushAlert2 (toTimeCode("13:21") = 1321).
	 * Together with the same action string, it identifies the same PendingIntent, so the cancel
	 * reaches the alarm that was set.
	 */
	public static void cancelPushAlarm(Context context) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = new Intent("com.dalretra.tykk.PUSHALARM_ACTION");
		int code = toTimeCode("13:21");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, code,
				alarmIntent, 0);
		alarmManager.cancel(pendingIntent);
	}

	/**
	 * The action depends on type. 1 places the share bar above anchorId, wires its four buttons to
	 * listener and refreshes the icons. 2 handles a click on viewBtn. 3 toggles the bar's
	 * visibility. Any other value does nothing. The context must be an Activity, because it is
	 * cast unconditionally.
	 */
	public static void setupShareBar(final Context context, int anchorId, int type,
			View.OnClickListener listener, View viewBtn, String title,
			String text, String playUrl, com.tencent.mm.sdk.openapi.b api) {
		final Activity activity = (Activity) context;
		if (type == 1) {
			ViewGroup vg = (ViewGroup) activity
					.findViewById(R.id.share_account);
			Logger.debug("Common", "doShareBar() vg:" + vg
					+ ",type:" + type);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vg
					.getLayoutParams();
			params.addRule(RelativeLayout.ABOVE, anchorId);
			vg.setLayoutParams(params);
			vg.findViewById(R.id.share_sina_image).setOnClickListener(listener);
			vg.findViewById(R.id.share_qq_image).setOnClickListener(listener);
			vg.findViewById(R.id.share_sms_image).setOnClickListener(listener);
			vg.findViewById(R.id.share_wx_image).setOnClickListener(listener);
			updateShareButtons(context);
		}
		if (type == 2) {
			boolean hide = false;
			switch (viewBtn.getId()) {
			case R.id.share_sina_image:
				boolean bSina = WbAccountActivity.hasSinaToken(context);
				if (!bSina) {
					showBindDialog(context);
					viewBtn.setBackgroundResource(R.drawable.ico_sina_up);
					viewBtn.setTag(false);
				} else {
					// Unboxes the Boolean tag that updateShareButtons set, so type 1 must have run
					// for this button first. Without a tag, the cast would fail.
					viewBtn.setTag(((Boolean) viewBtn.getTag()).booleanValue());
					viewBtn.setBackgroundResource(R.drawable.ico_sina);
					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putString("title", title);
					mBundle.putString("desc", text);
					mBundle.putString("share_comment", "share");
					mBundle.putString("comment_type", "sina"); // 分享到新浪微博
					intent.putExtras(mBundle);
					intent.setClass(context, commentAddActivity.class);
					((Activity) context).startActivityForResult(intent, 257);
					// Set only on the bound-account branches. When the bind dialog is shown
					// instead, the bar stays open.
					hide = true;
				}
				break;
			case R.id.share_qq_image:
				if (!WbAccountActivity.hasQqToken(activity)) {
					showBindDialog(context);
					viewBtn.setBackgroundResource(R.drawable.ico_qq_up);
					viewBtn.setTag(false);
				} else {
					boolean qqselect = (Boolean) viewBtn.getTag();
					viewBtn.setBackgroundResource(R.drawable.ico_qq);
					viewBtn.setTag(qqselect);
					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putString("title", title);
					mBundle.putString("desc", text);
					mBundle.putString("share_comment", "share");
					mBundle.putString("comment_type", "qq"); // 分享到腾讯微博
					intent.putExtras(mBundle);
					intent.setClass(context, commentAddActivity.class);
					((Activity) context).startActivityForResult(intent, 257);
					hide = true;
				}
				break;
			// The title is wrapped in the wb_sms_str pattern and handed to sendSms with no
			// recipient.
			case R.id.share_sms_image:
				title = MessageFormat.format(Wonhot.instance.getResources()
						.getString(R.string.wb_sms_str), title);
				CommonUtils2.sendSms(title, null);
				hide = true;
				break;
			case R.id.share_wx_image:
				// Set before the checks, so the bar hides even when one of the toasts below
				// reports a failure.
				hide = true;

				Logger.info("****************************+++", "api = " + api);

				if (api == null) {
					Toast toast = Toast.makeText(activity, activity
							.getString(R.string.comment_wx_error),
							Toast.LENGTH_SHORT);
					toast.show();
					break;
				}
				if (!api.a()) {
					Toast toast = Toast.makeText(activity, activity
							.getString(R.string.comment_wx_noinstall),
							Toast.LENGTH_SHORT);
					toast.show();
					break;
				}

				if (!CommonUtils2.sendWeixinText(title, text, api)) {

					Toast toast = Toast.makeText(activity, activity
							.getString(R.string.comment_wx_senderror),
							Toast.LENGTH_SHORT);
					toast.show();
				}
				break;
			default:
				break;
			}

			// Hiding is skipped when the bar is already not visible, so the visibility is not set
			// twice.
			if (hide) {
				View vg = activity.findViewById(R.id.share_account);
				if (vg.getVisibility() == View.VISIBLE) {
					vg.setVisibility(View.GONE);
				}
			}
		}
		if (type == 3) {
			View vg = activity.findViewById(R.id.share_account);
			if (vg.getVisibility() == View.VISIBLE) {
				vg.setVisibility(View.GONE);
			} else {
				vg.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sends title and content joined by CRLF as both the text and the description of the message.
	 * It returns false only when an exception is thrown. The boolean from iwxapi.a(req) is only
	 * logged.
	 */
	private static boolean sendWeixinText(String title, String content,
			com.tencent.mm.sdk.openapi.b iwxapi) {

		Logger.info("发送微信", "title = " + title + "  desc = " + content + "  api = "
				+ iwxapi);

		boolean flag = true;

		try {
			if (content.length() > 0 && content != null) {
				// Content longer than 1000 characters keeps its first 999 and gets "..." appended.
				// For example, 1500 characters become 1002.
				if (content.length() > 1000) {
					content = content.substring(0, 999);
					content += "...";
				}
			}

			WXTextObject textObj = new WXTextObject();

			textObj.text = title + "\r\n" + content;

			WXMediaMessage msg = new WXMediaMessage();

			msg.mediaObject = textObj;

			msg.description = title + "\r\n" + content;

			com.tencent.mm.sdk.openapi.d req = new com.tencent.mm.sdk.openapi.d();
			// The message id is "text" followed by the current milliseconds, from buildMessageId.
			req.a = buildMessageId("text");
			req.b = msg;
			req.c_2 = 0; // 分享到微信会话

			boolean sendresult = iwxapi.a(req);

			Logger.info("发送结果", "是否成功： " + sendresult);

		} catch (Exception e) {
			flag = false;
			e.printStackTrace();

		}

		return flag;
	}

	/**
	 * A null prefix gives just the millisecond count. Ids made in the same millisecond are equal.
	 */
	private static String buildMessageId(String prefix) {
		return prefix == null ? String.valueOf(System.currentTimeMillis())
				: prefix + System.currentTimeMillis();
	}

	/**
	 * Offers a bind button that runs AccountLoginClickListener and a close button that runs
	 * DismissClickListener. The dialog is shown immediately.
	 */
	public static void showBindDialog(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.wb_tip)
				.setMessage(R.string.wb_account_bindtip_err)
				.setPositiveButton(R.string.add_chat_bing,
						new AccountLoginClickListener(context))
				.setNegativeButton(R.string.wb_close, new DismissClickListener())
				.show();
	}

	/**
	 * Writes a Boolean tag onto each of the Sina and QQ buttons: true when a token exists. It also
	 * sets the matching icon. setupShareBar type 2 reads these tags back.
	 */
	public static void updateShareButtons(Context context) {
		Activity activity = (Activity) context;

		boolean bSina = WbAccountActivity.hasSinaToken(context);
		boolean bQQ = WbAccountActivity.hasQqToken(context);

		if (!bSina) {
			activity.findViewById(R.id.share_sina_image).setTag(
					Boolean.valueOf(false));
			activity.findViewById(R.id.share_sina_image).setBackgroundResource(
					R.drawable.ico_sina_up);
		} else {
			activity.findViewById(R.id.share_sina_image).setTag(
					Boolean.valueOf(true));
			activity.findViewById(R.id.share_sina_image).setBackgroundResource(
					R.drawable.ico_sina);
		}
		if (!bQQ) {
			activity.findViewById(R.id.share_qq_image).setTag(Boolean.valueOf(false));
			activity.findViewById(R.id.share_qq_image).setBackgroundResource(
					R.drawable.ico_qq_up);
		} else {
			activity.findViewById(R.id.share_qq_image).setTag(Boolean.valueOf(true));
			activity.findViewById(R.id.share_qq_image).setBackgroundResource(
					R.drawable.ico_qq);
		}
	}

	/**
	 * Returns true only when both views were made visible. Levels come from the first EpgGuide
	 * label, if any. A null pData leaves flag null, so the views stay hidden.
	 */
	public static boolean updateCommentVisibility(Context context,
			ProgramInfo pData) {
		final Activity activity = (Activity) context;
		String userLevel = null;
		String commentLevel = null;
		String flag = null;
		if (EpgGuide.labels.size() > 0) {
			ContentInfo label = (ContentInfo) EpgGuide.labels.get(0);
			userLevel = label.userLevel;
			commentLevel = label.commentLevel;
		}
		if (pData != null)
			flag = pData.commentFlag;
		boolean find = false;
		// Both views are hidden first, so every path that does not pass the check below ends
		// hidden.
		View view = activity.findViewById(R.id.comment_on);
		view.setVisibility(View.INVISIBLE);
		view = activity.findViewById(R.id.text_prompt);
		view.setVisibility(View.INVISIBLE);
		// a missing level does not block comments; the program flag must be "1"
		if ((userLevel == null || userLevel.equalsIgnoreCase("1"))
				&& (commentLevel == null || commentLevel.equalsIgnoreCase("1"))
				&& flag != null) {
			if (flag.equalsIgnoreCase("1")) {
				view = activity.findViewById(R.id.comment_on);
				view.setVisibility(View.VISIBLE);
				view = activity.findViewById(R.id.text_prompt);
				view.setVisibility(View.VISIBLE);
				find = true;
			}
		}

		return find;
	}

	// shows or hides the wait indicator; returns whether its visibility changed
	public static boolean showWaitDialog(Context context, boolean show) {
		boolean changed = false;
		if (context != null) {
			// Posts message code 1, carrying the context, to the shared wait handler, but only
			// when showing. Hiding posts nothing.
			if (AppSettings.waitHandler != null && show) {
				AppSettings.waitHandler.sendMessage(AppSettings.waitHandler
						.obtainMessage(1, context));
			}
			View view = ((Activity) context).findViewById(R.id.wait_dlg_id);
			if (view != null) {
				int visibility = show ? View.VISIBLE : View.GONE;
				// Visibility is written only when it differs from the target, so changed reports a
				// real transition. A missing view or a null context gives false.
				if (view.getVisibility() != visibility) {
					if (show)
						view.setVisibility(View.VISIBLE);
					else
						view.setVisibility(View.GONE);
					changed = true;
				}
			}
		}
		return changed;
	}

	/**
	 * A null phone becomes "", which gives an smsto URI with no recipient. The activity is started
	 * from Wonhot.instance, not from a caller's context.
	 */
	public static void sendSms(String body, String phone) {
		if (phone == null)
			phone = "";
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
				Uri.fromParts("smsto", phone, null));
		sendIntent.putExtra("sms_body", body);
		Wonhot.instance.startActivity(sendIntent);
	}

	/**
	 * All six pref helpers use the single private file "wht_pref_name". Writes use commit(), which
	 * saves synchronously before returning.
	 */
	public static void putPrefInt(String key, int value, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"wht_pref_name", Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static int getPrefInt(String key, int defValue, Context context) {
		return context.getSharedPreferences("wht_pref_name",
				Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static void putPrefString(String key, String value, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"wht_pref_name", Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getPrefString(String key, String defValue,
			Context context) {
		return context.getSharedPreferences("wht_pref_name",
				Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void putPrefBoolean(String key, boolean value,
			Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"wht_pref_name", Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static boolean getPrefBoolean(String key, boolean defValue,
			Context context) {
		return context.getSharedPreferences("wht_pref_name",
				Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	/**
	 * Chooses favorite_down when checkFeedByPid returns 0 and favorite otherwise. The database is
	 * opened and closed on every call. A null or non-Activity context makes this a no-op.
	 */
	public static void updateFavoriteButton(Context context, int id,
			String pid) {
		if (context == null || !(context instanceof Activity))
			return;
		DatabaseManager dbManager = new DatabaseManager(context);
		dbManager.openDatabase();
		Activity activity = (Activity) context;
		if (dbManager.checkFeedByPid(pid) == 0)
			activity.findViewById(id).setBackgroundDrawable(
					context.getResources()
							.getDrawable(R.drawable.favorite_down));
		else
			activity.findViewById(id).setBackgroundDrawable(
					context.getResources().getDrawable(R.drawable.favorite));
		dbManager.close();
	}

	/**
	 * Returns the result of dbManager.hasPermission(pid). A null context or any exception gives
	 * false, and the database is closed in finally either way.
	 */
	private static boolean isFavorite(String pid, Context context) {
		boolean ret = false;
		if (context == null)
			return ret;
		DatabaseManager dbManager = new DatabaseManager(context);
		try {
			dbManager.openDatabase();
			ret = dbManager.hasPermission(pid);
		} catch (Exception e) {
			// a failed lookup counts as not found
		} finally {
			if (dbManager != null)
				dbManager.close();
		}
		return ret;
	}

	/**
	 * Builds a ProgramInfo3 from pItem plus optional paramData and global state, then starts
	 * DalretraPlayer. With an Activity context it uses request code 529; otherwise it falls back
	 * to Wonhot.instance or a plain startActivity. A null pItem only shows a toast.
	 */
	public static void playVideo2(ProgramInfo pItem, String tag, int force2Play,
			ProgramInfo3 paramData, Context context) {

		if (pItem == null) {
			Toast.makeText(Wonhot.instance,
					Wonhot.instance.getString(R.string.cr_player_hint_no_video),
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (context == null)
			context = Wonhot.instance;

		// With netStatus -1, playback continues only when localPath contains "sdcard" past index
		// 0. For example, "/sdcard/a.mp4" (index 1) passes, but "sdcard/a.mp4" (index 0) is
		// refused.
		if (Wonhot.netStatus == -1) {
			if (pItem.localPath == null || pItem.localPath.indexOf("sdcard") <= 0) {
				Toast.makeText(context, context.getString(R.string.wife_q_no),
						Toast.LENGTH_SHORT).show();
				return;
			}
		}

		ProgramInfo3 pData = new ProgramInfo3();

		// In ProgramInfo3 the HD address goes in url and the SD address in description;
		// chooseDefinition reads both fields this way.
		pData.url = pItem.hdUrl;
		pData.description = pItem.sdUrl;
		pData.subtitle = pItem.subtitle;
		pData.title = pItem.title;
		pData.date = pItem.date;

		if (paramData != null) {
			pData.locked = paramData.locked;
		}

		pData.hidden = pItem.localPlay;

		// For local play, the local path replaces the HD url, and description keeps the SD url.
		if (pData.hidden)
			pData.url = pItem.localPath;

		// The playlist is copied into a new list, so later changes to ProgramInfo.playList do not
		// change pData.items. The offset is the item's index.
		if (ProgramInfo.playList != null && ProgramInfo.playList.size() > 0) {
			pData.items = new ArrayList<ProgramInfo>();
			pData.items.addAll(ProgramInfo.playList);
			pData.offset = pItem.index;
			Logger.debug("Common", "playVideo() mPos:"
					+ pData.offset + ",items.size:" + ProgramInfo.playList.size() + ",data.mList.size:"
					+ pData.items.size());
		}

		// total marks the definition: 1 means url, 2 means description. The setting from getGaob
		// is applied first, and force2Play 1 or 2 overrides it. For example, getGaob() == 2 with
		// force2Play 1 ends at 2.
		pData.total = 2;
		if (AppSettings.getGaob() == 2) {
			pData.total = 1;
		}
		if (AppSettings.getGaob() == 0) {
			pData.total = 2;
		}
		if (force2Play == 2)
			pData.total = 1;
		if (force2Play == 1)
			pData.total = 2;
		Logger.debug("Common", "playVideo() 1 data.isHd:"
				+ pData.total + ", force2Play:" + force2Play + ",hdUrl:"
				+ pData.url + ",sdUrl:" + pData.description);
		if (pData.url == null && pData.description == null) {
			Toast.makeText(context,
					context.getString(R.string.cr_player_hint_no_video),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// force2Play -1 lets chooseDefinition derive the preference from AppSettings. Otherwise
		// the total computed above is passed as the preference.
		chooseDefinition(pData, force2Play == -1 ? -1 : pData.total);

		Logger.debug("Common",
				"playVideo() data.isFirstFormat :"
						+ pData.total + ",filted hdUrl:" + pData.url + ",sdUrl:"
						+ pData.description);
		fillAdsData(pData);
		Logger.debug("Common", "getAdsData() data.duration:"
				+ pData.position);
		// paramData wins for channel and status. Without it, the first EpgGuide label's name and
		// description are used.
		if (paramData != null) {
			pData.channel = paramData.channel;
			pData.status = paramData.status;
		} else if (EpgGuide.labels.size() > 0) {
			ContentInfo info = (ContentInfo) EpgGuide.labels.get(0);
			if (info != null) {
				pData.channel = info.name;
				pData.status = info.description;
			}
		}
		pData.token = pItem.progId;
		pData.rating = SessionHolder.getCurrent().sessionId;
		pData.thumbnail = pItem.thumbnail;
		// Blank thumbnail and status become "-1" before they are formatted into the CDR string
		// below.
		if (pData.thumbnail == null
				|| pData.thumbnail.trim().length() == 0)
			pData.thumbnail = "-1";

		if (pData.status == null
				|| pData.status.trim().length() == 0)
			pData.status = "-1";

		// Channel fallback by Constants.channelType. 988 uses "0". 989 uses the first dynamic
		// channel. Other values index EpgGuide.channels when in range; otherwise channel stays
		// empty.
		if (pData.channel == null || pData.channel.length() <= 0) {
			if (Constants.channelType == 988) {
				pData.channel = "0";
			} else if (Constants.channelType == 989) {
				if (EpgGuide.dynChannels != null
						&& EpgGuide.dynChannels.length > 0)
					pData.channel = EpgGuide.dynChannels[0].channelId;
			} else if (EpgGuide.channels != null
					&& EpgGuide.channels.length > Constants.channelType) {
				pData.channel = EpgGuide.channels[Constants.channelType].channelId;
			}
		}
		UserInfo info = UserInfo.getCurrent();
		pData.region = info.area;
		// area is used unless it is null or at most one character long; in that case areaCode is
		// used.
		if (pData.region == null || pData.region.length() <= 1) {
			pData.region = info.areaCode;
		}
		String userLevel = info.userLevel;
		// price is "1" for user level "0,1", "2" when isFavorite is true, and "0" otherwise. It
		// stays unset when userLevel is null or empty.
		if (userLevel != null && userLevel.length() >= 1) {
			if (userLevel.trim().equals("0,1"))
				pData.price = "1";
			else if (isFavorite(pData.token, context))
				pData.price = "2";
			else
				pData.price = "0";
		}
		// Fills the vd_CDR_str pattern with session id, channel, status, token, the UTF-8
		// URL-encoded title and thumbnail. The result goes in tag. UTF-8 is always supported, so
		// the catch branch does not run in practice.
		String cdrFormat = context.getString(R.string.vd_CDR_str);
		try {
			String cdrStr = MessageFormat.format(cdrFormat,
					SessionHolder.getCurrent().sessionId, pData.channel,
					pData.status, pData.token,
					URLEncoder.encode(pData.title, "utf-8"), pData.thumbnail);
			pData.tag = cdrStr;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Intent intent = new Intent();
		intent.setClass(context, DalretraPlayer.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("paramkey", pData);
		intent.putExtras(bundle);
		if (context instanceof Activity) {
			Activity act = (Activity) context;
			act.startActivityForResult(intent, 529);
		} else {
			context.startActivity(intent);
		}

	}

	/**
	 * Only acts when the definition selected by total has a blank address: url for 1, description
	 * for 0 or 2. It first picks the last available definition, so 2 wins when both exist. A
	 * preference that has an address then overrides that pick. If neither address exists, total is
	 * unchanged.
	 */
	@SuppressWarnings("unchecked")
	public static void chooseDefinition(ProgramInfo3 data, int prefHd) {
		// only re-pick when the current definition has no url
		boolean check = (data.url == null
				|| data.url.trim().length() == 0) && data.total == 1;
		check = check
				|| (data.description == null
				|| data.description.trim().length() == 0)
				&& data.total == 0;
		check = check
				|| (data.description == null || data.description.trim().length() == 0)
						&& data.total == 2;
		if (!check)
			return;
		// The loop leaves total at the last entry of the list. For example, total 1 with url blank
		// and description "x" yields [2], so total becomes 2.
		List list = new ArrayList();
		if (data.url != null
				&& data.url.trim().length() > 0)
			list.add(new Integer(1));
		if (data.description != null
				&& data.description.trim().length() > 0)
			list.add(new Integer(2));
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Object element = iterator.next();
			int et = ((Integer) element).intValue();
			switch (et) {
			case 1:
				data.total = 1;
				break;

			case 2:
				data.total = 2;
				break;
			}
		}

		// A prefHd of -1 derives the preference from getGaob(): 1 gives 2, 2 gives 1, and anything
		// else gives 0. A preference of 0 matches neither test below, so the loop's choice stands.
		int preferred = prefHd;
		if (preferred == -1) {
			int fallback = 0;
			if (AppSettings.getGaob() == 2)
				fallback = 1;
			if (AppSettings.getGaob() == 1)
				preferred = 2;
			else
				preferred = fallback;
		}
		if (data.url != null && data.url.trim().length() > 0 && preferred == 1)
			data.total = 1;
		if (data.description != null && data.description.trim().length() > 0 && preferred == 2)
			data.total = 2;
	}

	/**
	 * Needs a "?" in urlPath and a URL from toUrl. The query is then split on "&", and each item
	 * is checked for four keys. On a hit, the text from the key onward is stored in the matching
	 * info field. The query text is the lowercased form produced by toUrl, and indexOf is
	 * case-sensitive.
	 */
	public static boolean parseChannelUrl(ContentInfo info, String urlPath) {
		boolean find = false;
		if (urlPath != null && urlPath.indexOf("?") >= 0) {
			URL url = toUrl(urlPath);
			if (url != null) {

				String[] pars = url.getQuery().split("&");
				for (String item : pars) {
					int pos = item.indexOf("channelID=");
					if (pos >= 0) {
						info.name = item.substring(pos);
					}
					pos = item.indexOf("subChannelID=");
					if (pos >= 0) {
						info.description = item.substring(pos);
					}
					pos = item.indexOf("srcType=");
					if (pos >= 0) {
						info.date = item.substring(pos);
					}
					pos = item.indexOf("srcID=");
					if (pos >= 0) {
						info.category = item.substring(pos);
					}
				}
				// Returns true once a URL is parsed, whether or not any key matched. The false
				// result comes only from the null or no-"?" paths.
				return true;
			}
		}
		return find;

	}

	public static URL toUrl(String urlPath) {
		URL url = null;
		try {
			if (urlPath == null)
				return null;
			String temp = urlPath.toLowerCase();
			int pos = temp.indexOf("tmss://");
			if (pos >= 0) {
				temp = temp.replace("tmss://", "http://");
			}
			pos = temp.indexOf("file://");
			if (pos >= 0) {
				temp = temp.replace("file://", "http://");
			}
			url = new URL(temp);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (url != null)
			return url;
		else
			return null;

	}

	/**
	 * Scans from the end. A '-' is allowed only at index 0, and every other character must be a
	 * digit. For example, "-42" is true, "4-2" is false, and " 12" is false because the inner
	 * spaces fail isDigit.
	 */
	public static boolean isNumeric(String str) {
		if (str == null || str.trim().length() == 0)
			return false;

		for (int i = str.length(); --i >= 0;) {
			if (i == 0 && str.charAt(i) == '-')
				continue;
			if (!Character.isDigit(str.charAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * Picks one entry from EpgGuide.history for the current user level. It copies the entry's show
	 * time into position, its picUrl into category and its url into version. It returns false when
	 * the history is empty, the level is blank, or nothing matches.
	 */
	public static boolean fillAdsData(ProgramInfo3 pData) {
		boolean find = false;
		PlayerAd topAds = null;

		Logger.debug("Common", "getAdsData() pData:" + pData
				+ ",EpgMenu.playerAdvSubs:" + EpgGuide.history);
		if (EpgGuide.history == null || EpgGuide.history.size() <= 0)
			return false;
		List<PlayerAd> advs = EpgGuide.history;

		String userLevel = UserInfo.getCurrent().userLevel;
		Logger.debug("Common", "getAdsData() pData:" + pData
				+ ",size:" + EpgGuide.history.size() + ",userLev:" + userLevel);
		if (userLevel == null || userLevel.trim().length() == 0)
			return false;
		// Level "0" keeps the last ad with rule "0", and level "0,1" keeps the last with rule "1".
		// A rule "2" ad is taken for either level and stops the scan, overriding earlier picks.
		// Other levels never match.
		for (PlayerAd pAds : advs) {
			if (userLevel.equals("0") && pAds.showRule != null
					&& pAds.showRule.equals("0"))
				topAds = pAds;

			if (userLevel.equals("0,1") && pAds.showRule != null
					&& pAds.showRule.equals("1"))
				topAds = pAds;

			if ((userLevel.equals("0,1") || userLevel.equals("0"))
					&& pAds.showRule != null && pAds.showRule.equals("2")) {
				topAds = pAds;
				break;
			}

		}
		if (topAds != null) {
			find = true;
			// position changes only when showTime passes isNumeric. Otherwise it keeps its
			// previous value.
			if (topAds.showTime != null
					&& topAds.showTime.trim().length() > 0
					&& CommonUtils2.isNumeric(topAds.showTime))
				pData.position = Integer.parseInt(topAds.showTime);
			pData.category = topAds.picUrl;
			pData.version = topAds.url;
			Logger.debug("Common", "getAdsData() data:" + topAds
					+ ",pData.adsDuration:" + pData.position + ",PicUrl:"
					+ topAds.picUrl + ",url:" + topAds.url);
		}
		return find;

	}

	/**
	 * param is appended only when url contains "selfadaimg", with null treated as "". Any other
	 * url is returned unchanged. A null url gives "".
	 */
	public static String appendAdParam(String url, String param) {
		if (url == null)
			return "";
		if (url.contains("selfadaimg")) {
			if (param == null || param == "")
				param = "";
		} else
			param = "";
		return url + param;
	}

	/**
	 * Uses request code toTimeCode("15:21") = 1521 and the same action as enableActionSumAlert2,
	 * so this cancel matches that alarm.
	 */
	public static void cancelActionSumAlarm(Context context) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = new Intent("com.dalretra.tykk.ACTIONSUMALARM_ACTION");
		int code = toTimeCode("15:21");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, code,
				alarmIntent, 0);
		alarmManager.cancel(pendingIntent);
	}

	/**
	 * Cancels any existing alarm first, then schedules a wake-up broadcast that starts 10 minutes
	 * (600000 ms) from now and repeats every 10 minutes. It keeps the action and code that
	 * cancelActionSumAlarm uses.
	 */
	public static void enableActionSumAlert2(Context context) {
		cancelActionSumAlarm(context);
		Logger.debug("Common", "enableActionSumAlert()");
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.dalretra.tykk.ACTIONSUMALARM_ACTION");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis() + 600000);
		int repeat = toTimeCode("15:21");
		PendingIntent pending = PendingIntent.getBroadcast(context, repeat,
				intent, 0);

		// sender, 循环闹铃 long 起始时间，long 间隔时间（10分钟），sender对象
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), 10 * 60 * 1000, pending);
	}

	/**
	 * Same pattern as enableActionSumAlert2, with a 5-minute (300000 ms) delay and interval. It
	 * uses the action and code 1321 that cancelPushAlarm uses.
	 */
	public static void enablePushAlert2(Context context) {

		cancelPushAlarm(context);
		Logger.debug("Common", "enablePushAlert()");
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.dalretra.tykk.PUSHALARM_ACTION");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis() + 300000);
		int repeat = toTimeCode("13:21");
		PendingIntent pending = PendingIntent.getBroadcast(context, repeat,
				intent, 0);

		// sender, 循环闹铃 long 起始时间，long 间隔时间（5分钟），sender对象
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), 5 * 60 * 1000, pending);
	}

	/**
	 * Turns "HH:mm" into hour * 100 + minute, e.g. "13:21" gives 1321. Input without a ":" or with
	 * non-numeric parts throws.
	 */
	private static int toTimeCode(String timeStr) {

		String[] times = timeStr.split(":");
		int hour = Integer.parseInt(times[0]) * 100;

		return hour + Integer.parseInt(times[1]);
	}

	/**
	 * Marks the cache unavailable once the list string reaches 1000 characters, and available
	 * below that. A null list changes nothing.
	 */
	public static void checkCacheSize(Context context) {
		String cache = AppUtils.getCacheList(context);

		if (cache != null) {
			if (cache.length() >= 1000) {
				AppUtils.setCacheAvailable(false, context);
			} else
				AppUtils.setCacheAvailable(true, context);
		}
	}

	/**
	 * Plays the default notification sound on the notification stream. It does nothing when the
	 * system reports no default URI or no ringtone.
	 */
	public static void playDefaultRingtone(Context context) {
		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		if (uri != null) {
			Ringtone rt = RingtoneManager.getRingtone(context, uri);
			if (rt != null) {
				rt.setStreamType(AudioManager.STREAM_NOTIFICATION);
				rt.play();
			}
		}
	}

}
