/*
 * Drives the movie maker end to end: choosing base videos, composing four frames, naming the
 * result, sharing and registering it, and listing and deleting registered movies. Each test starts
 * from phone, which mounts a card and gives the device a fresh random id, so movies registered in
 * one test do not appear in another test's lists. makeMovieOnServer, register and registeredMovies
 * call NetworkProcessor directly to set up or inspect server state. putOnCard copies clips into
 * the app's Videos folder. Several tests make AsyncTasks run inline so their work ends before the
 * next assertion.
 */
package net.renlero.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.Session;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import net.renlero.kinderzoo.Device;
import net.renlero.kinderzoo.KinderTestRunner;
import net.renlero.kinderzoo.KinderUtils;
import net.renlero.kinderzoo.NetworkProcessor;
import net.renlero.kinderzoo.R;

/** The movie maker, against the stand-in of the app's servers. */
@RunWith(KinderTestRunner.class)
public class MovieTest {

	/**
	 * Clips that putOnCard copies from. A name that is not here makes Files.copy throw.
	 */
	static final File CLIPS = new File("stubs/server/videos");
	/**
	 * The id set in phone. Movies are made, registered and listed under it, so registeredMovies
	 * sees only this test's movies.
	 */
	String device;

	@Before
	public void phone() {
		Device.mountCard(500);
		device = Device.setDeviceId(UUID.randomUUID().toString());
		// Clears any active session, so each test starts with no one logged in for sharing.
		Session.setActiveSession(null);
	}

	static File videos() {
		return KinderUtils.getNameBasedFolder(KinderUtils.getKinderZooDirectory().getAbsolutePath(), "Videos");
	}

	static File downloads() {
		return KinderUtils.getDownloadedVideosFolderInKinderZoo(KinderUtils.getKinderZooDirectory().getAbsolutePath());
	}

	/**
	 * Files.copy is called without options, so it throws FileAlreadyExistsException if the clip is
	 * already on the card. Each name can therefore be put once per card.
	 */
	static void putOnCard(String... names) throws Exception {
		for (String name : names) {
			Files.copy(new File(CLIPS, name).toPath(), new File(videos(), name).toPath());
		}
	}

	static void yes() {
		// Accepts the newest alert dialog, then idles so the work the positive button starts
		// finishes before the caller asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.idle();
	}

	/** A movie made by the server for this device: its name, thumbnail, and where it was saved. */
	String[] makeMovieOnServer(boolean keepOnCard) throws Exception {
		// Posts the animal and the device id with no files, then parses the reply. Entry 0 is the
		// video file name and entry 2 is the thumbnail. The file is then downloaded under that
		// name.
		List<NameValuePair> texts = new ArrayList<NameValuePair>();
		texts.add(new BasicNameValuePair("animal", "giraffe"));
		texts.add(new BasicNameValuePair("dtoken", device));
		String[] answer = NetworkProcessor.parseVideoDownloadResponse(NetworkProcessor.requestWithPostFileUpload(
				"http://videoservice.example/ws/videoeditor.php?", texts, new ArrayList<NameValuePair>()));
		// keepOnCard decides whether MovieList counts the movie as being on the card. Only files
		// in downloads() are listed there; the temp folder is outside the card.
		File folder = keepOnCard ? downloads() : Files.createTempDirectory("movie").toFile();
		String path = NetworkProcessor.downloadVideo("http://videoservice.example/assets/movieapp/videos/" + answer[0],
				folder.getAbsolutePath(), answer[0]);
		// Index 0 is the name, 1 the thumbnail and 2 the local path. openShare and register read
		// these positions.
		return new String[] { answer[0], answer[2], path };
	}

	/**
	 * Sends title, video name, device id and thumbnail as query values with a GET. The response is
	 * not checked.
	 */
	void register(String[] movie, String title) {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		for (String[] pair : new String[][] { { "title", title }, { "video", movie[0] }, { "dtoken", device },
				{ "thumbnail", movie[1] } }) {
			values.add(new BasicNameValuePair(pair[0], pair[1]));
		}
		NetworkProcessor.requestWithGetMethod("https://videoshare.example/app/ws/registervideo.php?", values);
	}

	List<Video> registeredMovies() throws Exception {
		String answer = NetworkProcessor.requestWithGetMethodEncode(
				"http://video-service.example/kinder/ws/getuservideos.php?userid=&dtoken=" + device);
		List<Video> list = NetworkProcessor.parseVideosListResponse(answer);
		// A null parse result becomes an empty list, so size() works without a null check. get(0)
		// still throws when nothing is registered.
		return list == null ? new ArrayList<Video>() : list;
	}

	@Test
	public void withoutBaseVideosMovieHelpOffersTheDownloadThenOpensPreview() {
		// AsyncTasks run on the calling thread, so the base-video download started by yes finishes
		// inside that click.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MovieHelp help = Robolectric.buildActivity(MovieHelp.class).setup().get();
		help.findViewById(R.id.imageView_movie_help_lavnyfilm).performClick();
		assertEquals(help.getString(R.string.video_download_alert), Device.alertText());
		yes();
		// length() is 0 for a missing file, so this checks both that each of the four base videos
		// exists and that it is non-empty.
		for (String name : KinderUtils.getFourVideosNames()) {
			assertTrue(name, new File(videos(), name).length() > 0);
		}
		// With the videos in place, MovieHelp goes on to PreviewAndChoose.
		assertEquals(PreviewAndChoose.class.getName(), Device.nextStarted(help));
	}

	@Test
	public void choosingAVideoDownloadsItsClipsAndOpensMakeAMovie() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// two of the four on the card: the preview downloads the others first
		putOnCard(Arrays.copyOf(KinderUtils.getFourVideosNames(), 2));
		PreviewAndChoose preview = Robolectric.buildActivity(PreviewAndChoose.class).setup().get();
		// Tapping a thumbnail only plays it: the started intent's data is the file of movie index
		// 3. The video is not chosen yet.
		preview.findViewById(R.id.relativeLayout_movie_preview_for_video_thumbnail4).performClick();
		Intent play = shadowOf(preview).getNextStartedActivity();
		assertEquals(Uri.fromFile(KinderUtils.getMovies().get(3)), play.getData());
		View next = preview.findViewById(R.id.imageView_movie_preview_next);
		// Next stays hidden until thumbnail four's cross mark chooses that video.
		assertEquals(View.GONE, next.getVisibility());
		preview.findViewById(R.id.ImageView_movie_preview_cross4).performClick();
		assertEquals(View.VISIBLE, next.getVisibility());
		next.performClick();
		// Idling lets the missing clips download before MakeAMovie is started.
		Device.idle();
		Intent make = shadowOf(preview).getNextStartedActivity();
		assertEquals(MakeAMovie.class.getName(), make.getComponent().getClassName());
		// AnimalType carries a file name. Its clips are that name without the extension, plus 1 to
		// 4 and .mp4; for example baboon.mp4 gives baboon1.mp4 to baboon4.mp4.
		String animal = make.getStringExtra("AnimalType");
		assertEquals(KinderUtils.getMovies().get(3).getAbsolutePath(), make.getStringExtra("videoPath"));
		for (int i = 1; i <= 4; i++) {
			assertTrue(new File(videos(), KinderUtils.getFileNameWithoutExtension(animal) + i + ".mp4").length() > 0);
		}
	}

	/**
	 * Frame views in order; index 0 is frame one, and callers index the array by frame number.
	 */
	static final int[] FRAMES = { R.id.imageViewFrame1, R.id.ImageViewFrame2, R.id.ImageViewFrame3, R.id.ImageViewFrame4 };

	/** MakeAMovie for the baboon, with its clips on the card and their media info known. */
	static MakeAMovie openMakeAMovie() throws Exception {
		// Copies the base clip and its four numbered clips. A second call on the same card would
		// throw, because putOnCard does not overwrite.
		putOnCard("baboon.mp4", "baboon1.mp4", "baboon2.mp4", "baboon3.mp4", "baboon4.mp4");
		String base = new File(videos(), "baboon.mp4").getAbsolutePath();
		// Every file in Videos gets a 3000 ms duration in the retriever shadow, and the base video
		// gets a 160 by 120 frame at time 0. This is done before build, because setup() runs the
		// activity's creation at once.
		for (String name : videos().list()) {
			ShadowMediaMetadataRetriever.addMetadata(new File(videos(), name).getAbsolutePath(),
					MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
		}
		ShadowMediaMetadataRetriever.addFrame(base, 0, Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888));
		MakeAMovie make = Robolectric.buildActivity(MakeAMovie.class,
				new Intent().putExtra("videoPath", base).putExtra("AnimalType", "baboon.mp4")).setup().get();
		// Idling finishes work posted during setup before callers touch the frames.
		Device.idle();
		return make;
	}

	/** Records on the selected frame; the file is what the microphone would have written. */
	static void record(MakeAMovie make) throws Exception {
		make.findViewById(R.id.button_record_in_make_movie).performClick();
		// The first click starts recording. The shadow recorder writes nothing, so a sound asset
		// is copied to the output path the recorder was given; the second click then stops it with
		// a non-empty file. The recorder field is found by name through reflection, so renaming it
		// breaks this helper.
		Field recorder = MakeAMovie.class.getDeclaredField("recorder");
		recorder.setAccessible(true);
		Files.copy(new File("src/main/assets/sounds/lion.mp3").toPath(),
				new File(shadowOf((MediaRecorder) recorder.get(make)).getOutputPath()).toPath());
		make.findViewById(R.id.button_record_in_make_movie).performClick();
	}

	@Test
	public void finishedFramesAreMadeIntoAMovieByTheServer() throws Exception {
		MakeAMovie make = openMakeAMovie();
		View done = make.findViewById(R.id.imageView_movie_make_faerdig);
		// Text mode is chosen once. Frame one is already selected, so the loop clicks only frames
		// two to four before typing, giving the texts Billede 1 to Billede 4.
		make.findViewById(R.id.button_text_in_make_movie).performClick();
		for (int frame = 0; frame < 4; frame++) {
			if (frame > 0) {
				make.findViewById(FRAMES[frame]).performClick();
			}
			((EditText) make.findViewById(R.id.editText1)).setText("Billede " + (frame + 1));
		}
		// In text mode done stays hidden even with four texts. It appears once audio mode is on.
		assertEquals(View.GONE, done.getVisibility());
		make.findViewById(R.id.button_audio_in_make_movie).performClick();
		assertEquals(View.VISIBLE, done.getVisibility());

		// The recording lands on frame four, the frame still selected.
		record(make);

		done.performClick();
		// Done starts background work that ends by starting an activity, so the test idles until
		// one is queued instead of waiting a fixed time.
		Device.idleUntil(() -> shadowOf(make).peekNextStartedActivity() != null);
		Intent completion = shadowOf(make).getNextStartedActivity();
		assertEquals(MovieCompelition.class.getName(), completion.getComponent().getClassName());
		File movie = new File(completion.getStringExtra("videoPath"));
		assertEquals(downloads(), movie.getParentFile());
		assertTrue(movie.length() > 0);
		String name = completion.getStringExtra("videoName");
		assertEquals(movie.getName(), name);
		// The server's work folder for this movie is named after the file without its extension.
		// text31.txt must hold the third frame's text, and sound4 the recording from frame four.
		File work = new File("target/server", KinderUtils.getFileNameWithoutExtension(name));
		assertEquals("Billede 3", new String(Files.readAllBytes(new File(work, "text31.txt").toPath()), "UTF-8"));
		assertTrue(new File(work, "sound4").length() > 0);
	}

	@Test
	public void theFinishedMovieNeedsATitle() {
		// Only the extras are read, so the path does not need to exist.
		Intent intent = new Intent().putExtra("videoPath", "/sdcard/KinderZoo/Downloads/movie.mp4")
				.putExtra("videoName", "movie.mp4").putExtra("Thumbnail", "movie.jpg");
		MovieCompelition completion = Robolectric.buildActivity(MovieCompelition.class, intent).setup().get();
		EditText title = (EditText) completion.findViewById(R.id.editText_movie_completion_movie_name);
		// Pressing next with an empty title sets the title string as the field's error and starts
		// nothing.
		completion.findViewById(R.id.imageView_movie_compelition_next).performClick();
		assertEquals(completion.getString(R.string.giv_en_title), title.getError().toString());
		assertNull(shadowOf(completion).getNextStartedActivity());

		title.setText("Min film");
		completion.findViewById(R.id.imageView_movie_compelition_next).performClick();
		// Once the title is set, it is passed on to MovieShare, and the name and thumbnail extras
		// pass through unchanged.
		Intent share = shadowOf(completion).getNextStartedActivity();
		assertEquals(MovieShare.class.getName(), share.getComponent().getClassName());
		assertEquals("Min film", share.getStringExtra("videoTitle"));
		assertEquals("movie.mp4", share.getStringExtra("videoName"));
		assertEquals("movie.jpg", share.getStringExtra("Thumbnail"));
	}

	/**
	 * Builds MovieShare from makeMovieOnServer's array: 0 is the name, 1 the thumbnail, 2 the
	 * path.
	 */
	MovieShare openShare(String[] movie, String title) {
		Intent intent = new Intent().putExtra("videoTitle", title).putExtra("videoName", movie[0])
				.putExtra("videoPath", movie[2]).putExtra("Thumbnail", movie[1]);
		return Robolectric.buildActivity(MovieShare.class, intent).setup().get();
	}

	@Test
	public void theMovieIsRegisteredAndSharedOnFacebook() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The movie is kept off the card, because only the server and the share screen need it.
		MovieShare noThanks = openShare(makeMovieOnServer(false), "Uden navn");
		noThanks.findViewById(R.id.imageView_movie_share_nothanks).performClick();
		Device.idle();
		// No thanks still registers the movie under the given title before returning to MovieHelp.
		assertEquals(MovieHelp.class.getName(), Device.nextStarted(noThanks));
		assertEquals("Uden navn", registeredMovies().get(0).getTitle());

		String[] movie = makeMovieOnServer(false);
		MovieShare share = openShare(movie, "Min film");
		((EditText) share.findViewById(R.id.editText1_movie_share_name)).setText("Ida");
		((EditText) share.findViewById(R.id.editText_movie_share_phone)).setText("12345678");
		((EditText) share.findViewById(R.id.editText_movie_share_email)).setText("ida@example.dk");
		share.findViewById(R.id.imageView_movie_share_facebookshare).performClick();
		Device.idle();
		// Index 1, because the no-thanks movie from the same device was registered first.
		assertEquals("Min film", registeredMovies().get(1).getTitle());
		// The post is read back from facebook/post0 in the app's files folder. The attached video
		// must have the same byte count as the downloaded movie.
		File post = new File(share.getFilesDir(), "facebook/post0");
		Properties properties = new Properties();
		properties.load(new FileReader(new File(post, "post.properties")));
		assertEquals("Min film", properties.getProperty("title"));
		assertTrue(properties.getProperty("description").startsWith("Ida har lavet en film"));
		assertEquals(new File(movie[2]).length(), new File(post, movie[0]).length());
		Intent help = shadowOf(share).getNextStartedActivity();
		assertEquals(MovieHelp.class.getName(), help.getComponent().getClassName());
		// The name typed on the share screen travels on to MovieHelp.
		assertEquals("Ida", help.getStringExtra("name"));
	}

	@Test
	public void myMoviesListsTheRegisteredMoviesOnTheCardAndDeletesThem() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Both movies are registered under this device, but only the one downloaded into
		// downloads() is on the card, so the list holds one row.
		String[] onCard = makeMovieOnServer(true);
		register(onCard, "På kortet");
		register(makeMovieOnServer(false), "Ikke på kortet");
		MovieList list = Robolectric.buildActivity(MovieList.class).setup().get();
		Device.idle();
		ListView listView = (ListView) list.findViewById(R.id.listView1);
		assertEquals(1, listView.getAdapter().getCount());
		assertEquals("På kortet", ((Video) listView.getAdapter().getItem(0)).getTitle());
		// populateItems lays out the adapter's rows, so getChildAt returns a real row view.
		shadowOf(listView).populateItems();
		listView.getChildAt(0).findViewById(R.id.imageView_movie_list_row_preview).performClick();
		assertEquals(Uri.fromFile(new File(onCard[2])), shadowOf(list).getNextStartedActivity().getData());

		// Edit mode rebuilds the rows, so they are populated again before the delete button is
		// read.
		list.findViewById(R.id.imageView_movie_list_rediger).performClick();
		Device.idle();
		shadowOf(listView).populateItems();
		View delete = listView.getChildAt(0).findViewById(R.id.imageButton_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		assertEquals(list.getString(R.string.delete_alert), Device.alertText());
		yes();
		// Confirming removes the row, the file on the card and its registration. Only the movie
		// that was never on the card stays registered.
		assertEquals(0, listView.getAdapter().getCount());
		assertFalse(new File(onCard[2]).exists());
		assertEquals(1, registeredMovies().size());
		assertEquals("Ikke på kortet", registeredMovies().get(0).getTitle());
	}
}
