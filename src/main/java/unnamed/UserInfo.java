package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dalretra.app.App;
import com.dalretra.tykk.wonhot.tools.Logger;

import java.io.File;
import java.util.UUID;

/**
 * The user and this device: ids sent with login and session requests, the numbers known for the
 * user, the folders the app stores pictures and cached images in, and a few settings. The shared
 * instance is read from the preferences on first use; save() writes the user's values back. Device
 * ids and folders are looked up again on each start.
 */
public class UserInfo {

	private static final String PREFS_NAME = "userinfo";
	private static UserInfo instance;

	// Device
	public String imsi;
	public String imei;
	public String deviceId;
	/** Generated once and kept; stands in for the imsi and the user id while those are unknown. */
	public String bindId;
	/** wifi, wap, net and the like, as sent with the last login or session request. */
	public String networkType;

	// User
	public String uid;
	public String userId;
	public String account;
	public String phone;
	public String backupPhone;
	public String phoneNumber;
	/** Number confirmed by activation. */
	public String msisdn;
	/** Number the server found for the user after the SMS request (PollTask). */
	public String mobile;
	/** Transaction id the mobile number is asked for with. */
	public String requestParam;
	public String activationCode;
	public String qrCid;
	public String extraCodes;
	public String area;
	public String areaCode;
	/** From the login reply; "0,1" marks a subscriber. */
	public String userLevel;
	public int retCode;

	// Folders
	/** Cached images; a sibling folder with the suffix _temp holds images being written. */
	public String cacheDir;
	/** Other cached files, such as the background picture. */
	public String cachePath;
	/** Where pictures are saved; starts as picPath. */
	public String imageDir;
	/** Picture folder chosen in the settings. */
	public String picPath;

	// Settings
	public boolean autoUpdate;
	public boolean orientationLocked;
	public int helpEntryIndex = -1;

	private UserInfo() {
	}

	public static synchronized UserInfo getInstance() {
		if (instance == null) {
			instance = new UserInfo();
			instance.load(App.getInstance());
		}
		return instance;
	}

	/** The same shared instance as getInstance(). */
	public static UserInfo getCurrent() {
		return getInstance();
	}

	/**
	 * Reads the stored values and looks up the device ids and folders. Without an application
	 * context (plain JVM) only the defaults and a new bindId are set.
	 */
	private void load(Context context) {
		if (context == null) {
			bindId = newBindId();
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		bindId = sp.getString("bindId", null);
		uid = sp.getString("uid", null);
		userId = sp.getString("userId", null);
		account = sp.getString("account", null);
		phone = sp.getString("phone", null);
		backupPhone = sp.getString("backupPhone", null);
		phoneNumber = sp.getString("phoneNumber", null);
		msisdn = sp.getString("msisdn", null);
		mobile = sp.getString("mobile", null);
		requestParam = sp.getString("requestParam", null);
		activationCode = sp.getString("activationCode", null);
		qrCid = sp.getString("qrCid", null);
		extraCodes = sp.getString("extraCodes", null);
		area = sp.getString("area", null);
		areaCode = sp.getString("areaCode", null);
		picPath = sp.getString("picPath", null);
		autoUpdate = sp.getBoolean("autoUpdate", false);
		orientationLocked = sp.getBoolean("orientationLocked", false);
		helpEntryIndex = sp.getInt("helpEntryIndex", -1);

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			try {
				imsi = tm.getSubscriberId();
			} catch (SecurityException e) {
				Logger.debug("UserInfo", "imsi not readable: " + e);
			}
			try {
				imei = tm.getDeviceId();
			} catch (SecurityException e) {
				Logger.debug("UserInfo", "imei not readable: " + e);
			}
		}
		deviceId = imei != null ? imei
				: Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		File cache = context.getCacheDir();
		cachePath = cache.getAbsolutePath();
		cacheDir = new File(cache, "images").getAbsolutePath();
		if (picPath == null) {
			File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			picPath = (pictures != null ? pictures : new File(context.getFilesDir(), "pictures"))
					.getAbsolutePath();
		}
		imageDir = picPath;

		if (bindId == null) {
			bindId = newBindId();
			save();
		}
	}

	private static String newBindId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * Writes the user's values to the preferences. Does nothing without an application context.
	 */
	public void save() {
		App app = App.getInstance();
		if (app == null) {
			return;
		}
		app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString("bindId", bindId)
				.putString("uid", uid)
				.putString("userId", userId)
				.putString("account", account)
				.putString("phone", phone)
				.putString("backupPhone", backupPhone)
				.putString("phoneNumber", phoneNumber)
				.putString("msisdn", msisdn)
				.putString("mobile", mobile)
				.putString("requestParam", requestParam)
				.putString("activationCode", activationCode)
				.putString("qrCid", qrCid)
				.putString("extraCodes", extraCodes)
				.putString("area", area)
				.putString("areaCode", areaCode)
				.putString("picPath", picPath)
				.putBoolean("autoUpdate", autoUpdate)
				.putBoolean("orientationLocked", orientationLocked)
				.putInt("helpEntryIndex", helpEntryIndex)
				.commit();
	}
}
