/*
 * A custom View that plays one scratch card: it draws a card with random icons and prize totals
 * under a foil layer, lets the finger wear the foil away, and credits any prize once the needed
 * spots are uncovered. Bitmaps and the card layout are built once in onLayout, after the view has
 * a size, by scaling 800x480 reference art and positions to the screen. Touch moves erase foil,
 * flag icons as scratched and spawn dust; the first move inside the card starts a timer thread
 * that checks for completion after about a second without moves, then fades the foil and runs the
 * stamp animation. Background threads share plain fields with onDraw, and setting runScratch to
 * false makes them wind down. A host polls the outcome through getRunState, getMessage, getBank
 * and getUsedScratchCard, and calls emptyVariables to unregister the sensor listener.
 */
package com.jalrilor.smalite;

import android.content.Context;
import android.graphics.AvoidXfermode;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

public class smaScratch extends View{

    /**
     * Reference screen sizes. Art and hard-coded coordinates are laid out for 800x480 (maxX2,
     * maxY2), and dividing the real view size by them gives the scale factors set in onLayout.
     */
    private final float maxX=1600;
    private final float maxY=960;
    private final float maxX2=800;
    private final float maxY2=480;
	
	// Screen size
	private int cW;
	private int cH;
	
	// Text size used for the debug output
	private float textSize;
	/**
	 * Set by updateWinValues only when a prize index 0-11 is won, and cleared to null by
	 * setMessage, so a host can read it once.
	 */
	private String gameMessage;
	
	/**
	 * While true the view handles touches and the dust thread keeps running; the timer and stamp
	 * threads check it to stop early, and the stamp thread sets it false when its animation ends.
	 */
	private boolean runScratch=true;
	/**
	 * Set through setBackPressed; while true the timer thread spins in 10 ms sleeps and its idle
	 * count does not advance.
	 */
	private boolean pauseScratch=false;
	/**
	 * Set at the end of the constructor, before any bitmap exists; bitmaps are only loaded later
	 * in onLayout.
	 */
	private boolean finishedLoad=false;

	private SensorManager sensorManager=null;
	private Vibrator v;
	
	private float scaleX;
	private float scaleY;
	/**
	 * Screen pixels per reference pixel. For a 1280x720 view these are 1280/800 = 1.6 and 720/480
	 * = 1.5, and every bitmap and reference coordinate in this class is multiplied by them.
	 */
	private float scaleX800;
	private float scaleY800;
	/**
	 * Screen position of the card's top-left corner, chosen so the card is centred; touch
	 * coordinates minus these give card and foil coordinates.
	 */
	private float offsetX;
	private float offsetY;
	private Paint paint=new Paint();
	
	// Bitmaps for main background
	private Bitmap bmpBG;
	private Bitmap bmpExit;
	BitmapFactory.Options bmpOptions;
	
	// Bitmaps for scratch card
	private boolean scLoaded;
	/**
	 * Becomes true on the first touch move inside the card and never returns to false here; from
	 * then on the exit button is neither drawn nor hit-tested.
	 */
	private boolean activeScratch;
	/**
	 * Set by the timer thread once the completion rules pass; after that onDraw fades the foil
	 * with scFoilAlpha and shows the stamp, and touch moves are ignored.
	 */
	private boolean finishedScratch;
	/**
	 * Foil alpha during the closing fade, counted from 255 down to 0 by the timer thread; it only
	 * takes effect once finishedScratch is true.
	 */
	private int scFoilAlpha;
	/**
	 * Idle ticks of the timer thread, each at least 10 ms. Every touch move inside the card resets
	 * it, so the completion check at 100 ticks only runs after about a second without scratching.
	 */
	private int scTime;
	private int scIndex;
	/**
	 * 99 means no card has been used; starting to scratch stores scIndex-1 here, and
	 * setUsedScratchCard puts 99 back after the host has read it.
	 */
	private int scUsed=99;
	/**
	 * Holds {prize index, winning icon, winning row}, all -1 on a losing card; filled by
	 * generateCard.
	 */
	private int[] scWin;
	/**
	 * For slot 4, field 0 is the row's Y and field 2 is the scratched flag of the row's total, so
	 * the total's flag is kept in slot 4 rather than slot 3.
	 */
	private int[][][] scLoc;
	/**
	 * Each of the 100 entries holds [0][0] dust kind (0 free, 1-6 picks bmpScratchDust[kind-1]),
	 * [1][0] screen X, [0][1] screen Y and [1][1] a speed of 100-199 used as a percent by
	 * moveDust.
	 */
	private float[][][] scDust;
	private float scX;
	private float scY;
	private float scWidth;
	private float scHeight;
	/**
	 * Last horizontal direction of the finger, 1 for right and 0 for left; each reversal triggers
	 * a short vibration.
	 */
	private float scDir;
	/**
	 * True while the finger is over the card during a move; onDraw draws the coin under the finger
	 * only then.
	 */
	private boolean scDown;
	private int scIconWidth;
	private int scIconHeight;
	private int scTotalWidth;
	private int scTotalHeight;
	private Bitmap bmpScratch;
	private Bitmap bmpScratchFoil;
	private Bitmap bmpScratchMark;
	private Bitmap bmpScratchCoin;
	private Bitmap []bmpScratchIcons;
	private Bitmap []bmpScratchTotal;
	private Bitmap []bmpScratchDust;
	private Bitmap bmpStamp;
	private Bitmap bmpStampMark;
	private Bitmap bmpStampMarkLose;
	private Bitmap bmpStampShadow;
	/**
	 * Stamp animation state written by the animateWinner thread and read by onDraw.
	 */
	private boolean showStamp;
	private boolean showStampMark;
	private boolean showStampShadow;
	/**
	 * Both scale fields are percentages of the bitmap size, so 100 draws the stamp at its loaded
	 * size and 500 at five times that.
	 */
	private float showStampScale;
	private float showStampShadowAlpha;
	private float showStampShadowScale;
	private int stampWidth;
	private int stampHeight;
	private int stampMarkWidth;
	private int stampMarkHeight;
	private int stampShadowWidth;
	private int stampShadowHeight;
	
	
	// Accelerometer and orientation defaults
	private float accelXValue=0;
	private float accelYValue=0;
	private float accelZValue=0;
	private float orientXValue=0; 
	private float orientYValue=0; 
	private float orientZValue=0;
	
	/**
	 * Exit button rectangle in 800x480 reference pixels; updateMeasurements multiplies these by
	 * scaleX800 and scaleY800 once during card loading.
	 */
	private float exitX1=682;
	private float exitX2=783;
	private float exitY1=394;
	private float exitY2=446;
	
	private boolean CancelMode=true;
	private boolean debug=false;

	/**
	 * Float running balance, seeded from the constructor and raised by updateWinValues; getBank
	 * truncates it to a long.
	 */
	private float moneyTotal=100;
	/**
	 * Guards onLayout so bitmaps are decoded and positions scaled only on the first layout pass.
	 */
	private boolean layoutDone=false;
	
	/**
	 * Reused by onDraw for the scaled stamp draws, so no Rect is allocated per frame.
	 */
	private Rect srcRect=new Rect();
	private Rect dstRect=new Rect();

	/**
	 * Records the card index and balance and registers the sensors; no bitmap can be made yet
	 * because the view has no width or height until layout.
	 */
	public smaScratch(Context context, long money, int version) {
		super(context);

		scIndex=version;
		v=(Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		sensorManager=(SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		moneyTotal=money;

		// Register accelerometer and orientation sensors to map controls

		sensorManager.registerListener(accelListener, 
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		
		// The same listener receives both sensor types and tells them apart by the sensor type of
		// each event.
		sensorManager.registerListener(accelListener, 
				sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_NORMAL);

		finishedLoad=true;
	}

	/**
	 * Runs on every layout pass, but the body runs only on the first one, once getWidth and
	 * getHeight are known. It computes the scale factors, decodes and scales the background,
	 * cancel and stamp bitmaps, then builds the card.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (layoutDone==false)
		{
	    	bmpOptions=new BitmapFactory.Options();
			bmpOptions.inSampleSize = 2; // 1/4th of the image

			cW=this.getWidth();
			cH=this.getHeight();
			textSize=(cH/8f);

			scaleX=getWidth()/maxX;
			scaleY=getHeight()/maxY;
			scaleX800=getWidth()/maxX2;
			scaleY800=getHeight()/maxY2;
			// This second assignment is the value onDraw's debug text uses; a 720 pixel tall view
			// gives 720/16 = 45.
			textSize=(cH/16f);

			// Each bitmap is decoded at its resource size and then resized by the 800-based
			// factors, keeping its share of the screen the same on every display.
			bmpBG=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_bg);
			bmpBG=Bitmap.createScaledBitmap(bmpBG, (int)(bmpBG.getWidth()*scaleX800), (int)(bmpBG.getHeight()*scaleY800), true);
			bmpExit=BitmapFactory.decodeResource(getResources(), R.drawable.sc_cancel);
			bmpExit=Bitmap.createScaledBitmap(bmpExit, (int)(bmpExit.getWidth()*scaleX800), (int)(bmpExit.getHeight()*scaleY800), true);
			bmpStamp=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_stamp);
			bmpStamp=Bitmap.createScaledBitmap(bmpStamp, (int)(bmpStamp.getWidth()*scaleX800), (int)(bmpStamp.getHeight()*scaleY800), true);
			stampWidth=bmpStamp.getWidth();
			stampHeight=bmpStamp.getHeight();
			bmpStampMark=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_stamp_mark);
			bmpStampMark=Bitmap.createScaledBitmap(bmpStampMark, (int)(bmpStampMark.getWidth()*scaleX800), (int)(bmpStampMark.getHeight()*scaleY800), true);
			bmpStampMarkLose=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_stamp_lose);
			bmpStampMarkLose=Bitmap.createScaledBitmap(bmpStampMarkLose, (int)(bmpStampMarkLose.getWidth()*scaleX800), (int)(bmpStampMarkLose.getHeight()*scaleY800), true);
			// The mark size is taken from the win mark and is also used to centre the lose mark,
			// so the two are placed as if they had the same size.
			stampMarkWidth=bmpStampMark.getWidth();
			stampMarkHeight=bmpStampMark.getHeight();
			bmpStampShadow=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_stamp_shadow);
			bmpStampShadow=Bitmap.createScaledBitmap(bmpStampShadow, (int)(bmpStampShadow.getWidth()*scaleX800), (int)(bmpStampShadow.getHeight()*scaleY800), true);
			stampShadowWidth=bmpStampShadow.getWidth();
			stampShadowHeight=bmpStampShadow.getHeight();

			// Must come after the scale factors, cW and cH are set, because card loading scales
			// positions and centres the card from them.
			loadScratchCard(scIndex);
			layoutDone=true;
		}
	}

	/**
	 * Handles three kinds of event: a press may hit the exit button, a move scratches the foil,
	 * and a release lifts the coin. Once runScratch is false every event is consumed and nothing
	 * changes.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent motion) {

		if(runScratch==false)
		{
			return true;
		} 
		else
		{
	
			float evX=motion.getX();
			float evY=motion.getY();
	
	        // Returning true from ACTION_DOWN makes the view receive the following moves of the
	        // same gesture.
	        if (motion.getAction()==MotionEvent.ACTION_DOWN)
	        {
		        // The exit is only honoured before scratching starts; it ends the view by clearing
		        // runScratch, which the host sees through getRunState.
		        if ((isInside(evX, evY, exitX1, exitX2, exitY1, exitY2))
		                && (activeScratch==false)) {
		            v.vibrate(40);
		            runScratch=false;
		        }
		        return true;
	        }
	        
	        if (motion.getAction()==MotionEvent.ACTION_MOVE)
	        {
		        // Once the card is finished, moves only hide the coin.
		        if (finishedScratch==true)
		        {
		            scDown=false;
		            return true;
		        }
	        	// With the finger at x 300 and scDir 0, a move to x 310 sets scDir to 1 and
	        	// vibrates; a later move back to x 305 sets it to 0 and vibrates again.
	        	if ((scDir==0) && (scX<evX))
	            {
	                v.vibrate(20);
	                scDir=1;
	            }
	           else if ((scDir==1) && (scX>evX))
	            {
	                v.vibrate(20);
	                scDir=0;
	            }
	            scX=evX;
	            scY=evY; 
	            // Moves outside the card lift the coin and skip the foil update. getPixel below
	            // needs a point inside the foil bitmap, short of its width and height.
	            if (((scX-offsetX)>=scWidth) || ((scX-offsetX)<1) || ((scY-offsetY)>=scHeight) || ((scY-offsetY)<1))
	            {
	                scDown=false;
	                return true;
	            }
	            else
	            {
	                scDown=true;
	                // The first move inside the card commits to it: it records the used card,
	                // swaps the exit image and starts the single timer thread that watches for
	                // completion.
	                if (activeScratch==false)
	                {
	                    scUsed=scIndex-1;
	                    activeScratch=true;
	                    CancelMode=false;
	                    loadExitButton();
	                    scratchTimer();
	                }
	                // Resetting the idle count on every move keeps the completion check from
	                // running while the player is still scratching.
	                scTime=0;
	                // A non-zero foil pixel under the finger means foil is still there, so two
	                // dust particles are spawned; moves over cleared areas make none.
	                if (bmpScratchFoil.getPixel((int)(scX-offsetX),(int)(scY-offsetY)) != 0)
	                {
	                    addDust();
	                    addDust();
	                }
	                
	                // Each move starts its own thread that works on the shared foil bitmap, using
	                // the finger position copied when the thread runs.
	                Thread thread = new Thread(new Runnable() {
	                    public void run()
	                    {
	            			int scXLast=(int)scX;
	            			int scYLast=(int)scY;
	            			
                            Canvas foilCanvas=new Canvas(bmpScratchFoil);
                            
                            Paint p=new Paint();
                            p.setAntiAlias(true);
                            p.setAlpha(0);
                            
                            // Centres the mask on the finger in foil coordinates, e.g. finger at
                            // 500 with a 40 px mask and offsetX 100 draws the mask at 500-20-100 =
                            // 380.
                            foilCanvas.drawBitmap(bmpScratchMark, scXLast-(bmpScratchMark.getWidth()/2)-offsetX, scYLast-(bmpScratchMark.getHeight()/2)-offsetY, paint);
                            // The zero-alpha paint is then drawn over the whole foil with
                            // AvoidXfermode in TARGET mode at tolerance 0, which limits it to foil
                            // pixels that are exactly white.
                            p.setXfermode(new AvoidXfermode(Color.WHITE, 0, AvoidXfermode.Mode.TARGET));
                            foilCanvas.drawPaint(p);
                            // Flags every icon or total whose box contains this point, which the
                            // timer thread later reads.
                            iconScratched(scIndex, scXLast, scYLast);
	                    }
	                });
	                thread.start();
	                
	                
	            }

	        }
	        if (motion.getAction()==MotionEvent.ACTION_UP)
	        {
	            scDown=false;
	        }
		}
		// Moves that got this far, and releases, fall through to the View default handling.
		return super.onTouchEvent(motion);
	}

	/**
	 * Has no body, so calling it changes no state.
	 */
	protected void onResume()
	{
	}

	/**
	 * Paints, in order, the background, the exit button, the card, the foil, the dust, the stamp
	 * layers and the coin, so later items cover earlier ones. Nothing is drawn until the first
	 * layout has loaded the bitmaps.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);	
		
		if (layoutDone==true)
		{
			

			canvas.drawBitmap(bmpBG, 0, 0, paint);
			// The exit image is only drawn before scratching starts, matching the hit test in
			// onTouchEvent.
			if ((bmpExit!=null) && (activeScratch==false))
			{
				canvas.drawBitmap(bmpExit, exitX1, exitY1, paint);
			}
	
	        if (scLoaded==true)
	        {
	            canvas.drawBitmap(bmpScratch, offsetX, offsetY, paint);
	            
	            // The shared paint gets the fade alpha only for the foil and is put back to 255
	            // straight after, so the dust keeps full opacity.
	            if (finishedScratch==true)
	            {
	                paint.setAlpha(scFoilAlpha);
	            }
	            canvas.drawBitmap(bmpScratchFoil, offsetX, offsetY, paint);
	            paint.setAlpha(255);
	            // Walks all 100 dust slots; kind 0 draws nothing and kinds 1 to 6 pick the
	            // matching dust bitmap at the stored screen position.
	            for (int i=0; i<=99; i++)
	            {
	                if (scDust[i][0][0]==1)
	                {
	        			canvas.drawBitmap(bmpScratchDust[0], scDust[i][1][0], scDust[i][0][1], paint);
	                }
	                if (scDust[i][0][0]==2)
	                {
	        			canvas.drawBitmap(bmpScratchDust[1], scDust[i][1][0], scDust[i][0][1], paint);
	                }
	                if (scDust[i][0][0]==3)
	                {
	        			canvas.drawBitmap(bmpScratchDust[2], scDust[i][1][0], scDust[i][0][1], paint);
	                }
	                if (scDust[i][0][0]==4)
	                {
	        			canvas.drawBitmap(bmpScratchDust[3], scDust[i][1][0], scDust[i][0][1], paint);
	                }
	                if (scDust[i][0][0]==5)
	                {
	        			canvas.drawBitmap(bmpScratchDust[4], scDust[i][1][0], scDust[i][0][1], paint);
	                }
	                if (scDust[i][0][0]==6)
	                {
	        			canvas.drawBitmap(bmpScratchDust[5], scDust[i][1][0], scDust[i][0][1], paint);
	                }

	            }
	            if (finishedScratch==true)
	            {
	                if (showStampShadow)
	                {
	                	srcRect.set(0, 0, stampShadowWidth, stampShadowHeight);
	                	// The rectangle is centred on the screen and scaled by the percentage;
	                	// with a 200 px wide shadow at scale 400, half the width becomes 100*4 =
	                	// 400, so it spans cW/2-400 to cW/2+400.
	                	dstRect.set((int)(cW/2-(stampShadowWidth/2)*(showStampShadowScale/100)), (int)(cH/2-(stampShadowHeight/2)*(showStampShadowScale/100)), (int)(cW/2+(stampShadowWidth/2)*(showStampShadowScale/100)), (int)(cH/2+(stampShadowHeight/2)*(showStampShadowScale/100)));
	                	paint.setAlpha((int)showStampShadowAlpha);
	                	canvas.drawBitmap(bmpStampShadow, srcRect, dstRect, paint);
	                	
	                }
	                // Both marks are drawn at a fixed alpha of 120; a row index of 0 or more picks
	                // the win mark and -1 the lose mark.
	                paint.setAlpha(120);
	                if ((showStampMark==true) && (scWin[2]>-1))
	                {
	                	canvas.drawBitmap(bmpStampMark, (int)(cW/2-(stampMarkWidth/2)), (int)(cH/2-(stampMarkHeight/2)), paint);
	                }
	                if ((showStampMark==true) && (scWin[2]==-1))
	                {
	                	canvas.drawBitmap(bmpStampMarkLose, (int)(cW/2-(stampMarkWidth/2)), (int)(cH/2-(stampMarkHeight/2)), paint);
	                }
	                paint.setAlpha(255);
	                if (showStamp==true)
	                {
	                	srcRect.set(0, 0, stampWidth, stampHeight);
	                	dstRect.set((int)(cW/2-(stampWidth/2)*(showStampScale/100)), (int)(cH/2-(stampHeight/2)*(showStampScale/100)), (int)(cW/2+(stampWidth/2)*(showStampScale/100)), (int)(cH/2+(stampHeight/2)*(showStampScale/100)));
	                	canvas.drawBitmap(bmpStamp, srcRect, dstRect, paint);
	                }
	            }
	            // The coin follows the finger only while it is over an unfinished card.
	            if ((scDown==true) && (finishedScratch==false))
	            {
	    			canvas.drawBitmap(bmpScratchCoin, scX-(bmpScratchCoin.getWidth()/2), scY-(bmpScratchCoin.getHeight()/2), paint);
	            }
	        }

	        // Debug output, shown only when debug is true, of the card index, the raw sensor
	        // values and the scratched flag of each of the 18 icon positions.
	        if (debug==true)
	        {
	            paint.setColor(Color.WHITE);
	            paint.setAlpha(255);
	    	    canvas.drawText("Card Index: "+Integer.toString(scIndex),(cW-paint.measureText("Card Index: "+Integer.toString(scIndex))),textSize, paint);
	            canvas.drawText("x: "+Float.toString(accelXValue), 10, textSize, paint);
	            canvas.drawText("y: "+Float.toString(accelYValue), 10, textSize*2, paint);
	            canvas.drawText("z: "+Float.toString(accelZValue), 10, textSize*3, paint);
	            canvas.drawText("ox: "+Float.toString(orientXValue), 10, textSize*4, paint);
	            canvas.drawText("oy: "+Float.toString(orientYValue), 10, textSize*5, paint);
	            canvas.drawText("oz: "+Float.toString(orientZValue), 10, textSize*6, paint);
	            // Each line is placed at textSize*(count+6) minus count*10, so the first icon line
	            // sits at 7*textSize-10 below the six sensor lines.
	            int count=0;
	            for (int i=0; i<=5; i++)
	            {
		            for (int j=0; j<=2; j++)
		            {
		            count++;
		            	// Scratched state of each icon position
		            	canvas.drawText("pos"+Integer.toString(i)+"|"+Integer.toString(j)+": "+Integer.toString(scLoc[i][j][2]), 10, (textSize*(count+6))-count*10, paint);
		            }
	            }
	        }
		}
	}

	/**
	 * Starts the one thread that decides when the card is done. It counts idle ticks, and at 100
	 * checks the scratched flags, restarting the count if the card is not complete; on completion
	 * it fades the foil and starts the stamp animation.
	 */
	private void scratchTimer()
	{
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {

				/***********************************************
				 * Main scratch timer
				 */
				boolean success=false;
				// The loop exits when the card is finished while still running, or through the
				// break at tick 100 once runScratch is false; a stopped view with a pending move
				// reset can therefore keep looping until its next 100 idle ticks.
				while ((finishedScratch!=true) || (runScratch!=true))
				{
					success=true;
					// While the host reports a back press the thread sleeps here and scTime stays
					// put.
					while ((pauseScratch==true) &&
						   (runScratch==true))
					{
						Sleep(10);
					}

					Sleep(10);
					scTime++;
					if (scTime==100)
					{
						if (runScratch==false)
							break;
						
						/*
						 * Scratch Cards 1, 2 and 3
						 */
						if ((scIndex==1) || (scIndex==2) || (scIndex==3))
						{
							// First rule: the card is done when all 18 icons and all six totals
							// are scratched.
							success=true;
				            for (int i=0; i<=5; i++)
				            {
					            for (int j=0; j<=2; j++)
					            {
					                if (scLoc[i][j][2]!=1) 
					                {
					                    success=false;
					                }
					            }
					            // Each row's total flag lives in slot 4, where iconScratched
					            // stores it.
					            if (scLoc[i][4][2]!=1)
					            {
					                success=false;
					            }
					        }
				            /*
				             * Make sure all icons are shown in the event of a loss
				             */
	                        if ((success==false) &&
	                            (scWin[2]==-1))
	                        {
	                        	// On a losing card it is enough to uncover all 18 icons; the
	                        	// totals need not be scratched.
	                        	success=true;
	                            for (int i=0; i<=5; i++)
	                            {
	                                if (scLoc[i][0][2]!=1) 
	                                {
	                                    success=false;
	                                }
	                                if (scLoc[i][1][2]!=1)
	                                {
	                                    success=false;
	                                }
	                                if (scLoc[i][2][2]!=1) 
	                                {
	                                    success=false;
	                                }
	                            }
	                        }
	
				            /*
				             * Make sure to display the winning combination
				             */
	                        if ((success==false) &&
	                            (scWin[2]>-1))
	                        {
	                        	// On a winning card it is enough to uncover the winning row's
	                        	// three icons and its total.
	                        	success=true;
	                            for (int i=0; i<=2; i++)
	                            {
	                                if (scLoc[scWin[2]][i][2]!=1) 
	                                {
	                                    success=false;
	                                }
	                            }
	                            if (scLoc[scWin[2]][4][2]!=1)
	                            {
	                                success=false;
	                            }
	                        }
	                        
	                        // finishedScratch is what ends the outer loop and switches onDraw and
	                        // onTouchEvent to the finished state.
	                        if (success==true)
							{
	    						finishedScratch=true;
							}
	
				            // A failed check restarts the idle count, so the next check waits
				            // another 100 ticks without moves.
				            if (success==false)
				            {
				                scTime=0;
				            }
						}
					}
				}
				// Skipped when the view was stopped, so no fade or stamp runs and no winnings are
				// credited by this thread.
				if (runScratch==true)
				{
					/*
					 * Create the fading effect
					 */
					for (int i=255; i>=0; i--)
					{
						// 256 steps of 8 ms make the foil fade over about two seconds.
						Sleep(8);
						scFoilAlpha=i;
					}
					
					/*
					 * Create card smash effect
					 */
					animateWinner();
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Runs the closing stamp sequence on its own thread: a growing shadow, the stamp dropping in,
	 * a pause and the mark, then the stamp lifting away. Winnings are credited exactly once,
	 * either when the sequence ends or when it stops early because runScratch went false.
	 */
	private void animateWinner()
	{
		Thread thread = new Thread(new Runnable() {
			public void run() {
			showStampShadowAlpha=0;
			showStampShadow=true;
			showStampShadowScale=100;
			// 76 steps of 4 from 100 to 400 percent, sleeping 4 ms each.
			for (int i=100; i<=400; i+=4)
			{
				Sleep(4);
				showStampShadowScale=i;
				// The shadow alpha grows with its size: 255*(100/1000) = 25.5 at the start and
				// 255*(400/1000) = 102 at the end.
				showStampShadowAlpha=(255*(i/1000f));
				if (runScratch==false)
				{
					// Stopping early still credits the prize, so leaving during the animation does
					// not lose winnings.
					updateWinValues();
					return;
				}
			}
			
			// The stamp starts at five times its size and shrinks to 100 percent in steps of 2,
			// looking like it is pressed onto the card.
			showStampScale=500;
			showStamp=true;
			showStampShadow=false;
			for (int i=500; i>=100; i-=2)
			{
				Sleep(2);
				showStampScale=i;
				if (runScratch==false)
				{
					updateWinValues();
					return;
				}
			}
			
			// After the stamp lands, a one-second pause precedes the win or lose mark that stays
			// on the card.
			Sleep(1000);
			showStampMark=true;
			
			// The stamp then grows back to 500 percent and is hidden, leaving only the mark.
			for (int i=100; i<=500; i+=2)
			{
				Sleep(2);
				showStampScale=i;
				if (runScratch==false)
				{
					updateWinValues();
					return;
				}
			}
			showStamp=false;
			updateWinValues();
			Sleep(2000);
			// Two seconds after crediting, clearing runScratch ends the view; the host sees it
			// through getRunState and the dust thread stops.
			runScratch=false;
			}
		});
		thread.start();
	}
	
	/**
	 * Builds the whole card: shared bitmaps, the layout table, the random outcome, the card and
	 * foil images, and the icons painted onto the card. It needs the scale factors and view size
	 * from onLayout.
	 */
	private void loadScratchCard(int ScratchCard)
	{
		scIndex=ScratchCard;
		bmpScratchMark=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_mask);
		bmpScratchMark=Bitmap.createScaledBitmap(bmpScratchMark, (int)(bmpScratchMark.getWidth()*scaleX800), (int)(bmpScratchMark.getHeight()*scaleY800), true);
		
		bmpScratchCoin=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_coin);
		bmpScratchCoin=Bitmap.createScaledBitmap(bmpScratchCoin, (int)(bmpScratchCoin.getWidth()*scaleX800), (int)(bmpScratchCoin.getHeight()*scaleY800), true);
		
		// Icon bitmaps are indexed by icon value 0-5, the values generateCard stores in field 1 of
		// slots 0-2.
		bmpScratchIcons=new Bitmap[6];
		bmpScratchIcons[0]=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_1_icon1);
		bmpScratchIcons[1]=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_1_icon2);
		bmpScratchIcons[2]=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_1_icon3);		
		bmpScratchIcons[3]=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_1_icon4);		
		bmpScratchIcons[4]=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_1_icon5);		
		bmpScratchIcons[5]=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_1_icon6);
		bmpScratchIcons[0]=Bitmap.createScaledBitmap(bmpScratchIcons[0], (int)(bmpScratchIcons[0].getWidth()*scaleX800), (int)(bmpScratchIcons[0].getHeight()*scaleY800), true);
		bmpScratchIcons[1]=Bitmap.createScaledBitmap(bmpScratchIcons[1], (int)(bmpScratchIcons[1].getWidth()*scaleX800), (int)(bmpScratchIcons[1].getHeight()*scaleY800), true);
		bmpScratchIcons[2]=Bitmap.createScaledBitmap(bmpScratchIcons[2], (int)(bmpScratchIcons[2].getWidth()*scaleX800), (int)(bmpScratchIcons[2].getHeight()*scaleY800), true);
		bmpScratchIcons[3]=Bitmap.createScaledBitmap(bmpScratchIcons[3], (int)(bmpScratchIcons[3].getWidth()*scaleX800), (int)(bmpScratchIcons[3].getHeight()*scaleY800), true);
		bmpScratchIcons[4]=Bitmap.createScaledBitmap(bmpScratchIcons[4], (int)(bmpScratchIcons[4].getWidth()*scaleX800), (int)(bmpScratchIcons[4].getHeight()*scaleY800), true);
		bmpScratchIcons[5]=Bitmap.createScaledBitmap(bmpScratchIcons[5], (int)(bmpScratchIcons[5].getWidth()*scaleX800), (int)(bmpScratchIcons[5].getHeight()*scaleY800), true);
		// Hit boxes and placement use the size of icon 0 for every icon.
		scIconWidth=bmpScratchIcons[0].getWidth();
		scIconHeight=bmpScratchIcons[0].getHeight();

		// Prize bitmaps are indexed by prize index 0-11, the same indices updateWinValues maps to
		// amounts, from 100 up to 1000000.
		bmpScratchTotal=new Bitmap[12];
		bmpScratchTotal[0]=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_100);
		bmpScratchTotal[1]=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_200);
		bmpScratchTotal[2]=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_500);
		bmpScratchTotal[3]=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_1000);
		bmpScratchTotal[4]=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_2000);
		bmpScratchTotal[5]=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_5000);
		bmpScratchTotal[6]=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_7000);
		bmpScratchTotal[7]=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_10000);
		bmpScratchTotal[8]=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_20000);
		bmpScratchTotal[9]=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_50000);
		bmpScratchTotal[10]=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_100000);
		bmpScratchTotal[11]=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_1000000);
		bmpScratchTotal[0]=Bitmap.createScaledBitmap(bmpScratchTotal[0], (int)(bmpScratchTotal[0].getWidth()*scaleX800), (int)(bmpScratchTotal[0].getHeight()*scaleY800), true);
		bmpScratchTotal[1]=Bitmap.createScaledBitmap(bmpScratchTotal[1], (int)(bmpScratchTotal[1].getWidth()*scaleX800), (int)(bmpScratchTotal[1].getHeight()*scaleY800), true);
		bmpScratchTotal[2]=Bitmap.createScaledBitmap(bmpScratchTotal[2], (int)(bmpScratchTotal[2].getWidth()*scaleX800), (int)(bmpScratchTotal[2].getHeight()*scaleY800), true);
		bmpScratchTotal[3]=Bitmap.createScaledBitmap(bmpScratchTotal[3], (int)(bmpScratchTotal[3].getWidth()*scaleX800), (int)(bmpScratchTotal[3].getHeight()*scaleY800), true);
		bmpScratchTotal[4]=Bitmap.createScaledBitmap(bmpScratchTotal[4], (int)(bmpScratchTotal[4].getWidth()*scaleX800), (int)(bmpScratchTotal[4].getHeight()*scaleY800), true);
		bmpScratchTotal[5]=Bitmap.createScaledBitmap(bmpScratchTotal[5], (int)(bmpScratchTotal[5].getWidth()*scaleX800), (int)(bmpScratchTotal[5].getHeight()*scaleY800), true);
		bmpScratchTotal[6]=Bitmap.createScaledBitmap(bmpScratchTotal[6], (int)(bmpScratchTotal[6].getWidth()*scaleX800), (int)(bmpScratchTotal[6].getHeight()*scaleY800), true);
		bmpScratchTotal[7]=Bitmap.createScaledBitmap(bmpScratchTotal[7], (int)(bmpScratchTotal[7].getWidth()*scaleX800), (int)(bmpScratchTotal[7].getHeight()*scaleY800), true);
		bmpScratchTotal[8]=Bitmap.createScaledBitmap(bmpScratchTotal[8], (int)(bmpScratchTotal[8].getWidth()*scaleX800), (int)(bmpScratchTotal[8].getHeight()*scaleY800), true);
		bmpScratchTotal[9]=Bitmap.createScaledBitmap(bmpScratchTotal[9], (int)(bmpScratchTotal[9].getWidth()*scaleX800), (int)(bmpScratchTotal[9].getHeight()*scaleY800), true);
		bmpScratchTotal[10]=Bitmap.createScaledBitmap(bmpScratchTotal[10], (int)(bmpScratchTotal[10].getWidth()*scaleX800), (int)(bmpScratchTotal[10].getHeight()*scaleY800), true);
		bmpScratchTotal[11]=Bitmap.createScaledBitmap(bmpScratchTotal[11], (int)(bmpScratchTotal[11].getWidth()*scaleX800), (int)(bmpScratchTotal[11].getHeight()*scaleY800), true);

		// Like the icons, every total uses the size of the first prize bitmap.
		scTotalWidth=bmpScratchTotal[0].getWidth();
		scTotalHeight=bmpScratchTotal[0].getHeight();

		bmpScratchDust=new Bitmap[6];
		bmpScratchDust[0]=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_dust1);
		bmpScratchDust[1]=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_dust2);
		bmpScratchDust[2]=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_dust3);
		bmpScratchDust[3]=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_dust4);
		bmpScratchDust[4]=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_dust5);
		bmpScratchDust[5]=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_dust6);
		bmpScratchDust[0]=Bitmap.createScaledBitmap(bmpScratchDust[0], (int)(bmpScratchDust[0].getWidth()*scaleX800), (int)(bmpScratchDust[0].getHeight()*scaleY800), true);
		bmpScratchDust[1]=Bitmap.createScaledBitmap(bmpScratchDust[1], (int)(bmpScratchDust[1].getWidth()*scaleX800), (int)(bmpScratchDust[1].getHeight()*scaleY800), true);
		bmpScratchDust[2]=Bitmap.createScaledBitmap(bmpScratchDust[2], (int)(bmpScratchDust[2].getWidth()*scaleX800), (int)(bmpScratchDust[2].getHeight()*scaleY800), true);
		bmpScratchDust[3]=Bitmap.createScaledBitmap(bmpScratchDust[3], (int)(bmpScratchDust[3].getWidth()*scaleX800), (int)(bmpScratchDust[3].getHeight()*scaleY800), true);
		bmpScratchDust[4]=Bitmap.createScaledBitmap(bmpScratchDust[4], (int)(bmpScratchDust[4].getWidth()*scaleX800), (int)(bmpScratchDust[4].getHeight()*scaleY800), true);
		bmpScratchDust[5]=Bitmap.createScaledBitmap(bmpScratchDust[5], (int)(bmpScratchDust[5].getWidth()*scaleX800), (int)(bmpScratchDust[5].getHeight()*scaleY800), true);

		// scWin and scDust are allocated fresh for each card, so no dust or old outcome carries
		// over.
		scWin = new int[3];
		scDust = new float[100][2][2]; // Loc Speed
		for (int i=0; i<=99; i++)
		{
			scDust[i][0][0]=0f; //has icon
			scDust[i][1][0]=0f; //posX
			scDust[i][0][1]=0f; //posY
		}
		// Slot 3 is the row's total, placed under the middle icon at the same X.
		scLoc = new int[6][5][3]; // row; 3 icons, total, y; position, value, scratched
		// Rows 0-2 form the left column at reference X 79, 147 and 215, rows 3-5 the right column
		// at 324, 392 and 460, and each column has rows at reference Y 185, 274 and 363.
		for (int i=0; i<=2; i++)
		{
			scLoc[i][0][0]=80-1; // X
			scLoc[i][1][0]=148-1; // X
			scLoc[i][2][0]=216-1; // X
			scLoc[i][3][0]=148-1; // X
			scLoc[i][4][0]=(i*89)+186-1; // Y
		}
		for (int i=3; i<=5; i++)
		{
			scLoc[i][0][0]=325-1; // X
			scLoc[i][1][0]=393-1; // X
			scLoc[i][2][0]=461-1; // X
			scLoc[i][3][0]=393-1; // X
			scLoc[i][4][0]=((i-3)*89)+186-1; // Y
		}
		
		// Converts the reference positions above, and the exit rectangle, to screen pixels; this
		// has to happen before the icons are painted and before any hit test.
		updateMeasurements();

		// Only indices 1, 2 and 3 load a card bitmap, and the lines below read it; all three share
		// the same foil image.
		if (scIndex==1)
		{
			bmpScratch=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_1);
			bmpScratch=Bitmap.createScaledBitmap(bmpScratch, (int)(bmpScratch.getWidth()*scaleX800), (int)(bmpScratch.getHeight()*scaleY800), true);
			bmpScratchFoil=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_1_foil);
			bmpScratchFoil=Bitmap.createScaledBitmap(bmpScratchFoil, (int)(bmpScratchFoil.getWidth()*scaleX800), (int)(bmpScratchFoil.getHeight()*scaleY800), true);
			generateCard(1);
		}
		if (scIndex==2)
		{
			bmpScratch=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_2);
			bmpScratch=Bitmap.createScaledBitmap(bmpScratch, (int)(bmpScratch.getWidth()*scaleX800), (int)(bmpScratch.getHeight()*scaleY800), true);
			bmpScratchFoil=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_1_foil);
			bmpScratchFoil=Bitmap.createScaledBitmap(bmpScratchFoil, (int)(bmpScratchFoil.getWidth()*scaleX800), (int)(bmpScratchFoil.getHeight()*scaleY800), true);
			generateCard(2);
		}
		if (scIndex==3)
		{
			bmpScratch=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_3);
			bmpScratch=Bitmap.createScaledBitmap(bmpScratch, (int)(bmpScratch.getWidth()*scaleX800), (int)(bmpScratch.getHeight()*scaleY800), true);
			bmpScratchFoil=BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_1_foil);
			bmpScratchFoil=Bitmap.createScaledBitmap(bmpScratchFoil, (int)(bmpScratchFoil.getWidth()*scaleX800), (int)(bmpScratchFoil.getHeight()*scaleY800), true);
			generateCard(3);
		}

		// Centres the card, e.g. a 1280 wide view with a 960 wide card gives offsetX = 160.
		offsetX=(cW-bmpScratch.getWidth())/2;
		offsetY=(cH-bmpScratch.getHeight())/2;

		// Scaling by 1 returns the decoded bitmap, which is immutable; the icons are drawn on the
		// card and the scratches on the foil, so both are drawn on mutable copies.
		bmpScratch=bmpScratch.copy(Bitmap.Config.ARGB_8888, true);
		bmpScratchFoil=bmpScratchFoil.copy(Bitmap.Config.ARGB_8888, true);

		//Display icons after bitmap has been created
		Canvas sc= new Canvas(bmpScratch);
		
        // Icons are painted into the card bitmap once, so the foil drawn on top is what hides
        // them.
        for (int i = 0; i <= 5; i++)
        {
        	// MULTIPLY blends each icon with the card art beneath it.
        	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        	sc.drawBitmap(bmpScratchIcons[scLoc[i][0][1]], scLoc[i][0][0]-scIconWidth/2, scLoc[i][4][0]-scIconHeight/2, paint);
    		sc.drawBitmap(bmpScratchIcons[scLoc[i][1][1]], scLoc[i][1][0]-scIconWidth/2, scLoc[i][4][0]-scIconHeight/2, paint);
    		sc.drawBitmap(bmpScratchIcons[scLoc[i][2][1]], scLoc[i][2][0]-scIconWidth/2, scLoc[i][4][0]-scIconHeight/2, paint);
    		// reset clears the xfermode from the shared paint before totals are drawn, and leaves
    		// the paint plain for onDraw.
    		paint.reset();
    		// The total sits below the row centre by scIconHeight/1.5, e.g. 40 px for a 60 px
    		// icon; iconScratched uses the same offset.
    		sc.drawBitmap(bmpScratchTotal[scLoc[i][3][1]], scLoc[i][3][0]-scTotalWidth/2, (float)(scLoc[i][4][0]-scTotalHeight/2)+(float)(scIconHeight/1.5), paint);
        }

        // The card size bounds touch handling in onTouchEvent, and foil pixels are read with the
        // same limits.
        scWidth=bmpScratch.getWidth();
        scHeight=bmpScratch.getHeight();
		scLoaded=true;
		// Dust movement starts with the card and runs until runScratch is false.
		moveDust();
	}

	/**
	 * Fills scWin with {prize index, winning icon, winning row}, using -1 for a loss. It also
	 * fills field 1 of scLoc. winOdds ranges over 0-199, and the bands 1, 2-3, 4-7, 8-15, 16-25,
	 * 26-35, 36-50 and 51-100 give 1, 2, 4, 8, 10, 10, 15 and 50 chances in 200; 0 and 101-199
	 * lose. Cards 2 and 3 use the same bands with their prize indices shifted upward.
	 */
	private void generateCard(int cardID)
	{
		if (cardID==1)
		{
	        // win marks prize indices already given to a row, so the six rows get distinct totals
	        // on card 1 (indices 0-7).
	        int win[]=new int[8];
	        // Math.random()*200 truncated gives an integer from 0 to 199, which picks the band
	        // below.
	        int winOdds=(int)(Math.random()*200);
	        //Grand prize: 1/200
	        if (winOdds==1)
	        {
	            scWin[0]=7; //Win: 10000
	            // scWin[2] is used as the row index into scLoc, 0 to 5.
	            scWin[1]=(int)(Math.random()*6); //Winning Icon
	            scWin[2]=(int)(Math.random()*6); //Column
	        }
	        if ((winOdds>1) && (winOdds<=3)) //2/200
	        {
	            scWin[0]=6; //Win: 7000
	            scWin[1]=(int)(Math.random()*6); //Winning Icon
	            scWin[2]=(int)(Math.random()*6); //Column
	        }
	        if ((winOdds>3) && (winOdds<=7)) //4/200
	        {
	            scWin[0]=5; //Win: 5000
	            scWin[1]=(int)(Math.random()*6); //Winning Icon
	            scWin[2]=(int)(Math.random()*6); //Column
	        }
	        if ((winOdds>7) && (winOdds<=15)) //8/200
	        {
	            scWin[0]=4; //Win: 2000
	            scWin[1]=(int)(Math.random()*6); //Winning Icon
	            scWin[2]=(int)(Math.random()*6); //Column
	        }
	        if ((winOdds>15) && (winOdds<=25)) //10/200
	        {
	            scWin[0]=3; //Win: 1000
	            scWin[1]=(int)(Math.random()*6); //Winning Icon
	            scWin[2]=(int)(Math.random()*6); //Column
	        }
	        if ((winOdds>25) && (winOdds<=35)) //10/200
	        {
	            scWin[0]=2; //Win: 500
	            scWin[1]=(int)(Math.random()*6); //Winning Icon
	            scWin[2]=(int)(Math.random()*6); //Column
	        }
	        if ((winOdds>35) && (winOdds<=50)) //15/200
	        {
	            scWin[0]=1; //Win: 200
	            scWin[1]=(int)(Math.random()*6); //Winning Icon
	            scWin[2]=(int)(Math.random()*6); //Column
	        }
	        if ((winOdds>50) && (winOdds<=100)) //50/200
	        {
	            scWin[0]=0; //Win: 100
	            scWin[1]=(int)(Math.random()*6); //Winning Icon
	            scWin[2]=(int)(Math.random()*6); //Column
	        }
	        if ((winOdds>100) || (winOdds==0)) //100/200
	        {
	            scWin[0]=-1; //No win
	            scWin[1]=-1; //Winning Icon
	            scWin[2]=-1; //Column
	        }
	        // Clears the first six used-prize flags.
	        for (int i=0; i<=5; i++)
	        {
	            win[i]=0;
	        }
	        // Fills every row with random icons 0-5 and a prize, before any winning row is forced.
	        for (int i=0; i<=5; i++)
	        {
	            for (int j=0; j<=2; j++)
	            {
	                scLoc[i][j][1]=(int)(Math.random()*6); //Generate random icon for non-total
	            }
	            // Rerolling the third icon until it differs from the second means no row drawn
	            // here can show three equal icons.
	            while (scLoc[i][1][1]==scLoc[i][2][1])
	            {
	                //spaces 1 and 2 make sure they cant be equal to each other
	                scLoc[i][2][1]=(int)(Math.random()*6);
	            }

	            scLoc[i][3][1]=(int)(Math.random()*8); //Generate random prize for "total" icons
	            // Rerolls until an unused prize index comes up; with 8 candidates and 6 rows a
	            // free one always remains.
	            while (win[scLoc[i][3][1]]==1)
	            {
	                //Make sure to generate a different random number if used
	            	scLoc[i][3][1]=(int)(Math.random()*8);
	            }
	            win[scLoc[i][3][1]]=1;
	        }
	        // The winning row is overwritten last, with the winning icon in all three places and
	        // the won prize as its total.
	        if (scWin[2]>-1)
	        {
	            scLoc[scWin[2]][0][1]=scWin[1];
	            scLoc[scWin[2]][1][1]=scWin[1];
	            scLoc[scWin[2]][2][1]=scWin[1];
	            scLoc[scWin[2]][3][1]=scWin[0];
	        }
	    }
		if (cardID==2)
		{
	        // Card 2 keeps the same bands but its prizes run from index 3 to 10, so win needs 11
	        // flags.
	        int win[]=new int[11];
	        int winOdds=(int)(Math.random()*200);
	        //Grand prize: 1/200
	        if (winOdds==1)
	        {
	            scWin[0]=10; //Win: 100000
	            scWin[1]=(int)(Math.random()*6); //Winning Icon
	            scWin[2]=(int)(Math.random()*6); //Column
	        }
	        if ((winOdds>1) && (winOdds<=3)) //2/200
	        {
	            scWin[0]=9; //Win: 50000
	            scWin[1]=(int)(Math.random()*6); //Winning Icon
	            scWin[2]=(int)(Math.random()*6); //Column
	        }
	        if ((winOdds>3) && (winOdds<=7)) //4/200
	        {
	            scWin[0]=8; //Win: 20000
	            scWin[1]=(int)(Math.random()*6); //Winning Icon
	            scWin[2]=(int)(Math.random()*6); //Column
	        }
	        if ((winOdds>7) && (winOdds<=15)) //8/200
	        {
	            scWin[0]=7; //Win: 10000
	            scWin[1]=(int)(Math.random()*6); //Winning Icon
	            scWin[2]=(int)(Math.random()*6); //Column
	        }
	        if ((winOdds>15) && (winOdds<=25)) //10/200
	        {
	            scWin[0]=6; //Win: 7000
	            scWin[1]=(int)(Math.random()*6); //Winning Icon
	            scWin[2]=(int)(Math.random()*6); //Column
	        }
	        if ((winOdds>25) && (winOdds<=35)) //10/200
	        {
	            scWin[0]=5; //Win: 5000
	            scWin[1]=(int)(Math.random()*6); //Winning Icon
	            scWin[2]=(int)(Math.random()*6); //Column
	        }
	        if ((winOdds>35) && (winOdds<=50)) //15/200
	        {
	            scWin[0]=4; //Win: 2000
	            scWin[1]=(int)(Math.random()*6); //Winning Icon
	            scWin[2]=(int)(Math.random()*6); //Column
	        }
	        if ((winOdds>50) && (winOdds<=100)) //50/200
	        {
	            scWin[0]=3; //Win: 1000
	            scWin[1]=(int)(Math.random()*6); //Winning Icon
	            scWin[2]=(int)(Math.random()*6); //Column
	        }
	        if ((winOdds>100) || (winOdds==0)) //100/200
	        {
	            scWin[0]=-1; //No win
	            scWin[1]=-1; //Winning Icon
	            scWin[2]=-1; //Column
	        }
	        for (int i=0; i<=5; i++)
	        {
	            win[i]=0;
	        }
	        for (int i=0; i<=5; i++)
	        {
	            for (int j=0; j<=2; j++)
	            {
	                scLoc[i][j][1]=(int)(Math.random()*6); //Generate random icon for non-total
	            }
	            while (scLoc[i][1][1]==scLoc[i][2][1])
	            {
	                //spaces 1 and 2 make sure they cant be equal to each other
	                scLoc[i][2][1]=(int)(Math.random()*6);
	            }

	            // Totals on card 2 are drawn from indices 3-10, e.g. a random 0 gives 3, the 1000
	            // prize.
	            scLoc[i][3][1]=(int)(Math.random()*8)+3; //Generate random prize for "total" icons
	            while (win[scLoc[i][3][1]]==1)
	            {
	                //Make sure to generate a different random number if used
	            	scLoc[i][3][1]=(int)(Math.random()*8)+3;
	            }
	            win[scLoc[i][3][1]]=1;
	        }
	        if (scWin[2]>-1)
	        {
	            scLoc[scWin[2]][0][1]=scWin[1];
	            scLoc[scWin[2]][1][1]=scWin[1];
	            scLoc[scWin[2]][2][1]=scWin[1];
	            scLoc[scWin[2]][3][1]=scWin[0];
	        }
	    }
		if (cardID==3)
		{
	        // Card 3 prizes run from index 4 to 11, so win needs 12 flags.
	        int win[]=new int[12];
	        int winOdds=(int)(Math.random()*200);
	        //Grand prize: 1/200
	        if (winOdds==1)
	        {
	            scWin[0]=11; //Win: 1000000
	            scWin[1]=(int)(Math.random()*6); //Winning Icon
	            scWin[2]=(int)(Math.random()*6); //Column
	        }
	        if ((winOdds>1) && (winOdds<=3)) //2/200
	        {
	            scWin[0]=10; //Win: 100000
	            scWin[1]=(int)(Math.random()*6); //Winning Icon
	            scWin[2]=(int)(Math.random()*6); //Column
	        }
	        if ((winOdds>3) && (winOdds<=7)) //4/200
	        {
	            scWin[0]=9; //Win: 50000
	            scWin[1]=(int)(Math.random()*6); //Winning Icon
	            scWin[2]=(int)(Math.random()*6); //Column
	        }
	        if ((winOdds>7) && (winOdds<=15)) //8/200
	        {
	            scWin[0]=8; //Win: 20000
	            scWin[1]=(int)(Math.random()*6); //Winning Icon
	            scWin[2]=(int)(Math.random()*6); //Column
	        }
	        if ((winOdds>15) && (winOdds<=25)) //10/200
	        {
	            scWin[0]=7; //Win: 10000
	            scWin[1]=(int)(Math.random()*6); //Winning Icon
	            scWin[2]=(int)(Math.random()*6); //Column
	        }
	        if ((winOdds>25) && (winOdds<=35)) //10/200
	        {
	            scWin[0]=6; //Win: 7000
	            scWin[1]=(int)(Math.random()*6); //Winning Icon
	            scWin[2]=(int)(Math.random()*6); //Column
	        }
	        if ((winOdds>35) && (winOdds<=50)) //15/200
	        {
	            scWin[0]=5; //Win: 5000
	            scWin[1]=(int)(Math.random()*6); //Winning Icon
	            scWin[2]=(int)(Math.random()*6); //Column
	        }
	        if ((winOdds>50) && (winOdds<=100)) //50/200
	        {
	            scWin[0]=4; //Win: 2000
	            scWin[1]=(int)(Math.random()*6); //Winning Icon
	            scWin[2]=(int)(Math.random()*6); //Column
	        }
	        if ((winOdds>100) || (winOdds==0)) //100/200
	        {
	            scWin[0]=-1; //No win
	            scWin[1]=-1; //Winning Icon
	            scWin[2]=-1; //Column
	        }
	        for (int i=0; i<=5; i++)
	        {
	            win[i]=0;
	        }
	        for (int i=0; i<=5; i++)
	        {
	            for (int j=0; j<=2; j++)
	            {
	                scLoc[i][j][1]=(int)(Math.random()*6); //Generate random icon for non-total
	            }
	            while (scLoc[i][1][1]==scLoc[i][2][1])
	            {
	                //spaces 1 and 2 make sure they cant be equal to each other
	                scLoc[i][2][1]=(int)(Math.random()*6);
	            }

	            // Totals on card 3 are drawn from indices 4-11, so the top value shown is the
	            // 1000000 prize.
	            scLoc[i][3][1]=(int)(Math.random()*8)+4; //Generate random prize for "total" icons
	            while (win[scLoc[i][3][1]]==1)
	            {
	                //Make sure to generate a different random number if used
	            	scLoc[i][3][1]=(int)(Math.random()*8)+4;
	            }
	            win[scLoc[i][3][1]]=1;
	        }
	        if (scWin[2]>-1)
	        {
	            scLoc[scWin[2]][0][1]=scWin[1];
	            scLoc[scWin[2]][1][1]=scWin[1];
	            scLoc[scWin[2]][2][1]=scWin[1];
	            scLoc[scWin[2]][3][1]=scWin[0];
	        }
	    }
	}

	/**
	 * Maps the prize index in scWin[0] to a message and adds the amount to the balance; a losing
	 * card (-1) changes neither. animateWinner calls it once per card.
	 */
	private void updateWinValues()
	{
        if (scWin[0]==0)
        {
        	gameMessage="You won $100";
        	moneyTotal+=100; //Win: 100
        }
        else if (scWin[0]==1)
        {
        	gameMessage="You won $200";
        	moneyTotal+=200; //Win: 200
        }
        else if (scWin[0]==2)
        {
        	gameMessage="You won $500";
        	moneyTotal+=500; //Win: 500
        }
        else if (scWin[0]==3)
        {
        	gameMessage="You won $1000";
        	moneyTotal+=1000; //Win: 1000
        }
        else if (scWin[0]==4)
        {
        	gameMessage="You won $2000";
        	moneyTotal+=2000; //Win: 2000
        }
        else if (scWin[0]==5)
        {
        	gameMessage="You won $5000";
        	moneyTotal+=5000; //Win: 5000
        }
        else if (scWin[0]==6)
        {
        	gameMessage="You won $7000";
        	moneyTotal+=7000; //Win: 7000
        }
        else if (scWin[0]==7)
        {
        	gameMessage="You won $10000";
        	moneyTotal+=10000; //Win: 10000
        }
        else if (scWin[0]==8)
        {
        	gameMessage="You won $20000";
        	moneyTotal+=20000; //Win: 20000
        }
        else if (scWin[0]==9)
        {
        	gameMessage="You won $50000";
        	moneyTotal+=50000; //Win: 50000
        }
        else if (scWin[0]==10)
        {
        	gameMessage="You won $100000";
        	moneyTotal+=100000; //Win: 100000
        }
        else if (scWin[0]==11)
        {
        	gameMessage="Wow! You won $1000000";
        	moneyTotal+=1000000; //Win: 1000000
        }
	}

	/**
	 * Marks as scratched each icon and total whose box contains the screen point, converting it to
	 * card coordinates with offsetX and offsetY. Only cards 1 to 3 are checked.
	 */
	private void iconScratched(int cardID, float x, float y)
	{
	    if ((cardID==1) ||
	        (cardID==2) ||
	        (cardID==3))
	    {
	        for (int i = 0; i <= 5; i++)
	        {
	            for (int j = 0; j <= 2; j++)
	            {
	                // Strict bounds: an icon centred at 235 with width 60 is hit for card X above
	                // 205 and below 265, not at either edge.
	                if (((x-offsetX) > (scLoc[i][j][0]-(scIconWidth/2)))
	                    && ((x-offsetX) < (scLoc[i][j][0]+(scIconWidth/2)))
	                    && ((y-offsetY) > (scLoc[i][4][0]-(scIconHeight/2)))
	                    && ((y-offsetY) < (scLoc[i][4][0]+(scIconHeight/2))))
	                {
	                    scLoc[i][j][2]=1;
	                }

	            }
	            // The total's box is shifted down by scIconHeight/1.5, matching where
	            // loadScratchCard drew it.
	            if (((x-offsetX) > (scLoc[i][3][0]-(scTotalWidth/2)))
	                && ((x-offsetX) < (scLoc[i][3][0]+(scTotalWidth/2)))
	                && ((y-offsetY) > (scLoc[i][4][0]-(scTotalHeight/2))+(float)(scIconHeight/1.5))
	                && ((y-offsetY) < (scLoc[i][4][0]+(scTotalHeight/2))+(float)(scIconHeight/1.5)))
	            {
	                // The total's flag goes into slot 4, which the timer thread reads.
	                scLoc[i][4][2]=1;
	            }
	        }
	    }
	}

	/**
	 * Adds one dust particle near the finger on a new thread; when all 100 slots are used it drops
	 * the oldest entry.
	 */
	private void addDust()
	{
		Thread thread=new Thread(new Runnable() {

			@Override
			public void run() {
				// Takes the first free slot, one whose kind is 0.
				for (int i=0; i<=99; i++)
				{
					if (scDust[i][0][0]==0)
					{
						scDust[i][0][0]=(int)(Math.random()*6)+1;
						// The particle lands within 30 px of the finger in screen coordinates,
						// e.g. finger X 400 gives 370 to 429.
						scDust[i][1][0]=scX+(int)(Math.random()*60)-30; //posX
						scDust[i][0][1]=scY+(int)(Math.random()*60)-30; //posY
						scDust[i][1][1]=(int)(Math.random()*100)+100; //speed
						return;
					}
				}
				//Not found everything is full			
				for (int i=0; i<=98; i++)
				{
					// With all slots full, every entry shifts down one place, dropping slot 0, so
					// slot 99 can hold the new particle.
					scDust[i][0][0]=scDust[i+1][0][0];
					scDust[i][1][0]=scDust[i+1][1][0];
					scDust[i][0][1]=scDust[i+1][0][1];
					scDust[i][1][1]=scDust[i+1][1][1];
				}
				scDust[99][0][0]=(int)(Math.random()*6)+1;
				scDust[99][1][0]=scX+(int)(Math.random()*60)-30; //posX
				scDust[99][0][1]=scY+(int)(Math.random()*60)-30; //posY
				scDust[99][1][1]=(int)(Math.random()*100)+100; //speed
			}

		});
		thread.start();
	}
	
	/**
	 * Runs a loop of roughly 30 updates a second that slides the dust with the device tilt and
	 * frees particles that leave the screen. It stops once runScratch is false.
	 */
	private void moveDust()
	{
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {

				/*******************************************
				 * Dust Management
				 */
	            
				while (runScratch==true)
				{
					Sleep(33);
					float adjAccelX=0;
					float adjAccelY=0;
					for (int i=0; i<=99; i++)
					{
						if (runScratch==false)
							break;
						
						// scDust can be set to null by emptyVariables while this thread runs; the
						// catch absorbs the NullPointerException that follows.
						try 
						{
							// The axes are crossed: sensor Y moves dust along screen X and sensor
							// X along screen Y. With accelYValue 5 and speed 150, adjAccelX is
							// 5*1.5 = 7.5, so the particle moves 15 px a tick.
							adjAccelX=(accelYValue*(scDust[i][1][1]/100f));
							adjAccelY=(accelXValue*(scDust[i][1][1]/100f));
		
							// Readings between -2 and 2 on both axes count as flat and move
							// nothing; both tests use the same four conditions, so both axes move
							// together.
							if ((accelYValue>2) || (accelYValue<-2) || (accelXValue>2) || (accelXValue<-2))
							{
								scDust[i][1][0]=scDust[i][1][0]+(adjAccelX*2);
							}
							if ((accelXValue>2) || (accelXValue<-2) || (accelYValue>2) || (accelYValue<-2))
							{
								scDust[i][0][1]=scDust[i][0][1]+(adjAccelY*2);
							}
							// A particle outside 0..cW or 0..cH gets kind 0, which hides it and
							// frees its slot for addDust.
							if (scDust[i][1][0]<0)
							{
								scDust[i][0][0]=0;
							}
							if (scDust[i][1][0]>cW)
							{
								scDust[i][0][0]=0;
							}
							if (scDust[i][0][1]<0)
							{
								scDust[i][0][0]=0;
							}
							if (scDust[i][0][1]>cH)
							{
								scDust[i][0][0]=0;
							}
						}
						catch (NullPointerException ex)
						{
							
						}
					}
				}
				
			}
		});
		thread.start();
	}
	
	/**
	 * Stores the latest readings in fields read by other threads; accelerometer values drive
	 * moveDust, and orientation values only appear in the debug text.
	 */
	protected SensorEventListener accelListener = new SensorEventListener()
	{
	    public void onAccuracyChanged(Sensor sensor, int accuracy) 
	    {
	    }
	 
	    public void onSensorChanged(SensorEvent event) 
	    {
	            // if we have accelerometer
	            // set values for accelerometer
	        if (event.sensor.getType()==Sensor.TYPE_ACCELEROMETER)
	        {
	            accelXValue = event.values[0];                             
	            accelYValue = event.values[1];                        
	            accelZValue = event.values[2];                            
	        }
            
            // else if we have compass/orientation sensor
        if (event.sensor.getType()==Sensor.TYPE_ORIENTATION)
        {
            orientXValue = event.values[0];                            
            orientYValue = event.values[1];                            
            orientZValue = event.values[2];                            
        }
            
	    }
	};
	
	/**
	 * Replaces the exit bitmap with the sc_exit image, decoded and scaled on a background thread.
	 */
	private void loadExitButton()
	{
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				bmpExit=BitmapFactory.decodeResource(getResources(), R.drawable.sc_exit);
				bmpExit=Bitmap.createScaledBitmap(bmpExit, (int)(bmpExit.getWidth()*scaleX800), (int)(bmpExit.getHeight()*scaleY800), true);
			}
		});
		thread.start();
	}

	/**
	 * Multiplies the reference coordinates in place; e.g. X 147 becomes (int)(147*1.6) = 235 on a
	 * 1280 wide view. Since it changes the stored values, each call scales them again.
	 */
	private void updateMeasurements()
	{
        for (int i=0; i<=5; i++)
        {
            scLoc[i][0][0]=(int)(scLoc[i][0][0]*scaleX800); // X
            scLoc[i][1][0]=(int)(scLoc[i][1][0]*scaleX800); // X
            scLoc[i][2][0]=(int)(scLoc[i][2][0]*scaleX800); // X
            scLoc[i][3][0]=(int)(scLoc[i][3][0]*scaleX800); // X
            scLoc[i][4][0]=(int)(scLoc[i][4][0]*scaleY800); // Y
        }
        
        // The exit rectangle is scaled here with the card positions, so onTouchEvent and onDraw
        // see screen coordinates.
        exitX1=exitX1*scaleX800;
        exitX2=exitX2*scaleX800;
        exitY1=exitY1*scaleY800;
        exitY2=exitY2*scaleY800;
	}
	
	/**
	 * An interrupt ends the sleep early and only prints the stack trace, so callers carry on with
	 * a shorter delay.
	 */
	private void Sleep(int timeToSleep)
    {
        try 
        {
            Thread.sleep(timeToSleep);
        } 
        catch (InterruptedException e) 
        {
            e.printStackTrace();
        }
    }
	
    /**
     * Truncates all values to ints; Rect.contains counts the left and top edges as inside and the
     * right and bottom edges as outside.
     */
    public boolean isInside(float x, float y, float x1, float x2, float y1, float y2)
    {
    	Rect cRect=new Rect();
    	cRect.set((int)x1, (int)y1, (int)x2, (int)y2);
    	return cRect.contains((int)x,(int)y);
    }
    
    /**
     * Becomes false when the player exits before scratching, when the stamp animation ends, or
     * after emptyVariables.
     */
    public boolean getRunState()
    {
    	return runScratch;
    }
    
    /**
     * The host passes true to hold the timer thread and false to let it run again.
     */
    public void setBackPressed(boolean active)
    {
    	pauseScratch=active;
    }
    
    public boolean getLoaded()
    {
    	return finishedLoad;
    }
    
    /**
     * Null until a prize is credited, and again after setMessage.
     */
    public String getMessage()
    {
    	return gameMessage;
    }
    
    public void setMessage()
    {
    	gameMessage=null;
    }
    
    /**
     * Truncates the float balance to a long, dropping any fraction.
     */
    public long getBank()
    {
    	return (long)moneyTotal;
    }
    
    /**
     * Returns 99 until scratching starts, then the card index minus one.
     */
    public int getUsedScratchCard()
    {
    	return scUsed;
    }
    
    public void setUsedScratchCard()
    {
    	scUsed=99;
    }
    
    /**
     * True from the first scratch on; the exit button is then disabled.
     */
    public boolean getScratchState()
    {
    	return activeScratch;
    }
    
    /**
     * Stops the worker threads through runScratch, unregisters the listener from both sensors and
     * drops the bitmap and array references. onDraw and the threads must not be used after this,
     * as they read the nulled fields.
     */
    public void emptyVariables()
    {
    	// Cleared first so the dust loop and stamp thread see the stop before the arrays become
    	// null.
    	runScratch=false;
    	v=null;
    	if (sensorManager!=null)
    		sensorManager.unregisterListener(accelListener);
       	sensorManager=null;
        bmpOptions=null;
        bmpScratch=null;
        bmpScratchCoin=null;
        bmpScratchDust=null;
        bmpScratchFoil=null;
        bmpScratchMark=null;
        bmpScratchIcons=null;
        bmpScratchTotal=null;
        bmpStamp=null;
        bmpStampMark=null;
        bmpStampMarkLose=null;
        bmpStampShadow=null;
        scDust=null;
        scLoc=null;
        paint=null;
    }
}
