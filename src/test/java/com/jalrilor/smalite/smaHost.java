package com.jalrilor.smalite;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * Plays the host's part for smaMain under Robolectric: starts the activity, pumps the main looper
 * in real time (the game's threads sleep in real time), and sends touches in the 1600x960 design
 * units, the back key and sensor readings. Used by the tests and by smaLauncher.
 */
public class smaHost {
	public static final float DESIGN_WIDTH = 1600f;

	public ActivityController<smaMain> controller;
	public smaMain activity;

	/** Media with a day's duration, and an accelerometer, before the activity starts. */
	public static void prepare() {
		// Every source gets media info: 86,400,000 ms (a day) long with no preparation delay, so
		// no track ends during a test.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(86_400_000, 0));
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Added only when absent, as prepare runs at every start.
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
	}

	public static SharedPreferences prefs() {
		// The game's own preferences, which the tests seed and read directly.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MMCSMA", Context.MODE_PRIVATE);
	}

	/** Makes Math.random's next draws those of the first seed that the wanted draws accept. */
	public static void seedChance(Predicate<Random> wanted) {
		try {
			// Math.random draws from this holder's static Random, so reseeding it sets the game's
			// next draws.
			Field holder = Class.forName("java.lang.Math$RandomNumberGeneratorHolder").getDeclaredField("randomNumberGenerator");
			holder.setAccessible(true);
			// There is no bound: a predicate that no seed satisfies never returns. The predicate
			// must draw in the game's order and count.
			for (long seed = 1; ; seed++) {
				// Each candidate is tried on a fresh Random, so the predicate's draws leave the
				// shared generator untouched.
				if (wanted.test(new Random(seed))) {
					((Random) holder.get(null)).setSeed(seed);
					return;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public smaHost start() {
		prepare();
		// setup takes the activity through create, start and resume.
		controller = Robolectric.buildActivity(smaMain.class).setup();
		activity = controller.get();
		return this;
	}

	/** Starts the app and waits for the menu, the disclaimer of a first run dismissed. */
	public smaMenu toMenu() {
		if (activity == null) {
			start();
		}
		if (!waitForScreen(smaMenu.class, 9000)) {
			throw new AssertionError("the menu did not show");
		}
		smaMenu menu = (smaMenu) content();
		// Touches scale with the laid-out width, so tapping before layout would miss.
		waitFor(() -> get(menu, "layoutDone"), 2000);
		if (get(menu, "firstRun")) {
			tap(800, 100);
		}
		return menu;
	}

	/** From the menu into Star Slots, once its view is laid out. */
	public smaGame1 toGame() {
		toMenu();
		tap(800, 500);
		if (!waitForScreen(smaGame1.class, 3000)) {
			throw new AssertionError("the game did not show");
		}
		// The game is child 0 of the layout that also holds the banner.
		smaGame1 game = (smaGame1) ((ViewGroup) content()).getChildAt(0);
		waitFor(() -> get(game, "layoutDone"), 2000);
		return game;
	}

	/** Runs the main looper for ms of real time, the clock advancing with it. */
	public void pump(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			// 20 ms of looper clock, then 20 ms of real sleep, so posted work keeps pace with game
			// threads that sleep in real time. do-while runs at least one step even for ms of 0.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and stops pumping early.
				Thread.currentThread().interrupt();
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Pumps until the condition holds; false when it did not within ms. */
	public boolean waitFor(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			// The condition is checked first, so one that already holds returns true even with ms
			// of 0.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			pump(20);
		}
		return true;
	}

	/** The view that smaMain last set as its content. */
	public View content() {
		ViewGroup frame = activity.findViewById(android.R.id.content);
		// Null until the activity sets any content.
		return frame.getChildCount() == 0 ? null : frame.getChildAt(0);
	}

	/** Whether the content is (or, in the demo build's layout, holds) a view of this class. */
	public boolean shows(Class<?> type) {
		View view = content();
		// In the demo layout, the screen view sits at child 0 of a ViewGroup.
		if (view instanceof ViewGroup && !type.isInstance(view)) {
			view = ((ViewGroup) view).getChildAt(0);
		}
		return type.isInstance(view);
	}

	public boolean waitForScreen(Class<?> type, long ms) {
		return waitFor(() -> shows(type), ms);
	}

	private float scale() {
		View root = activity.getWindow().getDecorView();
		// A decor 800 px wide gives 0.5, so a tap at 1400 lands at 700 px. A width of 0 before
		// layout sends every touch to 0,0.
		return root.getWidth() / DESIGN_WIDTH;
	}

	private void touch(int action, float x, float y, long downTime) {
		float s = scale();
		// The event is recycled after dispatch, so receivers must not keep it.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x * s, y * s, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
	}

	public void tap(float x, float y) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x, y, down);
		// The same down time ties the up to its down.
		touch(MotionEvent.ACTION_UP, x, y, down);
		pump(60);
	}

	/** Down, a run of moves and up: a scratch stroke. */
	public void drag(float x1, float y1, float x2, float y2) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x1, y1, down);
		// One step per 30 units, at least 2: a 300-unit stroke gives 10 steps, so 11 moves
		// including both ends.
		int steps = (int) Math.max(2, Math.hypot(x2 - x1, y2 - y1) / 30);
		for (int i = 0; i <= steps; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps, down);
			pump(20);
		}
		touch(MotionEvent.ACTION_UP, x2, y2, down);
		pump(60);
	}

	public void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		pump(60);
	}

	/** One accelerometer reading, as the device would report a tilt. */
	public void tilt(float x, float y) {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		SensorEvent event = SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {x, y, 9.8f}).build();
		shadowOf(sensors).sendSensorEventToListeners(event);
	}

	/** Draws the view alone on a bitmap, as a software screenshot does. */
	public static void draw(View view) {
		// createBitmap throws on a width or height of 0, so the view must be laid out.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** Reads a field of an object of the game, as the tests check its state. */
	@SuppressWarnings("unchecked")
	public static <T> T get(Object owner, String name) {
		try {
			// Only fields declared on the runtime class itself are found; anything else ends in
			// IllegalStateException.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void set(Object owner, String name, Object value) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			// Boxed values are unwrapped for primitive fields, so 2f sets a float.
			field.set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Stops the activity's loops and its view's threads, as leaving the app does. */
	public void stop() {
		if (activity == null) {
			return;
		}
		// Each screen that exists is stopped, and missing ones are skipped.
		smaGame1 game = get(activity, "vGame1");
		if (game != null) {
			game.running(false);
		}
		smaScratch scratch = get(activity, "vScratch");
		if (scratch != null) {
			scratch.emptyVariables();
		}
		smaMenu menu = get(activity, "vMenu");
		if (menu != null) {
			menu.stopRunning();
		}
		set(activity, "superRun", false);
		// Over a second of real time lets the threads see the cleared flags and wind down.
		pump(1100);
		// A second stop then does nothing, and toMenu starts afresh.
		activity = null;
	}
}
