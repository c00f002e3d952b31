/*
 * Checks KinderUtils' file, preference and storage helpers against Robolectric's file system and
 * shadow storage. Tests that touch the video folder first mount a card with Device.mountCard.
 */
package net.renlero.kinderzoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(KinderTestRunner.class)
public class KinderUtilsTest {

	/**
	 * The Videos folder inside the KinderZoo directory, where the helpers look for videos.
	 */
	static File videos() {
		return KinderUtils.getNameBasedFolder(KinderUtils.getKinderZooDirectory().getAbsolutePath(), "Videos");
	}

	@Test
	public void fileNamesAreCutAtTheFirstDot() {
		// Everything from the first dot on is dropped, so "clip.v2.zip" gives "clip"; a name
		// without a dot comes back whole.
		assertEquals("clip", KinderUtils.getFileNameWithoutExtension("clip.v2.zip"));
		assertEquals("clip", KinderUtils.getFileNameWithoutExtension("clip"));
	}

	@Test
	public void remainingFilesKeepOrderAndDuplicatesAndSkipWhatIsThere() throws Exception {
		Device.mountCard(500);
		new File(videos(), "b.mp4").createNewFile();
		// b.mp4 is already on disk, so it drops out; the rest keep their order, and the repeated
		// a.mp4 stays twice.
		assertEquals(Arrays.asList("c.mp4", "a.mp4", "a.mp4"),
				KinderUtils.remainingFilesToDownload(new String[] { "c.mp4", "b.mp4", "a.mp4", "a.mp4" }));
	}

	@Test
	public void moviesAreOnlyTheFourBaseVideos() throws Exception {
		Device.mountCard(500);
		// Of these five files only baboon.mp4 and elephant.mp4 count: lion.mp4 is not an accepted
		// name, and the partial file and the numbered copy do not match exactly.
		for (String name : new String[] { "baboon.mp4", "lion.mp4", "giraffe.mp4.part", "baboon1.mp4", "elephant.mp4" }) {
			new File(videos(), name).createNewFile();
		}
		String[] names = new String[2];
		for (int i = 0; i < 2; i++) {
			names[i] = KinderUtils.getMovies().get(i).getName();
		}
		// Sorted, so the check does not depend on the order in which getMovies lists the files.
		Arrays.sort(names);
		assertEquals(2, KinderUtils.getMovies().size());
		assertEquals(Arrays.asList("baboon.mp4", "elephant.mp4"), Arrays.asList(names));
	}

	@Test
	public void allAnimalsAreScannedOnlyWhenEveryKeyHoldsAnIndex() {
		SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("AnimalsScanned",
				Context.MODE_PRIVATE);
		preferences.edit().putInt("bear", 0).putInt("reindeer", 1).putInt("penguin", 2).commit();
		assertFalse(KinderUtils.isAllAnimalScanned(preferences));
		// A stored -1 counts as not scanned, just like a missing key.
		preferences.edit().putInt("sealion", -1).commit();
		assertFalse(KinderUtils.isAllAnimalScanned(preferences));
		preferences.edit().putInt("sealion", 3).commit();
		assertTrue(KinderUtils.isAllAnimalScanned(preferences));
	}

	@Test
	public void theCardMustBeMountedWithMoreThanTenMegabytes() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(KinderUtils.isSdCardAvailable());
		// Exactly 10 MB is not enough; the free space must be strictly more than ten megabytes.
		Device.mountCard(10);
		assertFalse(KinderUtils.isSdCardAvailable());
		Device.mountCard(11);
		assertTrue(KinderUtils.isSdCardAvailable());
	}
}
