/*
 * Mutable record of one queued request, read by ImageRequestRunnable; kind 1 saves a file and kind
 * 2 fetches bytes.
 */
package unnamed;

import android.content.Context;

public class ImageRequest {
	final NetSender owner;
	int kind;
	String url;
	int arg;
	Context context;
	int what;
	ImageCallback2 handler;
	ResponseParser decoder;
	int retryCount;
	boolean cancelled;
	public ImageRequest(NetSender sender) {
		owner=sender;
		retryCount=0;
		cancelled=false;
		kind=0;
	}


}
