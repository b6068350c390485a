package unnamed;

/**
 * One entry of NetSender2.requestQueue: the request key and the callback that queued it.
 */
public class NetRequest {
	final NetSender2 owner;
	public int msg;
	public RequestCallback callback;
	public boolean cancelled;

	public NetRequest(NetSender2 sender) {
		owner = sender;
		cancelled = false;
	}
}
