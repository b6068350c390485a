package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

/**
 * The callback RemotePayer registers with the payment service while a payment runs: the service
 * reports its intermediate results here; the final result comes back from pay itself.
 */
class PayCallback extends Binder implements RemoteCallback {
	final RemotePayer payer;

	PayCallback(RemotePayer payer) {
		this.payer = payer;
	}

	@Override
	public void onResult(String what, String resultCode, int errorMessage, Bundle extras) {
		Log.d(RemotePayer.TAG, "pay callback " + what + ": " + resultCode + " (" + errorMessage + ")"
				+ (payer.paying ? ", paying" : ""));
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
