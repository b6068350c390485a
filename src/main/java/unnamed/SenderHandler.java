/*
 * Handler running on the given Looper that keeps a reference to its NetSender and adds no message
 * handling.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

class SenderHandler extends Handler {
	final NetSender owner;
	 public SenderHandler(NetSender netsend,Looper looper) {
	   super(looper);
	   this.owner=netsend;
	  }
}
