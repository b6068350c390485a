package com.dalretra.tykk.acts;

import java.util.ArrayList;
import java.util.List;

import unnamed.Constants;
import unnamed.EpgGuide;
import unnamed.Program;

/**
 * Fills the hot keys from the names of the home programs of the loaded EPG.
 */
class MenuSearchRunnable implements Runnable {
	final MainView activity;

	MenuSearchRunnable(MainView mainView) {
		this.activity = mainView;
	}

	@Override
	public void run() {
		List<String> keys = new ArrayList<>();
		for (Object item : new ArrayList<Object>(EpgGuide.programs)) {
			String name = ((Program) item).name;
			if (name != null && name.trim().length() > 0 && !keys.contains(name.trim())) {
				keys.add(name.trim());
			}
		}
		Constants.hotKeys = keys;
	}
}
