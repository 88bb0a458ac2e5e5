/*
 * Drives the first machine through smaHost under Robolectric: each test reaches it from the menu,
 * fixes Math.random's coming draws with seedChance and a predicate that consumes draws in the
 * order the test expects the spin to make them, taps in design units, then pumps the looper until
 * private fields read by reflection, toasts or stored preferences reach the expected values. The
 * predicates win and plainLoss are also used by smaBonusTest; if they drew in another order than
 * the game, the chosen seed would give a different spin.
 */
package com.jalrilor.smalite;

import static com.jalrilor.smalite.smaHost.get;
import static com.jalrilor.smalite.smaHost.prefs;
import static com.jalrilor.smalite.smaHost.seedChance;
import static com.jalrilor.smalite.smaHost.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.google.ads.AdView;

import java.lang.reflect.Method;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class smaGame1Test {
	private final smaHost host = new smaHost();

	@After
	public void tearDown() {
		host.stop();
	}

	/** The spin's draws: a win of up to 100 times the stake, and no scratch card prize. */
	static boolean win(Random r) {
		// The first draw spans 1..1000; for example 0.1234 gives 123 + 1 = 124, inside the
		// accepted range 2..194, and the second draw (1..8000) must stay below 7950.
		int finalNumber = (int) (r.nextDouble() * 1000) + 1;
		return finalNumber > 1 && finalNumber <= 194 && (int) (r.nextDouble() * 8000) + 1 < 7950;
	}

	/** The spin's draws: a loss with no bonus and no scratch card prize. */
	static boolean plainLoss(Random r) {
		// A first draw of 194 or less is rejected here before any reel draw is consumed.
		if ((int) (r.nextDouble() * 1000) + 1 <= 194) {
			return false;
		}
		// Each reel spans 1..10, and the cast truncates toward zero: 0.05 gives (int)(-0.5) + 2 =
		// 2, so only an exact 0.0 yields 1.
		int a = (int) ((r.nextDouble() * 10) - 1) + 2;
		int b = (int) ((r.nextDouble() * 10) - 1) + 2;
		int c = (int) ((r.nextDouble() * 10) - 1) + 2;
		// Three equal reels are redrawn: one draw is consumed unused, then the third reel takes a
		// value in 2..9, until the three differ.
		while (a == b && a == c) {
			r.nextDouble();
			c = (int) (r.nextDouble() * 8) + 2;
		}
		// The seed is kept only when this draw is above 30 and not 999, the case the doc comment
		// calls no bonus, and the scratch draw after it is below 7950.
		int bonus = (int) (r.nextDouble() * 1000) + 1;
		return bonus > 30 && bonus != 999 && (int) (r.nextDouble() * 8000) + 1 < 7950;
	}

	private static float bank(smaGame1 game) {
		return get(game, "moneyTotal");
	}

	private void spin() {
		host.tap(1400, 800);
	}

	@Test
	public void playingMachineOneShowsStarSlotsWithTheBanner() {
		host.toGame();
		assertTrue(ShadowToast.showedToast("STAR SLOTS"));
		ViewGroup layout = (ViewGroup) host.content();
		assertTrue(layout.getChildAt(0) instanceof smaGame1);
		assertTrue(layout.getChildAt(1) instanceof AdView);
		// The machine screen draws on a canvas of its own: its clip is saved before it is restored.
		smaHost.draw(layout.getChildAt(0));
	}

	@Test
	public void spinTakesTheStakeStopsTheReelsInTurnAndPaysAWin() {
		smaGame1 game = host.toGame();
		seedChance(smaGame1Test::win);
		spin();
		// The default stake of 1, the value stakeButtonCycles wraps back to, is taken at the tap,
		// before any reel stops.
		assertEquals(99f, bank(game), 0f);
		assertTrue(host.waitFor(() -> game.rLock1, 4000));
		// rLock1 must turn on and then off; at that moment reel three is locked or still has
		// speed.
		assertTrue(host.waitFor(() -> !game.rLock1, 2000));
		assertTrue(game.rLock3 || (int) get(game, "rSpeed3") > 0);

		float won = get(game, "moneyOut");
		assertTrue(won >= 1);
		assertTrue(host.waitFor(() -> ShadowToast.showedToast("You won: $" + String.format("%.2f", won)), 6000));
		// The win is counted into the bank in steps, so a value strictly between the old bank and
		// the full sum is seen first.
		assertTrue(host.waitFor(() -> bank(game) > 99f && bank(game) < 99f + won, 1500));
		assertTrue(host.waitFor(() -> bank(game) == 99f + won, 4000));

		int reelHeight = get(game, "reelHeight");
		int band = reelHeight / 10;
		int cH = get(game, "cH");
		for (int reel = 1; reel <= 3; reel++) {
			int drawn = get(game, "rReelPos" + reel);
			// Each strip holds ten bands of reelHeight / 10; with reelHeight 1000, cH 300 and icon
			// 3 the target is 300 - 50 - 1000 + 150 = -600, so rPos 400 gives floorMod(1000, 1000)
			// = 0, within the one-pixel tolerance.
			int target = band * drawn - band / 2 - reelHeight + cH / 2;
			int off = Math.floorMod((int) get(game, "rPos" + reel) - target, reelHeight);
			assertTrue("reel " + reel + " stops on its icon", off <= 1 || off >= reelHeight - 1);
		}
		// The stored bank is a long, so the cast drops any fraction of the win.
		assertTrue(host.waitFor(() -> prefs().getLong("Bank", 0) == 99L + (long) won, 1500));
	}

	@Test
	public void losingTheLastDollarRefillsTheBank() {
		// A bank of 1 and the stake of 1 leave nothing after the loss, which brings the refill
		// toast, a bank of 100 and no payout.
		prefs().edit().putLong("Bank", 1L).commit();
		smaGame1 game = host.toGame();
		seedChance(smaGame1Test::plainLoss);
		spin();
		assertTrue(host.waitFor(() -> ShadowToast.showedToast(
				"Oops, you're all out of money.\nLuckily this is a game,\nhere's another $100 to get you going!"), 6000));
		assertEquals(100f, bank(game), 0f);
		assertEquals(0f, (float) get(game, "moneyOut"), 0f);
	}

	@Test
	public void stakeButtonCycles() {
		smaGame1 game = host.toGame();
		// Each tap moves to the next stake, wrapping from 10 back to 1.
		float[] stakes = {2, 5, 10, 1};
		for (float stake : stakes) {
			host.tap(400, 820);
			assertEquals(stake, (float) get(game, "moneyIn"), 0f);
		}
	}

	@Test
	public void autoSpinStopsWhenTheBankIsBelowTheStakeOrOnATap() {
		prefs().edit().putLong("Bank", 7L).commit();
		smaGame1 game = host.toGame();
		// Two taps raise the stake to 5, so one loss takes the bank from 7 to 2, below the stake,
		// and auto-spin turns itself off.
		host.tap(400, 820);
		host.tap(400, 820);
		seedChance(smaGame1Test::plainLoss);
		host.tap(1400, 600);
		assertTrue(get(game, "autoSpin"));
		assertTrue(host.waitFor(() -> !(boolean) get(game, "autoSpin"), 8000));
		assertEquals(2f, bank(game), 0f);

		// Two more taps go past 10 back to 1, so auto-spin can run on the remaining 2.
		host.tap(400, 820);
		host.tap(400, 820);
		host.tap(1400, 600);
		assertTrue(host.waitFor(() -> bank(game) < 2f, 1000));
		// The second tap clears autoSpin at once; the spin under way, marked by autoSpinning,
		// still ends, and after it four seconds pass with the bank unchanged.
		host.tap(1400, 600);
		assertFalse(get(game, "autoSpin"));
		assertTrue(host.waitFor(() -> !(boolean) get(game, "autoSpinning"), 10000));
		float after = bank(game);
		host.pump(4000);
		assertEquals(after, bank(game), 0f);
	}

	@Test
	public void prizeTableShowsUntilTheNextTap() {
		smaGame1 game = host.toGame();
		host.tap(125, 850);
		assertTrue(get(game, "showPrizes"));
		host.tap(800, 200);
		assertFalse(get(game, "showPrizes"));
	}

	@Test
	public void soundButtonTogglesAndIsStored() {
		smaGame1 game = host.toGame();
		host.pump(500);
		host.tap(1347, 261);
		assertFalse(game.getAudio());
		assertTrue(host.waitFor(() -> ShadowToast.showedToast("Sound OFF"), 2000));
		assertFalse(prefs().getBoolean("Audio", true));
		host.tap(1347, 261);
		assertTrue(host.waitFor(() -> ShadowToast.showedToast("Sound ON"), 2000));
		assertTrue(prefs().getBoolean("Audio", false));
	}

	@Test
	public void spinSometimesWinsAScratchCardForTheMenu() {
		smaGame1 game = host.toGame();
		// A first draw of 194 or less with a scratch draw of at least 7950 gives the scratch card,
		// stored as SC1 = 2 and read back by the menu into scratchers[0].
		seedChance(r -> (int) (r.nextDouble() * 1000) + 1 <= 194 && (int) (r.nextDouble() * 8000) + 1 >= 7950);
		spin();
		assertTrue(host.waitFor(() -> prefs().getInt("SC1", 0) == 2, 5000));
		assertTrue(host.waitFor(() -> !(boolean) get(game, "scratch"), 8000));
		host.tap(1480, 261);
		assertTrue(host.waitForScreen(smaMenu.class, 2000));
		assertEquals(2, ((int[]) get(host.content(), "scratchers"))[0]);
	}

	@Test
	public void leavingTheGameKeepsTheBank() {
		smaGame1 game = host.toGame();
		seedChance(smaGame1Test::plainLoss);
		spin();
		assertTrue(host.waitFor(() -> !(boolean) get(game, "doReelSpin"), 6000));
		host.tap(1480, 261);
		assertTrue(host.waitForScreen(smaMenu.class, 2000));
		assertEquals(99L, ((smaMenu) host.content()).bankTotal);

		host.toGame();
		host.back();
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit Game?", String.valueOf(shadowOf(quit).getTitle()));
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.waitForScreen(smaMenu.class, 2000));
		assertEquals(99L, ((smaMenu) host.content()).bankTotal);
		assertEquals(99L, prefs().getLong("Bank", 0));
	}

	@Test
	public void reelDrawsFollowThePayTable() throws Exception {
		smaGame1 game = host.toGame();
		// The reel draw is invoked directly, without the spin animation, 3000 times at a stake of
		// 2.
		Method draw = smaGame1.class.getDeclaredMethod("generateReelPosition");
		draw.setAccessible(true);
		// Indexed by icon 1..10, index 0 unused: three 5s pay 100 times the stake of 2, so
		// moneyOut is 200.
		int[] pays = {0, 0, 50, 2, 25, 100, 10, 1, 75, 15, 5};
		set(game, "moneyIn", 2f);
		for (int i = 0; i < 3000; i++) {
			set(game, "moneyOut", 0f);
			set(game, "Bonus", false);
			draw.invoke(game);
			int a = get(game, "rReelPos1"), b = get(game, "rReelPos2"), c = get(game, "rReelPos3");
			if ((boolean) get(game, "Bonus")) {
				continue;
			}
			if ((boolean) get(game, "winner")) {
				assertTrue(a == b && b == c);
				assertEquals(pays[a] * 2f, (float) get(game, "moneyOut"), 0f);
			} else {
				assertFalse(a == b && b == c);
				assertEquals(0f, (float) get(game, "moneyOut"), 0f);
			}
		}
		for (int type = 1; type <= 3; type++) {
			set(game, "Bonus", false);
			set(game, "forcedBonusType", type);
			// Only the first draw is constrained; the forced type then sets the bonus, whose type
			// equals the number of reels on icon 1, and the override is cleared back to 0 after
			// one use.
			seedChance(r -> (int) (r.nextDouble() * 1000) + 1 > 194);
			draw.invoke(game);
			assertTrue(get(game, "Bonus"));
			assertEquals(type, (int) get(game, "bonusType"));
			int ones = 0;
			for (int reel = 1; reel <= 3; reel++) {
				ones += (int) get(game, "rReelPos" + reel) == 1 ? 1 : 0;
			}
			assertEquals(type, ones);
			assertEquals(0, (int) get(game, "forcedBonusType"));
		}
		set(game, "Bonus", false);
		set(game, "winner", false);
	}
}
