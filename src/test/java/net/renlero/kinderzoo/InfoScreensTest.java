/*
 * Each game has an info screen that opens the game itself only on the first visit, recording that
 * visit in a pref_info flag; on later visits, closing the screen just finishes it. Each test
 * builds the screen twice and relies on the shared preferences written by the first activity still
 * being there for the second. The sliders mark the current page by swapping the indicator buttons'
 * active and inactive drawables, and show the close button only on the last page.
 */
package net.renlero.kinderzoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import net.renlero.movie.MovieHelp;
import net.renlero.movie.MovieInfoSlider;
import net.renlero.sound.GuessTheSound;
import net.renlero.sound.GuessTheSoundHome;
import net.renlero.treasurehunt.TreasureHuntHome;
import net.renlero.treasurehunt.TreasureHuntInfo;

/** The info screens that come before each game, and their first-visit flags. */
@RunWith(KinderTestRunner.class)
public class InfoScreensTest {

	/**
	 * Reads a first-visit flag; a missing flag counts as false.
	 */
	private static boolean flag(Activity activity, String name) {
		return activity.getSharedPreferences("pref_info", Context.MODE_PRIVATE).getBoolean(name, false);
	}

	private static int backgroundOf(Activity activity, int id) {
		// Gives the resource id the view's background drawable was created from, so a test can
		// tell which indicator drawable is set.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void guessTheSoundInfoOpensTheGameOnlyTheFirstTime() {
		GuessTheSoundHome first = Robolectric.buildActivity(GuessTheSoundHome.class).setup().get();
		first.findViewById(R.id.imageView1_cross_button_guess_sound_home).performClick();
		assertEquals(GuessTheSound.class.getName(), Device.nextStarted(first));
		// The info screen also finishes when it opens the game.
		assertTrue(first.isFinishing());
		assertTrue(flag(first, "InfoPressGuessTheSound"));

		GuessTheSoundHome later = Robolectric.buildActivity(GuessTheSoundHome.class).setup().get();
		later.findViewById(R.id.imageView1_cross_button_guess_sound_home).performClick();
		// With the flag already set, the cross opens nothing.
		assertNull(Device.nextStarted(later));
		assertTrue(later.isFinishing());
	}

	@Test
	public void movieSliderShowsCloseOnTheLastPageAndOpensMovieHelpOnce() {
		MovieInfoSlider slider = Robolectric.buildActivity(MovieInfoSlider.class).setup().get();
		ViewPager pager = (ViewPager) slider.findViewById(R.id.viewPager);
		// Five pages, with btn1 to btn5 as their indicators; the first page is current at the
		// start.
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(R.drawable.finddyreneizoo_slider_btn_active, backgroundOf(slider, R.id.btn1));
		assertEquals(R.drawable.finddyreneizoo_slider_btn_inactive, backgroundOf(slider, R.id.btn5));
		View close = slider.findViewById(R.id.imageView_movie_close);
		assertEquals(View.GONE, close.getVisibility());

		// Index 4 is the fifth and last page, where close appears; moving back to index 3 hides it
		// again.
		pager.setCurrentItem(4);
		assertEquals(R.drawable.finddyreneizoo_slider_btn_inactive, backgroundOf(slider, R.id.btn1));
		assertEquals(R.drawable.finddyreneizoo_slider_btn_active, backgroundOf(slider, R.id.btn5));
		assertEquals(View.VISIBLE, close.getVisibility());
		pager.setCurrentItem(3);
		assertEquals(View.GONE, close.getVisibility());
		pager.setCurrentItem(4);
		// Close is clicked on the last page, the only page where it is visible.
		close.performClick();
		assertEquals(MovieHelp.class.getName(), Device.nextStarted(slider));
		assertTrue(flag(slider, "InfoPressMakeMovie"));

		MovieInfoSlider later = Robolectric.buildActivity(MovieInfoSlider.class).setup().get();
		((ViewPager) later.findViewById(R.id.viewPager)).setCurrentItem(4);
		later.findViewById(R.id.imageView_movie_close).performClick();
		assertNull(Device.nextStarted(later));
		assertTrue(later.isFinishing());
	}

	@Test
	public void treasureHuntInfoShowsCloseAndLinkOnTheLastPageAndOpensTheBoardOnce() {
		TreasureHuntHome home = Robolectric.buildActivity(TreasureHuntHome.class).setup().get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		// Three pages; index 2 is the last one, where both close and the link appear.
		assertEquals(3, pager.getAdapter().getCount());
		View close = home.findViewById(R.id.button_treasure_hunt_home_close);
		View link = home.findViewById(R.id.imageView_treasure_hunt_home_link);
		assertEquals(View.GONE, close.getVisibility());

		pager.setCurrentItem(2);
		assertEquals(R.drawable.finddyreneizoo_slider_btn_active, backgroundOf(home, R.id.btn3));
		assertEquals(View.VISIBLE, close.getVisibility());
		assertEquals(View.VISIBLE, link.getVisibility());
		// The link and the close button each start one screen, and nextStarted consumes each
		// start, so the two checks do not see each other's intents.
		link.performClick();
		assertEquals(HomeInformationList.class.getName(), Device.nextStarted(home));
		close.performClick();
		assertEquals(TreasureHuntInfo.class.getName(), Device.nextStarted(home));
		assertTrue(flag(home, "InfoPressTreasureHunt"));

		TreasureHuntHome later = Robolectric.buildActivity(TreasureHuntHome.class).setup().get();
		((ViewPager) later.findViewById(R.id.viewPager)).setCurrentItem(2);
		later.findViewById(R.id.button_treasure_hunt_home_close).performClick();
		assertNull(Device.nextStarted(later));
		assertTrue(later.isFinishing());
	}
}
