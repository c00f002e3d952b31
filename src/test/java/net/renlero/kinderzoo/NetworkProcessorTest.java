/*
 * Feeds NetworkProcessor's parsers fixed JSON strings and checks which inputs give a value, which
 * give null or an empty result, and which throw JSONException. The information and app-user
 * parsers absorb bad input, while the video parsers throw when Result or a needed field is
 * missing. The last test checks that a download name cannot place a file outside its target
 * folder.
 */
package net.renlero.kinderzoo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;

import net.renlero.movie.Video;

/** The parsers of the server's answers, and the download's guard. */
@RunWith(KinderTestRunner.class)
public class NetworkProcessorTest {

	/**
	 * One complete video list entry with all eight fields; a test removes winner from it to show
	 * that every field is required.
	 */
	static final String VIDEO = "{\"id\":\"7\",\"title\":\"Min film\",\"video\":\"movie_7.mp4\",\"thumbnail\":\"movie_7.jpg\","
			+ "\"user_id\":\"u\",\"status\":\"1\",\"winner\":\"0\",\"timestamp\":\"1\"}";

	/**
	 * JSONException is a checked exception, so a lambda that throws it needs its own interface
	 * rather than Runnable.
	 */
	interface Parse {
		void run() throws JSONException;
	}

	static void assertThrowsJson(Parse parse) {
		try {
			parse.run();
			// Reaching this line means the parse returned normally, which fails the test.
			fail("no JSONException");
		} catch (JSONException expected) {
		}
	}

	@Test
	public void informationNeedsBothKeysAndValidJson() {
		// The content comes back still URL-encoded; a missing id, a missing content or text that
		// is not JSON gives null rather than an exception.
		assertEquals("%3Cp%3EHej", NetworkProcessor.parseInformationContent("{\"id\":4,\"content\":\"%3Cp%3EHej\"}").getContent());
		assertNull(NetworkProcessor.parseInformationContent("{\"id\":4}"));
		assertNull(NetworkProcessor.parseInformationContent("{\"content\":\"x\"}"));
		assertNull(NetworkProcessor.parseInformationContent("Server Error"));
	}

	@Test
	public void appUserMessageIsEmptyWhenMissing() {
		assertEquals("User registered", NetworkProcessor.parseAppUserResponse("{\"message\":\"User registered\"}"));
		assertEquals("", NetworkProcessor.parseAppUserResponse("{}"));
		assertEquals("", NetworkProcessor.parseAppUserResponse(""));
	}

	@Test
	public void videoDownloadGivesNameSizeAndThumbnailOnlyOnSuccess() throws JSONException {
		// On success, the size comes back as a string in the second slot, here "12".
		assertArrayEquals(new String[] { "m.mp4", "12", "m.jpg" }, NetworkProcessor.parseVideoDownloadResponse(
				"{\"Result\":{\"status\":\"success\",\"VIDEO_URL\":\"m.mp4\",\"VIDEO_SIZE\":12,\"THUMBNAIL\":\"m.jpg\"}}"));
		// Any other status fills only the first slot, with the status itself.
		assertArrayEquals(new String[] { "Failure", null, null },
				NetworkProcessor.parseVideoDownloadResponse("{\"Result\":{\"status\":\"Failure\"}}"));
		// "SUCCESS" in capitals still counts as success, so the parser goes on to look for
		// VIDEO_URL and throws when it is missing.
		assertThrowsJson(() -> NetworkProcessor.parseVideoDownloadResponse("{\"Result\":{\"status\":\"SUCCESS\"}}"));
	}

	@Test
	public void registerGivesTheStatus() throws JSONException {
		assertEquals("failure", NetworkProcessor.parseVideoRegisterResponse("{\"Result\":{\"status\":\"failure\"}}"));
		// Without the Result wrapper the status is not found, and the parse throws.
		assertThrowsJson(() -> NetworkProcessor.parseVideoRegisterResponse("{\"status\":\"success\"}"));
	}

	@Test
	public void videoListNeedsSuccessAndEveryField() throws JSONException {
		List<Video> videos = NetworkProcessor.parseVideosListResponse("{\"Result\":{\"status\":\"Success\",\"data\":[" + VIDEO + "]}}");
		assertEquals(1, videos.size());
		assertEquals("7", videos.get(0).getIdServer());
		assertEquals("Min film", videos.get(0).getTitle());
		assertEquals("movie_7.mp4", videos.get(0).getVideoName());
		// Status matching ignores case here too: "Success" and "success" both read the data array,
		// and an empty array gives an empty list.
		assertTrue(NetworkProcessor.parseVideosListResponse("{\"Result\":{\"status\":\"success\",\"data\":[]}}").isEmpty());
		// A status other than success gives null, not an empty list.
		assertNull(NetworkProcessor.parseVideosListResponse("{\"Result\":{\"status\":\"empty\"}}"));
		assertThrowsJson(() -> NetworkProcessor.parseVideosListResponse("{\"Result\":{\"status\":\"success\",\"data\":["
				+ VIDEO.replace("\"winner\":\"0\",", "") + "]}}"));
		assertEquals("empty", NetworkProcessor.parseVideosListResponseStatus("{\"Result\":{\"status\":\"empty\"}}"));
	}

	@Test
	public void deleteIsSuccessInAnyCaseAndNeedsResult() throws JSONException {
		assertTrue(NetworkProcessor.parseDeleteSuccessOrNot("{\"Result\":{\"status\":\"SUCCESS\"}}"));
		assertFalse(NetworkProcessor.parseDeleteSuccessOrNot("{\"Result\":{\"status\":\"failure\"}}"));
		assertThrowsJson(() -> NetworkProcessor.parseDeleteSuccessOrNot("{\"status\":\"success\"}"));
	}

	@Test
	public void downloadRefusesANameThatLeavesItsFolder() throws Exception {
		// The target folder sits inside a temporary parent, so a file escaping one level up would
		// show there.
		File parent = Files.createTempDirectory("download").toFile();
		File folder = new File(parent, "Downloads");
		folder.mkdir();
		try {
			NetworkProcessor.downloadVideo("http://videoservice.example/assets/movieapp/videos/x.mp4",
					folder.getAbsolutePath(), "../x.mp4");
			fail("no IOException");
		} catch (IOException expected) {
		}
		// The refusal must come before anything is written.
		assertFalse(new File(parent, "x.mp4").exists());
	}
}
