/*
 * Handler running on the given Looper that holds its NetSender and adds no message handling of its
 * own.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

class LoaderHandler extends Handler {
	final NetSender owner;
	 public LoaderHandler(NetSender netsend, Looper looper) {
		super(looper);
		this.owner =netsend;
	}


}
