/*
 * Runnable that posts one log entry as a <parmeter> XML document (logType, token, logContent)
 * through HttpUtils.postXml to the wbsc/logUpload path on the host from Constants.resolveHost. The
 * reply is decoded but never used, and any exception is printed and swallowed, so the thread ends
 * quietly.
 */
package com.dalretra.tykk.wonhot.tools;

import android.util.Log;

import java.io.UnsupportedEncodingException;

class LogUploadTask
  implements Runnable
{
  private final String logType;
  private final String token;
  private final String logContent;

  LogUploadTask(String type, String msisdn, String content)
  {
    logType = type;
    // The msisdn argument is sent as the token element.
    token = msisdn;
    logContent = content;
  }

  public void run()
  {
	  StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			sb.append("<parmeter>");
			sb.append("<logType>" + logType + "</logType>");
			sb.append("<token>" + token + "</token>");
			sb.append("<logContent>" + escapeXml(logContent) + "</logContent>");
			sb.append("</parmeter>");
			
			String url = "http://" + unnamed.Constants.resolveHost("203.0.113.5") + "/"
			+ "wbsc/logUpload";
			Log.i("SDKUtils", "request="+sb.toString());
			try {
				byte[] bts = HttpUtils.postXml(url,sb);
				if(bts!=null){
				new String(bts, "UTF-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
  }

  /**
   * "&" is replaced first so the entities added afterwards are not escaped again: "a<b&c" becomes
   * "a&lt;b&amp;c". null stays null, and the append writes it as "null".
   */
  private static String escapeXml(String s)
  {
	  return s == null ? null : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
