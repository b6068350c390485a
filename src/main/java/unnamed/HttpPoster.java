/*
 * Sends one HTTP POST with no body and returns the response body as bytes. It returns null when
 * the URL is unusable, the status isn't 200, or the request throws. Each call builds its own
 * client and shuts it down.
 */
package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import com.dalretra.tykk.wonhot.tools.Logger;

public abstract class HttpPoster {
	public static byte[] postBytes(String url, String delegateHost) {
		byte[] ret = null;

		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);

		// URLs that are null or shorter than five characters after trimming are rejected without a
		// request.
		if (null == url || url.trim().length() < 5)
			return ret;

		HttpPost request = new HttpPost(url);
		try {
			request.setHeader("User-Agent", "Fiddler");
			if (delegateHost != null)
				request.setHeader("X-Online-Host", delegateHost);
			HttpResponse response = httpClient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			Logger.debug("AbstractJson", "statuscode = " + statusCode);

			if (statusCode != 200) {
				return ret;
			}
			ret = EntityUtils.toByteArray(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Aborting the request and shutting down the connection manager releases the
			// connection whether the call succeeded or failed.
			request.abort();
			httpClient.getConnectionManager().shutdown();
		}
		return ret;
	}
}
