/*
 * Stand-in for the video player core com.whtplayer.core (a native decoder and renderer that can't
 * be had). It decodes and draws nothing: readMedia fetches the first bytes of the URL (http, https,
 * file, ...) to tell a reachable media from an unreachable one, takes the length of an HLS playlist
 * from its #EXTINF lines (a playlist without #EXT-X-ENDLIST, or any other media, counts as live,
 * length 0), and then reports to the handlers registered with EventManager: buffering 0 when the
 * open starts, then prepared and buffering 100, or an error (MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO)
 * when the URL can't be read. The play position is a clock (SystemClock.uptimeMillis) that runs
 * between play() and pause(); the end of a media with a length is reported when the clock reaches
 * it, and setTime reports a buffering round and seek complete.
 */
package com.whtplayer.core;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class LibPlayerCore {

	private static final int PROBE_BYTES = 64 * 1024;
	private static final int TIMEOUT_MS = 8000;

	private static LibPlayerCore instance;

	private final Handler clock = new Handler(Looper.getMainLooper());
	private final Runnable endTask = new Runnable() {
		@Override
		public void run() {
			synchronized (LibPlayerCore.this) {
				if (!playing) {
					return;
				}
				position = length;
				playing = false;
			}
			EventManager.getIntance().callback(EventManager.MEDIA_END_REACHED, 0, 0);
		}
	};

	/** Raised by each readMedia and stop, so the answer of an older open is dropped. */
	private int session;
	private boolean prepared;
	private boolean playing;
	private long length;
	private long position;
	private long startedAt;
	private Surface surface;
	private Object videoOutput;

	public static synchronized LibPlayerCore getInstance() throws PlayerException {
		if (instance == null) {
			if (Looper.getMainLooper() == null) {
				throw new PlayerException("no main looper for the player clock");
			}
			instance = new LibPlayerCore();
		}
		return instance;
	}

	/** The stand-in holds no decoded media, so there is nothing to buffer ahead; accepted only. */
	public void setBufferTime(int millis) {
	}

	/**
	 * Opens url on a worker thread. With autoPlay the clock starts once the media is prepared;
	 * otherwise it waits for play().
	 */
	public void readMedia(final String url, final boolean autoPlay) {
		final int id;
		synchronized (this) {
			id = ++session;
			prepared = false;
			playing = false;
			length = 0;
			position = 0;
			clock.removeCallbacks(endTask);
		}
		EventManager.getIntance().callback(EventManager.MEDIA_BUFFERING, 0, 0);
		new Thread("player-core-open") {
			@Override
			public void run() {
				long mediaLength;
				try {
					mediaLength = probe(url);
				} catch (Exception e) {
					if (isSession(id)) {
						EventManager.getIntance().callback(EventManager.MEDIA_ERROR,
								MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
					}
					return;
				}
				synchronized (LibPlayerCore.this) {
					if (id != session) {
						return;
					}
					length = mediaLength;
					prepared = true;
				}
				EventManager.getIntance().callback(EventManager.MEDIA_PREPARED, 0, 0);
				EventManager.getIntance().callback(EventManager.MEDIA_BUFFERING, 100, 0);
				if (autoPlay) {
					play();
				}
			}
		}.start();
	}

	public synchronized void play() {
		if (!prepared || playing) {
			return;
		}
		if (length > 0 && position >= length) {
			position = 0;
		}
		playing = true;
		startedAt = SystemClock.uptimeMillis();
		scheduleEnd();
	}

	public synchronized void pause() {
		if (playing) {
			position = getTime();
			playing = false;
			clock.removeCallbacks(endTask);
		}
	}

	public synchronized void stop() {
		session++;
		prepared = false;
		playing = false;
		length = 0;
		position = 0;
		clock.removeCallbacks(endTask);
	}

	public synchronized boolean isPlaying() {
		return playing;
	}

	/** Length in ms; 0 before prepared and for a live stream. */
	public synchronized long getLength() {
		return length;
	}

	/** Position in ms. */
	public synchronized long getTime() {
		if (!playing) {
			return position;
		}
		long time = position + SystemClock.uptimeMillis() - startedAt;
		return length > 0 ? Math.min(time, length) : time;
	}

	/** Moves the clock to millis (kept within the media) and reports the seek. */
	public void setTime(long millis) {
		synchronized (this) {
			if (!prepared) {
				return;
			}
			long max = length > 0 ? length : Long.MAX_VALUE;
			position = Math.max(0, Math.min(millis, max));
			startedAt = SystemClock.uptimeMillis();
			scheduleEnd();
		}
		EventManager.getIntance().callback(EventManager.MEDIA_BUFFERING, 0, 0);
		EventManager.getIntance().callback(EventManager.MEDIA_SEEK_COMPLETE, 0, 0);
		EventManager.getIntance().callback(EventManager.MEDIA_BUFFERING, 100, 0);
	}

	/** The surface and the view it belongs to; the stand-in draws nothing on them. */
	public synchronized void attachSurface(Surface surface, Object videoOutput, int width, int height) {
		this.surface = surface;
		this.videoOutput = videoOutput;
	}

	public synchronized void detachSurface() {
		surface = null;
		videoOutput = null;
	}

	private synchronized boolean isSession(int id) {
		return id == session;
	}

	private void scheduleEnd() {
		clock.removeCallbacks(endTask);
		if (playing && length > 0) {
			clock.postDelayed(endTask, Math.max(0, length - position));
		}
	}

	/** Reads the first bytes of url; returns the media length in ms (0 when unknown). */
	private static long probe(String url) throws IOException {
		URLConnection conn = new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		if (conn instanceof HttpURLConnection) {
			int code = ((HttpURLConnection) conn).getResponseCode();
			if (code >= 400) {
				throw new IOException("HTTP " + code + " for " + url);
			}
		}
		byte[] buf = new byte[PROBE_BYTES];
		int n = 0;
		InputStream in = conn.getInputStream();
		try {
			int r;
			while (n < buf.length && (r = in.read(buf, n, buf.length - n)) > 0) {
				n += r;
			}
		} finally {
			in.close();
		}
		if (n == 0) {
			throw new IOException("empty media " + url);
		}
		return playlistLength(new String(buf, 0, n, "UTF-8"));
	}

	/** Sum of the #EXTINF durations of an HLS playlist ending in #EXT-X-ENDLIST, else 0. */
	static long playlistLength(String text) {
		if (text.startsWith("\uFEFF")) {
			text = text.substring(1);
		}
		if (!text.startsWith("#EXTM3U")) {
			return 0;
		}
		double seconds = 0;
		boolean ended = false;
		for (String line : text.split("\r?\n")) {
			line = line.trim();
			if (line.startsWith("#EXTINF:")) {
				int comma = line.indexOf(',');
				String value = comma > 0 ? line.substring(8, comma) : line.substring(8);
				try {
					seconds += Double.parseDouble(value.trim());
				} catch (NumberFormatException e) {
					// a segment without a readable duration adds nothing
				}
			} else if (line.startsWith("#EXT-X-ENDLIST")) {
				ended = true;
			}
		}
		return ended ? (long) (seconds * 1000) : 0;
	}
}
