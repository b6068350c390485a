package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dalretra.tykk.wonhot.tools.HttpUtils;

/**
 * Client of the operator's account and order service (sign-in, authorisation, subscriptions).
 * Every call posts a &lt;parmeter&gt; XML body through HttpUtils.postXml, with a &lt;method&gt;
 * element naming the call, and returns the service's JSON answer as text: {"code":"0",...} on
 * success, {"code":..,"msg":..} otherwise. A call that gets no answer returns "".
 */
public class HttpClient2 {

	// the service address when a call is given none
	private static final String SERVICE_URL = "http://203.0.113.5/wbsc/sdk";

	private static Handler mainHandler;

	public String login(Context context, String appId, String password, String channel, String sdkUrl,
			String extra) {
		return call(sdkUrl, "login", new String[] { "appId", appId, "password", password, "channel", channel,
				"extra", extra });
	}

	public String requestAuth(String imsi, String phone, String appId, String serviceId, String productId,
			String mode) {
		return call(null, "auth", new String[] { "imsi", imsi, "phone", phone, "appId", appId, "serviceId",
				serviceId, "productId", productId, "mode", mode });
	}

	/**
	 * Ends the subscription of productId (the order list's unsubscribe).
	 */
	public String subscribe(String token, String appId, String channel, String deviceId, String payUrl,
			String productId) {
		return call(payUrl, "unsubscribe", new String[] { "token", token, "appId", appId, "channel", channel,
				"deviceId", deviceId, "productId", productId });
	}

	/**
	 * Signs the account token out (the account screen's log out).
	 */
	public String unsubscribe(String token, String appId, String channel, String productId) {
		return call(null, "logout", new String[] { "token", token, "appId", appId, "channel", channel,
				"productId", productId });
	}

	public String querySubscriptions(String token, String appId, String deviceId, String sdkUrl) {
		return call(sdkUrl, "query", new String[] { "token", token, "appId", appId, "deviceId", deviceId });
	}

	/**
	 * Signs in with the account token on a worker thread; the answer ({"code":"0","info":{"uid":..,
	 * "phoneStatus":..}} on success) goes to listener.onResult on the main thread.
	 */
	public void authenticate(Context context, String token, String appId, String serviceId, String channelId,
			MoreListener listener) {
		callAsync("authenticate", new String[] { "token", token, "appId", appId, "serviceId", serviceId,
				"channelId", channelId }, listener);
	}

	/**
	 * Asks whether the account token is still signed in; answered like authenticate.
	 */
	public void checkAuthentication(Context context, String token, String appId, String serviceId,
			String channelId, MoreListener listener) {
		callAsync("checkAuth", new String[] { "token", token, "appId", appId, "serviceId", serviceId,
				"channelId", channelId }, listener);
	}

	private void callAsync(final String method, final String[] params, final MoreListener listener) {
		synchronized (HttpClient2.class) {
			if (mainHandler == null) {
				mainHandler = new Handler(Looper.getMainLooper());
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = call(null, method, params);
				if (listener != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onResult(result);
						}
					});
				}
			}
		}).start();
	}

	/** One call to url (the service address when none is given); "" when no answer came. */
	public static String call(String url, String method, String[] params) {
		if (url == null || !url.startsWith("http")) {
			url = SERVICE_URL;
		}
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<parmeter>");
		sb.append("<method>" + method + "</method>");
		for (int i = 0; i + 1 < params.length; i += 2) {
			String value = params[i + 1] == null ? "" : TextUtils.htmlEncode(params[i + 1]);
			sb.append("<" + params[i] + ">" + value + "</" + params[i] + ">");
		}
		sb.append("</parmeter>");
		try {
			byte[] data = HttpUtils.postXml(resolve(url), sb);
			if (data != null) {
				return new String(data, "UTF-8");
			}
		} catch (Exception e) {
			Log.e("SDKUtils", method + " failed: " + e);
		}
		return "";
	}

	// the url with its host moved to where Constants.resolveHost points it (plain HTTP there)
	private static String resolve(String url) {
		int start = url.indexOf("://");
		if (start == -1) {
			return url;
		}
		start += 3;
		int end = url.indexOf('/', start);
		if (end == -1) {
			end = url.length();
		}
		String host = url.substring(start, end);
		String resolved = Constants.resolveHost(host);
		if (resolved == null || resolved.equals(host)) {
			return url;
		}
		return "http://" + resolved + url.substring(end);
	}
}
