package com.dalretra.tykk.wonhot.tools;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.dalretra.app.App;

import java.util.ArrayList;

public class SmsObserver extends ContentObserver
{
	/*监测短信状态*/
	private static SmsObserver instance = null;
	private static Handler handler2 = null;
	private static Handler smsHandler = null;
	private static Handler registerHandler = null;
	private static Handler unregisterHandler = null;
	private final String tag = "SmsHandle";
	private final int maxCount = 3;

	private Context context;

	public ArrayList items = new ArrayList();

	Handler handler = new SmsObserverHandler(this);

	public static SmsObserver getInstance(final Context context)
	{
		if (instance == null)
		{
			handler2 = new Handler();
			instance = new SmsObserver(context, handler2);
			context.getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, instance);

		}
		return instance;
	}

	public static SmsObserver getInstanceWithHandler(Context context, Handler hand)
	{

		if (instance == null)
		{
			instance = new SmsObserver(context, hand);
			context.getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, instance);
		}
		return instance;
	}

	public static void setHandler(Handler handler, int type) {
		try {
			instance = getInstance(App.getInstance().getApplicationContext());
			switch (type) {
			case 0:
				smsHandler = handler;
				break;
			case 1:
				registerHandler = handler;
				break;
			case 2:
				unregisterHandler = handler;
				break;
			}
		} catch (Exception e) {
		}
	}

	private SmsObserver(Context context, Handler handler)
	{
		super(handler);
		this.context = context;
		this.handler2 = handler;
		Logger.log(tag, "on SmsHandle creat");
	}

	public void removeItem(String titem)
	{//删除订购失败的短信
		if (instance == null || instance.items == null)
			return;
		if (titem == null)
		{
			return;
		}

		int itemsize = instance.items.size();
		Logger.log(tag,"Before delete item size="+itemsize+"//titem="+titem);

		if (itemsize - 1 < 0)
		{
			return;
		}
		else
		{
			for (int j = itemsize - 1; j >= 0; --j)
			{
				SmsItem item = (SmsItem) instance.items.get(j);
				if (item == null)
					continue;
				if (titem.equals(item.address)&&item.processed)
				{
					instance.items.remove(j);
				}
			}
		}
	}

	public void addItem(String TradePort, String Userid, String TradePrice,
			String UserName, String phoneType, String CpMessage,
			String PayType, String ProductName, String RequestUrl,
			String smsNumber2, long requestNumber, String gameCode,
			String gameSessionId, String gameName,String price,String tradeid,String smsCount,String cpInfo)
	{
	}

	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		handler.sendEmptyMessageDelayed(1, 700);
	}

}
