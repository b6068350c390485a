package com.dalretra.tykk.acts;

/**
 * The auth results of ProgDetailAct's openWithLoginCheck: once authorised, the program waiting in
 * plistProgs opens.
 */
class ProgDetailLoginHandler extends AuthResultHandler {

    ProgDetailLoginHandler(ProgDetailAct progDetailAct) {
        super(progDetailAct);
    }

    @Override
    void onAuthorised() {
        ProgDetailAct detail = (ProgDetailAct) activity;
        detail.openProgram(detail.plistProgs, detail.clickPosition, detail.pendingUrl);
    }
}
