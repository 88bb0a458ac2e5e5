/*
 * Covers the activity's work outside the machines: the intro before the menu, values kept in
 * preferences across launches, the rating prompt, score submission to a local HTTP server on port
 * 80, store links, quitting, pause and resume, and the banner timer. Each test starts the app
 * through smaHost, taps or presses back, then pumps the looper and inspects Robolectric's shadows
 * for dialogs, toasts and started intents. Preferences outlive host.stop within a test, so a later
 * host.start reads what the earlier launch stored, and the run counter rC grows by one per launch.
 */
package com.jalrilor.smalite;

import static com.jalrilor.smalite.smaHost.get;
import static com.jalrilor.smalite.smaHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.ads.AdView;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import scores.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class smaMainTest {
	private final smaHost host = new smaHost();

	@After
	public void tearDown() {
		host.stop();
	}

	private Intent nextIntent() {
		// Pumps first so an intent started after the tap has time to be recorded; the result is
		// null when none was started.
		host.pump(700);
		return shadowOf(host.activity).getNextStartedActivity();
	}

	@Test
	public void launchShowsIntroThenMenuAndStoresRunCountAndKey() {
		host.start();
		assertTrue(host.shows(smaIntro.class));
		// The intro still shows after three seconds and gives way to the menu within five more;
		// the first launch stores rC = 1 and a 28-character UID.
		host.pump(3000);
		assertTrue(host.shows(smaIntro.class));
		assertTrue(host.waitForScreen(smaMenu.class, 5000));
		assertEquals(1L, prefs().getLong("rC", 0));
		assertEquals(28, prefs().getString("UID", "").length());
	}

	@Test
	public void stoppingTheIntroEarlyLeavesItsThreadNothingToPlayOrRelease() {
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions from any thread land in this list; the extra 2.5 seconds let the intro's
		// thread run out, and the handler is restored in finally so later tests keep the default
		// one.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			host.start();
			((smaIntro) host.content()).stopRunning();
			assertTrue(host.waitForScreen(smaMenu.class, 2000));
			host.pump(2500);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		assertEquals(List.of(), crashes);
	}

	@Test
	public void storedValuesComeBackAndAnEmptyBankStartsAt100() {
		prefs().edit().putLong("Bank", 0L).putBoolean("Audio", false).putInt("SC2", 4).commit();
		smaMenu menu = host.toMenu();
		// A stored bank of 0 comes back as 100, while Audio false and SC2 = 4 come back unchanged.
		assertEquals(100L, menu.bankTotal);
		assertFalse(menu.getAudio());
		assertEquals(4, ((int[]) get(menu, "scratchers"))[1]);
		String key = prefs().getString("UID", "");

		host.stop();
		prefs().edit().putLong("Bank", 250L).commit();
		host.start();
		menu = host.toMenu();
		assertEquals(250L, menu.bankTotal);
		// The second launch keeps the UID made by the first and counts rC up to 2.
		assertEquals(key, prefs().getString("UID", ""));
		assertEquals(2L, prefs().getLong("rC", 0));
	}

	@Test
	public void ratingPromptComesOnTheThirdLaunchOnly() {
		// With rC at 2 this launch is the third, which shows the prompt; the fourth launch after
		// stop shows no dialog.
		prefs().edit().putLong("rC", 2L).commit();
		host.toMenu();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate Slot Machine Arcade", shadowOf(rate).getTitle());
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("market://details?id=com.jalrilor.smalite", nextIntent().getDataString());

		// On a device with no store app, OK tells the player that it failed.
		shadowOf(host.activity.getApplication()).checkActivities(true);
		// Reopens the prompt directly; with activity checking on, OK can no longer start the store
		// intent and toasts the failure instead.
		host.activity.requestRating();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.pump(300);
		assertTrue(ShadowToast.showedToast("Failed to connect."));

		host.stop();
		ShadowAlertDialog.reset();
		host.toMenu();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void submitScorePostsToTheServerAndOpensTheBoard() throws Exception {
		ScoreServer server = ScoreServer.start(80);
		try {
			prefs().edit().putLong("Bank", 345L).commit();
			host.toMenu();
			host.tap(100, 650);
			host.pump(700);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Submit Score", shadowOf(dialog).getTitle());
			((EditText) shadowOf(dialog).getView()).setText("Ace");
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The opened board page ends with the submitted bank after #, and the name is stored
			// as UN.
			assertEquals("http://www.slot-scores.example/sma/scores.asp#345", nextIntent().getDataString());
			assertEquals("Ace", prefs().getString("UN", ""));
			// The local server now lists the posted score and name.
			try (InputStream board = new URL("http://127.0.0.1/sma/scores.asp").openStream()) {
				assertEquals("345 Ace\n", new String(board.readAllBytes(), StandardCharsets.UTF_8));
			}

			host.tap(100, 650);
			host.pump(700);
			dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(dialog).getView()).setText("");
			// An empty name opens nothing and leaves the stored name unchanged.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertNull(nextIntent());
			assertEquals("Ace", prefs().getString("UN", ""));
		} finally {
			server.stop();
		}
	}

	@Test
	public void aSlowScoreServerDoesNotHoldUpTheScreen() throws Exception {
		// This server answers only after two seconds, so a send made on the main thread would hold
		// up the pump below.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		slow.createContext("/", exchange -> {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			exchange.sendResponseHeaders(200, 7);
			exchange.getResponseBody().write("SUCCESS".getBytes(StandardCharsets.UTF_8));
			exchange.close();
		});
		slow.start();
		try {
			host.toMenu();
			host.tap(100, 650);
			host.pump(700);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(dialog).getView()).setText("Ace");
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			long start = System.currentTimeMillis();
			host.pump(100);
			assertTrue("the screen runs on while the score is sent", System.currentTimeMillis() - start < 1000);
			// The board still opens once the slow answer arrives.
			assertTrue(host.waitFor(() -> shadowOf(host.activity).peekNextStartedActivity() != null, 5000));
		} finally {
			slow.stop(0);
		}
	}

	@Test
	public void viewScoresOpensTheBoard() {
		host.toMenu();
		host.tap(100, 430);
		assertEquals("http://www.slot-scores.example/sma/scores.asp", nextIntent().getDataString());
	}

	@Test
	public void upgradeOpensTheStorePageFromMenuAndGame() {
		host.toMenu();
		host.tap(1375, 860);
		assertEquals("market://details?id=com.jalrilor.sma", nextIntent().getDataString());
		host.toGame();
		// The upgrade button sits at 1375,860 on the menu and at 1400,400 in the game, and both
		// open the same store page.
		host.tap(1400, 400);
		assertEquals("market://details?id=com.jalrilor.sma", nextIntent().getDataString());
	}

	@Test
	public void exitButtonAndBackWithYesFinishTheActivity() {
		host.toMenu();
		host.tap(1500, 116);
		assertTrue(host.waitFor(() -> host.activity.isFinishing(), 2000));

		host.start();
		host.toMenu();
		// Back asks first, and only the positive button finishes the activity.
		host.back();
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to Quit Slot Machine Arcade?", shadowOf(quit).getMessage());
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.waitFor(() -> host.activity.isFinishing(), 2000));
	}

	@Test
	public void pauseAndResumeOfTheActivityPauseTheGame() {
		smaGame1 game = host.toGame();
		// Pausing the activity sets pauseMachine and resuming clears it.
		host.controller.pause();
		assertTrue(get(game, "pauseMachine"));
		host.controller.resume();
		assertFalse(get(game, "pauseMachine"));
	}

	@Test
	public void demoBannerToggles() {
		host.toGame();
		AdView banner = (AdView) ((android.view.ViewGroup) host.content()).getChildAt(1);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(banner.getWidth() > 0);
		// Each time adTimer is set to 30 the banner flips within 2.5 seconds: hidden first, then
		// shown again.
		smaHost.set(host.activity, "adTimer", 30);
		assertTrue(host.waitFor(() -> banner.getVisibility() == View.GONE, 2500));
		smaHost.set(host.activity, "adTimer", 30);
		assertTrue(host.waitFor(() -> banner.getVisibility() == View.VISIBLE, 2500));
	}
}
