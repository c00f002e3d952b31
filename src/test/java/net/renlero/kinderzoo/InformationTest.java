/*
 * Drives the info list and its loader task against the server's pages, with AsyncTask background
 * work run at once on the calling thread. After a click, the test idles the main looper so the
 * task's result reaches the screen before it is checked.
 */
package net.renlero.kinderzoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The info pages, from the app's server. */
@RunWith(KinderTestRunner.class)
public class InformationTest {

	HomeInformationList list;

	@Before
	public void openList() {
		// Runs each task's background step synchronously, so idle() only has to deliver the
		// result. It is set before the list is built so the list's tasks use it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		list = Robolectric.buildActivity(HomeInformationList.class).setup().get();
	}

	@Test
	public void aRowOpensItsPageFromTheServer() {
		list.findViewById(R.id.relativeLayout_home_info_second).performClick();
		Device.idle();
		Intent viewerIntent = shadowOf(list).getNextStartedActivity();
		assertEquals(HomeInformationViewer.class.getName(), viewerIntent.getComponent().getClassName());
		HomeInformationViewer viewer = Robolectric.buildActivity(HomeInformationViewer.class, viewerIntent).setup().get();
		String text = ((TextView) viewer.findViewById(R.id.textView_home_infoviewer_content)).getText().toString();
		assertTrue(text, text.startsWith("Konkurrencen") && text.contains("rejsegavekort"));
	}

	@Test
	public void withoutNetworkTheListAlerts() {
		Device.disconnect();
		list.findViewById(R.id.relativeLayout_home_info_first).performClick();
		// Nothing is idled here, so the alert must show within the click itself.
		assertEquals(list.getString(R.string.no_internet), Device.alertText());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void aPageTheServerDoesNotHaveToasts() {
		// Page 9 is one the server lacks, so the loader shows "Server Error!" and opens nothing.
		new InformationLoaderAsyncTask(list, false, false).execute("http://app-server.example/kinder/webservices/page/json/page/9");
		Device.idle();
		assertEquals("Server Error!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
	}
}
