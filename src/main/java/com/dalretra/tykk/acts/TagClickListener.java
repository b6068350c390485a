/*
 * Turns a tapped tag into a program request: the view's ProgramInfo2 tag is converted, marked
 * highlighted and sent as message 3369 to the activity's mainHandler. A wait dialog is shown on
 * MainView's activity, which must implement ImageCallback2 because it becomes the result listener.
 */
package com.dalretra.tykk.acts;

import android.os.Message;
import android.view.View;

import unnamed.AppSettings;
import unnamed.CommonUtils2;
import unnamed.ImageCallback2;
import unnamed.ProgramInfo;
import unnamed.ProgramInfo2;

/**
 * Tag item click handler
 */
class TagClickListener implements View.OnClickListener {

    final EpgMenuActivity activity;

    TagClickListener(EpgMenuActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		if (v.getTag() != null) {
		    ProgramInfo2 program = (ProgramInfo2) v.getTag();
            ProgramInfo pInfo = EpgMenuActivity.toProgram(activity, program);
			// A null conversion shows no dialog, sets no listener and sends no message.
			if (pInfo != null) {
				pInfo.highlighted = true;
				CommonUtils2.showWaitDialog(MainView.getActivity(), true);
				AppSettings.resultListener = (ImageCallback2) MainView.getActivity();
				Message msg = new Message();
				msg.obj = pInfo;
				msg.what = 3369;
				activity.mainHandler.sendMessage(msg);
				AppSettings.adIndex = 1;
			}
		}
	}

}
