/*
 * Binder callback interface that delivers one result as two strings, an int and a Bundle, and may
 * throw RemoteException.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface  RemoteCallback extends IInterface {
	
	    void onResult(String what, String resultCode, int errorMessage,
	            Bundle extras) throws RemoteException;
	
}
