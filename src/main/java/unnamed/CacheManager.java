package unnamed;

import android.content.Context;

/**
 * The stored data cache: the values of DataCache and the files in the app files directory.
 */
public class CacheManager {

	public static void clear(Context context) {
		if (context != null) {
			DataCache.clear2(context);
		}
	}
}
