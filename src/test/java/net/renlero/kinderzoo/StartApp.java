/*
 * Runs the app's opening flow in Robolectric and saves a picture of each screen. start prepares
 * the card, the device id and media playback, then builds SplashScreen. It reads the intent each
 * activity starts and builds the next activity from it, because Robolectric records started
 * activities but does not launch them. screenshot runs after each activity is set up: it idles the
 * device, draws the window's decor view into a bitmap and writes it out as a PNG.
 */
package net.renlero.kinderzoo;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app in its host, Robolectric, on a device with a card, network, a device id and
 * sounds that play: SplashScreen, then WelcomeScreen and HomeScreen by the screens' own timer and
 * button. Each screen is saved as target/screens/N-name.png. Not part of the test run: the
 * README's start command runs it.
 */
@RunWith(KinderTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws IOException {
		Device.mountCard(500);
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "kinderzoo-device");
		// Every MediaPlayer data source reports a 1000 ms duration and no preparation delay, so
		// sounds the screens start can be prepared and played.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));

		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		screenshot(splash, "1-splash");
		// The splash moves on by a timer. Advancing the paused main looper by three seconds lets
		// that timer fire before the started intent is read.
		ShadowLooper.idleMainLooper(3, SECONDS);
		Intent welcomeIntent = shadowOf(splash).getNextStartedActivity();
		WelcomeScreen welcome = Robolectric.buildActivity(WelcomeScreen.class, welcomeIntent).setup().get();
		screenshot(welcome, "2-welcome");
		welcome.findViewById(R.id.imageView_in_welcome_close).performClick();
		Intent homeIntent = shadowOf(welcome).getNextStartedActivity();
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class, homeIntent).setup().get();
		screenshot(home, "3-home");
	}

	static void screenshot(Activity activity, String name) throws IOException {
		Device.idle();
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the laid-out size of the decor view, and createBitmap throws if the
		// width or height is zero. Native graphics mode makes draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File folder = new File("target/screens");
		// The result of mkdirs is ignored; if the folder cannot be made, the FileOutputStream
		// constructor throws.
		folder.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + new File(folder, name + ".png"));
	}
}
