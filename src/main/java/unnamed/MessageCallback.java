package unnamed;

/**
 * Receives a message for the implementer's own handler: what, obj, arg1, arg2 as in Message. It is
 * the loaders' ImageCallback2 under the implementer's own name.
 */
public interface MessageCallback extends ImageCallback2 {
	void onMessage(int what, Object obj, int arg1, int arg2);

	default void postMessage(int what, Object obj, int arg1, int arg2) {
		onMessage(what, obj, arg1, arg2);
	}
}
