/*
 * Robolectric tests of the scratch-card screen: openCard goes from the menu through the scratch
 * bar to a card's slot, optionally fixing the draw with seedChance, and returns once the card has
 * loaded. Tests then scratch with drags, leave by the cancel tap or the back dialog, or tilt, and
 * check SC1, SC2, Bank, toasts and fields read with smaHost.get; the band test calls the private
 * generateCard and updateWinValues by reflection.
 */
package com.jalrilor.smalite;

import static com.jalrilor.smalite.smaHost.get;
import static com.jalrilor.smalite.smaHost.prefs;
import static com.jalrilor.smalite.smaHost.seedChance;
import static com.jalrilor.smalite.smaHost.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class smaScratchTest {
	/** Rows of icons on the centred card, and of their totals, in design units. */
	private static final int[] ICON_ROWS = {420, 598, 776};
	private static final int[] TOTAL_ROWS = {486, 664, 842};
	/**
	 * Indexed by prize level 0 to 11; card 3's top level, 4 + 7 = 11, is the last entry.
	 */
	private static final int[] PRIZES = {100, 200, 500, 1000, 2000, 5000, 7000, 10000, 20000, 50000, 100000, 1000000};

	private final smaHost host = new smaHost();

	@After
	public void tearDown() {
		host.stop();
	}

	/** Opens card 1, 2 or 3 from the menu's scratch bar, drawn by the given chance if any. */
	private smaScratch openCard(int card, Predicate<Random> draws) {
		smaMenu menu = host.toMenu();
		host.tap(1480, 440);
		assertTrue(host.waitFor(() -> !(boolean) get(menu, "showScratchBarSlide"), 2000));
		if (draws != null) {
			seedChance(draws);
		}
		// Index 0 is a filler so the card number picks its slot's x directly.
		host.tap(new int[] {0, 1083, 1282, 1482}[card], 416);
		assertTrue(host.waitForScreen(smaScratch.class, 3000));
		smaScratch scratch = (smaScratch) host.content();
		assertTrue(host.waitFor(() -> get(scratch, "scLoaded"), 3000));
		return scratch;
	}

	@Test
	public void cancelBeforeScratchingKeepsTheCard() {
		prefs().edit().putInt("SC1", 1).commit();
		openCard(1, null);
		host.pump(1200);
		host.tap(1465, 840);
		assertTrue(host.waitForScreen(smaMenu.class, 3000));
		host.pump(1200);
		assertEquals(1, prefs().getInt("SC1", 0));
	}

	@Test
	public void leavingAScratchedCardSpendsThatCardOnly() {
		prefs().edit().putInt("SC1", 1).putInt("SC2", 1).commit();
		openCard(2, null);
		// The stroke ends exactly on the card's right edge.
		host.drag(300, 420, 1340, 420);
		host.back();
		AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(String.valueOf(shadowOf(leave).getMessage()).contains("You will lose this card"));
		leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.waitForScreen(smaMenu.class, 3000));
		host.pump(1200);
		// Only the scratched card 2 is spent: SC2 drops from 1 to 0 while SC1 keeps its 1.
		assertEquals(1, prefs().getInt("SC1", 0));
		assertEquals(0, prefs().getInt("SC2", 0));
	}

	@Test
	public void scratchingAWinningCardStampsAndCreditsIt() {
		prefs().edit().putInt("SC1", 1).commit();
		// A draw of 60 falls in the band starting at 51 in the band test, so card 1 gets level 0 +
		// 7 - 7 = 0, which PRIZES gives as 100, the toast awaited below.
		smaScratch scratch = openCard(1, r -> (int) (r.nextDouble() * 200) == 60);
		for (int i = 0; i < 3; i++) {
			host.drag(300, ICON_ROWS[i], 1300, ICON_ROWS[i]);
			host.drag(300, TOTAL_ROWS[i], 1300, TOTAL_ROWS[i]);
		}
		// The waits run in turn: finished, foil fading below alpha 200, stamp, toast, then the
		// menu again.
		assertTrue(host.waitFor(() -> get(scratch, "finishedScratch"), 5000));
		assertTrue(host.waitFor(() -> (int) get(scratch, "scFoilAlpha") < 200, 3000));
		assertTrue(host.waitFor(() -> get(scratch, "showStamp"), 5000));
		assertTrue(host.waitFor(() -> ShadowToast.showedToast("You won $100"), 8000));
		assertTrue(host.waitForScreen(smaMenu.class, 5000));
		host.pump(1200);
		assertEquals(200L, prefs().getLong("Bank", 0));
		// The default of 1 makes this hold only if 0 was stored, so the card was spent.
		assertEquals(0, prefs().getInt("SC1", 1));
	}

	/** At 800x480 every scale is 1, so the decoded bar, card and foil come back unscaled. */
	@Test
	@Config(qualifiers = "w800dp-h480dp-land-mdpi")
	public void aCardIsScratchedOnAScreenOfTheDesignSize() {
		smaScratch scratch = openCard(1, null);
		Bitmap foil = get(scratch, "bmpScratchFoil");
		int before = foil.getPixel(170, 185);
		host.drag(300, 420, 900, 420);
		assertTrue(host.waitFor(() -> foil.getPixel(170, 185) != before, 2000));
	}

	@Test
	public void tiltMovesTheDust() {
		smaScratch scratch = openCard(1, null);
		host.drag(300, 420, 900, 420);
		// The array is read before the tilt and checked after, so the check relies on the screen
		// updating this same array in place.
		float[][][] dust = get(scratch, "scDust");
		float before = dust[0][1][0];
		assertTrue(dust[0][0][0] > 0);
		host.tilt(0f, 9f);
		host.pump(300);
		assertTrue(dust[0][0][0] == 0 || dust[0][1][0] > before + 10);
	}

	@Test
	public void cardsFollowTheirPrizeBands() throws Exception {
		smaScratch scratch = openCard(1, null);
		Method generate = smaScratch.class.getDeclaredMethod("generateCard", int.class);
		Method credit = smaScratch.class.getDeclaredMethod("updateWinValues");
		generate.setAccessible(true);
		credit.setAccessible(true);
		// Each value is forced as the draw (int) (r.nextDouble() * 200); only the last, 150, is
		// over 100, the no-win case.
		int[] bandStarts = {1, 2, 4, 8, 16, 26, 36, 51, 150};
		for (int card = 1; card <= 3; card++) {
			// Lowest prize level for cards 1, 2 and 3; index 0 is a filler.
			int lowest = new int[] {0, 0, 3, 4}[card];
			for (int band = 0; band < bandStarts.length; band++) {
				int odds = bandStarts[band];
				seedChance(r -> (int) (r.nextDouble() * 200) == odds);
				generate.invoke(scratch, card);
				int[] win = get(scratch, "scWin");
				int[][][] loc = get(scratch, "scLoc");
				set(scratch, "moneyTotal", 0f);
				scratch.setMessage();
				credit.invoke(scratch);
				Set<Integer> totals = new HashSet<Integer>();
				for (int row = 0; row < 6; row++) {
					// Three of a kind means the [1] values of a row's first three entries match,
					// which must happen on the winning row win[2] alone.
					boolean three = loc[row][0][1] == loc[row][1][1] && loc[row][1][1] == loc[row][2][1];
					assertEquals(row == win[2], three);
					if (row != win[2]) {
						// Entry 3 holds the row's total level; on losing rows it stays within the
						// card's eight levels from lowest.
						assertTrue(loc[row][3][1] >= lowest && loc[row][3][1] <= lowest + 7);
					}
					totals.add(loc[row][3][1]);
				}
				if (odds > 100) {
					assertEquals(-1, win[2]);
					assertEquals(6, totals.size());
					assertEquals(0L, scratch.getBank());
					assertNull(scratch.getMessage());
				} else {
					// For example card 2 in band 0 (odds 1) gives 3 + 7 - 0 = 10, so PRIZES[10],
					// 100000, must be both the bank and the message's prize.
					int prize = lowest + 7 - band;
					assertEquals(prize, win[0]);
					assertEquals(prize, loc[win[2]][3][1]);
					assertEquals(PRIZES[prize], scratch.getBank());
					assertTrue(scratch.getMessage().endsWith("You won $" + PRIZES[prize]));
				}
			}
		}
		assertFalse(scratch.getScratchState());
	}
}
