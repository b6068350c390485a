package com.dalretra.tykk.wonhot.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import unnamed.ReportManager;

/**
 * Follows the app's screens once it is created: each time the app comes to the front or goes to
 * the background an event is recorded in ReportManager. Creating it again does not register a
 * second time.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

	private static boolean registered = false;

	private static int startedCount = 0;

	public ActivityTracker(Context context) {
		if (context == null) {
			return;
		}
		Context app = context.getApplicationContext();
		synchronized (ActivityTracker.class) {
			if (!registered && app instanceof Application) {
				((Application) app).registerActivityLifecycleCallbacks(this);
				registered = true;
				// created from a click on a shown screen, so one screen is already started
				startedCount = 1;
				Logger.debug("ActivityTracker", "tracking started from " + context.getClass().getSimpleName());
			}
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {
		if (startedCount++ == 0) {
			ReportManager.onEvent("app_foreground", activity.getClass().getSimpleName());
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		if (startedCount > 0 && --startedCount == 0) {
			ReportManager.onEvent("app_background", activity.getClass().getSimpleName());
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
