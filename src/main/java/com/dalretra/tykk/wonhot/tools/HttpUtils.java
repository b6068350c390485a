/*
 * Static holder of shared SDK state (session, cookie, auth code, purchase type, account id, order
 * data) together with launchers for worker threads and HTTP helpers. postXml creates a client with
 * 10-second timeouts and calls postGzipRequest, which gzips the XML body, attaches the stored
 * cookie, decompresses a gzip reply, and keeps any Set-Cookie value for the next request.
 * callService and queryMonthly go through HttpClient2.call instead. The state fields are plain
 * statics with no synchronization, read and written by whichever threads the launchers start.
 */
package com.dalretra.tykk.wonhot.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

import unnamed.Constants;
import unnamed.HttpClient2;
import unnamed.MoreListener;
import unnamed.QueryListener;

public class HttpUtils {
    public static Context appContext;
    public static Handler callbackHandler;
    
    public static boolean initialized = false;
    public static String sessionId = null;
    public static String channel;
    public static String purchaseType = null;
    
    public static String cookie;
    public static String authCode = null;
    public static String appCode;
    public static boolean toServer = false;
	public static String accountId = null;
	
	public static String orderId = "";
	public static String extraData = "";
	public static int maxRetry ;
	
	/**
	 * Gives appCode its fixed value "tykk" when the class loads.
	 */
	static
    {
		 appCode = "tykk";
    }
    
  /**
   * Sets purchase type, order id and account id to "" rather than null and marks the state
   * uninitialized; sessionId, cookie and authCode keep their values.
   */
  public static void resetState()
  {
    purchaseType = "";
    initialized = false;
    orderId = "";
    accountId = "";
  }
  /**
   * Passes the current accountId and the constant app, service and channel ids to
   * HttpClient2.authenticate, with listener for the result.
   */
  public static void authenticate(Context context, MoreListener listener)
  {
	  HttpClient2 client = new HttpClient2();
	  client.authenticate(context, accountId, 
			  Constants.appId,
			  Constants.serviceId,
			  Constants.channelId,
              listener);
  }
	/**
	 * Each start* method builds a new worker from its arguments, starts it and returns
	 * immediately.
	 */
	public static void startQuery(Context context,String imsi,String appId,String serviceId,String principalId, Handler handler) {
		SubscribeQueryThread subscribeQueryThread = new SubscribeQueryThread(context, imsi, appId, serviceId, principalId,handler);
		subscribeQueryThread.start();
	}

	public static void startOrder(Context context, String phone, String appId, String serviceId,String purchaseType, String productId, Handler handler) {
		LoginThread authTask = new LoginThread(context, phone, appId, serviceId, purchaseType, productId, handler);
		authTask.start();
	}

	public static void startAuth(Context context, String imsi, String productId, String phone, String appId,String serviceId, String mode, Handler handler) {
		AuthTask authTask = new AuthTask(context, imsi, productId, phone, appId,serviceId, mode, handler);
		authTask.start();
	}

	public static void startPayment(Context context, String imsi,String phone, String appId,String serviceId, String mode, String authcode,String aOrderId,String aPaytype,String aUUClientcode,final String sessionId,Handler handler) {
		PaymentThread authTask = new PaymentThread(context,imsi, phone, appId,serviceId, mode, authcode, aOrderId, aPaytype, aUUClientcode, sessionId, handler);
		authTask.start();
	}
	/**
	 * Takes the stored accountId and the Constants ids instead of arguments, so it depends on
	 * accountId being set first.
	 */
	public static void startProductList(Handler handler) {
		UnsubscribeThread authTask = new UnsubscribeThread(accountId,Constants.appId,Constants.serviceId,Constants.channelId, handler);
		authTask.start();
	}
	
	
	public static void startOrderQuery(String aTelNum,String serviceId,Handler handler) {
		SubscribeActionThread authTask = new SubscribeActionThread(aTelNum, serviceId, handler);
		authTask.start();
	}

	/**
	 * Fire-and-forget: a new thread per call. LogUploadTask's constructor takes msisdn before
	 * content, hence the swapped order here.
	 */
	public static void uploadLog(String logType, String logContent, String msisdn)
	{
	  new Thread(new LogUploadTask(logType, msisdn, logContent)).start();
	}

  /**
   * Always returns true; the outcome of the check is not reflected in the return value.
   */
  public static boolean checkAuthentication(Context context, MoreListener listener)
  {
	  HttpClient2 client = new HttpClient2();
	  client.checkAuthentication(context, accountId, Constants.appId,Constants.serviceId,Constants.channelId, listener);
	  return true;
  }

  /**
   * Asks the billing service to change the account's password on a worker thread; its JSON answer
   * ({"code":"0",...} on success, else with "msg"; "" when none came) goes to
   * listener.onPasswordChanged on the main thread.
   */
  public static void queryMonthly(Context context, final QueryListener listener)
  {
	  // Bound to the main looper so the listener runs on the UI thread while the request itself
	  // runs on the worker thread.
	  final Handler mainHandler = new Handler(Looper.getMainLooper());
	  new Thread(new Runnable() {
		  public void run() {
			  String result = callService("changePassword", new String[] { "token", accountId,
					  "appId", Constants.appId, "serviceId", Constants.serviceId });
			  // A null result becomes "", so the listener never receives null.
			  final String answer = result == null ? "" : result;
			  mainHandler.post(new Runnable() {
				  public void run() {
					  listener.onPasswordChanged(answer);
				  }
			  });
		  }
	  }).start();
  }

  /**
   * Posts a &lt;parmeter&gt; body naming method and the given name/value pairs to the billing
   * service (HttpClient2.call) and returns its JSON answer, or null when no JSON object came back.
   */
  static String callService(String method, String[] params)
  {
	  // Any exception, including a null or non-object result, makes this return null after logging
	  // the method name.
	  String result = HttpClient2.call(null, method, params);
	  try {
		  // Parsed only to check that the text is a JSON object; the parsed object is discarded
		  // and the original string is returned.
		  new JSONObject(result);
		  return result;
	  } catch (Exception e) {
		  Log.e("SDKUtils", method + " failed: " + e);
	  }
	  return null;
  }

  /**
   * Reads in 1024-byte chunks until read returns -1, then closes the stream and returns all bytes;
   * an empty stream yields an empty array.
   */
  public static byte[] readAll(InputStream inputStream) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int numRead = -1;
		while ((numRead = inputStream.read(buf)) != -1) {
			output.write(buf, 0, numRead);
		}
		inputStream.close();
		return output.toByteArray();
  }
  /**
   * Closing gos in finally writes the gzip trailer, which has to happen before os.toByteArray or
   * the output would be incomplete; after an IOException it returns whatever had been written.
   */
  public static byte[] gzipCompress(String aData){
	  		ByteArrayOutputStream os = new ByteArrayOutputStream();
	  		GZIPOutputStream gos = null;
	  		try {
	  			gos = new GZIPOutputStream(os);
	  			gos.write(aData.getBytes("UTF-8"));
	  		} catch (IOException e) {
	  			e.printStackTrace();
	  		}finally{
	  			try {
	  				if(gos!=null){
	  					gos.close();
	  				}
	  			} catch (IOException e) {
	  			}
	  			
	  		}
	  		return os.toByteArray();
	  	
	    }
  /**
   * Creates a new client for every call, with 10 000 ms connect and read timeouts.
   */
  public static byte[] postXml(String aUrl,StringBuffer xmlData) {
		DefaultHttpClient httpClient = null;
		BasicHttpParams localHttpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(localHttpParams, 10 * 1000);
		HttpConnectionParams.setSoTimeout(localHttpParams, 10 * 1000);
		httpClient = new DefaultHttpClient(localHttpParams);
		byte[] data = postGzipRequest(httpClient, aUrl,
				xmlData);
		return data;
  }
  /**
   * Returns null on any read error, which callers see the same as an empty reply.
   */
  protected static byte[] readEntity(HttpEntity localHttpEntity) {
		try {
			return readAll(localHttpEntity.getContent());
		} catch (UnsupportedEncodingException e) {
		    Log.e("SDKUtils", "" + e.getMessage());
		} catch (IllegalStateException e) {
			Log.e("SDKUtils", "" + e.getMessage());
		} catch (IOException e) {
			Log.e("SDKUtils", "" + e.getMessage());
		}
		return null;
	}
	protected static byte[] postGzipRequest(DefaultHttpClient httpClient, String aUrl,StringBuffer aData) {
		HttpPost localHttpPost = new HttpPost(aUrl);
		byte[] vReponse = null;
		Log.d("SDKUtils", "do the getRequest,url=" + aUrl);
		try {
			localHttpPost.setHeader("User-Agent", "Mozilla/4.5");
			localHttpPost.setHeader("Accept-Encoding", "gzip");
			// The cookie is sent only when it is longer than 2 characters.
			if(cookie!=null&&cookie.length()>2){
				localHttpPost.setHeader("Cookie", cookie);
			}
			Log.d("SDKUtils","getRequestByte()"+" post xml:"+aData.toString());
			byte[] data = gzipCompress(aData.toString());
			System.out.println(data.length);
			InputStreamEntity localStringEntity = new InputStreamEntity(new ByteArrayInputStream(data),data.length);
			// With chunked transfer no Content-Length header is sent, even though the length is
			// known.
			localStringEntity.setChunked(true);
			localHttpPost.setEntity(localStringEntity);
			HttpResponse localHttpResponse = httpClient.execute(localHttpPost);
			int sc = localHttpResponse.getStatusLine().getStatusCode();
			Header gzipHeader = localHttpResponse.getFirstHeader("Content-Encoding");
			Log.d("SDKUtils","statuscode = "+sc+",gzip h:"+gzipHeader);
			// The reply is decompressed only when Content-Encoding equals "gzip" in any case;
			// otherwise the raw bytes are returned.
			if((gzipHeader!=null)&&(gzipHeader.getValue().equalsIgnoreCase("gzip"))){
				Log.d("SDKUtils","statuscode = "+sc+",Content-Encoding:"+gzipHeader.getValue());
				vReponse = readGzipEntity(localHttpResponse.getEntity());
			}else
				vReponse = readEntity(localHttpResponse.getEntity());
			// The latest Set-Cookie value replaces the stored cookie, which every later
			// postGzipRequest then sends.
			Header cookie_header = localHttpResponse.getFirstHeader("Set-Cookie");
			if(cookie_header!=null){
				cookie_header.getValue();
				Log.d("SDKUtils","statuscode = "+sc+",Set-Cookieng received");
				cookie = cookie_header.getValue();
			}
			
		} catch (Exception localException) {
			Log.e("SDKUtils", "" + localException.getMessage());
			// Any failure is wrapped and rethrown unchecked, so postXml can throw even though it
			// declares nothing; LogUploadTask catches Exception for this reason.
			throw throwUnchecked(new Exception(localException));
		} finally {
			// Runs after the body has been read fully into memory, releasing the connection on
			// both success and failure.
			localHttpPost.abort();
		}
		return vReponse;
	}
	/**
	 * Returns null on any read or decompression error, the same as readEntity.
	 */
	protected static byte[] readGzipEntity(HttpEntity localHttpEntity) {
		try {
			InputStream gzipStream = localHttpEntity.getContent();
			return readAll(new GZIPInputStream(gzipStream));
		} catch (UnsupportedEncodingException e) {
			Log.e("SDKUtils", "" + e.getMessage());
		} catch (IllegalStateException e) {
			Log.e("SDKUtils", "" + e.getMessage());
		} catch (IOException e) {
			Log.e("SDKUtils", "" + e.getMessage());
		}
		return null;
	} 

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the checked exception passes through unchanged;
		// the RuntimeException return type only lets callers write "throw throwUnchecked(...)",
		// and the method never returns normally.
		throw (T) thrown;
	}
   
}
