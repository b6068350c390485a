/*
 * Runs login and authorization as a lazily created singleton. onResult parses the login JSON,
 * stores the uid, requests user info and sends a login log, then starts authorization with
 * authHandler, an AuthHandler that sets the static authorized flag from result messages.
 * buildConfig and checkConfig each copy a ProgramInfo into a fresh config, choosing fields by its
 * numeric type. onResult and AuthHandler's 3373 case both dereference the package-private context
 * field, so it must be set before either runs.
 */
package com.dalretra.tykk.wonhot.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;

import com.dalretra.app.Wonhot;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.Constants;
import unnamed.MoreListener;
import unnamed.ProgramInfo;
import unnamed.SessionHolder;
import unnamed.UserInfo;

public class AuthManager implements MoreListener {
	
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static AuthManager instance = null;

	private ProgramInfo config;
	
	/**
	 * Written by AuthHandler from result codes and reset by checkConfig.
	 */
	static boolean authorized;
	
	/**
	 * Handler() with no looper argument binds to the current thread's looper, so this handler
	 * belongs to the thread that first calls getInstance.
	 */
	private Handler authHandler = new AuthHandler(this);

	private String appId;

	private Context appContext;

	private String productId;


	private DatabaseManager callback;

	private String orderNo;
	
	private static boolean initialized = false;

	private AuthManager() {
		
	}

	public static AuthManager getInstance() {
		if (instance == null) {
			instance = new AuthManager();
		}
		return instance;
	}

	Context context;

	@Override
	public void onResult(String msg) {
		JSONTokener jsonTokener = new JSONTokener(msg);
		// A missing code, info, uid or phoneStatus key throws JSONException before anything is
		// stored; the exception is printed and the flow stops.
		try {
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			String code = jsonObject.getString("code");
			if (code != null && code.equalsIgnoreCase("0")) {
				JSONObject json = jsonObject.getJSONObject("info");				
				String uid = json.getString("uid");
				
				HttpUtils.maxRetry = json.getInt("phoneStatus");
				
				if (uid != null) {
					// commit writes synchronously, so the uid is persisted before the user info
					// and login log requests start.
					SharedPreferences sharedPref = context.getSharedPreferences("uid",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putString("uid", uid);
					editor.commit();
					
					HttpUtils.initialized = true;		
					
					NetworkClient client = new NetworkClient();
					// A null session id is sent as an empty string.
					String userInfo = SessionHolder.getInstance().sessionId != null?SessionHolder.getInstance().sessionId:"";
					client.requestUserInfo(userInfo, uid);
					
					
					String strSystemName = "Android"+Build.VERSION.RELEASE;//系统名称
					String strPhoneNumber = UserInfo.getInstance().phoneNumber;
					String strUserPkg = Constants.packageName;
					String time = TimeUtils.formatTime(System.currentTimeMillis(), "yyyyMMddHHmmss"); //请求产生的时间
					client.sendLoginLog(uid, Constants.channelId,strSystemName,Constants.appVersion,strPhoneNumber,time,strUserPkg);
					// Authorization starts only after the uid, HttpUtils.initialized and the login
					// log are in place.
					HttpUtils.startAuth(Wonhot.instance, HttpUtils.accountId, Constants.authAppId,Constants.authChannelId,Constants.authProductId, 
							Constants.authServiceId, "1", authHandler);	
				}
			} else {
				String retinfo = jsonObject.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stores appContext, productId and orderNO, then returns a new ProgramInfo holding only the
	 * fields that fit the program's type. A null type returns the argument itself and stores
	 * nothing. A type that isn't a decimal integer makes parseInt throw NumberFormatException.
	 */
	public ProgramInfo buildConfig(ProgramInfo programInfo, String productId, String orderNO, Context appContext) {
		ProgramInfo newConfig = null;
		String configType = programInfo.type;
		if (configType != null) {
			int typeOfConfig = Integer.parseInt(configType);
			this.appContext = appContext;
			this.productId = productId;
			this.orderNo = orderNO;
			this.config = new ProgramInfo();
			// Types 0 and 1 copy the same channel, schedule and playback fields, and 2 and 3 copy
			// only id, type, linkUrl, contentId and name. Any other number leaves config empty,
			// and rate is always read from the static ProgramInfo.rate.
			switch (typeOfConfig) {
			case 0:
				config.channelId = programInfo.channelId;
				config.channelName = programInfo.channelName;
				config.startTime = programInfo.startTime;
				config.endTime = programInfo.endTime;
				config.contentId = programInfo.contentId;
				config.rate = ProgramInfo.rate;
				config.playUrl = programInfo.playUrl;
				config.type = programInfo.type;
				config.id = programInfo.id;
				config.name = programInfo.name;
				break;
			case 1:
				config.channelId = programInfo.channelId;
				config.channelName = programInfo.channelName;
				config.startTime = programInfo.startTime;
				config.endTime = programInfo.endTime;
				config.rate = ProgramInfo.rate;
				config.playUrl = programInfo.playUrl;
				config.type = programInfo.type;
				config.id = programInfo.id;
				config.contentId = programInfo.contentId;
				config.name = programInfo.name;
				break;
			case 2:
			case 3:
				config.id = programInfo.id;
				config.type = programInfo.type;
				config.linkUrl = programInfo.linkUrl;
				config.contentId = programInfo.contentId;
				config.name = programInfo.name;
				break;
			default:
				break;

			}
			newConfig = config;
		} else
			newConfig = programInfo;

		return newConfig;
	}

	/**
	 * Builds config like buildConfig, but type 0 also copies imageUrl, and no context, product or
	 * order values are kept. authorized is cleared first. With a type the method returns that
	 * cleared flag; with a null type it sets the flag true and returns true.
	 */
	public boolean checkConfig(ProgramInfo programInfo, String productId, String orderNO, Context appContext) {
		authorized = false;
		String configType = programInfo.type;
		if (configType != null) {
			int typeOfConfig = Integer.parseInt(configType);
			this.config = new ProgramInfo();
			switch (typeOfConfig) {
			case 0:
				config.channelId = programInfo.channelId;
				config.channelName = programInfo.channelName;
				config.startTime = programInfo.startTime;
				config.endTime = programInfo.endTime;
				config.contentId = programInfo.contentId;
				config.rate = ProgramInfo.rate;
				config.playUrl = programInfo.playUrl;
				config.type = programInfo.type;
				config.id = programInfo.id;
				config.imageUrl = programInfo.imageUrl;
				config.name = programInfo.name;
				break;
			case 1:
				config.channelId = programInfo.channelId;
				config.channelName = programInfo.channelName;
				config.startTime = programInfo.startTime;
				config.endTime = programInfo.endTime;
				config.rate = ProgramInfo.rate;
				config.playUrl = programInfo.playUrl;
				config.type = programInfo.type;
				config.id = programInfo.id;
				config.contentId = programInfo.contentId;
				config.name = programInfo.name;
				break;
			case 2:
			case 3:
				config.id = programInfo.id;
				config.type = programInfo.type;
				config.linkUrl = programInfo.linkUrl;
				config.contentId = programInfo.contentId;
				config.name = programInfo.name;
				break;
			default:
				break;

			}			
			return authorized;
		} else {
			authorized = true;
			return authorized;
		}
	}

}
