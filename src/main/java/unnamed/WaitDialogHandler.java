/*
 * Handles messages whose what is 1 by notifying AppSettings.resultListener once, clearing it, and
 * hiding the wait dialog with msg.obj as the Context; other messages are ignored.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalretra.tykk.wonhot.tools.Logger;

class WaitDialogHandler extends Handler {
	@Override
	public void handleMessage(Message msg){
		switch(msg.what){
		case 1:
			Logger.debug("PlistProgsBean", "showHideWaitDlg handDialog,cReceiver:"+AppSettings.resultListener);
			if(AppSettings.resultListener != null){
				AppSettings.resultListener.postMessage(519, null, 0, 0);
			}
			AppSettings.resultListener = null;
			CommonUtils2.showWaitDialog((Context)msg.obj, false);
			break;
		}
	}
}
