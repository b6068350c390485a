package com.dalretra.tykk.acts;

import java.util.ArrayList;

import unnamed.ImageManager;

/**
 * Frees the cached pictures of a closed text page: their bitmaps are recycled and dropped from
 * the image cache, and the queue of URLs is emptied.
 */
class TextPageUrlsTask implements Runnable {
	final TextPage activity;
	private final ArrayList<String> urls;

	TextPageUrlsTask(TextPage activity, ArrayList<String> urls) {
		this.activity = activity;
		this.urls = urls;
	}

	@Override
	public void run() {
		synchronized (urls) {
			ImageManager.recycle(urls);
			urls.clear();
		}
	}
}
