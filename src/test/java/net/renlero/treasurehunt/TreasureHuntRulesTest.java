/*
 * Checks treasure hunt rules on the board: how wrong scans are counted for the messages, the order
 * of the share form's field checks, and play again clearing saved progress. It scans through
 * TreasureHuntTest.scan and reads spot state with isScanned. It seeds and reads the
 * AnimalsScanned, winner_pref and pref_info preferences directly.
 */
package net.renlero.treasurehunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.vuforia.ImageTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import net.renlero.kinderzoo.Device;
import net.renlero.kinderzoo.KinderTestRunner;
import net.renlero.kinderzoo.R;

@RunWith(KinderTestRunner.class)
public class TreasureHuntRulesTest {

	static final String FIRST = "Gå et skridt tilbage og prøv at scanne igen.";
	static final String SECOND = "Måske stod du på det forkerte spørgsmålstegn, da du scannede? Prøv igen.";

	@Test
	public void wrongScanMessagesCountPerSpotAndStartOverAfterTheSecond() {
		// Nothing is in view while the board starts; scan puts a poster in view only during each
		// scan.
		ImageTracker.setTargetInView(null, 0);
		TreasureHuntInfo board = Robolectric.buildActivity(TreasureHuntInfo.class).setup().get();
		// Each pair is a spot and its expected message. Misses count per spot: spot 0 gets the
		// first message, spot 1 the first, spot 0 the second. Spot 0 then starts over with the
		// first, and spot 1's second miss gives the second.
		String[][] misses = { { "0", FIRST }, { "1", FIRST }, { "0", SECOND }, { "0", FIRST }, { "1", SECOND } };
		for (String[] miss : misses) {
			int spot = Integer.parseInt(miss[0]);
			// Only spots 0 and 1 are scanned, so the poster is always sealion. The preferences
			// below store sealion as index 3, so each scan is wrong.
			TreasureHuntTest.scan(board, spot, spot == 3 ? "bear" : "sealion", 1.0f);
			// Each message comes after Ups and a space.
			assertEquals("Ups " + miss[1], Device.alertText());
		}
	}

	@Test
	public void shareChecksNameThenPhoneThenEmail() {
		TreasureHuntShare share = Robolectric.buildActivity(TreasureHuntShare.class).setup().get();
		Device.assertFieldChecks(share, R.id.editText1_treasurehunt_share_name, R.id.editText_treasurehunt_share_phone,
				R.id.editText_treasurehunt_share_email, R.id.imageView_treasurehunt_share_facebookshare);
	}

	@Test
	public void playAgainClearsTheSavedScansAndTheWinner() {
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		SharedPreferences animals = context.getSharedPreferences("AnimalsScanned", Context.MODE_PRIVATE);
		// Seeds all four animals as scanned with indexes bear 0 to sealion 3, and marks a winner,
		// so the board opens after a scan with the trophy shown.
		animals.edit().putInt("bear", 0).putInt("reindeer", 1).putInt("penguin", 2).putInt("sealion", 3).commit();
		SharedPreferences winner = context.getSharedPreferences("winner_pref", Context.MODE_PRIVATE);
		winner.edit().putBoolean("Winner", true).commit();
		TreasureHuntInfo board = Robolectric.buildActivity(TreasureHuntInfo.class,
				new Intent().putExtra("IsAfterScan", true)).setup().get();
		View trophy = board.findViewById(R.id.relativeLayout_in_treasurehunt_trophy_provigen);
		assertEquals(View.VISIBLE, trophy.getVisibility());

		board.findViewById(R.id.imageView_in_treasurehunt_info_provigen).performClick();
		// Confirms the play-again dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.idle();
		for (String key : new String[] { "bear", "reindeer", "penguin", "sealion" }) {
			// The keys must be rewritten as -1, not removed: with the default 0, a removed key
			// would fail this check.
			assertEquals(-1, animals.getInt(key, 0));
		}
		assertFalse(winner.getBoolean("Winner", true));
		assertFalse(context.getSharedPreferences("pref_info", Context.MODE_PRIVATE).getBoolean("PlayAgain", true));
		assertEquals(View.GONE, board.findViewById(R.id.relativeLayout_in_treasurehunt_trophy_provigen).getVisibility());
		// A new board built from the cleared preferences must show no spot scanned, just like the
		// board that was reset.
		TreasureHuntInfo reopened = Robolectric.buildActivity(TreasureHuntInfo.class).setup().get();
		for (int spot = 0; spot < 4; spot++) {
			assertFalse(TreasureHuntTest.isScanned(board, spot) || TreasureHuntTest.isScanned(reopened, spot));
		}
		assertTrue(reopened.findViewById(R.id.imageView_in_treasurehunt_info_scan).getVisibility() == View.VISIBLE);
	}
}
