package com.dalretra.tykk.wonhot.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalretra.app.Wonhot;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import unnamed.Constants;

public class ConfigLoader {
	
	public static void loadConfig() {
		try {
			Properties prop = new Properties();
			File file = new File("//sdcard/tykk.properties");
			FileInputStream in = new FileInputStream(file);
			try {
				prop.load(in);
			} finally {
				in.close();
			}
			
			String wbsc = prop.getProperty("wbsc");   
			Constants.subConfig = prop.getProperty("sub","");
			String logprint = prop.getProperty("logprint");
			String printToFile = prop.getProperty("printToFile");
			if("true".equals(logprint)){
				Constants.logPrint = true;
			}else{
				Constants.logPrint = false;
			}
			if("true".equals(printToFile)){
				Constants.printToFile = true;
			}else{
				Constants.printToFile = false;
			}
			if(wbsc!=null&&wbsc.length()>4){
				Constants.hostMap.put("wbsc30.wonhot.mobi", wbsc);
			}else{
				Constants.hostMap.remove("wbsc30.wonhot.mobi");
			}
		} catch (Exception e) {
			Constants.hostMap.remove("wbsc30.wonhot.mobi");
			Constants.subConfig = "";
		}
		// the built-in address, unless the wbsc property gave one
		if (!Constants.hostMap.containsKey("wbsc30.wonhot.mobi")) {
			Constants.hostMap.put("wbsc30.wonhot.mobi", "203.0.113.24:8080");
		}
	}
	
	public static String getUid() {
		SharedPreferences sp =Wonhot.instance.getPreferences(Context.MODE_PRIVATE);
		return sp.getString("uid", "");
	}
}
