package com.jalrilor.smalite;

import static com.jalrilor.smalite.smaHost.get;
import static com.jalrilor.smalite.smaHost.seedChance;
import static com.jalrilor.smalite.smaHost.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The three bonus rounds, each forced by the game's own override and played to its end. */
@RunWith(RobolectricTestRunner.class)
public class smaBonusTest {
	private final smaHost host = new smaHost();
	private smaGame1 game;

	@After
	public void tearDown() {
		host.stop();
	}

	private boolean flag(String name) {
		return get(game, name);
	}

	/** Spins a loss, with these draws, into the bonus round of this type and taps its message away. */
	private void startBonus(int type, Predicate<Random> draws) {
		game = host.toGame();
		// The machine's music player must exist before the spin, so its release can be seen once
		// the bonus music takes over.
		assertTrue(host.waitFor(() -> get(game, "mediaPlayer") != null, 3000));
		MediaPlayer music = get(game, "mediaPlayer");
		set(game, "forcedBonusType", type);
		// The game's next Math.random draws become those that the predicate accepts, so the spin
		// is a loss, which the override then turns into this bonus round.
		seedChance(draws);
		host.tap(1400, 800);
		if (type == 2) {
			// An impatient tap while the curtain still closes, before the stars are loaded.
			assertTrue(host.waitFor(() -> flag("showBonus") && !flag("bonusLoaded"), 15000));
			host.tap(800, 100);
		}
		assertTrue(host.waitFor(() -> flag("bonusLoaded") && flag("showBonus") && !flag("showCurtain"), 15000));
		// The bonus music replaces the machine's, whose player is released.
		assertTrue(host.waitFor(() -> shadowOf(music).getState() == ShadowMediaPlayer.State.END, 2000));
		// Child 1 of the game's layout is the ad banner, and it is hidden while the bonus shows.
		View banner = ((ViewGroup) host.content()).getChildAt(1);
		assertEquals(View.GONE, banner.getVisibility());
		host.tap(800, 480);
		// Checked straight after the tap, as tap already pumps 60 ms: one tap must clear the
		// message.
		assertTrue(!flag("bonusMessageWait"));
	}

	/** The round ends with its bonus bank counted into the bank. */
	private void assertPaidOut() {
		// The bank holds 99 after the one-dollar stake is taken from the starting 100.
		float before = 99f;
		assertTrue(host.waitFor(() -> !game.doBonus() && !flag("Bonus"), 10000));
		assertTrue(host.waitFor(() -> (float) get(game, "moneyTotal") > before, 3000));
		host.pump(2000);
		float bank = get(game, "moneyTotal");
		// Two more seconds let the count-up finish, and the bank must then settle on a whole
		// dollar amount.
		assertEquals(Math.round(bank), bank, 0f);
	}

	@Test
	public void starWheelStopsOnTapsUntilALoss() {
		startBonus(1, smaGame1Test::plainLoss);
		// The time cap ends a round that never stops, so assertPaidOut fails instead of the test
		// hanging.
		long end = System.currentTimeMillis() + 150000;
		while (flag("Bonus") && System.currentTimeMillis() < end) {
			// Taps only while the wheel runs freely; each tap stops it, and the loop keeps tapping
			// until a stop lands on a loss.
			if (!flag("bonusSlowDown") && !flag("bonusLose")) {
				host.tap(800, 480);
			}
			host.pump(200);
		}
		assertPaidOut();
	}

	@Test
	public void chooseAStarUntilALoss() {
		startBonus(2, smaGame1Test::plainLoss);
		long end = System.currentTimeMillis() + 150000;
		while (flag("Bonus") && System.currentTimeMillis() < end) {
			if (!flag("bonusSlowDown") && !flag("bonusLose")) {
				Point[] stars = get(game, "bonusStarXY");
				for (int s = 0; s < stars.length; s++) {
					// Taps the first non-null star with x strictly between 200 and 1200.
					if (stars[s] != null && stars[s].x > 200 && stars[s].x < 1200) {
						// The upper left of the star as drawn, centred on its point.
						host.tap(stars[s].x - 60, stars[s].y - 60);
						// The tap must select exactly this star's index.
						assertEquals(s, (int) get(game, "bonusStarSelect"));
						break;
					}
				}
			}
			host.pump(200);
		}
		assertPaidOut();
	}

	@Test
	public void rocketLaunchAsksForDirectionsUntilItEnds() {
		// After the spin's draws come the two reel stop gaps, then the stages before a crash: 5
		// is none, the ship flies off after the sun.
		startBonus(3, r -> smaGame1Test.plainLoss(r) && r.nextDouble() >= 0 && r.nextDouble() >= 0
				&& (int) (r.nextDouble() * 5) + 1 == 5);
		// Set once any of the four direction questions shows; a round that never asks fails the
		// test.
		boolean asked = false;
		long end = System.currentTimeMillis() + 150000;
		while (flag("Bonus") && System.currentTimeMillis() < end) {
			if (flag("bonus3Wait1") || flag("bonus3Wait2") || flag("bonus3Wait3") || flag("bonus3Wait4")) {
				asked = true;
				host.tap(600, 715);
			} else if (flag("bonusLoop") && !flag("bonusSlowDown")) {
				host.tap(400, 480);
			}
			host.pump(200);
		}
		assertTrue(asked);
		assertPaidOut();
		// A flight with no crash pays at least 100 on top of the 99 left after the stake.
		assertTrue((float) get(game, "moneyTotal") >= 199f);
	}
}
