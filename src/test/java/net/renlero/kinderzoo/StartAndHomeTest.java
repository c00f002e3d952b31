/*
 * Runs the app's entry path: splash, welcome and home, then the home screen's four buttons. Time
 * is advanced by idling the main looper for set spans, so the splash's three-second delay is
 * tested without waiting. Home sends each game through its info screen until that game's pref_info
 * flag is set, and the movie game also needs a mounted card with enough space.
 */
package net.renlero.kinderzoo;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.facebook.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import net.renlero.movie.MovieHelp;
import net.renlero.movie.MovieInfoSlider;
import net.renlero.sound.GuessTheSound;
import net.renlero.sound.GuessTheSoundHome;
import net.renlero.treasurehunt.TreasureHuntHome;
import net.renlero.treasurehunt.TreasureHuntInfo;

@RunWith(KinderTestRunner.class)
public class StartAndHomeTest {

	@Test
	public void splashOpensWelcomeAfterThreeSecondsAndWelcomeOpensHome() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Two seconds in, nothing has started yet; the third second brings the welcome screen.
		ShadowLooper.idleMainLooper(2, SECONDS);
		assertNull(Device.nextStarted(splash));
		ShadowLooper.idleMainLooper(1, SECONDS);
		Intent welcomeIntent = shadowOf(splash).getNextStartedActivity();
		assertEquals(WelcomeScreen.class.getName(), welcomeIntent.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		WelcomeScreen welcome = Robolectric.buildActivity(WelcomeScreen.class, welcomeIntent).setup().get();
		welcome.findViewById(R.id.imageView_in_welcome_close).performClick();
		assertEquals(HomeScreen.class.getName(), Device.nextStarted(welcome));
	}

	@Test
	public void aTurnedSplashOpensWelcomeOnceAndALeftOneNotAtAll() {
		ActivityController<SplashScreen> turned = Robolectric.buildActivity(SplashScreen.class).setup();
		ShadowLooper.idleMainLooper(2, SECONDS);
		// Recreating at two seconds, as turning the phone does, must not leave two pending starts:
		// after three more seconds exactly one welcome start is seen.
		turned.recreate();
		ShadowLooper.idleMainLooper(3, SECONDS);
		assertEquals(WelcomeScreen.class.getName(), Device.nextStarted(turned.get()));
		// nextStarted consumes each start, so null here means no second welcome screen was
		// started.
		assertNull(Device.nextStarted(turned.get()));

		ActivityController<SplashScreen> left = Robolectric.buildActivity(SplashScreen.class).setup();
		// A splash destroyed before its delay ends starts nothing.
		left.pause().stop().destroy();
		ShadowLooper.idleMainLooper(3, SECONDS);
		assertNull(Device.nextStarted(left.get()));
	}

	@Test
	public void backOnWelcomeLogsOutOfFacebook() {
		Session session = new Session(RuntimeEnvironment.getApplication());
		// An open Facebook session is made active before the welcome screen is built, so back has
		// a session to close.
		session.openForPublish(new Session.OpenRequest(null));
		Session.setActiveSession(session);
		WelcomeScreen welcome = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
		welcome.onBackPressed();
		assertTrue(session.isClosed());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void homeOpensInfoScreensFirstThenTheGames() {
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		home.findViewById(R.id.frameLayout1_guess_sound_home).performClick();
		// Before any flag is set, each game button opens that game's info screen.
		assertEquals(GuessTheSoundHome.class.getName(), Device.nextStarted(home));
		home.findViewById(R.id.FrameLayout01_make_movie_home).performClick();
		assertEquals(MovieInfoSlider.class.getName(), Device.nextStarted(home));
		home.findViewById(R.id.FrameLayout03_treasure_hunt_home).performClick();
		assertEquals(TreasureHuntHome.class.getName(), Device.nextStarted(home));
		home.findViewById(R.id.button_info).performClick();
		assertEquals(HomeInformationList.class.getName(), Device.nextStarted(home));

		// Sets all three flags, as if every info screen had already been seen.
		home.getSharedPreferences("pref_info", Context.MODE_PRIVATE).edit()
				.putBoolean("InfoPressGuessTheSound", true).putBoolean("InfoPressMakeMovie", true)
				.putBoolean("InfoPressTreasureHunt", true).commit();
		home.findViewById(R.id.frameLayout1_guess_sound_home).performClick();
		assertEquals(GuessTheSound.class.getName(), Device.nextStarted(home));
		home.findViewById(R.id.FrameLayout03_treasure_hunt_home).performClick();
		// With its flag set, treasure hunt skips TreasureHuntHome and goes straight to
		// TreasureHuntInfo.
		assertEquals(TreasureHuntInfo.class.getName(), Device.nextStarted(home));

		// no card: an alert, and no movie screen
		home.findViewById(R.id.FrameLayout01_make_movie_home).performClick();
		assertNull(Device.nextStarted(home));
		assertEquals("No sd card! Please try later.", Device.alertText());

		// 200 MB is well above the ten-megabyte limit, so with its flag set the movie button now
		// opens MovieHelp directly.
		Device.mountCard(200);
		home.findViewById(R.id.FrameLayout01_make_movie_home).performClick();
		assertEquals(MovieHelp.class.getName(), Device.nextStarted(home));
		// Home stays open beneath the started screen.
		assertFalse(home.isFinishing());
	}
}
