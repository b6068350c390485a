package com.dalretra.app;

import android.os.Handler;
import android.os.Message;

class AnimHandler extends Handler {
    final Wonhot activity;
    int frameIndex = 0;

    AnimHandler(Wonhot wonhot) {
        this.activity = wonhot;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        this.activity.findViewById(R.id.anim_wait).setBackgroundDrawable(null);
        this.frameIndex++;
        if (this.frameIndex > 7) {
            this.frameIndex = 0;
        }
        this.activity.findViewById(R.id.anim_wait).setBackgroundResource(this.activity.loadingFrames[this.frameIndex]);
        if (message.what != -1) {
            this.activity.animHandler.sendMessageDelayed(this.activity.animHandler.obtainMessage(1), 100);
        }
    }
}
