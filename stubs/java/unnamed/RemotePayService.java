/*
 * Stand-in for the interface of the remote payment service (the payment plug-in's bound service
 * in another app, which can't be had). RemotePayer binds it and calls pay with the order info
 * the billing service handed out; the implementation here is RemoteServiceStub, which answers
 * unpaid.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemotePayService extends IInterface {

	/** Pays the order described by data; returns the result text ("resultStatus={..};..."). */
	String pay(String data) throws RemoteException;

	void registerCallback(RemoteCallback callback) throws RemoteException;

	void unregisterCallback(RemoteCallback callback) throws RemoteException;
}
