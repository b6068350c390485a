/*
 * Static HTTP helpers that fetch response bytes with GET, send byte payloads with POST, download
 * files and open response streams, routing each request through an HTTP proxy whenever
 * updateProxySettings has set Constants.isProxy. The GET and POST paths trim the host, reload
 * configuration, map the host through Constants.resolveHost, and then build either a proxy URL
 * carrying the real host in X-Online-Host or a direct URL. They read the body gzip-decoded or raw
 * and let a retCode response header decide whether the bytes are kept. Static fields are shared
 * across calls: currentGet and cancelled link stopRequest to running requests, openConnections
 * holds what openStream opened until closeConnections runs, and the progress handler and byte
 * counters serve downloadFileWithProgress.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.dalretra.app.App;
import com.dalretra.app.R;
import com.dalretra.app.Wonhot;
import com.dalretra.tykk.wonhot.network.SessionRequest;
import com.dalretra.tykk.wonhot.tools.ConfigLoader;
import com.dalretra.tykk.wonhot.tools.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class NetAccessHelper {
    /**
     * Raw list that is null until the first openStream call creates it; openStream adds only
     * HttpURLConnection objects, though closeConnections also handles the stream types it checks
     * for.
     */
    private static List openConnections;

    /**
     * Disconnects or closes each entry by its runtime type, prints and skips any entry that throws
     * so the rest are still closed, then empties the list; entries of other types are just
     * dropped, and a null or empty list makes this a no-op.
     */
    public static void closeConnections() {
        if (openConnections != null && openConnections.size() > 0) {
            Iterator iterator = openConnections.iterator();
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                try {
                    if (obj instanceof HttpURLConnection) {
                        ((HttpURLConnection) obj).disconnect();
                    } else if (obj instanceof ByteArrayOutputStream) {
                        ((ByteArrayOutputStream) obj).close();
                    } else if (obj instanceof InputStream) {
                        ((InputStream) obj).close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            openConnections.clear();
        }
    }

    /**
     * Streams a GET response into the file at path in 10 KB chunks; failures are printed rather
     * than thrown, so the caller learns of a failure only by inspecting the file.
     */
    public static void downloadFile(String urlStr, String path) {
        HttpURLConnection urlConn = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        // Refreshes the proxy fields in Constants so the choice below matches the current network.
        updateProxySettings(App.getInstance());
        try {
            URL url = new URL(urlStr);
            if (Constants.isProxy) {
                urlConn = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(Constants.proxyHost, Constants.proxyPort)));
            } else {
                urlConn = (HttpURLConnection) url.openConnection();
            }
            urlConn.setRequestMethod("GET");
            urlConn.setDoInput(true);
            urlConn.setDoOutput(false);
            urlConn.setUseCaches(false);
            // Only the connect timeout is set here; reads use the connection's default, unlike
            // downloadFileWithProgress, which also sets a 30 s read timeout.
            urlConn.setConnectTimeout(30000);
            urlConn.connect();
            bis = new BufferedInputStream(urlConn.getInputStream());

            // The file is created or truncated only after the response stream opened, so a failed
            // connect leaves any existing file at path as it was.
            fos = new FileOutputStream(new File(path));
            byte[] tmp = new byte[10240];
            int readCount = 0;
            while ((readCount = bis.read(tmp)) != -1) {
                fos.write(tmp, 0, readCount);
            }
            fos.flush();
        } catch (MalformedURLException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
            // a copy cut short is not left behind as the file
            if (fos != null) {
                new File(path).delete();
            }
        } finally {
            // the output file is only closed when the input stream was opened
            if (bis != null) {
                try {
                    bis.close();
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                } catch (IOException e14) {
                    e14.printStackTrace();
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e12) {
                            e12.printStackTrace();
                        }
                    }
                } catch (Throwable th) {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e13) {
                            e13.printStackTrace();
                        }
                    }
                    // A non-IO throwable from closing the input is rethrown, but only after the
                    // output file is closed.
                    throw th;
                }
            }
        }
    }

    /**
     * Set by each downloadFileWithProgress call and read by sendProgress, so it must be non-null
     * before any progress message is sent.
     */
    private static Handler progressHandler;
    /**
     * Public so the handler can compute progress, e.g. totalBytes 204800 and downloadedBytes 20480
     * after reads totalling 20480 bytes gives 10 percent; both are static, so two downloads at
     * once would share them.
     */
    public static int totalBytes = 0;
    public static int downloadedBytes = 0;

    /**
     * Posts a fresh Message carrying only the type code in what; the handler reads the byte counts
     * from the static fields.
     */
    private static void sendProgress(int type) {
        Message msg = new Message();
        msg.what = type;
        progressHandler.sendMessage(msg);
    }

    /**
     * Downloads to a file and reports progress to the handler:
     * 0 started, 1 chunk written, 2 finished, 3 failed.
     */
    public static void downloadFileWithProgress(String urlStr, String path, Handler handler) {
        HttpURLConnection urlConn = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        totalBytes = 0;
        downloadedBytes = 0;
        // The handler is stored before anything can fail, because the catch block below reports
        // failure through sendProgress.
        progressHandler = handler;
        updateProxySettings(App.getInstance());
        try {
            URL url = new URL(urlStr);
            if (Constants.isProxy) {
                urlConn = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(Constants.proxyHost, Constants.proxyPort)));
            } else {
                urlConn = (HttpURLConnection) url.openConnection();
            }
            urlConn.setRequestMethod("GET");
            urlConn.setDoInput(true);
            urlConn.setDoOutput(false);
            urlConn.setUseCaches(false);
            urlConn.setConnectTimeout(30000);
            urlConn.setReadTimeout(30000);
            urlConn.connect();
            bis = new BufferedInputStream(urlConn.getInputStream());
            // getContentLength returns -1 when the server sends no length; any value of zero or
            // less skips the download entirely and shows the updateexist toast instead of sending
            // a progress code.
            totalBytes = urlConn.getContentLength();
            if (totalBytes > 0) {
                sendProgress(0);
                fos = new FileOutputStream(new File(path));
                byte[] tmp = new byte[10240];
                int readCount = 0;
                while (true) {
                    readCount = bis.read(tmp);
                    // Constants.isDownloading is checked after every read, so clearing it from
                    // another thread stops the copy at the next chunk; the bytes read in that last
                    // call are not written.
                    if (readCount == -1 || !Constants.isDownloading) {
                        break;
                    }
                    fos.write(tmp, 0, readCount);
                    downloadedBytes += readCount;
                    sendProgress(1);
                }
                // A cancelled download gets no flush and no code 2, and the partial file stays on
                // disk.
                if (Constants.isDownloading) {
                    fos.flush();
                    sendProgress(2);
                }
            } else {
                Toast.makeText(App.getInstance(), App.getInstance().getString(R.string.updateexist), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception, including a malformed URL, sends code 3; unlike downloadFile, no
            // partial file is deleted here.
            sendProgress(3);
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                } catch (IOException e13) {
                    e13.printStackTrace();
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e12) {
                            e12.printStackTrace();
                        }
                    }
                } catch (Throwable th) {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e14) {
                            e14.printStackTrace();
                        }
                    }
                    throw th;
                }
            }
        }
    }

    public static boolean isUpdateNeeded(NetConnection connection, Context ctx) {
        return false;
    }

    /**
     * Copies the stream to a byte array in reads of at most 1 KB until EOF, then closes the input;
     * an empty stream yields a zero-length array, and if a read throws, the exception propagates
     * before the close.
     */
    public static byte[] readStreamBytes(InputStream input) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] tmp = new byte[1024];
        int readCount = 0;
        while (true) {
            readCount = input.read(tmp, 0, tmp.length);
            if (readCount == -1) {
                break;
            }
            buffer.write(tmp, 0, readCount);
        }
        input.close();
        return buffer.toByteArray();
    }

    /**
     * Delegates directly, so it also records url in AppSettings.pendingAction as
     * requestBytesWithSession does.
     */
    public static byte[] requestBytes(String host, String url, String sessionId) {
        return requestBytesWithSession(host, url, sessionId);
    }

 /**
  * Builds a new DefaultHttpClient with 10 s connect and socket timeouts on every call; that client
  * is not stored in the httpClient field, so shutdownClient does not reach it.
  */
 private static byte[] doPost(String host, String url, String sessionId, byte[] postData) {
        BasicHttpParams postParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(postParams, 10000);
        HttpConnectionParams.setSoTimeout(postParams, 10000);
        return doPostWithClient(new DefaultHttpClient(postParams), host, url, sessionId, postData);
  }

    /**
     * postData comes before sessionId here, while doPost takes them the other way round.
     */
    public static byte[] postBytes(String host, String url, byte[] postData, String sessionId) {
        return doPost(host, url, sessionId, postData);
    }

    /**
     * Wraps the entity content in a GZIPInputStream; closing that stream in readStreamBytes also
     * closes the content. Any IO or state error is printed and null is returned.
     */
    protected static byte[] readGzipEntity(HttpEntity entity) {
        byte[] buffer = null;
        try {
            buffer = readStreamBytes(new GZIPInputStream(entity.getContent()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        return buffer;
    }

    /**
     * Makes a single GET attempt and returns null for a null or blank host, on any exception, or
     * when retCode rejects the body.
     */
    protected static byte[] doGet(DefaultHttpClient httpClient, String host, String url, String sessionId) {
        byte[] buffer;
        // The trimmed host is assigned back, so both resolveHost and the URL get the trimmed
        // value.
        if (host == null || (host = host.trim()).length() < 1) {
            buffer = null;
        } else {
            ConfigLoader.loadConfig();
            host = Constants.resolveHost(host);
            buffer = null;
            HttpGet get = null;
            // The flag is reset at the start of each GET, but only the POST retry loop reads it.
            cancelled = false;
            updateProxySettings(App.getInstance());
            Logger.debug("NetAccessHelper", "doGet connect success");

     try {
                // through a proxy the real host is passed in the X-Online-Host header
                if (Constants.isProxy) {
                    String reqUrl = "http://" + Constants.proxyHost + ":" + Constants.proxyPort + "/" + url;
                    get = new HttpGet(reqUrl);
                    get.setHeader("X-Online-Host", host);
                } else {
                    get = new HttpGet("http://" + host + "/" + url);
                }
                // Unlike the POST path, the session header is set even when sessionId is blank.
                get.setHeader("sessionID", sessionId);
                get.setHeader("User-Agent", "Mozilla/4.5");
                // Published before execute so stopRequest, called from another thread, can abort
                // this request while it is in flight.
                currentGet = get;
                HttpResponse response = httpClient.execute(get);
                int statusCode = response.getStatusLine().getStatusCode();
                Header gzHeader = response.getFirstHeader("Content-Encoding");
                if (gzHeader != null && gzHeader.getValue().equalsIgnoreCase("gzip")) {
                    buffer = readGzipEntity(response.getEntity());
                } else {
                    buffer = readEntityBytes(response.getEntity());
                }
                // Without a retCode header, or when its value is null, the body is kept.
                // Case-insensitive "0" keeps it. "102" stores a newly requested session in
                // SessionHolder and "104" sends message 523 to Wonhot.mainHandler, and both return
                // null. Any other value also returns null.
                Header returnCode = response.getFirstHeader("retCode");
                if (returnCode != null) {
                    String codeValue = returnCode.getValue();
                    if (codeValue != null) {
                        if (codeValue.equalsIgnoreCase("102")) {
                            SessionHolder.getInstance().sessionId = SessionRequest.requestSession(null);
                            buffer = null;
                        } else if (codeValue.equalsIgnoreCase("104")) {
                            Logger.debug("NetAccessHelper", "89898989898989898");
                            Wonhot.mainHandler.sendEmptyMessage(523);
                            buffer = null;
                        } else if (!codeValue.equalsIgnoreCase("0")) {
                            buffer = null;
                        }
                    }
                }
                Logger.info("NetAccessHelper", "getRequestByte() header:" + gzHeader + ",statuscode = " + statusCode);
            } catch (Exception e) {
                Logger.error("NetAccessHelper", e.getMessage());
                e.printStackTrace();
            } finally {
                if (get != null) {
                    // The body has already been copied into buffer, so aborting here only releases
                    // the request's connection, and it runs whether execute succeeded or threw.
                    get.abort();
                }
            }
        }
        return buffer;
    }

    /**
     * Makes up to two POST attempts and returns the first non-null body. With retCode 102 on the
     * first attempt, a new session is fetched and the second attempt sends it. Case-insensitive
     * codes 0, 1005, 1006, 1007 and 1012 keep the body; any other retCode discards it and forces
     * the retry.
     */
    protected static byte[] doPostWithClient(DefaultHttpClient httpClient, String host, String url, String sessionId, byte[] postData) {
        byte[] buffer;
        if (host == null || (host = host.trim()).length() < 1) {
            buffer = null;
        } else {
            ConfigLoader.loadConfig();
            host = Constants.resolveHost(host);
            buffer = null;
            // stopRequest sets this flag only once a GET has been published to currentGet, and the
            // loop checks it only before each attempt, so it cannot interrupt a POST already
            // executing.
            cancelled = false;
            updateProxySettings(App.getInstance());
            // at most two attempts, stopping at the first usable response
            int i = 0;
            while (i < 2) {
                if (cancelled) {
                    Logger.debug("NetAccessHelper", "doGet connect success");
                    break;
                }
                HttpPost post = null;
                try {
                    String reqUrl;
                    if (Constants.isProxy) {
                        reqUrl = "http://" + Constants.proxyHost + ":" + Constants.proxyPort + "/" + url;
                        Logger.debug("NetAccessHelper", "--------> use proxy ,host=" + reqUrl);
                        post = new HttpPost(reqUrl);
                        post.setHeader("X-Online-Host", host);
                    } else {
                        reqUrl = "http://" + host + "/" + url;
                        Logger.debug("NetAccessHelper", "st=" + reqUrl);
                        post = new HttpPost(reqUrl);
                    }
                    // The sessionID header is sent only for a non-blank id.
                    if (sessionId != null && sessionId.trim().length() > 0) {
                        post.setHeader("sessionID", sessionId);
                    }
                    post.setHeader("User-Agent", "Mozilla/4.5");
                    // gzip is only offered; the Content-Encoding header of the reply decides how
                    // the body is decoded.
                    post.setHeader("Accept-Encoding", "gzip");
                    // A null postData throws here; the catch prints it, so both attempts fail and
                    // null is returned.
                    Logger.info("NetAccessHelper", "getRequestByte() url:" + reqUrl + ",post xml:" + new String(postData));
                    // A new ByteArrayInputStream is built on each attempt, so a retry resends the
                    // whole payload; setChunked makes the body go out with chunked transfer
                    // encoding rather than as a Content-Length body.
                    InputStreamEntity payload = new InputStreamEntity(new ByteArrayInputStream(postData), (long) postData.length);
                    payload.setChunked(true);
                    post.setEntity(payload);
                    HttpResponse response = httpClient.execute(post);
                    int statusCode = response.getStatusLine().getStatusCode();
                    Header gzHeader = response.getFirstHeader("Content-Encoding");
                    if (gzHeader != null && gzHeader.getValue().equalsIgnoreCase("gzip")) {
                        buffer = readGzipEntity(response.getEntity());
                    } else {
                        buffer = readEntityBytes(response.getEntity());
                    }
                    Header returnCode = response.getFirstHeader("retCode");
                    if (returnCode != null) {
                        String codeValue = returnCode.getValue();
                        if (codeValue != null) {
                            if (codeValue.equalsIgnoreCase("102")) {
                                SessionHolder.getInstance().sessionId = SessionRequest.requestSession(null);
                                // The local sessionId is updated so that the second attempt
                                // carries the new session.
                                sessionId = SessionHolder.getInstance().sessionId;
                                buffer = null;
                            } else if (!codeValue.equalsIgnoreCase("0")
                                    && !codeValue.equalsIgnoreCase("1005")
                                    && !codeValue.equalsIgnoreCase("1006")
                                    && !codeValue.equalsIgnoreCase("1007")
                                    && !codeValue.equalsIgnoreCase("1012")) {
                                buffer = null;
                            }
                        }
                    }
                    Logger.info("NetAccessHelper", "statuscode = " + statusCode + ",header:" + gzHeader);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (post != null) {
                        post.abort();
                    }
                }
                if (buffer != null) {
                    return buffer;
                }
                i++;
            }
        }
        return buffer;
    }

    /**
     * Aborts the most recently published GET and sets cancelled; nothing shown resets currentGet
     * to null, so once any GET has run, every later call sets cancelled.
     */
    public static void stopRequest() {
        if (currentGet != null) {
            Logger.debug("NetAccessHelper", "stopNetWork..");
            currentGet.abort();
            cancelled = true;
        }
    }

    /**
     * On Wi-Fi connects directly; on a mobile network uses the APN proxy if one is set.
     */
    public static void updateProxySettings(Context context) {
        // The "phone" and "connectivity" strings are the values of Context.TELEPHONY_SERVICE and
        // Context.CONNECTIVITY_SERVICE.
        TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
        NetworkInfo wifi = ((ConnectivityManager) context.getSystemService("connectivity")).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A connected Wi-Fi network takes priority over any operator check: the proxy is cleared
        // and the port reset to 80.
        if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
            Constants.proxyHost = null;
            Constants.proxyPort = 80;
            Constants.isProxy = false;
        } else if ("46001".equals(tm.getNetworkOperator())) {
            String proxyHost = android.net.Proxy.getDefaultHost();
            int port = android.net.Proxy.getDefaultPort();
            if (proxyHost != null) {
                Constants.proxyHost = proxyHost;
                Constants.proxyPort = port;
                Constants.isProxy = true;
            } else {
                Constants.proxyHost = null;
                Constants.proxyPort = 80;
                Constants.isProxy = false;
            }
        } else if ("46000".equals(tm.getNetworkOperator()) || "46002".equals(tm.getNetworkOperator())) {
            try {
                String proxyHost = android.net.Proxy.getDefaultHost();
                int port = android.net.Proxy.getDefaultPort();
                if (proxyHost != null) {
                    Constants.proxyHost = proxyHost;
                    Constants.proxyPort = port;
                    Constants.isProxy = true;
                } else {
                    Constants.proxyHost = null;
                    Constants.proxyPort = 80;
                    Constants.isProxy = false;
                }
                Logger.debug("NetAccessHelper", "isProxy=" + Constants.isProxy + "proxyHost=" + Constants.proxyHost + " proxyPort=" + Constants.proxyPort);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            try {
                String proxyHost = android.net.Proxy.getDefaultHost();
                int port = android.net.Proxy.getDefaultPort();
                if (proxyHost != null) {
                    Constants.proxyHost = proxyHost;
                    Constants.proxyPort = port;
                    Constants.isProxy = true;
                } else {
                    Constants.proxyHost = null;
                    Constants.proxyPort = 80;
                    Constants.isProxy = false;
                }
            } catch (Exception e12) {
                e12.printStackTrace();
            }
        }
    }

    static HttpResponse response = null;
    /**
     * Reset to false when each GET or POST starts and set to true by stopRequest; package-visible
     * and not synchronized.
     */
    static boolean cancelled = false;
    public static HttpGet currentGet = null;

    public static byte[] getBytesFromUrl(String url, String sessionID) {
        String host = "";
        String path = "";
        if (url == null) {
            return null;
        }
        int index = url.indexOf("://");
        if (index != -1) {
            url = url.substring(index + 3);
            index = url.indexOf("/");
            if (index != -1) {
                host = url.substring(0, index);
                path = url.substring(index + 1);
            } else {
                host = url;
            }
        }
        Logger.info("NetAccessHelper", "jptj host  path: http://" + host + "....." + path);
        if (path == null) {
            return null;
        }
        return requestBytesWithSession(host, path, sessionID);
    }
   public static HttpClient httpClient = null;
    /**
     * Records url in AppSettings.pendingAction before anything else, then runs doGet on a new
     * client with 10 s connect and socket timeouts.
     */
    public static byte[] requestBytesWithSession(String host, String url, String sessionID) {
        AppSettings.pendingAction = url;
        Logger.info("NetAccessHelper", "jptj host22  path: http://" + host + "....." + url);
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);
        return doGet(new DefaultHttpClient(httpParams), host, url, sessionID);
    }

    /**
     * Reads the raw entity body; errors are logged by message only and null is returned, so
     * callers cannot tell a failed read from a rejected response.
     */
    protected static byte[] readEntityBytes(HttpEntity entity) {
        byte[] buffer = null;
        try {
            buffer = readStreamBytes(entity.getContent());
        } catch (UnsupportedEncodingException e) {
            Logger.error("NetAccessHelper", e.getMessage());
        } catch (IllegalStateException e2) {
            Logger.error("NetAccessHelper", e2.getMessage());
        } catch (IOException e3) {
            Logger.error("NetAccessHelper", e3.getMessage());
        }
        return buffer;
    }

    public static void shutdownClient(Context context) {
        if (httpClient != null) {
            httpClient.getConnectionManager().shutdown();
            httpClient = null;
        }
    }

    /**
     * Reads the current session id from SessionHolder at call time; the second pendingAction
     * assignment in requestBytesWithSession stores the same url.
     */
    public static byte[] requestBytesWithDefaultSession(String host, String url) {
        AppSettings.pendingAction = url;
        return requestBytesWithSession(host, url, SessionHolder.getInstance().sessionId);
    }

    /**
     * Returns a buffered response stream for the caller to read and close. The connection is kept
     * in openConnections so closeConnections can disconnect it later, and it is recorded even when
     * opening the stream failed and null is returned.
     */
    public static InputStream openStream(String url, boolean isFullSize) {
        String host = "";
        String path = "";
        BufferedInputStream bufferedInputStream = null;
        if (url == null) {
            return null;
        }
        int index = url.indexOf("://");
        if (index != -1) {
            url = url.substring(index + 3);
            index = url.indexOf("/");
            if (index != -1) {
                host = url.substring(0, index);
                path = url.substring(index + 1);
            } else {
                host = url;
            }
        }
        if (host == null) {
            Logger.debug("TAG", "no path ,http://" + host + "/" + path);
            return null;
        }
        updateProxySettings(App.getInstance());
        HttpURLConnection urlConn = null;
        try {
            if (Constants.isProxy) {
                // The proxy is used by requesting the proxy's own address with the real host in
                // X-Online-Host, not through java.net.Proxy as in the download methods.
                urlConn = (HttpURLConnection) new URL("http://" + Constants.proxyHost + ":" + Constants.proxyPort + "/" + path).openConnection();
                urlConn.setRequestProperty("X-Online-Host", host);
            } else {
                urlConn = (HttpURLConnection) new URL("http://" + host + "/" + path).openConnection();
            }
            urlConn.setDoInput(true);
            urlConn.setConnectTimeout(10000);
            urlConn.setReadTimeout(10000);
            // Asking for the content length makes the connection connect and read the headers, so
            // connect or header errors surface here and land in the empty catch.
            int contentLength = urlConn.getContentLength();
            bufferedInputStream = new BufferedInputStream(urlConn.getInputStream());
            if (isFullSize && bufferedInputStream != null) {
                // For full-size loads the reported length is added to ImageManager.loadCount; when
                // the server sends no length, that value is -1.
                ImageManager.loadCount += contentLength;
            }
        } catch (IOException e) {
        }
        if (openConnections == null) {
            openConnections = new ArrayList();
        }
        if (urlConn != null) {
            openConnections.add(urlConn);
        }
        return bufferedInputStream;
    }
}
