/*
 * Stand-in for the video player core com.whtplayer.core (a native decoder and renderer that can't
 * be had): the event hub through which the core reports to the app. Every registered Handler gets
 * each event as a Message whose what is one of the codes below.
 */
package com.whtplayer.core;

import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventManager {

	/** Buffering progress; arg1 is the percent (0 starts buffering, 100 ends it). */
	public static final int MEDIA_BUFFERING = 0x1001;
	/** The media was opened and can play; getLength() now holds its length (0 for a live stream). */
	public static final int MEDIA_PREPARED = 0x1002;
	/** Playback reached the end of the media. */
	public static final int MEDIA_END_REACHED = 0x1003;
	/** The media can't be played; arg1 and arg2 are the MediaPlayer error what and extra. */
	public static final int MEDIA_ERROR = 0x1004;
	/** A setTime finished. */
	public static final int MEDIA_SEEK_COMPLETE = 0x1005;

	private static EventManager instance;

	private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

	public static synchronized EventManager getIntance() {
		if (instance == null) {
			instance = new EventManager();
		}
		return instance;
	}

	public void addHandler(Handler handler) {
		if (handler != null && !handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public void removeHandler(Handler handler) {
		handlers.remove(handler);
	}

	/** Sends the event to every registered handler; any thread may call it. */
	void callback(int event, int arg1, int arg2) {
		for (Handler handler : handlers) {
			handler.sendMessage(handler.obtainMessage(event, arg1, arg2));
		}
	}
}
