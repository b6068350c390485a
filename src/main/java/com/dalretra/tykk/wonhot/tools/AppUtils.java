package com.dalretra.tykk.wonhot.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.dalretra.app.App;
import com.dalretra.tykk.wonhot.network.LoginClient;

import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import unnamed.AppSettings;
import unnamed.ArticleBean;
import unnamed.ChannelInfo2;
import unnamed.Constants;
import unnamed.PageCache;
import unnamed.ProgramInfo;
import unnamed.ProgramInfo2;
import unnamed.ReportManager;
import unnamed.UserInfo;

/**
 * Static helpers shared by the screens and the network code. Settings are kept in the
 * "wht_pref_name" preferences of the application, the file the CommonUtils2 pref helpers use.
 */
public class AppUtils {

	private static final String TAG = "AppUtils";

	private static final String PREF_NAME = "wht_pref_name";

	private static final long DAY_MILLIS = 24L * 3600 * 1000;

	/** Network type seen by the last isNetworkChanged call; -2 before the first. */
	private static int lastNetworkType = -2;

	private static SharedPreferences prefs(Context context) {
		Context c = context != null ? context : App.getInstance();
		return c.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	private static void putString(String key, String value) {
		SharedPreferences.Editor editor = prefs(null).edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		editor.commit();
	}

	// ---------------------------------------------------------------- XML

	/**
	 * The text directly inside an element: its text and CDATA children joined, or null when it
	 * has none.
	 */
	public static String getNodeText(Node node) {
		if (node == null) {
			return null;
		}
		StringBuilder sb = null;
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			short type = child.getNodeType();
			if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE) {
				if (sb == null) {
					sb = new StringBuilder();
				}
				sb.append(child.getNodeValue());
			}
		}
		return sb == null ? null : sb.toString();
	}

	/** All text inside an element, that of nested elements included; null for no node. */
	public static String getNodeContent(Node node) {
		return node == null ? null : node.getTextContent();
	}

	// ---------------------------------------------------------------- programs and channels

	/**
	 * A program needs no order when its price is zero. A program without a price (one built from a
	 * list entry) or a null program is not known to be free, so the callers ask the server.
	 */
	public static boolean isFreeProgram(ProgramInfo p) {
		return p != null && isZeroPrice(p.price);
	}

	/** A list entry needs no order when its program level (plevel) is 0. */
	public static boolean isFreeProgram(ProgramInfo2 p) {
		return p != null && p.pLevel == 0;
	}

	public static boolean isValid(ProgramInfo p) {
		return isFreeProgram(p);
	}

	public static boolean isValidProgram(ProgramInfo p) {
		return isFreeProgram(p);
	}

	public static boolean isOrdered(ProgramInfo p) {
		return isFreeProgram(p);
	}

	private static boolean isZeroPrice(String price) {
		if (price == null) {
			return false;
		}
		String s = price.trim();
		try {
			return Double.parseDouble(s) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * The first of the first count entries of list whose engName equals engName, ignoring case,
	 * or null.
	 */
	public static ChannelInfo2 findChannelInfo(int count, List list, String engName) {
		if (list == null || engName == null) {
			return null;
		}
		int n = Math.min(count, list.size());
		for (int i = 0; i < n; i++) {
			ChannelInfo2 info = (ChannelInfo2) list.get(i);
			if (info != null && engName.equalsIgnoreCase(info.engName)) {
				return info;
			}
		}
		return null;
	}

	public static ChannelInfo2 findChannel(int count, List list, String engName) {
		return findChannelInfo(count, list, engName);
	}

	/**
	 * The list without repeated programs, first occurrence kept, order unchanged. Programs are
	 * the same when their ids are, or when they are the same object if they carry no id.
	 */
	public static List<ProgramInfo> distinctList(List<ProgramInfo> list) {
		List<ProgramInfo> result = new ArrayList<ProgramInfo>();
		Set<Object> seen = new HashSet<Object>();
		for (ProgramInfo p : list) {
			Object key = p;
			if (p != null && p.id != null && p.id.length() > 0) {
				key = p.id;
			}
			if (seen.add(key)) {
				result.add(p);
			}
		}
		return result;
	}

	// ---------------------------------------------------------------- usage events

	public static void logEvent(String name) {
		ReportManager.onEvent(name, null);
	}

	public static void logEvent(String name, Context context) {
		ReportManager.onEvent(name, null);
	}

	public static void recordEvent(String name, Context context) {
		ReportManager.onEvent(name, null);
	}

	public static void reportEvent(String name, Context context) {
		ReportManager.onEvent(name, null);
	}

	public static void sendEvent(String name, Context context) {
		ReportManager.onEvent(name, null);
	}

	/** The page that later events are recorded under. */
	public static void setPage(String page) {
		ReportManager.setPage(page);
	}

	/** The channel that later events are recorded under. */
	public static void setChannel(String channelId) {
		ReportManager.setChannel(channelId);
	}

	/** The channel set by setChannel, else Constants.channelId. */
	public static String getChannelId() {
		String channel = ReportManager.getChannel();
		return channel.length() > 0 ? channel : Constants.channelId;
	}

	/**
	 * Stores the usage records so far in the preferences ("usage_records", one a line), after
	 * adding name and value as a record when name is given.
	 */
	public static void saveRecord(String name, String value) {
		if (name != null) {
			ReportManager.onEvent(name, value);
		}
		StringBuilder sb = new StringBuilder();
		for (String record : ReportManager.getRecords()) {
			sb.append(record).append('\n');
		}
		putString("usage_records", sb.toString());
	}

	// ---------------------------------------------------------------- encoding

	/**
	 * Escapes the characters that may not stand in a URL as they are (controls, spaces and
	 * anything beyond ASCII) as UTF-8 %XX. The URL's own delimiters and existing escapes stay.
	 */
	public static String encodeUrl(String url) {
		if (url == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(url.length() + 16);
		for (int i = 0; i < url.length(); ) {
			int cp = url.codePointAt(i);
			int len = Character.charCount(cp);
			if (cp > 0x20 && cp < 0x7f) {
				sb.append((char) cp);
			} else {
				try {
					byte[] bytes = url.substring(i, i + len).getBytes("UTF-8");
					for (byte b : bytes) {
						sb.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)))
								.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
					}
				} catch (UnsupportedEncodingException e) {
					sb.append((char) cp);
				}
			}
			i += len;
		}
		return sb.toString();
	}

	public static String encode(String url) {
		return encodeUrl(url);
	}

	public static String encodeParameter(String url) {
		return encodeUrl(url);
	}

	/** URL-decodes text in the given charset; the text itself when it can't be decoded. */
	public static String decode(String text, String charset) {
		if (text == null) {
			return null;
		}
		try {
			return URLDecoder.decode(text, charset);
		} catch (Exception e) {
			return text;
		}
	}

	/**
	 * Undoes the transfer encoding of page data: a body made only of Base64 characters is
	 * Base64-decoded, anything else (XML, gzip) is returned as it is.
	 */
	public static byte[] decode(byte[] data) {
		if (data == null || data.length == 0) {
			return data;
		}
		for (byte b : data) {
			boolean base64 = (b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z') || (b >= '0' && b <= '9')
					|| b == '+' || b == '/' || b == '=' || b == '\r' || b == '\n';
			if (!base64) {
				return data;
			}
		}
		try {
			return Base64.decode(data, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return data;
		}
	}

	/** Gzip, as request bodies are sent and responses with Content-Encoding gzip come back. */
	public static byte[] compress(byte[] data) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gos = new GZIPOutputStream(bos);
		gos.write(data);
		gos.close();
		return bos.toByteArray();
	}

	/**
	 * The unzipped bytes of gzip data, or null when data is not gzip (no gzip header). A broken
	 * gzip body throws.
	 */
	public static byte[] decompress(byte[] data) throws IOException {
		if (data == null || data.length < 2 || (data[0] & 0xff) != 0x1f || (data[1] & 0xff) != 0x8b) {
			return null;
		}
		GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		try {
			while ((n = gis.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
		} finally {
			gis.close();
		}
		return bos.toByteArray();
	}

	public static String newSessionId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	// ---------------------------------------------------------------- bitmaps and files

	/** The bitmap scaled by factor in both directions, at least one pixel each way. */
	public static Bitmap scaleBitmap(Bitmap bitmap, float factor) {
		if (bitmap == null) {
			return null;
		}
		int w = Math.max(1, Math.round(bitmap.getWidth() * factor));
		int h = Math.max(1, Math.round(bitmap.getHeight() * factor));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/** The last path segment of a URL without query or fragment, or null when there is none. */
	public static String getFileName(String url) {
		if (url == null) {
			return null;
		}
		String s = url;
		int cut = s.indexOf('?');
		if (cut >= 0) {
			s = s.substring(0, cut);
		}
		cut = s.indexOf('#');
		if (cut >= 0) {
			s = s.substring(0, cut);
		}
		String name = s.substring(s.lastIndexOf('/') + 1).trim();
		return name.length() > 0 ? name : null;
	}

	/**
	 * The URL without its scheme, with every character that can't stand in a file name replaced
	 * by '_'; null for a null or blank URL.
	 */
	public static String normalizeUrl(String url) {
		if (url == null || url.trim().length() == 0) {
			return null;
		}
		String s = url.trim();
		int scheme = s.indexOf("://");
		if (scheme >= 0) {
			s = s.substring(scheme + 3);
		}
		return s.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	/** Whether the file exists; a relative path is taken in the app files directory. */
	public static boolean fileExists(Context context, String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		if (!file.isAbsolute() && context != null) {
			file = context.getFileStreamPath(path);
		}
		return file.isFile();
	}

	/** Makes the directory if it is missing; true when it exists afterwards. */
	public static boolean ensureDir(Context context, String dir) {
		if (dir == null || dir.trim().length() == 0) {
			return false;
		}
		File file = new File(dir);
		return file.isDirectory() || file.mkdirs();
	}

	/** An absolute path to a directory that exists or can be made, and can be written. */
	public static boolean isValidPath(Context context, String path) {
		if (path == null || !path.trim().startsWith("/")) {
			return false;
		}
		File dir = new File(path.trim());
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return false;
		}
		return dir.canWrite();
	}

	private static void deleteFiles(String dir) {
		if (dir == null) {
			return;
		}
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					f.delete();
				}
			}
		}
	}

	/** Drops the cached pages and the cached images (cacheDir and cacheDir_temp). */
	public static void clearCache() {
		PageCache.clearAll();
		String dir = UserInfo.getInstance().cacheDir;
		if (dir != null) {
			deleteFiles(dir);
			deleteFiles(dir + "_temp");
		}
		Logger.debug(TAG, "clearCache() " + dir);
	}

	/** The names of the cached image files, comma separated, or null without a cache folder. */
	public static String getCacheList(Context context) {
		String dir = UserInfo.getInstance().cacheDir;
		String[] names = dir != null ? new File(dir).list() : null;
		if (names == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String name : names) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(name);
		}
		return sb.toString();
	}

	public static void setCacheAvailable(boolean available, Context context) {
		prefs(context).edit().putBoolean("cache_available", available).commit();
	}

	// ---------------------------------------------------------------- downloads

	private static File downloadDir() {
		File base = App.getInstance().getExternalFilesDir(null);
		if (base == null) {
			base = App.getInstance().getFilesDir();
		}
		return new File(base, "download");
	}

	/** Deletes what earlier downloads left in the download folder. */
	public static void clearDownload() {
		deleteFiles(downloadDir().getPath());
	}

	/** Fetches url into the download folder on its own thread. */
	public static void startDownload(final String url) {
		final String name = getFileName(url);
		if (name == null) {
			return;
		}
		final File dir = downloadDir();
		dir.mkdirs();
		new Thread(new Runnable() {
			public void run() {
				Logger.debug(TAG, "startDownload() " + url);
				unnamed.NetAccessHelper.downloadFile(url, new File(dir, name).getPath());
			}
		}).start();
	}

	/** Forgets the download record of the program. */
	public static void clearProgram(String programId) {
		if (programId == null) {
			return;
		}
		DatabaseManager db = new DatabaseManager(App.getInstance());
		try {
			db.openDatabase();
			db.deleteVideoInfo(programId);
		} catch (Exception e) {
			Logger.warn(TAG, "clearProgram() " + e);
		} finally {
			db.close();
		}
	}

	/**
	 * Ends the pending wait: the waiting listener is told the wait was cancelled (519) and
	 * released.
	 */
	public static void dismissDialog() {
		AppSettings.waitHandler.sendMessage(AppSettings.waitHandler.obtainMessage(1, null));
	}

	// ---------------------------------------------------------------- favorites

	/**
	 * Saves the item into the favorites (the feeds table): -1 on failure, 0 when it is already
	 * there, else the new row id. Callers fill the bean under different names: openUrl stands
	 * for url, name for title, progId or token for pid.
	 */
	public static long saveFavorite(Context context, ArticleBean bean) {
		if (bean == null) {
			return -1;
		}
		if (bean.url == null) {
			bean.url = bean.openUrl;
		}
		if (bean.title == null) {
			bean.title = bean.name;
		}
		if (bean.desc == null) {
			bean.desc = bean.subtitle != null ? bean.subtitle : bean.info;
		}
		if (bean.type == null) {
			bean.type = bean.subType;
		}
		if (bean.pid == null) {
			bean.pid = bean.progId != null ? bean.progId : bean.token;
		}
		DatabaseManager db = new DatabaseManager(context);
		try {
			db.openDatabase();
			if (bean.pid != null && db.checkFeedByPid(bean.pid) == 0) {
				return 0;
			}
			if (bean.url != null) {
				List feeds = db.getFeeds(db.getFeedCount() / 10 + 1);
				for (Object o : feeds) {
					if (bean.url.equals(((ArticleBean) o).url)) {
						return 0;
					}
				}
			}
			return db.insertFeed(bean);
		} catch (Exception e) {
			Logger.warn(TAG, "saveFavorite() " + e);
			return -1;
		} finally {
			db.close();
		}
	}

	public static long addFavorite(Context context, ArticleBean bean) {
		return saveFavorite(context, bean);
	}

	/** Whether a favorite with this pid is saved. */
	public static boolean isFavorite(String pid, Context context) {
		if (pid == null || context == null) {
			return false;
		}
		DatabaseManager db = new DatabaseManager(context);
		try {
			db.openDatabase();
			return db.checkFeedByPid(pid) == 0;
		} catch (Exception e) {
			return false;
		} finally {
			db.close();
		}
	}

	// ---------------------------------------------------------------- device and settings

	private static TelephonyManager telephony() {
		return (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** The IMSI known to the user settings, else the SIM's, else null. */
	public static String getImsi() {
		String imsi = UserInfo.getInstance().imsi;
		if (imsi != null && imsi.trim().length() > 0) {
			return imsi;
		}
		try {
			TelephonyManager tm = telephony();
			return tm != null ? tm.getSubscriberId() : null;
		} catch (SecurityException e) {
			return null;
		}
	}

	/** The mobile number obtained for the user, else the SIM's line number, else null. */
	public static String getPhoneNumber() {
		String mobile = UserInfo.getInstance().mobile;
		if (mobile != null && mobile.trim().length() > 6) {
			return mobile.trim();
		}
		try {
			TelephonyManager tm = telephony();
			String line = tm != null ? tm.getLine1Number() : null;
			return line != null && line.trim().length() > 0 ? line.trim() : null;
		} catch (SecurityException e) {
			return null;
		}
	}

	public static String getNumber() {
		return getPhoneNumber();
	}

	public static String getRealModel() {
		return Build.MODEL;
	}

	public static String getVersionName() {
		try {
			App app = App.getInstance();
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			return null;
		}
	}

	/** -1 without an active connection, else the ConnectivityManager type of the network. */
	public static int getNetworkType(Context context) {
		Context c = context != null ? context : App.getInstance();
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}

	/** Whether the network type differs from the one seen at the previous call; false at the first. */
	public static synchronized boolean isNetworkChanged(Context context) {
		int type = getNetworkType(context);
		boolean changed = lastNetworkType != -2 && lastNetworkType != type;
		lastNetworkType = type;
		return changed;
	}

	/** The stored resource version, or null before the server has named one. */
	public static String getResVersion(Context context) {
		return prefs(context).getString("resVersion", null);
	}

	/** Takes the resource version the server announces as the one the client now has. */
	public static void setResNewVersion(String version) {
		putString("resVersion", version);
	}

	/** A new server day: the login time sent from now on is this login's server time. */
	public static void resetServerTime() {
		Constants.lastLogonTime = LoginClient.serverTime;
	}

	/** How many times the update prompt was shown, or null when it is not counted. */
	public static String getPromptCount() {
		return prefs(null).getString("promptCount", null);
	}

	/** Stores the count together with the time; null forgets both. */
	public static void setPromptCount(String count) {
		SharedPreferences.Editor editor = prefs(null).edit();
		if (count == null) {
			editor.remove("promptCount").remove("promptTime");
		} else {
			editor.putString("promptCount", count).putLong("promptTime", System.currentTimeMillis());
		}
		editor.commit();
	}

	/** Whole days from the last setPromptCount to now. */
	public static long daysSince(long now) {
		long time = prefs(null).getLong("promptTime", 0);
		return (now - time) / DAY_MILLIS;
	}

	public static void saveNick(String nick) {
		putString("nick", nick);
	}

	public static void saveServiceId(String serviceId) {
		putString("serviceId", serviceId);
	}

	public static void setAppChannel(String channel) {
		putString("appChannel", channel);
	}

	public static void setAppType(String type) {
		putString("appType", type);
	}

	/** The orders stored for a later upload (see OrderLogApi), "" when there are none. */
	public static String readPendingOrders(Context context) {
		return AppSettings.getByOrder(false);
	}

	public static void setPendingFlag(boolean pending, Context context) {
		prefs(context).edit().putBoolean("pending_orders", pending).commit();
	}
}
