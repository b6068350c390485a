/*
 * Background body of one payment. It waits until the pay service is bound and runs the pay call.
 * It then removes the callback, unbinds, and posts the result string to the caller's handler under
 * the caller's what code.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class PayRunnable implements Runnable {
	final RemotePayer payer;
	private final String data;
	private final int myWhat;
	private final Handler callbackHandler;

	PayRunnable(RemotePayer payer, String data, int myWhat,
			Handler callbackHandler) {
		this.payer = payer;
		this.data = data;
		this.myWhat = myWhat;
		this.callbackHandler = callbackHandler;
	}

	@Override
	public void run() {
		try {
			synchronized (payer.lock) {
				if (payer.payService == null) {
					// Blocks until the service connection's onServiceConnected sets payService and
					// calls notify on this same lock.
					payer.lock.wait();
				}
			}

			payer.payService.registerCallback(payer.callback);
			String result = payer.payService.pay(data);

			CommonUtils.placeholder(RemotePayer.TAG, "After Pay: " + result);
			payer.paying = false;

			payer.payService.unregisterCallback(payer.callback);
			payer.activity.getApplicationContext().unbindService(
					payer.connection);
			Message msg = new Message();
			msg.what = myWhat;
			msg.obj = result;
			callbackHandler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = myWhat;
			// On failure the handler still gets a message, with the exception text as its object.
			msg.obj = e.toString();
			callbackHandler.sendMessage(msg);
		}
	}
}
