package unnamed;

import android.content.Context;

/**
 * Turns push delivery on and off: the repeating push alarm that makes PushReceiver poll the
 * server for messages.
 */
public class PushController {

	public static void start(Context context) {
		CommonUtils2.enablePushAlert2(context);
	}

	public static void stop(Context context) {
		CommonUtils2.cancelPushAlarm(context);
	}
}
