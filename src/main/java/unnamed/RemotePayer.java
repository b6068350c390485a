/*
 * Runs one payment at a time. pay binds the remote pay service when needed and starts a new thread
 * running PayRunnable, which shares this object's lock, service reference and paying flag.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

public class RemotePayer {
	static String TAG = "MobileSecurePayer";
	Integer lock = Integer.valueOf(0);
	RemotePayService payService = null;
	boolean paying = false;
	Activity activity = null;

	ServiceConnection connection = new PayServiceConnection(this);

	RemoteCallback callback = new PayCallback(this);

	public boolean pay(final String data, final Handler callbackHandler,
			final int myWhat, Activity activity) {
		// Returns false and does nothing while a previous payment has not cleared the paying flag.
		if (paying) {
			return false;
		} else {
			paying = true;
		}
		this.activity = activity;
		if (payService == null) {
			this.activity.getApplicationContext().bindService(
					new Intent(RemotePayService.class.getName()), connection,
					android.content.Context.BIND_AUTO_CREATE);
		}

		new Thread(new PayRunnable(this, data, myWhat, callbackHandler))
				.start();

		return true;
	}
}
