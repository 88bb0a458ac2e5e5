package com.jalrilor.smalite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class smaMainTest {
	private final smaHost host = new smaHost();

	@After
	public void tearDown() {
		host.stop();
	}

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MMCSMA", Context.MODE_PRIVATE);
	}

	@Test
	public void launchShowsIntroThenMenuAndStoresRunCountAndKey() {
		host.start();
		assertTrue(host.shows(smaIntro.class));
		host.pump(3000);
		assertTrue(host.shows(smaIntro.class));
		assertTrue(host.waitForScreen(smaMenu.class, 5000));
		assertEquals(1L, prefs().getLong("rC", 0));
		assertEquals(28, prefs().getString("UID", "").length());
	}
}
