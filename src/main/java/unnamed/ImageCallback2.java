package unnamed;

/**
 * Receiver of the results that the loaders (NetSender, RequestDispatcher) and the list views hand
 * back from their worker threads. Implementations repost the values as a Message to their own
 * handler, so the result is handled on the thread that owns the receiver.
 */
public interface ImageCallback2 {
	public void postMessage(int what, Object obj, int arg1, int arg2);
}
