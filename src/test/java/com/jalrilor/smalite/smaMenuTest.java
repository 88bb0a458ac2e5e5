/*
 * Robolectric tests drive the menu and credits screens through a smaHost: each test starts the app
 * or reaches the menu, taps at fixed coordinates, waits or pumps, then checks fields read with
 * smaHost.get, stored preferences, toasts and the screen shown. JUnit makes a new instance per
 * test, so each test gets its own host, which tearDown stops.
 */
package com.jalrilor.smalite;

import static com.jalrilor.smalite.smaHost.get;
import static com.jalrilor.smalite.smaHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class smaMenuTest {
	private final smaHost host = new smaHost();

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Tests wait for this to turn false before reading getMachineNumber, so the count is read only
	 * after a slide ends.
	 */
	private boolean sliding(smaMenu menu) {
		return get(menu, "Clicked");
	}

	@Test
	public void firstTapOnlyDismissesTheDisclaimer() {
		host.start();
		assertTrue(host.waitForScreen(smaMenu.class, 9000));
		smaMenu menu = (smaMenu) host.content();
		// A fresh start sets the disclaimer flag; the tap at (800, 500) clears it without leaving
		// the menu or starting play.
		assertTrue(get(menu, "firstRun"));
		host.tap(800, 500);
		host.pump(300);
		assertFalse(get(menu, "firstRun"));
		assertTrue(host.shows(smaMenu.class));
		assertFalse(menu.getPlayState());
	}

	@Test
	public void arrowsSlideTheMachinesAndOnlyTheFirstPlays() {
		smaMenu menu = host.toMenu();
		// The menu draws on a canvas of its own: the machines' clip is saved before it is restored.
		smaHost.draw(menu);
		// A tap at x 1280 moves one machine up and one at x 300 moves one down, so the count runs
		// 1, 2, 3, then 2, 1.
		host.tap(1280, 535);
		assertTrue(host.waitFor(() -> !sliding(menu), 3000));
		assertEquals(2, menu.getMachineNumber());
		host.tap(800, 500);
		host.tap(1280, 535);
		assertTrue(host.waitFor(() -> !sliding(menu), 3000));
		assertEquals(3, menu.getMachineNumber());
		host.tap(800, 500);
		host.pump(300);
		assertTrue(host.shows(smaMenu.class));
		assertFalse(menu.getPlayState());
		host.tap(300, 535);
		assertTrue(host.waitFor(() -> !sliding(menu), 3000));
		assertEquals(2, menu.getMachineNumber());
		host.tap(300, 535);
		assertTrue(host.waitFor(() -> !sliding(menu), 3000));
		assertEquals(1, menu.getMachineNumber());
	}

	@Test
	public void soundButtonTogglesAndIsStored() {
		host.toMenu();
		host.tap(1368, 116);
		assertTrue(host.waitFor(() -> ShadowToast.showedToast("Sound OFF"), 2000));
		// The default given is true, so this holds only if false was stored; the later check uses
		// the opposite default for the same reason.
		assertFalse(prefs().getBoolean("Audio", true));
		host.tap(1368, 116);
		assertTrue(host.waitFor(() -> ShadowToast.showedToast("Sound ON"), 2000));
		assertTrue(prefs().getBoolean("Audio", false));
	}

	@Test
	public void scratchBarOpensClosesAndIgnoresEmptyCards() {
		// Card 1 has one card and card 2 none, giving the bar a count to draw and an empty slot to
		// tap.
		prefs().edit().putInt("SC1", 1).putInt("SC2", 0).commit();
		smaMenu menu = host.toMenu();
		host.tap(1480, 440);
		assertTrue(host.waitFor(() -> !(boolean) get(menu, "showScratchBarSlide"), 2000));
		assertTrue(get(menu, "showScratchBar"));
		Bitmap bar = get(menu, "bmpScratchBar");
		int counts = 0;
		for (int x = 0; x < bar.getWidth(); x++) {
			for (int y = 0; y < bar.getHeight(); y++) {
				counts += bar.getPixel(x, y) == Color.rgb(125, 125, 255) ? 1 : 0;
			}
		}
		assertTrue("the card counts are drawn on the bar", counts > 0);
		// x 1280 is card 2's slot (smaScratchTest taps 1282 for it), which holds none, so no
		// scratch starts and the menu stays.
		host.tap(1280, 416);
		host.pump(300);
		assertFalse(menu.getScratchState());
		assertTrue(host.shows(smaMenu.class));
		host.tap(970, 416);
		assertTrue(host.waitFor(() -> !(boolean) get(menu, "showScratchBar"), 2000));
	}

	@Test
	public void shopAndHelpShowUntilTheNextTap() {
		smaMenu menu = host.toMenu();
		host.tap(1480, 650);
		assertTrue(get(menu, "showShop"));
		host.tap(800, 100);
		assertFalse(get(menu, "showShop"));
		host.tap(1480, 260);
		assertTrue(get(menu, "showHelp"));
		host.tap(800, 100);
		assertFalse(get(menu, "showHelp"));
		assertTrue(host.shows(smaMenu.class));
	}

	/** The first line starts at the bottom edge even when the layout comes well after the view is made. */
	@Test
	public void creditsStartAtTheBottomWhenTheLayoutComesLate() throws Exception {
		host.start();
		smaCredits credits = new smaCredits(host.activity);
		// The pause lets time pass between making the view and its first layout, which comes only
		// once it is the content.
		Thread.sleep(200);
		host.activity.setContentView(credits);
		host.pump(100);
		assertTrue((int) get(credits, "cTop") > 900);
		smaHost.set(credits, "runCredits", false);
	}

	/** On a screen under 480 px high, where the speed's integer division gives 0. */
	@Test
	@Config(qualifiers = "w600dp-h360dp-land-mdpi")
	public void creditsScrollAndATapGoesBackToTheMenu() {
		host.toMenu();
		host.tap(230, 850);
		assertTrue(host.waitForScreen(smaCredits.class, 2000));
		smaCredits credits = (smaCredits) host.content();
		int top = get(credits, "cTop");
		host.pump(500);
		// A lower cTop after the pump shows the lines still move up although that speed is 0.
		assertTrue((int) get(credits, "cTop") < top);
		host.tap(800, 480);
		assertTrue(host.waitForScreen(smaMenu.class, 2000));
	}
}
