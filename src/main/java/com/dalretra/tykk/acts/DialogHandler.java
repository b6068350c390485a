package com.dalretra.tykk.acts;

/**
 * The auth results of onlineDetailAct's checkAndPlay: once authorised, the program waiting in
 * plistProgs plays with the type and key last chosen.
 */
class DialogHandler extends AuthResultHandler {

	DialogHandler(onlineDetailAct activity) {
		super(activity);
	}

	@Override
	void onAuthorised() {
		onlineDetailAct detail = (onlineDetailAct) activity;
		detail.playProgram(detail.plistProgs, detail.episodeType, detail.selectedQualityKey);
	}
}
