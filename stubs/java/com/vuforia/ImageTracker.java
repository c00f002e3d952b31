/*
 * Stand-in for the AR engine (a device and an engine: not rebuilt here). There is no camera
 * picture to track, so a run says through setTargetInView which image target is in view and how
 * far away it is; while tracking, the listener hears of it on the main thread. Written from
 * ImageTargets, its caller; see README.
 */
package com.vuforia;

import android.os.Handler;
import android.os.Looper;

public class ImageTracker {

	public interface Listener {
		/** distance: from the camera to the target, in metres. */
		void onTargetFound(String targetName, float distance);
	}

	private static String targetInView;
	private static float distanceInView;
	private static Listener listener;

	/** What the camera sees now; null for no target. */
	public static void setTargetInView(String targetName, float distance) {
		targetInView = targetName;
		distanceInView = distance;
		report();
	}

	public static void start(Listener trackingListener) {
		listener = trackingListener;
		report();
	}

	public static void stop() {
		listener = null;
	}

	private static void report() {
		final Listener reported = listener;
		final String name = targetInView;
		final float distance = distanceInView;
		if (reported == null || name == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == reported) {
					reported.onTargetFound(name, distance);
				}
			}
		});
	}
}
