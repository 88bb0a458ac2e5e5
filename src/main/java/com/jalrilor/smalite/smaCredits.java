/*
 * Draws credit lines on a black view that scroll upward until the user taps or the last line
 * climbs above mid-screen. The constructor fills two parallel 36-entry arrays, one for text and
 * one for a heading flag, then starts a background thread. That thread waits for the first layout,
 * which derives text size and spacing from the view height, and then lowers the shared vertical
 * offset every 25 ms. onDraw reads that offset and those sizes to place each row, and a touch
 * clears the flag that both thread loops check.
 */
package com.jalrilor.smalite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class smaCredits extends View {
	private int cW, cH, cTop;
	/**
	 * Entry i of byteTitle flags strCredits[i]: 1 draws it bold and underlined as a heading, 0
	 * draws it plain.
	 */
	private String[] strCredits = new String[36];
	private Byte[] byteTitle = new Byte[36];
	/**
	 * Extra pixels between rows on top of the text height; stays 0 until the first layout.
	 */
	private int linespacing = 0;
	/**
	 * Volatile because the touch handler on the UI thread writes it while the animation thread
	 * reads it.
	 */
	private volatile boolean runCredits = true;
	private volatile boolean endCredits = false;
	private Paint paint = new Paint();
	/**
	 * Placeholder until the first layout replaces it with a sixteenth of the view height.
	 */
	private float textSize = 60;
	private volatile boolean layoutDone = false;
	
	
	public smaCredits(Context context) {
		super(context);
		
		// Blank strings give empty rows between sections, and every index from 0 to 35 must be
		// filled because onDraw reads each one.
		byteTitle[0] = 1; strCredits[0] = "Slot Machine Arcade";
		byteTitle[1] = 1; strCredits[1] = "- Credits -";
		byteTitle[2] = 0; strCredits[2] = "";
		byteTitle[3] = 1; strCredits[3] = "Programming";
		byteTitle[4] = 0; strCredits[4] = "Sam Porter";
		byteTitle[5] = 0; strCredits[5] = "";
		byteTitle[6] = 1; strCredits[6] = "Concept Development";
		byteTitle[7] = 0; strCredits[7] = "Chris Walden";
		byteTitle[8] = 0; strCredits[8] = "Lee Porter";
		byteTitle[9] = 0; strCredits[9] = "Sam Porter";
		byteTitle[10] = 0; strCredits[10] = "";
		byteTitle[11] = 1; strCredits[11] = "Testing";
		byteTitle[12] = 0; strCredits[12] = "Lee Porter";
		byteTitle[13] = 0; strCredits[13] = "Chris Walden";
		byteTitle[14] = 0; strCredits[14] = "Dan Morrow";
		byteTitle[15] = 0; strCredits[15] = "Kate Morrow";
		byteTitle[16] = 0; strCredits[16] = "";
		byteTitle[17] = 1; strCredits[17] = "Sound Effects";
		byteTitle[18] = 0; strCredits[18] = "SoundDogs.com";
		byteTitle[19] = 0; strCredits[19] = "Sound-Effect.com";
		byteTitle[20] = 0; strCredits[20] = "";
		byteTitle[21] = 1; strCredits[21] = "Music";
		byteTitle[22] = 0; strCredits[22] = "Paolo Rinaldi - PlayOnLoop.com";
		byteTitle[23] = 0; strCredits[23] = "SoundDogs.com";
		byteTitle[24] = 0; strCredits[24] = "Sound-Effect.com";
		byteTitle[25] = 0; strCredits[25] = "";
		byteTitle[26] = 1; strCredits[26] = "Slot Machine Arcade";
		byteTitle[27] = 0; strCredits[27] = "studio.example";
		byteTitle[28] = 0; strCredits[28] = "\u00A9 2011";
		byteTitle[29] = 0; strCredits[29] = "";
		byteTitle[30] = 1; strCredits[30] = "Thanks for playing!";
		byteTitle[31] = 0; strCredits[31] = "";
		byteTitle[32] = 0; strCredits[32] = "Stay tuned for more machines";
		byteTitle[33] = 0; strCredits[33] = "and bonus features!";
		byteTitle[34] = 0; strCredits[34] = "";
		byteTitle[35] = 0; strCredits[35] = "Tap to Exit";

		animateCredits();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// Only the first layout sets the sizes, so a later size change keeps the original spacing.
		if (!layoutDone) {
			cW = getWidth();
			cH = getHeight();

			// For a height of 960 this gives 60 px text and 80 px spacing, so rows sit 140 px
			// apart.
			textSize = cH / 16f;
			linespacing = (int) (cH / 12f);
			
			layoutDone = true;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		runCredits = false;
		return super.onTouchEvent(event);
	}
	 
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawColor(Color.BLACK);

		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setAlpha(255);
		paint.setTextSize(textSize);
		
		// Row i's baseline is i * (textSize + linespacing) + cTop, so with cTop at the view height
		// row 0 starts at the bottom edge.
		for (int i = 0; i <= 35; i++) {
			if (byteTitle[i] == 1) { paint.setFakeBoldText(true); paint.setUnderlineText(true); }
			if (byteTitle[i] == 0) { paint.setFakeBoldText(false); paint.setUnderlineText(false); }
			canvas.clipRect(0, 0, cW, cH);
			// cW - (cW + w) / 2 equals (cW - w) / 2, which centres the row: a width of 640 and
			// text of 200 give x = 220.
			canvas.drawText(strCredits[i], (cW - (cW + paint.measureText(strCredits[i]))/2f), ((textSize * i) + (linespacing * i) + cTop), paint);
			
			// Baselines grow with i, so once one row is more than a text height below the bottom
			// edge, every later row is off-screen too.
			if ((textSize * i) + (linespacing * i) + cTop > cH + textSize) { break; }
		}
	}
	
	// scroll the credits upward until the last line reaches mid-screen or the user taps
	private void animateCredits() {
		Thread doAnimation = new Thread(new Runnable() {
			public void run() {
				// Starting at the view height puts the first line just below the bottom edge. The
				// height is known once the view has been laid out.
				while (!layoutDone && runCredits) {
					Sleep(25);
				}
				// If a tap ends the wait before layout, this may read 0, but the scroll loop below
				// will not run.
				cTop = getHeight();
				
				while (runCredits && !endCredits) {
					Sleep(25);
					// This is integer division: a height of 960 moves 2 pixels per 25 ms tick, and
					// a height under 960 moves 1.
					cTop = cTop - Math.max(1, cH / 480); // speed of text
					
					// 35 is the index of the last credits line
					if (cTop + ((textSize * 35) + (linespacing * 35)) < cH / 2) {
						endCredits = true;
					}
				}
			}
		});
		doAnimation.start();
	}
	
	/**
	 * An interrupt only prints its trace and cuts the wait short; callers carry on looping.
	 */
	private void Sleep(int timeToSleep) {
		try
		{
			Thread.sleep(timeToSleep);
		}catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stays true until a tap; reaching the end of the scroll leaves it true.
	 */
	public boolean getRunState() {
		return runCredits;
	}
	
	/**
	 * Drops the text arrays and paint, so call it only once the view will no longer be drawn.
	 */
	public void emptyVariables() {
		strCredits = null;
		byteTitle = null;
		paint = null;
	}

}
