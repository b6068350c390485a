/*
 * Stand-in for the video player core com.whtplayer.core (a native decoder and renderer that can't
 * be had): its time formatting helper.
 */
package com.whtplayer.core;

public class Util {

	/** "m:ss" below an hour, "h:mm:ss" from an hour on; a negative time shows as 0:00. */
	public static String millisToString(long millis) {
		long seconds = Math.max(0, millis) / 1000;
		long hours = seconds / 3600;
		long minutes = (seconds / 60) % 60;
		seconds %= 60;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format("%d:%02d", minutes, seconds);
	}
}
