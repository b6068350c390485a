/*
 * Sends an XML activation request for a phone number and reports success or failure to a Handler.
 * run calls activate, which builds an ActiveRequest document from UserInfo's imsi and bindId, the
 * phone number and Constants.productCode, posts it with NetAccessHelper.postBytes using the
 * current session id, and turns the reply into an ErrorInfo through parseResponse. run then sends
 * message 103 when retCode is "0" and 104 otherwise, with the ErrorInfo (possibly null) as obj.
 * The constructor also copies the phone into the static msisdn field shared by all instances.
 */
package com.dalretra.tykk.wonhot.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalretra.tykk.wonhot.network.ErrorInfo;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.Constants;
import unnamed.NetAccessHelper;
import unnamed.SessionHolder;
import unnamed.UserInfo;

public class ActivateTask implements Runnable{
	String result;
	Object lock = new Object();
	Context context;
	Handler handler;
	/**
	 * Holds the phone number of the most recently constructed task; every instance writes the same
	 * static field.
	 */
	public static String msisdn;
	private final String phone;
	public ActivateTask(Context context,Handler handler,String secPhone){
		this.phone = secPhone;
		this.context = context;
		this.handler=handler;
		this.msisdn = secPhone;
	}
	
	public ErrorInfo activate() {
		ErrorInfo errorInfo = null;
		String msisdn = this.phone;
		// A null number or one shorter than 10 characters returns null without any request, which
		// run reports as message 104.
		if(msisdn == null||msisdn.length()<10){
			return errorInfo;
		}
		
		UserInfo userInfo = UserInfo.getInstance();
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<ActiveRequest>");	
		sb.append("<imsi>" + userInfo.imsi + "</imsi>");
		sb.append("<msisdn>" + msisdn + "</msisdn>");
		sb.append("<bindid>"+ userInfo.bindId + "</bindid>");
		// The phone number is sent twice, as msisdn and as uid.
		sb.append("<uid>"+ msisdn + "</uid>");
		sb.append("<product>"+ Constants.productCode + "</product>");
		sb.append("</ActiveRequest>");
		
		Logger.debug("ActivateHttp", "param=" + sb.toString());
		try {
			// Any exception from posting or parsing is only logged, so errorInfo stays null and
			// run reports 104.
			byte[] bts = NetAccessHelper.postBytes(
					"server.example", 
					Constants.activatePath,
					sb.toString().getBytes("UTF-8"), 
					SessionHolder.getInstance().sessionId);
			if (bts != null) {
				errorInfo = parseResponse(bts);
				String xml = new String(bts, "UTF-8");
				xml = xml.substring(0);
				Logger.debug("ActivateHttp", "xml=" + xml);
			}else {
				Logger.debug("ActivateHttp", "bts == null");
			}
		} catch (Exception e) {
			Logger.debug("ActivateHttp", e.toString());
		}
		
		return errorInfo;
	}
	
	/**
	 * Pull-parses the reply, creating the ErrorInfo at START_DOCUMENT and copying the text of
	 * retcode, userlevel and desc elements into it, matched case-insensitively at any depth; a
	 * later element with the same name overwrites the earlier value. On a parse error it returns
	 * whatever was built so far, or null.
	 */
	public com.dalretra.tykk.wonhot.network.ErrorInfo parseResponse(byte[] data){
		com.dalretra.tykk.wonhot.network.ErrorInfo info = null;
		ByteArrayInputStream is = null;
		
		try {
			
			XmlPullParser pCmd = XmlPullParserFactory.newInstance().newPullParser();
			is = new ByteArrayInputStream(data);
			
			pCmd.setInput(is,"UTF-8");
			int eventType = pCmd.getEventType();
			
			while(eventType!= XmlPullParser.END_DOCUMENT){
				switch(eventType){
				case XmlPullParser.START_DOCUMENT:
				    info = new com.dalretra.tykk.wonhot.network.ErrorInfo();
					break;
				case XmlPullParser.START_TAG:
					// After nextText the parser sits on the matching end tag, which has the same
					// name, so the following checks fail and each element is read once.
					if ("retcode".equalsIgnoreCase(pCmd.getName()))
						info.retCode = pCmd.nextText();
					if ("userlevel".equalsIgnoreCase(pCmd.getName()))
						info.userLevel = pCmd.nextText();
					if ("desc".equalsIgnoreCase(pCmd.getName()))
						info.desc = pCmd.nextText();
					break;
				}
				eventType = pCmd.next();
			}
			
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
		
	}
	
	  /**
	   * Stores the message and wakes every thread waiting on lock.
	   */
	  public void setResult(String msg)
	  {
	    this.result = msg;
	    synchronized (this.lock) {
	      this.lock.notifyAll();
	    }
	  }

	  public void run()
	  {
	   ErrorInfo info = activate();
		
		Message message=null;
		// Only retCode "0" counts as success; a null info or any other code, e.g. "1", gives 104.
		if(info!=null&&"0".equals(info.retCode)){
			message=handler.obtainMessage(103);
		}else{
			message=handler.obtainMessage(104);
		}
		
		if(message!=null){
			message.obj=info;
		}
		handler.sendMessage(message);
	  }

}
