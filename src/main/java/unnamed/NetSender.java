/*
 * Queues network and image requests and handles them on two handler threads, named Rintail and
 * Image, which start on first use. Each enqueue posts one delayed run of the matching task. Each
 * network run removes one item from netQueue.
 */
package unnamed;

import android.content.Context;
import android.os.HandlerThread;

import java.util.ArrayList;

public class NetSender {
	/**
	 * Plain lists shared with the runnables; in the shown code, every change to netQueue is made
	 * while holding its own monitor.
	 */
	ArrayList netQueue = new ArrayList();
	ArrayList imageQueue = new ArrayList();
	LoaderHandler imageHandler;
	SenderHandler netHandler;
	private boolean running = true;
	Runnable netTask = new NetRequestRunnable(this);
	Runnable imageTask = new ImageRequestRunnable(this);

	private void scheduleNet() {
		if (netHandler == null)
			startNetThread();
		if (netHandler != null && netQueue.size() > 0) {
			netHandler.postDelayed(netTask, 200);
		}
	}

	private void scheduleImage() {
		if (imageHandler == null)
			startImageThread();
		if (imageHandler == null)
			return;
		int count = imageQueue.size();
		// Nothing is posted when the image queue is empty or has reached 500 items.
		if (count <= 0 || count >= 500)
			return;
		imageHandler.postDelayed(imageTask, 200);
	}

	public void startImageThread() {
		HandlerThread imageThread = new HandlerThread("Image");
		imageThread.start();
		imageHandler = new LoaderHandler(this, imageThread.getLooper());

	}

	public void startNetThread() {
		HandlerThread netThread = new HandlerThread("Rintail");
		netThread.start();
		netHandler = new SenderHandler(this, netThread.getLooper());
	}

	public void loadImage(String url, ImageCallback2 handler, Context context,
			int what, int arg) {
		ImageRequest msg = new ImageRequest(this);
		msg.what = what;
		msg.handler = handler;
		msg.url = url;
		msg.context = context;
		msg.arg = arg;
		msg.kind = 1;
		imageQueue.add(msg);
		scheduleImage();
	}

	public void sendRequest(String url, ImageCallback2 handler,
			ResponseParser decoder, int what, int arg) {
		// New requests are dropped silently once more than 500 are queued, so at most 501 can
		// wait.
		if (netQueue.size() > 500)
			return;
		ImageRequest msg = new ImageRequest(this);
		msg.what = what;
		msg.handler = handler;
		msg.url = url;
		msg.decoder = decoder;
		msg.arg = arg;
		msg.kind = 0;
		synchronized (netQueue) {
			netQueue.add(msg);
		}
		scheduleNet();
	}

}
