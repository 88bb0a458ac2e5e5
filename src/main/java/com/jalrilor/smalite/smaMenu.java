package com.jalrilor.smalite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

/**
 * Full-screen menu view. Button rects are laid out for a 1600x960 design and scaled once in
 * onLayout. Touches only raise flags; an outside loop is expected to poll getRunState and the
 * get*State methods and react.
 */
public class smaMenu extends View {

	// paint variable
	private Paint paint = new Paint();
	private boolean layoutDone = false;
	private boolean firstRun = true;

	// menu state
	private boolean runMenu = true;
	private boolean launchUpgrade = false;
	private boolean launchScores = false;
	private boolean submitScores = false;
	private boolean showShop = false;
	private boolean showHelp = false;

	// machine state
	int curMac = 1; 
	int maxMac = 2;
	int macDir = 0; //0=right, 1=left
	private boolean Clicked = false;

	// activity boolean values - set to true on click to start the matching activity
	private boolean Exit = false; //exit state
	private boolean Play = false; //start game state
	private boolean Credits = false; //start credits state
	private boolean Scratch = false; //start scratch state
	private boolean showScratchBar = false;
	private boolean showScratchBarSlide = false;
	private int showScratchBarX = 0;
	private int scratchBarIndex = 0;

	// scratch values, passed in 
	private int[] scratchers = null;
	long bankTotal = 10;

	// bitmap object references
	private Bitmap bmpBG; //The background image
	private Bitmap bmpMac1;
	private Bitmap bmpMac2;
	private Bitmap bmpMac3;
	private Bitmap bmpShop;
	private Bitmap bmpScratchBar;
	private Bitmap bmpHelp;
	private Bitmap bmpDisclaimer;
	BitmapFactory.Options bmpOptions;

	private final float maxX = 1600;
	private final float maxY = 960;
	private final float maxX2 = 800;
	private final float maxY2 = 480; 
	private float scaleX = 1;
	private float scaleY = 1;
	private float scaleX800 = 1;
	private float scaleY800 = 1;
	private int cW;
	private int cH;
	private float textSize = 60; //default value - gets changed based on screen size

	// Credits button - bottom left
	private float btnCreditsX1 = 49;
	private float btnCreditsY1 = 801;
	private float btnCreditsX2 = 410;
	private float btnCreditsY2 = 907;

	// Full-version 
	private float btnFullX1 = 1200;
	private float btnFullY1 = 800;
	private float btnFullX2 = 1550;
	private float btnFullY2 = 920;

	// Audio - top right
	private float btnAudioX1 = 1316;
	private float btnAudioY1 = 63;
	private float btnAudioX2 = 1421;
	private float btnAudioY2 = 169;

	// Exit - top right
	private float btnExitX1 = 1447;
	private float btnExitY1 = 63;
	private float btnExitX2 = 1551;
	private float btnExitY2 = 169;

	// Shop 
	private float btnShopX1 = 1394;
	private float btnShopY1 = 558;
	private float btnShopX2 = 1571;
	private float btnShopY2 = 759;

	// Help 
	private float btnHelpX1 = 1394;
	private float btnHelpY1 = 206;
	private float btnHelpX2 = 1571;
	private float btnHelpY2 = 320;

	// Scratch card invoke
	private float btnScratchX1 = 1394;
	private float btnScratchY1 = 326;
	private float btnScratchX2 = 1571;
	private float btnScratchY2 = 551;

	// View scores
	private float btnScoreTX1 = 27;
	private float btnScoreTY1 = 326;
	private float btnScoreTX2 = 203;
	private float btnScoreTY2 = 551;

	// Submit scores
	private float btnScoreSX1 = 27;
	private float btnScoreSY1 = 558;
	private float btnScoreSX2 = 203;
	private float btnScoreSY2 = 759;

	// Buttons
	private float btnLeftX1 = 202;
	private float btnLeftY1 = 433;
	private float btnLeftX2 = 404;
	private float btnLeftY2 = 637;
	// Buttons
	private float btnRightX1 = 1180;
	private float btnRightY1 = 433;
	private float btnRightX2 = 1382;
	private float btnRightY2 = 637;

	// Machine select Area
	private float macChoiceX1 = 483;
	private float macChoiceY1 = 322;
	private float macChoiceX2 = 1122;
	private float macChoiceY2 = 726;

	// Scratch Bar
	private float scBarY = 324;
	private float scBar1x1 = 1004;
	private float scBar1x2 = 1162;
	private float scBar1y1 = 348;
	private float scBar1y2 = 484;
	private float scBar2x1 = 1203;
	private float scBar2x2 = 1362;
	private float scBar2y1 = 348;
	private float scBar2y2 = 484;
	private float scBar3x1 = 1403;
	private float scBar3x2 = 1562;
	private float scBar3y1 = 348;
	private float scBar3y2 = 484;

	// funds area
	private float txtFundsX = 628;
	private float txtFundsY = 876;
	
	// reference to each mac's location, adjusted in updateMeasurements
	private float mac1_left = macChoiceX1;
	private float mac2_left = macChoiceX1;
	private float mac3_left = macChoiceX1;

	// audio enabling/disabling
	private boolean audioState = true;
	private smaSoundManager bmSoundManager;

	// context reference, and loading and vibrating
	private Context ctx;
	private Vibrator v;

	/**
	 * Constructor
	 */
	public smaMenu(Context context, boolean audio, Long money, boolean disclaimer, int[] scratchcards) { 
		super(context);

		ctx = context;
		v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);

		// assume parameter is correct
		audioState = audio;
		bankTotal = money;
		firstRun = disclaimer;
		scratchers = scratchcards;

		//load the audio
		loadAudio();
	}

	/**
	 * Touch Listener
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// While a machine slide is running, every touch is swallowed so a second slide cannot
		// start on top of the first. The slide thread clears Clicked when it lands.
		if(Clicked) return true;

		float x = event.getX();
		float y = event.getY();

		// viewport touch
		if(event.getAction() ==  MotionEvent.ACTION_DOWN){

			// first run of menu
			if(firstRun){
				// The first touch only dismisses the disclaimer, wherever it lands. No button
				// behind the disclaimer fires.
				v.vibrate(40);
				firstRun = !firstRun;
				return true;
			}

			// showing shop, any touch will hide the shop again
			if(showShop){
				v.vibrate(40);
				showShop = !showShop;
				return true;
			}

			// showing help, any touch will hide help screen again
			if(showHelp){
				v.vibrate(40);
				showHelp = !showHelp;
				// Dropping the help bitmap frees it. It is decoded again on each open by LoadHelp.
				bmpHelp = null;
				return true;
			}

			// shop area
			if (isInside(x, y, btnShopX1, btnShopX2, btnShopY1, btnShopY2)) {
				v.vibrate(40);
				showShop = !showShop;
				return true;
			}

			// help area
			if (isInside(x, y, btnHelpX1, btnHelpX2, btnHelpY1, btnHelpY2)) {
				v.vibrate(40);
				LoadHelp();
				showHelp = !showHelp;
				return true;
			}

			// scratch card area, only while the scratch bar is hidden
			if (isInside(x, y, btnScratchX1, btnScratchX2, btnScratchY1, btnScratchY2) && !showScratchBar) {
				v.vibrate(40);
				// The bar starts fully off screen at the right edge, and openScratchBar slides it
				// left until it is fully visible.
				showScratchBarX = cW;
				showScratchBar = true;
				showScratchBarSlide = true;
				openScratchBar();
				return true;
			}
			else
			{
				// scratch bar fully open, touches only go to the bar
				if(showScratchBar && !showScratchBarSlide){
					// The strip from the bar's current left edge up to the first card acts as the
					// close area. This relies on the bar having been scaled and opened.
					if (isInside(x, y, showScratchBarX, scBar1x1, scBarY, scBarY + bmpScratchBar.getHeight())) {
						v.vibrate(40);
						closeScratchBar(); //touch on the bar's left edge closes it
						return true;
					}
					else if (isInside(x, y, scBar1x1, scBar1x2, scBar1y1, scBar1y2)) {
						// A card whose count is 0 is ignored, but the touch is still consumed.
						// scratchers must hold at least 3 entries.
						if(scratchers[0] > 0){
							v.vibrate(40);
							// The index is 1-based (1..3), as read by getScratchIndex.
							scratchBarIndex = 1;
							closeScratchBar();
							Scratch = true;
							runMenu = false;
						}
						return true;
					}
					else if (isInside(x, y, scBar2x1, scBar2x2, scBar2y1, scBar2y2)) {
						if(scratchers[1] > 0){
							v.vibrate(40);
							scratchBarIndex = 2;
							closeScratchBar();
							Scratch = true;
							runMenu = false;
						}
						return true;
					}
					else if (isInside(x, y, scBar3x1, scBar3x2, scBar3y1, scBar3y2)) {
						if(scratchers[2] > 0){
							v.vibrate(40);
							scratchBarIndex = 3;
							closeScratchBar();
							Scratch = true;
							runMenu = false;
						}
						return true;
					}
					return true; //touch but not on anything do nothing
				}
			}

			// left button for machines
			if (isInside(x, y, btnLeftX1, btnLeftX2, btnLeftY1, btnLeftY2)) {
				v.vibrate(40);
				Clicked = true;
				doAnimateMac(1);
				return true;
			}

			// right button for machines
			if (isInside(x, y, btnRightX1, btnRightX2, btnRightY1, btnRightY2)) {
				v.vibrate(40);
				Clicked = true;
				doAnimateMac(0);
				return true;
			}
			
			// machine area to choose between
			if (isInside(x, y, macChoiceX1, macChoiceX2, macChoiceY1, macChoiceY2) && !showScratchBar) {
				v.vibrate(40);
				// only the first machine can be played
				if(curMac==1){
					if(audioState){
						bmSoundManager.playSound(1); //button click
					}
					// flag play for the selected machine
					Play = true;
					runMenu = false;
					return true;
				}
				return true;
			}

			// Exit the App
			if (isInside(x, y, btnExitX1, btnExitX2, btnExitY1, btnExitY2)) {
				v.vibrate(40);
				Exit = true;
				runMenu = false;
				return true;
			}

			// credits area
			if (isInside(x, y, btnCreditsX1, btnCreditsX2, btnCreditsY1, btnCreditsY2)) {
				v.vibrate(40);
				Credits = true;
				runMenu = false;
				return true;
			}

			// view scores
			if (isInside(x, y, btnScoreTX1, btnScoreTX2, btnScoreTY1, btnScoreTY2)) {
				v.vibrate(40);
				launchScores = true;
				return true;
			}

			// submit scores
			if (isInside(x, y, btnScoreSX1, btnScoreSX2, btnScoreSY1, btnScoreSY2)) {
				v.vibrate(40);
				submitScores = true;
				return true;
			}

			// play area - audio enabling/disabling
			if (isInside(x, y, btnAudioX1, btnAudioX2, btnAudioY1, btnAudioY2)) {
				v.vibrate(40);
				if(audioState){
					audioState = false;
					// bmSoundManager is filled in asynchronously by loadAudio and is null when
					// audio started off. Turning audio off before that thread has run would
					// dereference null here.
					bmSoundManager.setAudioPlayState(audioState);
				}
				else
				{
					audioState = true;
					if(bmSoundManager == null){
						// When audio was off at construction no manager exists yet, so one is
						// created here for setAudioPlayState. loadAudio then replaces it with a
						// freshly initialised one; an existing manager is kept and plays again.
						bmSoundManager = new smaSoundManager();
						loadAudio();
					}
					bmSoundManager.setAudioPlayState(audioState);
				}
				return true;
			}

			// Full version
			if (isInside(x, y, btnFullX1, btnFullX2, btnFullY1, btnFullY2)) {
				v.vibrate(40);
				launchUpgrade = true;
				return true;
			}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Layout
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Loading and scaling run only once. Later layouts, even with a new size, keep the first
		// measurements, because updateMeasurements multiplies the fields in place and running it
		// twice would scale them twice.
		if(!layoutDone){
			// half-size sample options (not passed to the decodes below)
			bmpOptions = new BitmapFactory.Options();
			bmpOptions.inSampleSize = 2;

			bmpBG = BitmapFactory.decodeResource(getResources(), R.drawable.menu);
			bmpMac1 = BitmapFactory.decodeResource(getResources(), R.drawable.menu_mac_1);
			bmpMac2 = BitmapFactory.decodeResource(getResources(), R.drawable.menu_mac_2);
			bmpMac3 = BitmapFactory.decodeResource(getResources(), R.drawable.menu_mac_3);
			bmpScratchBar = BitmapFactory.decodeResource(getResources(), R.drawable.menu_scratch_bar);
			bmpShop = BitmapFactory.decodeResource(getResources(), R.drawable.shop);

			cW = getWidth();
			cH = getHeight();

			// set the general text size
			textSize = cH / 20f;

			// force new measurements
			scaleX = cW/maxX;
			scaleY = cH/maxY;
			scaleX800 = getWidth()/maxX2;
			scaleY800 = getHeight()/maxY2;

			// update scaled menu button positions/rects
			updateMeasurements();

			// scale according to view port size
			bmpBG = Bitmap.createScaledBitmap(bmpBG, cW, cH, true);
			bmpMac1 = Bitmap.createScaledBitmap(bmpMac1, (int)(bmpMac1.getWidth()*scaleX), (int)(bmpMac1.getHeight()*scaleY), true);
			bmpMac2 = Bitmap.createScaledBitmap(bmpMac2, (int)(bmpMac2.getWidth()*scaleX), (int)(bmpMac2.getHeight()*scaleY), true);
			bmpMac3 = Bitmap.createScaledBitmap(bmpMac3, (int)(bmpMac3.getWidth()*scaleX), (int)(bmpMac3.getHeight()*scaleY), true);
			bmpShop = Bitmap.createScaledBitmap(bmpShop, (int)(bmpShop.getWidth()*scaleX800), (int)(bmpShop.getHeight()*scaleY800), true);
			bmpScratchBar = Bitmap.createScaledBitmap(bmpScratchBar, (int)(bmpScratchBar.getWidth()*scaleX800), (int)(bmpScratchBar.getHeight()*scaleY800), true);

			if(firstRun)
			{
				bmpDisclaimer = BitmapFactory.decodeResource(getResources(), R.drawable.disclaimer);
				bmpDisclaimer = Bitmap.createScaledBitmap(bmpDisclaimer, (int)(bmpDisclaimer.getWidth()*scaleX800), (int)(bmpDisclaimer.getHeight()*scaleY800), true);
			}

			// This must run after bmpScratchBar is scaled and after cW is set, because the card
			// counts are drawn straight onto the scaled bitmap. The bitmap's own layout is
			// whatever decodeResource returned.
			loadScratchValues();

			layoutDone = true;
		}
		
	}

	/**
	 * onDraw
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		//draw the menu once layout is done
		if(runMenu && layoutDone){	

			paint.setAlpha(255);

			//draw menu background
			canvas.drawBitmap(bmpBG, 0, 0, paint);

			//draw selector machines, inside a clip that the restore below lifts again
			canvas.save();
			canvas.clipRect(macChoiceX1, macChoiceY1, macChoiceX2, macChoiceY2);
			canvas.drawBitmap(bmpMac1, mac1_left, macChoiceY1, paint);
			canvas.drawBitmap(bmpMac2, mac2_left, macChoiceY1, paint);
			canvas.drawBitmap(bmpMac3, mac3_left, macChoiceY1, paint);
			canvas.restore(); //reset for more drawing later

			// draw user funds!
			paint.setColor(Color.CYAN);
			paint.setTextSize(textSize);
			// bankTotal is only read at construction, so the shown funds do not change while the
			// menu is open.
			canvas.drawText("$"+bankTotal ,txtFundsX ,txtFundsY ,paint);

			// draw the scratch bar if in action
			if(showScratchBar){
				paint.setAlpha(255);
				canvas.drawBitmap(bmpScratchBar, showScratchBarX, scBarY, paint);
			}

			// draw the shop if in action
			if(showShop){
				paint.setAlpha(230);
				canvas.drawBitmap(bmpShop, (cW -bmpShop.getWidth())/2, (cH -bmpShop.getHeight())/2, paint);
			}

			// draw the help if in action
			if(showHelp && bmpHelp!=null){
				paint.setAlpha(230);
				canvas.drawBitmap(bmpHelp, 0, 0, paint);
			}

			// draw the disclaimer
			if(firstRun && bmpDisclaimer != null){
				paint.setAlpha(230);
				canvas.drawBitmap(bmpDisclaimer, (cW -bmpDisclaimer.getWidth())/2, (cH -bmpDisclaimer.getHeight())/2, paint);
			}
		}
	}

	/**
	 * Open scratch bar
	 */
	private void openScratchBar(){
		new Thread(new Runnable() {
			public void run() {
				// This loop runs on a worker thread while onDraw reads showScratchBarX. It moves 3
				// px every 2 ms and stops early if the menu stops.
				while (showScratchBarX > (cW-bmpScratchBar.getWidth())) {
					if(!runMenu) return;
					Sleep(2);
					showScratchBarX = showScratchBarX - 3;
				}
				// The position snaps to the exact open position, since the 3 px steps can
				// overshoot it.
				showScratchBarX = cW-bmpScratchBar.getWidth();
				showScratchBarSlide = false;
			}
		}).start();
	}

	/**
	 * Close scratch bar
	 */
	private void closeScratchBar(){
		// While the bar slides away, touches no longer go to it.
		showScratchBarSlide = true;
		new Thread(new Runnable() {
			public void run() {
				while (showScratchBarX < cW) {
					if(!runMenu) return;
					Sleep(2);
					showScratchBarX = showScratchBarX + 3;
				}
				showScratchBarX = cW;
				showScratchBarSlide = false;
				showScratchBar = false;
			}
		}).start();
	}

	/**
	 *  Left or right slider movement
	 */
	public void doAnimateMac(int dir) {

		// get the direction
		this.macDir = dir;

		// Each slide runs on its own thread and ends when Clicked is cleared on arrival, or when
		// runMenu goes false.
		new Thread(new Runnable() {
			public void run() {

				//set initial position of each machine before sliding
				if(macDir==0){
					if(curMac==1){
						mac2_left = macChoiceX2;
						mac3_left = macChoiceX1 - bmpMac2.getWidth();
					}
					if(curMac==2){
						mac3_left = macChoiceX2;
						mac1_left = macChoiceX1 - bmpMac2.getWidth();
					}
					if(curMac==3){
						mac1_left = macChoiceX2;
						mac2_left = macChoiceX1 - bmpMac2.getWidth();
					}
				}
				else{
					if(curMac==1){
						mac3_left = macChoiceX1 - bmpMac1.getWidth();
						mac2_left = macChoiceX2;
					}
					if(curMac==2){
						mac1_left = macChoiceX1 - bmpMac2.getWidth();
						mac3_left = macChoiceX2;
					}
					if(curMac==3){
						mac1_left = macChoiceX2;
						mac2_left = macChoiceX1 - bmpMac2.getWidth();
					}
				}

				// Each 16 ms frame moves all three machines by cW/50 px in integer division. On a
				// 1600 px wide view that is 32 px per frame.
				while (Clicked) {

					Sleep(16);
					if(!runMenu) return;

					if(macDir==0){ //right
						// all the same speed for animation
						mac1_left = mac1_left - cW/50;
						mac2_left = mac2_left - cW/50;
						mac3_left = mac3_left - cW/50;

						// set the curMac based on image positions
						if(curMac==1){
							// The slide ends once the outgoing machine has fully left the window.
							// The positions then snap, and curMac cycles 1→2→3→1 going right and
							// 1→3→2→1 going left.
							if(mac1_left + bmpMac1.getWidth() < macChoiceX1){
								mac1_left = macChoiceX2 + bmpMac1.getWidth();
								mac2_left = macChoiceX1;
								mac3_left = macChoiceX2;
								curMac=2;
								Clicked = false;
							}
						}
						if(curMac==2){
							if(mac2_left + bmpMac2.getWidth() < macChoiceX1){
								mac1_left = macChoiceX2;
								mac1_left = macChoiceX2 + bmpMac1.getWidth();
								mac3_left = macChoiceX1;
								curMac=3;
								Clicked = false;
							}
						}
						if(curMac==3){
							if(mac3_left + bmpMac3.getWidth() < macChoiceX1){
								mac2_left = macChoiceX2;
								mac1_left = macChoiceX1;
								mac3_left = macChoiceX2 + bmpMac1.getWidth();
								curMac=1;
								Clicked = false;
							}
						}
					}
					else{ //left

						// all the same speed for animation
						mac1_left = mac1_left + cW/50;
						mac2_left = mac2_left + cW/50;
						mac3_left = mac3_left + cW/50;

						// set the curMac based on image positions
						if(curMac==1){
							if(mac1_left > macChoiceX2){
								mac1_left = macChoiceX2;
								mac2_left = macChoiceX1 - bmpMac1.getWidth();
								mac3_left = macChoiceX1;
								curMac=3;
								Clicked = false;
							}
						}
						if(curMac==2){
							if(mac2_left > macChoiceX2){
								mac2_left = macChoiceX1 - bmpMac2.getWidth();
								mac1_left = macChoiceX1;
								mac3_left = macChoiceX2;
								curMac=1;
								Clicked = false;
							}
						}
						if(curMac==3){
							if(mac3_left > macChoiceX2){
								mac2_left = macChoiceX1;
								mac1_left = macChoiceX1 - bmpMac2.getWidth();
								mac3_left = macChoiceX2;
								curMac=2;
								Clicked = false;
							}
						}

					}
				}
			}
		}).start();
	}

	/**
	 * load menu sounds
	 */
	public void loadAudio(){
		// Sounds load on a background thread, so bmSoundManager stays null until that thread runs.
		if(audioState){
			new Thread(new Runnable() {
				public void run() {
					bmSoundManager = new smaSoundManager();
					bmSoundManager.initSounds(ctx);
					bmSoundManager.addSound(1, R.raw.menu_select);
				}
			}).start();
		}
	}

	/**
	 * Sleep in thread
	 */
	private void Sleep(int timeToSleep){
		try {
			// An interrupt is only logged. The calling loop keeps going on its next check.
			Thread.sleep(timeToSleep);
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Check for touch inside - view selector for buttons
	 */
	public boolean isInside(float x, float y, float x1, float x2, float y1, float y2) {
		Rect cRect = new Rect();
		cRect.set((int) x1, (int) y1, (int) x2, (int) y2);
		return cRect.contains((int) x, (int) y);
	}

	/**
	 * Return the running state of menu
	 */
	public boolean getRunState(){
		return runMenu;
	}

	/**
	 * Return the exit state of menu
	 */
	public boolean getExitState(){
		return Exit;
	}

	/**
	 * Return the play state of menu
	 */
	public boolean getPlayState(){
		return Play;
	}

	/**
	 * Return the credits state of menu
	 */
	public boolean getCreditsState(){
		return Credits;
	}

	/**
	 * Return the scratch state of menu
	 */
	public boolean getScratchState(){
		return Scratch;
	}

	/**
	 * Return scratch index value
	 */
	public int getScratchIndex(){
		return scratchBarIndex;
	}

	/**
	 * Return machine number value
	 */
	public int getMachineNumber(){
		return curMac;
	}

	/**
	 * Stop the menu running
	 */
	public void stopRunning(){
		// This sets runMenu to false, which makes every animation thread return at its next check,
		// and then frees bitmaps and sound.
		runMenu=false;

		emptyVariables();
	}
	/**
	 * load scratch value here, up to 3 values so not worth looping
	 */
	private void loadScratchValues(){
		
		// draw each scratch value, on a mutable copy: scaling by 1 returns the immutable decoded bar
		bmpScratchBar = bmpScratchBar.copy(Bitmap.Config.ARGB_8888, true);
		Canvas sc = new Canvas(bmpScratchBar);
		Paint p = new Paint();
		
		p.setAntiAlias(true);
		p.setTextSize((scBar1y2 - scBar1y1)/3f);
		p.setColor(Color.rgb(125, 125, 255));
		p.setAlpha(255);
		
		// overload text, if it is 0 scratchBar does not activate anyway so it can just show that
		sc.drawText(Integer.toString(scratchers[0]), (scBar1x1+(scBar1x2-scBar1x1)/2f) - p.measureText(Integer.toString(scratchers[0]))/2f - (cW-bmpScratchBar.getWidth()) , scBar1y2 + p.getTextSize()*1.75f - scBarY, p );
		sc.drawText(Integer.toString(scratchers[1]), (scBar2x1+(scBar2x2-scBar2x1)/2f) - p.measureText(Integer.toString(scratchers[1]))/2f - (cW-bmpScratchBar.getWidth()) , scBar2y2 + p.getTextSize()*1.75f - scBarY, p );
		sc.drawText(Integer.toString(scratchers[2]), (scBar3x1+(scBar3x2-scBar3x1)/2f) - p.measureText(Integer.toString(scratchers[2]))/2f - (cW-bmpScratchBar.getWidth()) , scBar3y2 + p.getTextSize()*1.75f - scBarY, p );

		p.reset();
	}

	/**
	 * load and scale the help image
	 */
	private void LoadHelp(){
		bmpHelp = BitmapFactory.decodeResource(getResources(), R.drawable.help);
		bmpHelp = Bitmap.createScaledBitmap(bmpHelp, (int)(bmpHelp.getWidth()*scaleX800), (int)(bmpHelp.getHeight()*scaleY800), true);
	}

	/**
	 * Scale the button and area positions to the view size
	 */
	public void updateMeasurements(){
		btnCreditsX1 *= scaleX;
		btnCreditsY1 *= scaleY;
		btnCreditsX2 *= scaleX;
		btnCreditsY2 *= scaleY;
		btnFullX1 *= scaleX;
		btnFullY1 *= scaleY;
		btnFullX2 *= scaleX;
		btnFullY2 *= scaleY;
		btnAudioX1 *= scaleX;
		btnAudioY1 *= scaleY;
		btnAudioX2 *= scaleX;
		btnAudioY2 *= scaleY;
		btnExitX1 *= scaleX;
		btnExitY1 *= scaleY;
		btnExitX2 *= scaleX;
		btnExitY2 *= scaleY;
		btnShopX1 *= scaleX;
		btnShopY1 *= scaleY;
		btnShopX2 *= scaleX;
		btnShopY2 *= scaleY;
		btnHelpX1 *= scaleX;
		btnHelpY1 *= scaleY;
		btnHelpX2 *= scaleX;
		btnHelpY2 *= scaleY;
		btnScratchX1 *= scaleX;
		btnScratchY1 *= scaleY;
		btnScratchX2 *= scaleX;
		btnScratchY2 *= scaleY;
		btnScoreTX1 *= scaleX;
		btnScoreTY1 *= scaleY;
		btnScoreTX2 *= scaleX;
		btnScoreTY2 *= scaleY;
		btnScoreSX1 *= scaleX;
		btnScoreSY1 *= scaleY;
		btnScoreSX2 *= scaleX;
		btnScoreSY2 *= scaleY;
		btnLeftX1 *= scaleX;
		btnLeftY1 *= scaleY;
		btnLeftX2 *= scaleX;
		btnLeftY2 *= scaleY;
		btnRightX1 *= scaleX;
		btnRightY1 *= scaleY;
		btnRightX2 *= scaleX;
		btnRightY2 *= scaleY;
		macChoiceX1 *= scaleX;
		macChoiceY1 *= scaleY;
		macChoiceX2 *= scaleX;
		macChoiceY2 *= scaleY;
		scBarY *= scaleY;
		scBar1x1 *= scaleX;
		scBar1x2 *= scaleX;
		scBar1y1 *= scaleY;
		scBar1y2 *= scaleY;
		scBar2x1 *= scaleX;
		scBar2x2 *= scaleX;
		scBar2y1 *= scaleY;
		scBar2y2 *= scaleY;
		scBar3x1 *= scaleX;
		scBar3x2 *= scaleX;
		scBar3y1 *= scaleY;
		scBar3y2 *= scaleY;
		txtFundsX *= scaleX;
		txtFundsY *= scaleY;


		// reset initial positions
		mac1_left = macChoiceX1;
		// Machine 2 waits to the right of the window and machine 3 to the left, with machine 1
		// showing.
		mac2_left = macChoiceX1 + bmpMac1.getWidth();
		mac3_left = macChoiceX1 - bmpMac1.getWidth();
	}

	public boolean getLaunchUpgrade(){
		return launchUpgrade;
	}

	public void setLaunchUpgrade(boolean launch){
		launchUpgrade = launch;
	}

	public boolean getAudio(){
		return audioState;
	}

	/**
	 * returns if the scores screen should be launched
	 */
	public boolean getLaunchScores(){
		return launchScores;
	}

	/**
	 * sets launch scores
	 * @param launch
	 */
	public void setLaunchScores(boolean launch){
		launchScores = launch;
	}

	/**
	 * returns if scores need to be submitted
	 */
	public boolean getSubmitScores(){
		return submitScores;
	}

	/**
	 * sets submit scores
	 * @param submit
	 */
	public void setSubmitScores(boolean submit){
		submitScores = submit;
	}

	/**
	 * Release resources and clear references
	 */
	public void emptyVariables(){

		// stop run
		runMenu=false;

		//release sounds resources
		if(bmSoundManager != null){
			// The sound manager is released and cleared here, so a later loadAudio is needed
			// before any sound can play again.
			bmSoundManager.release();
			bmSoundManager = null;
		}

		//Bitmaps
		bmpMac1 = null;
		bmpMac2 = null;
		bmpMac3 = null;
		bmpShop = null;
		bmpScratchBar = null;
		bmpBG = null;
		bmpDisclaimer = null;

		bmpOptions = null;

		bmpHelp = null;

		// Clearing Clicked also ends any slide loop that is still running.
		Clicked = false;

		// context reference, and loading and vibrating
		ctx = null;
		v = null; 
	}

}
