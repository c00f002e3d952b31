/*
 * Checks three rules of the movie screens. MakeAMovie shows done only when every frame has
 * content, MovieShare checks its fields in a fixed order, and MovieHelp refuses a new movie when
 * the card lacks space. It reuses MovieTest's MakeAMovie setup and recording helpers and Device's
 * card, alert and field-check helpers.
 */
package net.renlero.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import net.renlero.kinderzoo.Device;
import net.renlero.kinderzoo.KinderTestRunner;
import net.renlero.kinderzoo.R;

@RunWith(KinderTestRunner.class)
public class MovieRulesTest {

	@Test
	public void doneShowsOnlyWhenEveryFrameHasATextOrARecording() throws Exception {
		Device.mountCard(500);
		MakeAMovie make = MovieTest.openMakeAMovie();
		View done = make.findViewById(R.id.imageView_movie_make_faerdig);
		for (int frame = 0; frame < 4; frame++) {
			make.findViewById(MovieTest.FRAMES[frame]).performClick();
			// Frame four gets no text, so done must stay hidden until a recording fills that
			// frame, which is the one still selected.
			if (frame < 3) {
				((EditText) make.findViewById(R.id.editText2)).setText("Tekst " + frame);
			}
		}
		make.findViewById(R.id.button_audio_in_make_movie).performClick();
		assertEquals(View.GONE, done.getVisibility());
		MovieTest.record(make);
		assertEquals(View.VISIBLE, done.getVisibility());
	}

	@Test
	public void shareChecksNameThenPhoneThenEmail() {
		MovieShare share = Robolectric.buildActivity(MovieShare.class).setup().get();
		Device.assertFieldChecks(share, R.id.editText1_movie_share_name, R.id.editText_movie_share_phone,
				R.id.editText_movie_share_email, R.id.imageView_movie_share_facebookshare);
	}

	@Test
	public void aNewMovieNeedsAHundredMegabytesFree() {
		// 99 is one below the hundred that the test name says a new movie needs, so MovieHelp must
		// alert and start nothing.
		Device.mountCard(99);
		MovieHelp help = Robolectric.buildActivity(MovieHelp.class).setup().get();
		help.findViewById(R.id.imageView_movie_help_lavnyfilm).performClick();
		assertEquals("Rummet er mindre end 100 MB.", Device.alertText());
		assertNull(Device.nextStarted(help));
	}
}
