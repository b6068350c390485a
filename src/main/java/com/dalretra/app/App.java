package com.dalretra.app;

import android.app.Application;

/**
 * The application object named in the manifest. Screens reach the application context and the
 * shared start-up flags through getInstance().
 */
public class App extends Application {

	private static App instance;

	/**
	 * Set once the start screen has logged in and loaded the guide. Screens opened before that
	 * send the user back to Wonhot; MainView clears it when it polls the start-up again.
	 */
	public boolean ready = false;

	/**
	 * Set from the start screen's dialog before it goes on to MainView, which then opens on the
	 * personal tab, where SelfOptionActivity shows its download list. MainView clears it together
	 * with ready.
	 */
	public boolean openDownloadsOnStart = false;

	/**
	 * The running application, or null before onCreate.
	 */
	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
