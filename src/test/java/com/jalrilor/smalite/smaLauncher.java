package com.jalrilor.smalite;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import scores.ScoreServer;

/**
 * Starts the game under Robolectric and plays the phone's part from commands on standard input,
 * one a line, in the 1600x960 design units: tap X Y, drag X1 Y1 X2 Y2, back, yes, no, type TEXT,
 * tilt X Y, wait MS, shot FILE.png, pause, resume, restart, quit. It prints the toasts, dialogs,
 * started intents and screen changes as they happen. Not a test: README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class smaLauncher {
	private static final String END = "\u0000end";

	private final smaHost host = new smaHost();
	private int toasts = 0;
	private AlertDialog dialog = null;
	private String screen = null;

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(smaLauncher.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		ScoreServer server = ScoreServer.start(80);
		LinkedBlockingQueue<String> commands = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					commands.add(line);
				}
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
			commands.add(END);
		});
		reader.setDaemon(true);
		reader.start();

		host.start();
		try {
			while (!host.activity.isFinishing()) {
				report();
				String line = commands.poll();
				if (line == null) {
					host.pump(20);
					continue;
				}
				if (line.equals(END) || line.trim().equals("quit")) {
					break;
				}
				run(line.trim());
			}
			report();
			if (host.activity.isFinishing()) {
				System.out.println("activity finished");
			}
		} finally {
			host.stop();
			server.stop();
		}
	}

	private void run(String line) throws Exception {
		if (line.isEmpty() || line.startsWith("#")) {
			return;
		}
		String[] word = line.split("\\s+");
		switch (word[0]) {
			case "tap":
				host.tap(Float.parseFloat(word[1]), Float.parseFloat(word[2]));
				break;
			case "drag":
				host.drag(Float.parseFloat(word[1]), Float.parseFloat(word[2]), Float.parseFloat(word[3]), Float.parseFloat(word[4]));
				break;
			case "back":
				host.back();
				break;
			case "yes":
			case "no":
				if (dialog != null && dialog.isShowing()) {
					dialog.getButton(word[0].equals("yes") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
					host.pump(60);
				} else {
					System.out.println("no dialog is open");
				}
				break;
			case "type":
				View field = dialog == null ? null : shadowOf(dialog).getView();
				if (field instanceof EditText && dialog.isShowing()) {
					((EditText) field).setText(line.substring(4).trim());
				} else {
					System.out.println("no text field is open");
				}
				break;
			case "tilt":
				host.tilt(Float.parseFloat(word[1]), Float.parseFloat(word[2]));
				break;
			case "wait":
				for (long end = System.currentTimeMillis() + Long.parseLong(word[1]); System.currentTimeMillis() < end; ) {
					host.pump(20);
					report();
				}
				break;
			case "shot":
				shot(word[1]);
				break;
			case "pause":
				host.controller.pause();
				break;
			case "resume":
				host.controller.resume();
				break;
			case "restart":
				host.stop();
				host.controller.pause().stop().destroy();
				screen = null;
				host.start();
				break;
			default:
				System.out.println("unknown command: " + line);
		}
	}

	/** Prints what the phone would show since the last look. */
	private void report() {
		List<Toast> shown = shadowOf(host.activity.getApplication()).getShownToasts();
		for (; toasts < shown.size(); toasts++) {
			String text = smaHost.get(shadowOf(shown.get(toasts)), "text");
			System.out.println("toast: " + text.replace("\n", " "));
		}
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		if (latest != null && latest != dialog) {
			dialog = latest;
			System.out.println("dialog: " + shadowOf(latest).getTitle() + ": " + String.valueOf(shadowOf(latest).getMessage()).replace("\n", " "));
		}
		for (Intent intent = shadowOf(host.activity).getNextStartedActivity(); intent != null; intent = shadowOf(host.activity).getNextStartedActivity()) {
			System.out.println("intent: " + intent.getAction() + " " + intent.getData());
		}
		View content = host.content();
		String name = content == null ? null : content.getClass().getSimpleName();
		if (content instanceof android.widget.RelativeLayout) {
			name = ((android.widget.RelativeLayout) content).getChildAt(0).getClass().getSimpleName() + " with the ad banner";
		}
		if (name != null && !name.equals(screen)) {
			screen = name;
			System.out.println("screen: " + name);
		}
	}

	private void shot(String file) throws Exception {
		View root = host.activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("shot: " + file);
	}
}
