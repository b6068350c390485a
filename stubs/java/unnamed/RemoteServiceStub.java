/*
 * Stand-in for the remote payment service (billing, which can't be had). asInterface hands out
 * this local service for any binder the connection gets. pay answers unpaid, resultStatus={1},
 * unless a test's own call setPaid(true) was made; then it answers resultStatus={9000}, which the
 * app reads as paid. It charges nothing and talks to no one.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import java.util.ArrayList;
import java.util.List;

public class RemoteServiceStub extends Binder implements RemotePayService {

	static final String DESCRIPTOR = "unnamed.RemotePayService";

	private static volatile boolean paid = false;

	private final List<RemoteCallback> callbacks = new ArrayList<RemoteCallback>();

	public RemoteServiceStub() {
		attachInterface(this, DESCRIPTOR);
	}

	/** For tests only: whether later payments answer paid. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public static RemotePayService asInterface(IBinder binder) {
		if (binder != null) {
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof RemotePayService) {
				return (RemotePayService) local;
			}
		}
		return new RemoteServiceStub();
	}

	@Override
	public String pay(String data) {
		String status = paid ? "9000" : "1";
		String memo = paid ? "paid" : "unpaid";
		synchronized (callbacks) {
			for (RemoteCallback callback : callbacks) {
				try {
					callback.onResult("pay", status, 0, null);
				} catch (Exception e) {
					// a callback that fails does not stop the payment's answer
				}
			}
		}
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + data + "}";
	}

	@Override
	public void registerCallback(RemoteCallback callback) {
		synchronized (callbacks) {
			callbacks.add(callback);
		}
	}

	@Override
	public void unregisterCallback(RemoteCallback callback) {
		synchronized (callbacks) {
			callbacks.remove(callback);
		}
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
