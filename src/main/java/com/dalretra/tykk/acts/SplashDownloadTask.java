/*
 * Background task that runs IconUnzipper.installIcons on its thread; the handler reference is held
 * but not used.
 */
package com.dalretra.tykk.acts;

import com.dalretra.tykk.wonhot.tools.IconUnzipper;

class SplashDownloadTask implements Runnable {

    final EpgMessageHandler handler;

    SplashDownloadTask(EpgMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        IconUnzipper.installIcons();
    }

}
