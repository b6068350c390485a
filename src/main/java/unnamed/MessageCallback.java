package unnamed;

/**
 * Receives a message for the implementer's own handler: what, obj, arg1, arg2 as in Message.
 */
public interface MessageCallback {
	void onMessage(int what, Object obj, int arg1, int arg2);
}
