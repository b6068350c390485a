/*
 * Performs the HTTP exchange behind the report threads in this package and parses their XML
 * replies. The send methods start one thread per report, and each thread calls postXml. postXml
 * builds a client with 10-second timeouts and runs executeRequest, which loads config, resolves
 * the host, refreshes the shared proxy settings in Constants and makes up to two POST attempts. A
 * reply may be gzip-encoded, and a retCode response header decides whether its body is kept, a new
 * session is fetched or the attempt is repeated. Bodies are then parsed either by handleResponse
 * through deliverResponse or by parseResponse into a fresh NetworkClient.
 */
package com.dalretra.tykk.wonhot.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;

import com.dalretra.app.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import unnamed.Constants;
import unnamed.DownloadInfo;
import unnamed.SessionHolder;
import com.dalretra.tykk.wonhot.network.SessionRequest;

public class NetworkClient {

    /**
     * Set only on the instance that parseResponse creates, from the clientIndex, retCode and desc
     * elements; retCode stays 0 when its element is absent.
     */
    public String clientIndex;
    public int retCode;
    public String description;
    /**
     * Relative paths that executeRequest appends after the host; they are static but not final, so
     * other code can repoint them.
     */
    public static String USER_INFO_PATH = "iface/tykkuserinfo.do";
    public static String LOGIN_LOG_PATH = "tykklogLogin";
    public static String ORDER_LOG_PATH = "tykklogOrder";
    public static String PROG_OPT_LOG_PATH = "iface/progoptlog.do";

    /**
     * Shared across threads; executeRequest resets it to false before each exchange and leaves its
     * retry loop early when it is true.
     */
    public static boolean connected = false;

    /**
     * 查询用户是连接运营商还是wifi，返回用户使用的网络类型
     */
    public static void configureProxy(Context context) {
        TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi != null && mWifi.getState() == NetworkInfo.State.CONNECTED) {
            Constants.proxyHost = null;
            Constants.proxyPort = 80;
            Constants.proxyEnabled = false;

        } else if ("46001".equals(teleManager.getNetworkOperator())) {
            String proxy = android.net.Proxy.getDefaultHost();
            int port = android.net.Proxy.getDefaultPort();
            if (proxy != null) {
                Constants.proxyHost = proxy;
                Constants.proxyPort = port;
                Constants.proxyEnabled = true;
            } else {
                Constants.proxyHost = null;
                Constants.proxyPort = 80;
                Constants.proxyEnabled = false;
            }
        } else if (!"46000".equals(teleManager.getNetworkOperator()) && !"46002".equals(teleManager.getNetworkOperator())) {
            try {
                String proxy = android.net.Proxy.getDefaultHost();
                int port = android.net.Proxy.getDefaultPort();
                if (proxy != null) {
                    Constants.proxyHost = proxy;
                    Constants.proxyPort = port;
                    Constants.proxyEnabled = true;
                } else {
                    Constants.proxyHost = null;
                    Constants.proxyPort = 80;
                    Constants.proxyEnabled = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                String proxy = android.net.Proxy.getDefaultHost();
                int port = android.net.Proxy.getDefaultPort();
                if (proxy != null) {
                    Constants.proxyHost = proxy;
                    Constants.proxyPort = port;
                    Constants.proxyEnabled = true;
                } else {
                    Constants.proxyHost = null;
                    Constants.proxyPort = 80;
                    Constants.proxyEnabled = false;
                }
                Logger.info("ReportInfo","isProxy=" + Constants.proxyEnabled + "proxyHost=" + Constants.proxyHost + " proxyPort=" + Constants.proxyPort);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Lets the report threads in this package reach the private response handler.
    static void deliverResponse(NetworkClient client, byte[] data) {
        client.handleResponse(data);
    }

    /**
     * Parses the reply with DOM and reads the text of the status and msg children of the root;
     * nothing is returned or stored, and parse errors are printed and swallowed, so the caller
     * learns nothing from the outcome.
     */
    private void handleResponse(byte[] data) {
        DocumentBuilderFactory factory = null;
        factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();

            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            Document doc = builder.parse(stream);
            NodeList list = doc.getDocumentElement().getChildNodes();
            int count = list.getLength();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    Node node = list.item(i);
                    String name = node.getNodeName();
                    if (name.equalsIgnoreCase("status")) {
                        AppUtils.getNodeText(node);
                    } else if (name.equalsIgnoreCase("msg")) {
                        AppUtils.getNodeText(node);
                    }
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new NetworkClient rather than updating this one; the result is null when parsing
     * fails, and a root with no matching children yields retCode 0 and null strings.
     */
    public NetworkClient parseResponse(byte[] data) {
        Document doc = null;
        NetworkClient result = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            doc = builder.parse(stream);
            Element root = doc.getDocumentElement();
            result = new NetworkClient();
            NodeList list = root.getChildNodes();
            int count = list.getLength();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    Node node = list.item(i);
                    String name = node.getNodeName();
                    // Element names match case-insensitively and the retCode text is trimmed, so
                    // <RETCODE> 7 </RETCODE> yields 7; non-numeric text throws
                    // NumberFormatException, which is not among the caught types.
                    if (name.equalsIgnoreCase("retCode")) {
                        String retCode = AppUtils.getNodeText(node);
                        result.retCode = Integer.valueOf(retCode.trim());
                    } else if (name.equalsIgnoreCase("desc")) {
                        result.description = AppUtils.getNodeText(node);
                    } else if (name.equalsIgnoreCase("clientIndex")) {
                        result.clientIndex = AppUtils.getNodeText(node);
                    }
                }


            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void requestUserInfo(String sessionId, String tykkUserId) {
        UserInfoThread t = new UserInfoThread(this, sessionId, tykkUserId);
        t.start();
    }

    public void sendLoginLog(String id, String channel, String osVersion, String phoneMode, String loginType, String loginTime, String host
    ) {
        LoginLogThread loginTh = new LoginLogThread(this, id, channel, osVersion, phoneMode, loginType, loginTime, host);
        loginTh.start();
    }

    public void sendOrderLog(String id, String orderType, String status, String orderTime, String fee, String feeType, String channel, String host) {
        OrderLogThread orderTh = new OrderLogThread(this, id, orderType, status, orderTime, fee, feeType, channel, host);
        orderTh.start();
    }

    public void sendProgOptLog(String sessionId, ArrayList<DownloadInfo> list) {
        ProgOptLogThread progoptlogTh = new ProgOptLogThread(this, sessionId, list);
        progoptlogTh.start();
    }

    /**
     * 抽象读数据函数
     */
    public byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
            bos.write(buffer, 0, len);
        }
        byte[] data = bos.toByteArray();
        inStream.close();
        return data;
    }

    /**
     * @return 返回的二进制流数据
     */
    public byte[] postXml(String host, String relativePath, byte[] requestBody, String sessionID) {
        return sendRequest(host, relativePath, sessionID, requestBody);
    }

    /**
     * Decompresses the entity with GZIPInputStream; a body that is not valid gzip raises an
     * IOException, and the method then returns null.
     */
    protected byte[] readGzipEntity(HttpEntity entity) {
        try {
            InputStream is = entity.getContent();
            GZIPInputStream zip = new GZIPInputStream(is);
            return readStream(zip);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 发送数据到服务，并接收服务返回的二进制数据
     *
     * @return 返回的二进制流数据
     */
    private byte[] sendRequest(final String host, String relativePath, String sessionID, byte[] data) {
        // A new client is built for each call, with 10,000 ms connect and read timeouts, so a
        // stalled attempt waits about ten seconds at most in each phase.
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        HttpConnectionParams.setSoTimeout(httpParameters, 10000);
        DefaultHttpClient client = new DefaultHttpClient(httpParameters);

        return executeRequest(client, host, relativePath, sessionID, data);
    }

    protected byte[] executeRequest(DefaultHttpClient client, String host, String relativePath, String sessionID, byte[] data) {
        // A null or blank host returns null before any configuration or network work.
        if (host == null) {
            return null;
        }
        String h = host.trim();
        if (h.length() < 1) {
            return null;
        }

        // Config loading, host resolution and the proxy refresh happen once per call, before
        // either attempt.
        ConfigLoader.loadConfig();
        h = Constants.resolveHost(h);
        NetworkClient.connected = false;
        configureProxy(App.getInstance());
        byte[] result = null;

        for (int tryCount = 0; tryCount < 2; tryCount++) {
            if (NetworkClient.connected) {
                Logger.info("ReportInfo","doGet connect success");
                break;
            }
            HttpPost request = null;
            try {
                String url = null;
                if (h.startsWith("http://")) {
                    url = h + "/" + relativePath;
                } else {
                    url = "http://" + h + "/" + relativePath;
                }
                request = new HttpPost(url);
                if (sessionID != null && sessionID.trim().length() > 0) {
                    request.setHeader("sessionID", sessionID);
                }
                Logger.debug("ReportInfo","getRequestByte() url:" + url + ",post xml:" + new String(data));
                // The body is sent chunked even though its length is known; data must be non-null,
                // because the length read and the log line above both dereference it, and the
                // catch below absorbs the failure.
                InputStreamEntity entity = new InputStreamEntity(new ByteArrayInputStream(data), data.length);
                entity.setChunked(true);
                request.setEntity(entity);

                HttpResponse httpResp = client.execute(request);
                StatusLine status = httpResp.getStatusLine();
                int statuscode = status.getStatusCode();
                Header header = httpResp.getFirstHeader("Content-Encoding");     //判断返回是不是压缩数据;

                // The Content-Encoding header chooses the decoder: gzip in any letter case goes
                // through readGzipEntity, and anything else is read raw.
                if (header != null && (header.getValue()).equalsIgnoreCase("gzip")) {
                    result = readGzipEntity(httpResp.getEntity());
                } else {
                    result = readEntity(httpResp.getEntity());
                }
                // The retCode header filters the body. A value of 102 fetches a new session,
                // stores it in SessionHolder and updates sessionID so that the second attempt
                // sends it. The values 0, 1005, 1006, 1007 and 1012 keep the body, and any other
                // value discards it. Without this header the body is kept whatever the HTTP
                // status.
                Header responseStatus = httpResp.getFirstHeader("retCode");
                if(responseStatus != null){
                     String rs = responseStatus.getValue();
                     if(rs!=null) {
                     if (rs.equalsIgnoreCase("102")) {
                         SessionHolder.getInstance().sessionId = SessionRequest.requestSession((Context) null);
                         sessionID = SessionHolder.getInstance().sessionId;
                         result = null;
                     } else if (rs.equalsIgnoreCase("0")) {
                     } else if (rs.equalsIgnoreCase("1005")) {
                     } else if (rs.equalsIgnoreCase("1006")) {
                     } else if (rs.equalsIgnoreCase("1007")) {
                     } else if (rs.equalsIgnoreCase("1012")) {
                     } else {
                         result = null;
                     }
                     }
                 }

                // The HTTP status code is only logged; it never affects whether a body is
                // returned.
                Logger.warn("ReportInfo","statuscode = " + statuscode + ",header:" + header);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (request != null) {
                    // Aborting in finally releases the connection whether or not the attempt
                    // threw.
                    request.abort();
                }
            }
            // A kept body ends the loop; otherwise the second attempt runs, and after two misses
            // the method returns null.
            if (result != null) {
                break;
            }
        }

        return result;
    }

    /**
     * 抽象读数据函数
     *
     * @return 返回的二进制流数据
     */
    protected byte[] readEntity(HttpEntity entity) {
        try {
            InputStream is = entity.getContent();
            return readStream(is);
        } catch (UnsupportedEncodingException e) {
            Logger.debug("ReportInfo",e.getMessage());
        } catch (IllegalStateException e) {
            Logger.debug("ReportInfo",e.getMessage());
        } catch (IOException e) {
            Logger.debug("ReportInfo",e.getMessage());
        }
        return null;
    }
}
