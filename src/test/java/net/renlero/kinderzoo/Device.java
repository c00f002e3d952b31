/*
 * Static helpers that set the device state the app reads, through Robolectric's shadows, and read
 * back what the app shows. Work the app posts to the main looper runs only when a test idles it,
 * so tests call idle or idleUntil after an action and before checking the screen. nextStarted and
 * alertText are the readers most tests rely on.
 */
package net.renlero.kinderzoo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The device state a phone would have, set through the host's shadows, and what a test reads
 * off the screen.
 */
public class Device {

	/** A mounted card with this much free space. */
	public static void mountCard(long freeMegabytes) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The shadow's blocks are 4096 bytes, so 256 blocks make one megabyte: mountCard(11) gives
		// 2816 blocks, which reads back as 11 MB. The int cast keeps this correct only below
		// 8388608 MB. The same count is registered as total, free and available.
		int blocks = (int) (freeMegabytes * 256);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper, as a device does, while background threads work, until the condition
	 * holds.
	 */
	public static void idleUntil(BooleanSupplier condition) {
		// A one-minute wall-clock limit; the loop throws rather than hanging when the condition
		// never holds.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			idle();
			// Gives background threads a turn between rounds of idling.
			Thread.yield();
		}
	}

	/** No network connected or connecting. */
	public static void disconnect() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both mobile and Wi-Fi are set to disconnected, so neither type reports a connection.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
	}

	/** The device id that the app sends as dtoken. */
	public static String setDeviceId(String id) {
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, id);
		// Returns the id so a test can set it and compare against it in one expression.
		return id;
	}

	/** The class name of the activity started last from this one, or null. */
	public static String nextStarted(Activity activity) {
		// The shadow hands out each started intent only once, so a second call with no new start
		// gives null.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/**
	 * A share screen checks name, phone and email in that order, all required, and wants both
	 * @ and . in the email; each miss alerts and goes nowhere.
	 */
	public static void assertFieldChecks(Activity screen, int name, int phone, int email, int share) {
		String required = screen.getString(R.string.all_fields_required);
		String invalid = screen.getString(R.string.invalid_email);
		// Each row holds a name, a phone, an email and the expected alert. The fourth row leaves
		// name and phone empty and gives an email with neither mark, yet still expects the
		// required text, because name is checked first. "ida@exampledk" has an @ but no dot, and
		// "ida.example.dk" has the reverse.
		String[][] cases = { { "", "12345678", "ida@example.dk", required }, { "Ida", "", "ida@example.dk", required },
				{ "Ida", "12345678", "", required }, { "", "", "ida", required }, { "Ida", "12345678", "ida@exampledk", invalid },
				{ "Ida", "12345678", "ida.example.dk", invalid } };
		for (String[] fields : cases) {
			((TextView) screen.findViewById(name)).setText(fields[0]);
			((TextView) screen.findViewById(phone)).setText(fields[1]);
			((TextView) screen.findViewById(email)).setText(fields[2]);
			screen.findViewById(share).performClick();
			idle();
			Assert.assertEquals(fields[3], alertText());
			// A rejected form must not open any screen.
			Assert.assertNull(nextStarted(screen));
		}
	}

	/** The text of the latest alert's custom title, as the app's alerts show it. */
	public static String alertText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed alert counts as none, so a stale dialog from an earlier step cannot produce
		// a false match.
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		return ((TextView) dialog.findViewById(R.id.textView1dialogMessage)).getText().toString();
	}
}
