/*
 * Covers the treasure hunt: scanning spots on the board through the ImageTargets scanner, the
 * found-animal screen, the 3D view's touch turning and photo capture, and the winner's share step.
 * ImageTracker is told which poster is in view and how far away. scan then passes the scanner's
 * result to the board by hand, because Robolectric does not deliver results between activities it
 * built. Scans last in shared preferences, so reopened boards show earlier finds. Renderer state
 * is read by name through reflection with field.
 */
package net.renlero.treasurehunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.facebook.Session;
import com.vuforia.ImageTracker;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Properties;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import net.renlero.kinderzoo.Device;
import net.renlero.kinderzoo.KinderTestRunner;
import net.renlero.kinderzoo.NetworkProcessor;
import net.renlero.kinderzoo.R;
import net.renlero.treasurehunt.ar.ImageTargets;
import net.renlero.treasurehunt.objloader.ThreeDWorld;

@RunWith(KinderTestRunner.class)
public class TreasureHuntTest {

	/**
	 * Board views for spots 0 to 3. isScanned checks whether a spot carries the tag scanned.
	 */
	static final int[] SPOTS = { R.id.relativLayout_in_treasurehunt_info_question1,
			R.id.relativLayout_in_treasurehunt_info_question2,
			R.id.relativLayout_in_treasurehunt_info_question3,
			R.id.relativLayout_in_treasurehunt_info_question4 };

	@Before
	public void nothingInView() {
		// Before each test nothing is in view and media prepares, so each scan starts from the
		// same state.
		ImageTracker.setTargetInView(null, 0);
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/**
	 * Selects the spot, scans through ImageTargets while the AR engine sees the poster at that
	 * distance, and hands the answer back to the board.
	 */
	static void scan(TreasureHuntInfo board, int spot, String poster, float distance) {
		// Order matters here. The spot is chosen before scan is pressed. The poster is put in view
		// only after the scanner exists, and it is taken away again so no later scanner sees it.
		board.findViewById(SPOTS[spot]).performClick();
		board.findViewById(R.id.imageView_in_treasurehunt_info_scan).performClick();
		ShadowActivity.IntentForResult request = shadowOf(board).getNextStartedActivityForResult();
		assertEquals(ImageTargets.class.getName(), request.intent.getComponent().getClassName());
		ImageTargets scanner = Robolectric.buildActivity(ImageTargets.class, request.intent).setup().get();
		ImageTracker.setTargetInView(poster, distance);
		// Idling lets the scanner react to the poster and finish.
		Device.idle();
		ImageTracker.setTargetInView(null, 0);
		assertTrue(scanner.isFinishing());
		// The board receives the scanner's result code and intent against the request it made.
		shadowOf(board).receiveResult(request.intent, shadowOf(scanner).getResultCode(),
				shadowOf(scanner).getResultIntent());
	}

	static boolean isScanned(Activity board, int spot) {
		return "scanned".equals(board.findViewById(SPOTS[spot]).getTag());
	}

	@Test
	public void scanningMarksTheSpotOrTellsWhatWentWrong() {
		TreasureHuntInfo board = Robolectric.buildActivity(TreasureHuntInfo.class).setup().get();
		// A right scan on spot 1 marks the spot, sets its star background, shows its play button
		// and stores reindeer as 1. It then opens the found-animal screen with AnimalIndex 1 and
		// TagCount 1.
		scan(board, 1, "reindeer", 1.0f);
		assertTrue(isScanned(board, 1));
		assertEquals(R.drawable.reindeer_star,
				shadowOf(board.findViewById(SPOTS[1]).getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, board.findViewById(R.id.imageView_in_treasure_hunt_info_play2).getVisibility());
		assertEquals(1, board.getSharedPreferences("AnimalsScanned", Context.MODE_PRIVATE).getInt("reindeer", -1));
		Intent scanned = shadowOf(board).getNextStartedActivity();
		assertEquals(TreasureHuntScannedAnimal.class.getName(), scanned.getComponent().getClassName());
		assertEquals(1, scanned.getIntExtra("AnimalIndex", -1));
		assertEquals(1, scanned.getIntExtra("TagCount", -1));

		// Two wrong scans on spot 0 give the first and the second message, one after the other.
		scan(board, 0, "penguin", 1.0f);
		assertTrue(Device.alertText().endsWith("Gå et skridt tilbage og prøv at scanne igen."));
		scan(board, 0, "penguin", 1.0f);
		assertTrue(Device.alertText().endsWith("forkerte spørgsmålstegn, da du scannede? Prøv igen."));
		// Bear, which the other test's preferences store as index 0, is shown from one past
		// MAX_SCAN_DISTANCE. That gives the too-far message, and the spot stays unscanned.
		scan(board, 0, "bear", ImageTargets.MAX_SCAN_DISTANCE + 1);
		assertTrue(Device.alertText().startsWith(" Måske stod du for langt væk fra plakaten?"));
		assertTrue(!isScanned(board, 0));

		// A new board reads the saved scans: spot 1 is kept and spot 0 is still open.
		TreasureHuntInfo reopened = Robolectric.buildActivity(TreasureHuntInfo.class).setup().get();
		assertTrue(isScanned(reopened, 1));
		assertTrue(!isScanned(reopened, 0));
	}

	@Test
	public void backOnTheScannerAnswersNothing() {
		ImageTargets scanner = Robolectric.buildActivity(ImageTargets.class,
				new Intent().putExtra("SelectedIndex", 2)).setup().get();
		// Back ends the scanner with RESULT_CANCELED and no result intent.
		scanner.onBackPressed();
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
		assertNull(shadowOf(scanner).getResultIntent());
	}

	/**
	 * Opens the found-animal screen and checks its picture against the order bear, reindeer,
	 * penguin, sealion, so animal must be 0 to 3. It then follows the close button into
	 * ThreeDWorld with the same index.
	 */
	static ThreeDWorld openThreeDWorld(int animal, int tagCount) {
		Intent intent = new Intent().putExtra("AnimalIndex", animal).putExtra("TagCount", tagCount);
		TreasureHuntScannedAnimal scanned = Robolectric.buildActivity(TreasureHuntScannedAnimal.class, intent).setup().get();
		assertEquals(new int[] { R.drawable.scanned_bear, R.drawable.scanned_reindeer, R.drawable.scanned_penguin,
				R.drawable.scanned_sealion }[animal], shadowOf(scanned.findViewById(
				R.id.relative_treasurehunt_scannedanimal_animal).getBackground()).getCreatedFromResId());
		scanned.findViewById(R.id.imageView_treasurehunt_scannedanimal_close).performClick();
		Intent world = shadowOf(scanned).getNextStartedActivity();
		assertEquals(ThreeDWorld.class.getName(), world.getComponent().getClassName());
		assertEquals(animal, world.getIntExtra("index", -1));
		assertTrue(scanned.isFinishing());
		return Robolectric.buildActivity(ThreeDWorld.class, world).setup().get();
	}

	@Test
	public void theThreeDViewClosesToTheWinnerAfterTheFourthAnimalOnly() {
		// Closing the 3D view with TagCount 2 only finishes it. With animal 3 and TagCount 4 it
		// opens TreasureHuntWinner.
		ThreeDWorld second = openThreeDWorld(1, 2);
		second.findViewById(R.id.button_camera_close).performClick();
		assertNull(Device.nextStarted(second));
		assertTrue(second.isFinishing());

		ThreeDWorld fourth = openThreeDWorld(3, 4);
		fourth.findViewById(R.id.button_camera_close).performClick();
		assertEquals(TreasureHuntWinner.class.getName(), Device.nextStarted(fourth));
		assertTrue(fourth.isFinishing());
	}

	/** Reads what only the GL thread would read, which does not run here: the renderer, a turn. */
	static Object field(Object owner, String name) throws ReflectiveOperationException {
		// getDeclaredField looks only at the runtime class itself and not at its superclasses, so
		// the field must be declared there.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void aDragTurnsTheModelByHowFarTheFingerMovedSinceItWentDown() throws Exception {
		ActivityController<ThreeDWorld> controller = Robolectric.buildActivity(ThreeDWorld.class).setup();
		// Each drag goes down at x 100 and moves 50 pixels right, which reads as -0.5. The second
		// drag gives the same value, so the turn is measured from its own down point and does not
		// add to the first drag.
		for (int drag = 0; drag < 2; drag++) {
			controller.get().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
			controller.get().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 150, 100, 0));
			assertEquals(-0.5f, (Float) field(controller.get(), "touchTurn"), 0.001f);
			controller.get().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 100, 0));
		}
		controller.destroy();
	}

	@Test
	public void aPhotoWithTheModelIsSavedAndAFailedSaveGivesTheCaptureButtonBack() throws Exception {
		ActivityController<ThreeDWorld> controller = Robolectric.buildActivity(ThreeDWorld.class,
				new Intent().putExtra("index", 1)).setup();
		ThreeDWorld world = controller.get();
		GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field(world, "renderer");
		// Every GL call on this proxy returns null, so renderer calls run without a GL context. A
		// GL method that returns a primitive would throw a NullPointerException here.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> null);
		// the host's screen, 320 x 470 pixels, has no side over 512
		renderer.onSurfaceChanged(gl, 320, 470);
		CameraView camera = (CameraView) world.findViewById(R.id.surfaceView1);
		// No real surface is ever created, so the camera view's surfaceCreated callback is called
		// by hand.
		camera.surfaceCreated(camera.getHolder());
		View capture = world.findViewById(R.id.button_capture);
		File captured = new File(Environment.getExternalStorageDirectory(), "KinderZoo/Captured");
		// Each capture makes the button unclickable, and the next drawn frame takes the picture.
		// Idling then finishes the save. The button must come back and the latest dialog must be
		// closed whether the save worked or not.
		for (int photo = 0; photo < 2; photo++) {
			capture.performClick();
			assertTrue(!capture.isClickable());
			renderer.onDrawFrame(gl);
			Device.idle();
			assertTrue(capture.isClickable());
			assertTrue(!ShadowDialog.getLatestDialog().isShowing());
			if (photo == 0) {
				// The first capture leaves exactly one non-empty photo in the Captured folder.
				File[] photos = captured.listFiles();
				assertEquals(1, photos.length);
				assertTrue(photos[0].length() > 0);
				// a file where the folder should be makes the next save fail
				photos[0].delete();
				captured.delete();
				captured.createNewFile();
			}
		}
		controller.destroy();
	}

	@Test
	public void theWinnerRegistersAndSharesTheBadgeOrReturnsToTheFinishedBoard() throws IOException {
		// AsyncTasks run inline, so registration and posting finish within the idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Session.setActiveSession(null);
		TreasureHuntWinner winner = Robolectric.buildActivity(TreasureHuntWinner.class).setup().get();
		winner.findViewById(R.id.imageView_treasurehunt_winner_next).performClick();
		Intent shareIntent = shadowOf(winner).getNextStartedActivity();
		TreasureHuntShare share = Robolectric.buildActivity(TreasureHuntShare.class, shareIntent).setup().get();
		// nanoTime makes the name new on every run. Registering the same user again then answering
		// User already registered proves that sharing registered them.
		String name = "Ida " + System.nanoTime();
		((EditText) share.findViewById(R.id.editText1_treasurehunt_share_name)).setText(name);
		((EditText) share.findViewById(R.id.editText_treasurehunt_share_phone)).setText("12345678");
		((EditText) share.findViewById(R.id.editText_treasurehunt_share_email)).setText("ida@example.dk");
		share.findViewById(R.id.imageView_treasurehunt_share_facebookshare).performClick();
		Device.idle();
		// Uri.encode escapes the space in the name for the path.
		assertEquals("User already registered", NetworkProcessor.parseAppUserResponse(NetworkProcessor.requestWithGetMethod(
				"http://appservice.example/webservices/app_user/" + Uri.encode(name) + "/ida%40example.dk/12345678")));
		File post = new File(share.getFilesDir(), "facebook/post0");
		Properties properties = new Properties();
		properties.load(new FileReader(new File(post, "post.properties")));
		assertTrue(properties.getProperty("message").startsWith(name + " har fundet de 4 hemmelige dyr"));
		assertTrue(new File(post, "photo.png").length() > 0);
		Intent board = shadowOf(share).getNextStartedActivity();
		assertEquals(TreasureHuntInfo.class.getName(), board.getComponent().getClassName());

		// The intent from no thanks alone opens a board with the trophy shown and all four spots
		// scanned, though this test scanned nothing.
		TreasureHuntShare noThanks = Robolectric.buildActivity(TreasureHuntShare.class).setup().get();
		noThanks.findViewById(R.id.imageView_treasurehunt_share_nothanks).performClick();
		TreasureHuntInfo finished = Robolectric.buildActivity(TreasureHuntInfo.class,
				shadowOf(noThanks).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, finished.findViewById(R.id.relativeLayout_in_treasurehunt_trophy_provigen).getVisibility());
		for (int spot = 0; spot < 4; spot++) {
			assertTrue(isScanned(finished, spot));
		}
	}
}
