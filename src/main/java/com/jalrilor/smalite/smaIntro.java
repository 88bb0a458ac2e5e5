/*
 * Plays a timed full-screen intro that swaps between two images and plays one optional sound. A
 * background thread sets iStep once a second, and onDraw picks the image from that step while
 * runApp is still set. When the thread finishes, or stopRunning is called early, runApp is cleared
 * and the bitmaps and sound are freed; callers poll getRunningState to know when it is done.
 */
package com.jalrilor.smalite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class smaIntro extends View {
	private Paint paint = new Paint();
	private boolean layoutDone = false;
	private int iStep = 0;
	private boolean runApp = true;
	private boolean audioState = true;
	
	private smaSoundManager bmSoundManager;
	/**
	 * Decoded at construction; the first layout replaces both with copies stretched to the view
	 * size.
	 */
	private Bitmap imgIntro1 = BitmapFactory.decodeResource(getResources(), R.drawable.intro);
	private Bitmap imgIntro2 = BitmapFactory.decodeResource(getResources(), R.drawable.intro_on);
	
	public smaIntro(Context context, boolean audio) {
		super(context);
		
	    paint.setAntiAlias(true);
	    paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setAlpha(200);
		paint.setStrokeWidth(5f);	
		
		audioState = audio;
		if (audioState) {
			bmSoundManager = new smaSoundManager();
			// The manager ignores play requests while its loading flag is set.
			bmSoundManager.setAudioLoadingState(true);
			bmSoundManager.initSounds(context);
			// Key 1 is the index the intro thread passes to playSound.
			bmSoundManager.addSound(1, R.raw.mmc);
			bmSoundManager.setAudioLoadingState(false);
		}
		
		// call this once only.
		setupIntro();
		
		//play the intro...
		doIntro();
	}
	
	private void setupIntro() {
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (!layoutDone) {
			// scale bitmaps
			imgIntro1 = Bitmap.createScaledBitmap(imgIntro1, getWidth(), getHeight(), true);
			imgIntro2 = Bitmap.createScaledBitmap(imgIntro2, getWidth(), getHeight(), true);
			
			layoutDone = true;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (runApp) {
			// Steps 3 and 4 match no branch, so no bitmap is drawn then.
			if (iStep == 0) { canvas.drawBitmap(imgIntro1, 0, 0, paint); }
			else if (iStep == 1) { canvas.drawBitmap(imgIntro2, 0, 0, paint); }
			else if (iStep == 2) { canvas.drawBitmap(imgIntro1, 0, 0, paint); }
		}
	}
	
	public boolean getRunningState() {
		return runApp;
	}
	
	public void doIntro() {
		Thread introThread = new Thread(new Runnable() {
			public void run() {
				
				// Each step lands after another second, so the second image shows from about 2 s
				// to 3 s and the run ends after about 5 s.
				for (int i = 0; i <= 4; i++) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					iStep = i;
					if (i == 1 && audioState) { bmSoundManager.playSound(1); }
				}
				runApp = false; // the intro has finished
				clearVariables();
			}
		});
		introThread.start();
	}
	
	/**
	 * Both callers clear runApp first, so onDraw stops touching the bitmaps before they are
	 * recycled.
	 */
	public void clearVariables() {
		imgIntro1.recycle();
		imgIntro2.recycle();
		
		if (audioState) { bmSoundManager.release(); }
		
		// Audio is off from here on, so the intro thread neither plays nor releases the sound
		// again when stopRunning has cleared it first.
		audioState = false;
		bmSoundManager = null;
	}
	
	public void stopRunning() {
		runApp = false;
		clearVariables();
	}
}
