package com.dalretra.tykk.wonhot.tools;

import android.database.Cursor;

import com.dalretra.app.App;

/**
 * The background pictures the login answer lists (splashList, stored by SplashParser in the
 * splashlist table), each shown between its lock start and end time in seconds.
 */
public class BgImageCache {

	private DatabaseManager db;

	public void open() {
		db = DatabaseManager.getInstance(App.getInstance());
	}

	/**
	 * The picture url of the newest entry whose time window holds now, or null when none does.
	 */
	public String getCachedPath(long now) {
		if (db == null) {
			return null;
		}
		String pic = null;
		Cursor c = db.querySplashActive(now);
		if (c != null) {
			if (c.moveToFirst()) {
				pic = c.getString(c.getColumnIndex("pic"));
			}
			c.close();
		}
		Logger.debug("BgImageCache", "getCachedPath() now=" + now + ",pic=" + pic);
		return pic;
	}
}
