package com.dalretra.tykk.wonhot.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
	
	public static long currentTimeMillis() {
		Date date = new Date();
		long currentTime = date.getTime();
		Logger.log("TimeFormat", "now time stamp(ms)=" + currentTime);
		return currentTime;
	}
	
	public static String formatTimestamp(long time) {
		return formatTime(time * 1000, "yyyy-MM-dd HH:mm:ss");
	}
	
	public static String formatTime(long time, String format) {
		Date date = new Date();
		date.setTime(time);
		SimpleDateFormat df = new SimpleDateFormat(format);
		String formatted = null;
		try {
			formatted = df.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formatted;
	}
	

	/**
	 * 取得当前时间
	 * 
	 * @return 当前时间(s)
	 */
	public static long currentTimeSeconds() {
		long currentTime = currentTimeMillis() / 1000;
		Logger.log("TimeFormat", "now time stamp(s)=" + currentTime);
		Logger.log("TimeFormat", "now time stamp(s)=" + formatTimestamp(currentTime));
		return currentTime;
	}
}
