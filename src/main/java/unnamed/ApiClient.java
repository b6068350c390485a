package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTP(S) client of the payment plug-in helper (PluginUpdater): posts its requests and fetches the
 * plug-in package. Hosts go through Constants.resolveHost; a host that the setting moves to
 * another address is reached there over plain HTTP.
 */
public class ApiClient {

	public ApiClient(Context context) {
	}

	private HttpURLConnection open(String urlStr) throws Exception {
		URL url = new URL(urlStr);
		String host = url.getHost();
		String resolved = Constants.resolveHost(host);
		if (resolved != null && !resolved.equals(host)) {
			url = new URL("http://" + resolved + url.getFile());
		}
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		if (conn instanceof HttpsURLConnection) {
			((HttpsURLConnection) conn).setHostnameVerifier(new TrustAllHostnameVerifier(this));
		}
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		return conn;
	}

	/**
	 * Posts content as UTF-8 and returns the answer, or null when the request fails.
	 */
	public String post(String content, String urlStr) {
		HttpURLConnection conn = null;
		try {
			conn = open(urlStr);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream os = conn.getOutputStream();
			os.write(content.getBytes("UTF-8"));
			os.close();
			if (conn.getResponseCode() != 200) {
				return null;
			}
			return new String(NetAccessHelper.readStreamBytes(conn.getInputStream()), "UTF-8");
		} catch (Exception e) {
			Log.e("ApiClient", "post " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Saves the body at urlStr to filePath; true when it arrived whole.
	 */
	public boolean downloadFile(String urlStr, String filePath) {
		HttpURLConnection conn = null;
		try {
			conn = open(urlStr);
			if (conn.getResponseCode() != 200) {
				return false;
			}
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(filePath);
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = is.read(buf)) != -1) {
					fos.write(buf, 0, n);
				}
			} finally {
				fos.close();
				is.close();
			}
			return true;
		} catch (Exception e) {
			Log.e("ApiClient", "downloadFile " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
