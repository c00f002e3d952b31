/*
 * Plays the guess-the-sound quiz through its views and checks scoring, the badge, restarting and
 * sharing. soundsPlay builds a fresh game for each test, with media that prepares, AsyncTasks run
 * inline and no active session. playLevel presses play, then uses the game's fields to find the
 * animal picture whose tag equals the played file, and clicks it or another picture. playQuiz runs
 * eight levels and answers the first ones wrongly. The tests read mPlayer, mImageViewAnimals,
 * mTextViewAnimalsNameIds and playedFileName directly, so they depend on those members.
 */
package net.renlero.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Session;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import net.renlero.kinderzoo.Device;
import net.renlero.kinderzoo.KinderTestRunner;
import net.renlero.kinderzoo.R;

@RunWith(KinderTestRunner.class)
public class GuessTheSoundTest {

	/**
	 * Kept so the restart test can drive the activity through pause, stop and destroy.
	 */
	ActivityController<GuessTheSound> controller;
	GuessTheSound game;

	@Before
	public void soundsPlay() {
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Session.setActiveSession(null);
		controller = Robolectric.buildActivity(GuessTheSound.class).setup();
		game = controller.get();
	}

	/**
	 * The cast assumes the view's background is a ColorDrawable; any other drawable makes it
	 * throw.
	 */
	private int color(int id) {
		return ((ColorDrawable) game.findViewById(id).getBackground()).getColor();
	}

	/** Plays the level's sound and picks the right picture, or a wrong one. */
	private void playLevel(boolean right) {
		game.findViewById(R.id.button_play_in_guess_the_sound).performClick();
		assertTrue(game.mPlayer.isPlaying());
		// The last match wins. For a right answer that is the last picture whose tag equals the
		// played file; for a wrong one, the last picture whose tag does not. If nothing matches,
		// picked stays -1 and the array access throws.
		int picked = -1;
		for (int i = 0; i < 4; i++) {
			boolean isTarget = game.mImageViewAnimals[i].getTag().toString().equals(game.playedFileName);
			if (isTarget == right) {
				picked = i;
			}
		}
		game.mImageViewAnimals[picked].performClick();
		assertEquals(game.getResources().getColor(right ? R.color.green : R.color.red),
				color(game.mTextViewAnimalsNameIds[picked]));
		// Half a second of looper time lets the game move on after the answer, before the next
		// level's number is checked.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	/** Eight levels, 'wrong' of them answered wrongly. */
	private void playQuiz(int wrong) {
		for (int level = 1; level <= 8; level++) {
			assertEquals(String.valueOf(level), ((TextView) game.findViewById(R.id.textView_guess_the_sound_chances)).getText());
			// level > wrong makes levels 1 to wrong the missed ones; playQuiz(3) misses levels 1
			// to 3 and scores 5/8.
			playLevel(level > wrong);
		}
	}

	@Test
	public void eightLevelsEndInTheBadgeOfTheScoreAndPlayAgainStartsOver() {
		playQuiz(3);
		ImageView badge = (ImageView) game.findViewById(R.id.imageView_badge);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(R.drawable.zoo_explorer, shadowOf(badge.getDrawable()).getCreatedFromResId());
		String score = ((TextView) game.findViewById(R.id.textView_for_badge_score)).getText().toString();
		// The score must contain 5/8 and must not still show the scoregot placeholder.
		assertTrue(score, score.contains("5/8") && !score.contains("scoregot"));
		assertEquals(View.GONE, game.findViewById(R.id.LinearLayout_guess_sound_row_one).getVisibility());

		// Play again must release the old player into END before a new one replaces mPlayer, so
		// the old one is kept here.
		MediaPlayer played = game.mPlayer;
		game.findViewById(R.id.imageView_guess_sound_play_again).performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(played).getState());
		assertEquals(View.GONE, game.findViewById(R.id.imageView_badge).getVisibility());
		assertEquals("1", ((TextView) game.findViewById(R.id.textView_guess_the_sound_chances)).getText());
		playLevel(true);
		assertEquals("2", ((TextView) game.findViewById(R.id.textView_guess_the_sound_chances)).getText());
		// Destroying the activity must also release the player made after the restart.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(game.mPlayer).getState());
	}

	@Test
	public void theBadgeIsSharedOnFacebookWithTheScore() throws IOException {
		game.findViewById(R.id.imageView_guess_sound_facebook_share).performClick();
		// Sharing before the quiz ends writes no post folder.
		assertFalse(new File(game.getFilesDir(), "facebook").exists());
		playQuiz(0);
		game.findViewById(R.id.imageView_guess_sound_facebook_share).performClick();
		Device.idle();
		File post = new File(game.getFilesDir(), "facebook/post0");
		Properties properties = new Properties();
		properties.load(new FileReader(new File(post, "post.properties")));
		assertTrue(properties.getProperty("message").contains("score på 8/8"));
		assertTrue(new File(post, "photo.png").length() > 0);
		assertEquals("Dit badge er delt på Facebook", ShadowToast.getTextOfLatestToast());
	}
}
