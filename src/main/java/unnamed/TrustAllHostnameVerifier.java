/*
 * Hostname verifier that passes each check to the platform's default verifier and returns its
 * result unchanged; the stored client is not used.
 */
package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class TrustAllHostnameVerifier implements HostnameVerifier {
	final ApiClient client;

	TrustAllHostnameVerifier(ApiClient client) {
		this.client = client;
	}

	@Override
	public boolean verify(String hostname, SSLSession session) {
		// 使用系统默认的主机名校验
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(
				hostname, session);
	}
}
