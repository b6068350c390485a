/*
 * Unbound background service whose only work is to keep a ConnectivityReceiver registered for
 * CONNECTIVITY_ACTION while it is alive: it registers in onCreate and unregisters in onDestroy.
 * onBind returns null so clients cannot bind, and onStart only logs. getLastInfo exposes the
 * static lastInfo string.
 */
package com.dalretra.tykk.wonhot.tools;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

public class WonhotService extends Service{
	ConnectivityManager connectivityManager;
    NetworkInfo networkInfo;
    Context context = this;
    int retryCount = 5;
    static String lastInfo = "";
    public WonhotService(){
		
	}
	
	public static String getLastInfo(){
	    return lastInfo;
	}
	
	@Override
	public IBinder onBind(Intent intent){
		return null;
	}
	
	
	
	/**
	 * Created with the service at construction, before onCreate registers it; onDestroy has to
	 * unregister this same instance.
	 */
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
	
	@Override
    public void onCreate() {
        Logger.verbose("MyService", "myservice onCreate...");
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, mIntentFilter);
    }
	
	@Override
    public void onDestroy() {
        Logger.debug("MyService", "myservice stop...");
        unregisterReceiver(connectivityReceiver);
    }
	
	@Override
	public void onStart(Intent intent, int startId) {
	    Logger.verbose("MyService", "myservice start,but do nothing...");
	}
}
