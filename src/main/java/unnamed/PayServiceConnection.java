/*
 * Connection callbacks that hand the bound pay service to the payer and wake the thread waiting
 * for it.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class PayServiceConnection implements ServiceConnection {
	final RemotePayer payer;

	PayServiceConnection(RemotePayer payer) {
		this.payer = payer;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		synchronized (payer.lock) {
			payer.payService = RemoteServiceStub.asInterface(service);
			payer.lock.notify();
		}

	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Clearing the reference makes the next pay call bind again.
		payer.payService = null;
	}
}
