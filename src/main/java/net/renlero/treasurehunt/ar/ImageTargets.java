/*
 * The answer is decided on the first known poster the tracker reports, and the screen finishes
 * right after, so later sightings change nothing. The tracker runs only between onResume and
 * onPause. Example with SelectedIndex 2: the penguin at 1.5 m answers 2, the reindeer at 1.5 m
 * answers -1, and the penguin at 2.5 m answers INDEX_TOO_FAR.
 */
package net.renlero.treasurehunt.ar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vuforia.ImageTracker;

import java.util.Arrays;
import java.util.List;

import net.renlero.kinderzoo.KinderUtils;
import net.renlero.treasurehunt.CameraView;

/**
 * The AR scan screen. It shows the camera and waits for one of the four posters; then it answers
 * with "Index": the poster's index when it is the selected spot's poster, -1 for another spot's
 * poster, and INDEX_TOO_FAR when the poster is too far away to scan. Back answers nothing.
 */
public class ImageTargets extends Activity implements ImageTracker.Listener {

	/** Farther away than this, in metres, a poster is too far away to scan. */
	public static final float MAX_SCAN_DISTANCE = 2.0f;
	/** The answer for a poster that is too far away. */
	public static final int INDEX_TOO_FAR = 11;

	/** The posters' target names, in the order of TreasureHuntInfo's spots. */
	private final List<String> posterNames = Arrays.asList(KinderUtils.KEY_BEAR,
			KinderUtils.KEY_REINDEER, KinderUtils.KEY_PENGUIN, KinderUtils.KEY_SEALION);
	/**
	 * Without the extra this stays -1, which matches no poster index, so every near poster answers
	 * -1.
	 */
	private int selectedIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new CameraView(this));
		selectedIndex = getIntent().getIntExtra("SelectedIndex", -1);
		DebugLog.LOGD("ImageTargets: scanning for spot " + selectedIndex);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ImageTracker.start(this);
	}

	@Override
	protected void onPause() {
		ImageTracker.stop();
		super.onPause();
	}

	@Override
	public void onTargetFound(String targetName, float distance) {
		int posterIndex = posterNames.indexOf(targetName);
		// A target that is not in the list is ignored, and scanning goes on.
		if (posterIndex == -1) {
			DebugLog.LOGW("ImageTargets: unknown target " + targetName);
			return;
		}
		int index;
		// Distance is checked before the spot, so a far poster answers INDEX_TOO_FAR even when it
		// is the right one; exactly 2.0 m still counts as near.
		if (distance > MAX_SCAN_DISTANCE) {
			index = INDEX_TOO_FAR;
		} else if (posterIndex == selectedIndex) {
			index = posterIndex;
		} else {
			index = -1;
		}
		DebugLog.LOGI("ImageTargets: found " + targetName + " at " + distance + " m, answer " + index);
		Intent data = new Intent();
		data.putExtra("Index", index);
		setResult(RESULT_OK, data);
		finish();
	}
}
