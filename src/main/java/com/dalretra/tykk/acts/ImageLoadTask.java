/*
 * Passes the given channel's progs to listAdapter.setItems when run; the channel is fixed when the
 * task is built.
 */
package com.dalretra.tykk.acts;

import unnamed.ChannelInfo;

class ImageLoadTask implements Runnable {

    final EpgMenuActivity activity;
    private final ChannelInfo program;

    ImageLoadTask(EpgMenuActivity activity, ChannelInfo program) {
        this.activity = activity;
        this.program = program;
    }

    @Override
    public void run() {
        activity.listAdapter.setItems(program.progs);
    }

}
