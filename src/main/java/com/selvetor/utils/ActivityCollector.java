/*
 * Static list where screens add themselves and later remove themselves.
 */
package com.selvetor.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Keeps the list of open chat screens. */
public class ActivityCollector {
	/**
	 * Static, so it lives as long as the process does, and an activity stays referenced until
	 * removeActivity is called for it.
	 */
	private static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}
}
