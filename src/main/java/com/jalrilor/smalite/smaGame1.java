/*
 * Runs a three-reel slot machine as an Android View, with three bonus rounds and an occasional
 * scratch-card prize. Taps in onTouchEvent set flags and start worker threads, such as the spin,
 * the reel animation, auto spin, the bonus loops and many short animators. These threads change
 * shared fields like reel positions, the bank, zoom and alpha values, and onDraw paints the
 * machine or the active bonus screen from those fields. onLayout must run before any spin, because
 * it sizes the bitmaps, converts the design coordinates and places the reels. The host drives the
 * view through the public methods, and worker threads block in escape() while the game is paused.
 */
package com.jalrilor.smalite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Game state lives in fields shared by the UI thread and the worker threads. Only the stake
 * deduction and the bank transfer lock on this object; every other field is read and written
 * without a lock, so the order in which a thread sets its flags decides what other threads and
 * onDraw see.
 */
public class smaGame1 extends View {
	// -- handlers --
	private Context ctx;
	/**
	 * Created by loadAudio or audioOn and filled with ten numbered sounds. playSound,
	 * playLoopedSound and stopLoopedSound check it for null first, and emptyVariables releases it.
	 */
	private smaSoundManager bmSoundManager;
	/**
	 * Background music player. updateMediaPlayer releases it and creates a new one on each track
	 * change, and the bonus threads pause or stop it only while audioState is true.
	 */
	private MediaPlayer mediaPlayer;
	private Vibrator v;

	// -- variables --
	private boolean runMachine = true;
	/**
	 * While true, escape() holds every worker thread that calls it in a 100 ms sleep loop, and
	 * updateMediaPlayer does nothing.
	 */
	private boolean pauseMachine = false;
	private boolean finishedLoad = false;
	private Paint paint = new Paint();
	/**
	 * Every amount on screen goes through this format, so 2.5 is shown as 2.50.
	 */
	private NumberFormat formatter = new DecimalFormat("#0.00");
	private int batteryLevel = 0;

	/**
	 * Guards onLayout's one-time setup. updateMeasurements multiplies coordinates in place, so a
	 * second run would scale them twice.
	 */
	private boolean layoutDone = false;
	/**
	 * Counts frames drawn since the last updateFPS call, which copies the count into fpsTotal and
	 * resets it to 0.
	 */
	private int fps = 0;
	private int fpsTotal = 0;

	/**
	 * View width and height, captured in onLayout. Most positions and bitmap sizes derive from
	 * them, so they are 0 until layout has run.
	 */
	private int cW;
	private int cH;
	private float textSize;

	/**
	 * Centre of the bonus 1 star wheel. doBonus1 sets it, and drawBonus1 uses it to place the
	 * target.
	 */
	private Point centerPoint;

	// -- local variables --
	private float moneyIn = 1;
	/**
	 * Winnings of the current spin. The spin paths reset it to 0, generateReelPosition adds the
	 * stake multiple for a paying line, and doSpin later passes it to doMoneyAnimate.
	 */
	private float moneyOut = 0;
	/**
	 * The bank. The stake is taken from it when a spin starts and winnings are added back in small
	 * steps, both while holding this object's lock.
	 */
	private float moneyTotal = 100;
	/**
	 * Shared by doMoneyAnimate and doBonusMoneyAnimate: each stores its amount here, and its
	 * thread reads the amount back as the total to transfer.
	 */
	private float moneyAdd = 0;
	/**
	 * Text for the host, read with getMessage and cleared with setMessage. It is set when winnings
	 * are banked and when an empty bank is refilled.
	 */
	private String gameMessage = null;
	/**
	 * Set when the upgrade button is tapped. The host reads it with getLaunchUpgrade and resets it
	 * with setLaunchUpgrade.
	 */
	private boolean launchUpgrade = false;
	private int forcedBonusType = 0;
	/**
	 * Design size of the coordinates below, 1600 by 960. Dividing the view size by it gives scaleX
	 * and scaleY; for example, a 1200 by 720 view gives 0.75 for both.
	 */
	private final float maxX = 1600;
	private final float maxY = 960;
	/**
	 * A half-size design size, 800 by 480. Its factors scale the battery icon, the payout table
	 * and the scratch card bitmaps.
	 */
	private final float maxX2 = 800;
	private final float maxY2 = 480;
	private float scaleX = 1;
	private float scaleY = 1;
	private float scaleX800 = 1;
	private float scaleY800 = 1;

	// reels
	private float reelHeightRatio = 0;
	/**
	 * Pixel height of the scaled reel strip, which is ten icon cells tall. It is set in onLayout,
	 * and reel positions wrap by this amount.
	 */
	private int reelHeight = 300;
	
	// measurements
	private float txtBankX = 490;
	/**
	 * Text anchors and button edges are given in 1600 by 960 design pixels. updateMeasurements
	 * converts them to screen pixels once, and from then on the hit tests and onDraw use them
	 * directly. Names ending in 1 or 2 hold the right or bottom edge.
	 */
	private float txtBankY = 927;
	private float txtStakeX = 490;
	private float txtStakeY = 838;
	private float txtWinX = 873;
	private float txtWinY = 838;
	private float btnSpinX = 1286;
	private float btnSpinY = 716;
	private float btnSpinX1 = 1552;
	private float btnSpinY2 = 924;
	private float btnAutoX = 1286;
	private float btnAutoY = 492;
	private float btnAutoX1 = 1552;
	private float btnAutoY2 = 694;
	private float btnAutoLightX = 1515;
	private float btnAutoLightY = 524;
	private float btnPrizesX = 0;
	private float btnPrizesY = 738;
	private float btnPrizesX1 = 250;
	private float btnPrizesY2 = 962;
	private float btnAudioX = 1295;
	private float btnAudioY = 211;
	private float btnAudioX1 = 1400;
	private float btnAudioY1 = 312;
	private float btnExitX = 1427;
	private float btnExitY = 211;
	private float btnExitX1 = 1532;
	private float btnExitY1 = 312;
	private float btnStakeX = 322;
	private float btnStakeY = 777;
	private float btnStakeX1 = 473;
	private float btnStakeY1 = 866;
	private float btnUpgradeX = 1286;
	private float btnUpgradeY = 355;
	private float btnUpgradeX1 = 1552;
	private float btnUpgradeY1 = 463;
	/**
	 * Starts at 0. doBonus3 sets it to half the view width before the ship is drawn.
	 */
	private float shipX;
	/**
	 * Top of the ship in bonus 3. startBonus resets it to 489 times scaleY, and the launch and sun
	 * animations move it up one pixel per tick.
	 */
	private float shipY = 489;
	
	// scratch card
	private float scratchFX = 183;
	/**
	 * Scratch card sizes in design pixels. scratchFBI starts as half of scratchFR, and
	 * updateMeasurements scales all five values by scaleY.
	 */
	private float scratchFY = 110;
	private float scratchFR = 80;
	private float scratchFB = 10;
	private float scratchFBI = scratchFR / 2;

	/**
	 * While true, the payout overlay is drawn. The next tap that no earlier button claims closes
	 * it.
	 */
	private boolean showPrizes = false;

	// -- bitmaps --
	private Bitmap bmpReel = BitmapFactory.decodeResource(getResources(), R.drawable.reel1);
	/**
	 * The machine art is decoded when the view is constructed and rescaled to the view in
	 * onLayout. The bonus bitmaps below stay null until startBonus or a bonus thread loads them,
	 * and are set back to null when the bonus ends.
	 */
	private Bitmap bmpMac1 = BitmapFactory.decodeResource(getResources(), R.drawable.mac_1);
	private Bitmap bmpWinner = BitmapFactory.decodeResource(getResources(), R.drawable.winner);
	private Bitmap bmpBattery = BitmapFactory.decodeResource(getResources(), R.drawable.battery);
	private Bitmap bmpMac1Payout;
	private Bitmap bmpBonus1;
	private Bitmap bmpBonus1Target;
	private Bitmap bmpBonusMessage;
	private Bitmap bmpBonusTitle;
	private Bitmap bmpCurtains;
	private Bitmap bmpStarShip;
	private Bitmap bmpStarBooster;
	private Bitmap bmpStarLaunch;
	private Bitmap bmpBonus3Dir;
	private Bitmap bmpBonus3Astronaut;
	private Bitmap bmpBonus3Alien;
	private Bitmap bmpBonus3Moon;
	private Bitmap bmpBonus3Mars;
	private Bitmap bmpBonus3Sun;
	private Bitmap bmpBonus3Crash;

	private Bitmap bmpScratchPrize;
	
	BitmapFactory.Options bmpOptions;

	// -- reels --
	// counts
	private Bitmap bmpStar[] = new Bitmap[8];
	/**
	 * Number of icon cells stacked in the reel strip. Reel geometry divides reelHeight by it to
	 * get the cell height.
	 */
	private int iconCount = 10;
	/**
	 * Five bonus 2 flip frames side by side, each one star wide. drawBonus2 cuts out frame
	 * bonusFlipStep.
	 */
	private Bitmap bmpStarFlip;
	private Bitmap bmpBonus3;

	// flags
	private boolean autoSpin = false;
	/**
	 * True while a doAutoSpin loop is running, so waitAutoSpin does not start a second loop.
	 */
	private boolean autoSpinning = false;
	/**
	 * Set when a spin starts. The last reel's stop clears it for a loss; the win or bonus path
	 * clears it otherwise. doAnimation runs only while it is set, and the stake button and auto
	 * spin check it.
	 */
	private boolean doReelSpin = false;

	// values
	private int rPos1 = -1;
	/**
	 * rPos1 to rPos3 are the screen y of each reel strip's top edge, moved by doAnimation and the
	 * stop threads. rReelPos1 to rReelPos3 are the target cells from 1 to 10, chosen by
	 * generateReelPosition.
	 */
	private int rPos2 = -1;
	private int rPos3 = -1;
	private int rReelPos1 = -1;
	private int rReelPos2 = -1;
	private int rReelPos3 = -1;
	/**
	 * While a reel's lock is set, its stop thread owns that reel's position and doAnimation leaves
	 * it alone.
	 */
	public boolean rLock1 = false;
	public boolean rLock2 = false;
	public boolean rLock3 = false;
	/**
	 * Pixels each reel moves per doAnimation tick.
	 */
	private int rSpeed1 = 0;
	private int rSpeed2 = 0;
	private int rSpeed3 = 0;
	/**
	 * Speed at which a reel's stop begins. It also fixes the stop distance computed in
	 * getReelStopDistance.
	 */
	private final int slowSpeed = 45;
	/**
	 * Top speed reached by doSpin's ramp, which goes up one step every 33 ms.
	 */
	private final int spinSpeed = 60;

	// -- game variables --
	// flags
	private boolean winner = false;
	/**
	 * While set, the win amount is shown, and the winner banner appears once winnerZoom passes 5.
	 * While winner is set but this flag is not, the win field reads 0.00.
	 */
	private boolean drawWinner = false;
	/**
	 * Percentage scale shared by the winner banner and the bonus 2 star inflation.
	 */
	private float winnerZoom = 1;
	/**
	 * Keeps a bonus thread's main loop running. doBonus() reports it.
	 */
	private boolean bonusLoop = false;
	/**
	 * Set when a bonus 1 or 2 pick lands on a losing face. Taps are ignored while both this flag
	 * and showBonus are set.
	 */
	private boolean bonusLose = false;
	private boolean showCurtain = false;
	/**
	 * Runs between 0 and the view height. The curtain is drawn with its top at this value minus
	 * the height, so at full height it covers the screen.
	 */
	private int showCurtainY = 0;
	/**
	 * Bonus bank shown during a bonus. It is moved into moneyTotal when the bonus ends.
	 */
	private float bonusTotal = 0;
	/**
	 * True from the spin that triggers a bonus until the bonus ends. startBonus and the auto-spin
	 * loops wait on it, and touch handling blocks the machine buttons while it is set.
	 */
	private boolean Bonus = false;
	/**
	 * Switches onDraw from the machine to the bonus screen. doCurtainsAnimation sets it while the
	 * curtain covers the view.
	 */
	private boolean showBonus = false;
	/**
	 * Set to 1, 2 or 3 in generateReelPosition. It selects the loader, the drawing and the touch
	 * rules.
	 */
	private int bonusType = 0;
	/**
	 * Set by the bonus thread once its bitmaps and positions exist. Draw and touch code check it,
	 * and it is cleared before those objects are set to null.
	 */
	private boolean bonusLoaded = false;
	/**
	 * Shows the bonus message bitmap. The bonus threads poll it every 250 ms and start play only
	 * after a tap clears it.
	 */
	private boolean bonusMessageWait = false;
	/**
	 * Fade level of the bonus stars and text. Each bonus thread raises it from 0 to 255.
	 */
	private int bonusAlpha = 0;
	/**
	 * Index of the prize face picked for the current bonus 1 or 2 turn.
	 */
	private int bonusStarPos = 0;
	/**
	 * Index of the star tapped in bonus 2, as returned by isBonusItem.
	 */
	private int bonusStarSelect = 0;
	/**
	 * Radius of the bonus 1 wheel in pixels.
	 */
	private int bonusStarDistance = 0;
	/**
	 * Current bonus 2 flip frame, from 0 to 4.
	 */
	private int bonusFlipStep = 0;
	/**
	 * Angle of each bonus 1 star in radians, kept between 0 and 2π.
	 */
	private double bonusStarAngle[] = new double[8];
	/**
	 * Set by the player's tap in each bonus: the wheel stop, the star pick or the launch. The
	 * bonus thread clears it when that turn is over.
	 */
	private boolean bonusSlowDown = false;
	/**
	 * Phases of the bonus 2 reveal run by doBonusStarInflate. First the chosen star is drawn
	 * shrinking on its flip frame, then the prize face grows in its place.
	 */
	private boolean bonusStarInflate = false;
	private boolean bonusShowWinner = false;
	/**
	 * While bonusAnimateBooster is set, boosterZoom (a percentage) and boosterOffsetY make the
	 * booster flame jitter.
	 */
	private boolean bonusAnimateBooster = false;
	private int boosterZoom = 100;
	private int boosterOffsetY = 0;
	/**
	 * Downward offset of the bonus 3 background, scrolled from 0 to the view height after launch.
	 */
	private int bonus3BGY = 0;

	/**
	 * Positions of the eight bonus stars and of the 21 bonus 3 starfield points.
	 */
	private Point bonusStarXY[] = new Point[8];
	private Point bonusStarfield[] = new Point[21];

	private boolean bonusStarfieldShow = false;
	/**
	 * Pixels per 16 ms tick that the starfield points fall. It starts at 3 and grows by one every
	 * 3 s.
	 */
	private int bonusStarfieldAcceleration = 0;
	/**
	 * Distance counter raised by the ship and starfield threads. It enlarges the checkpoint prize
	 * text.
	 */
	private int bonus3Height = 0;
	/**
	 * Checkpoint, from 1 to 5, at which bonus 3 ends in a crash. A value of 5 means all four
	 * checkpoints pass and the ship flies off after the sun.
	 */
	private int bonus3HeightMax = 0;
	/**
	 * Direction tapped at a checkpoint: 0 for left, 1 for centre, 2 for right, or -1 while none
	 * has been chosen.
	 */
	private int bonus3Direction = -1;
	/**
	 * Set while the ship waits at checkpoint 1 to 4. They pause the starfield threads and show the
	 * direction buttons and prize text.
	 */
	private boolean bonus3Wait1 = false;
	private boolean bonus3Wait2 = false;
	private boolean bonus3Wait3 = false;
	private boolean bonus3Wait4 = false;

	/**
	 * Position and code of the bonus 3 graphic: 1 astronaut, 2 alien, 3 moon, 4 mars, 5 sun, 6
	 * crash, 0 none.
	 */
	private int bonus3GraphicX = 0;
	private int bonus3GraphicY = 0;
	private int bonus3GraphicShow = 0;

	/**
	 * Set when bonus 3 finishes. doBonus3 waits for it, and the graphic and starfield threads stop
	 * on it.
	 */
	private boolean bonus3Done = false;

	// scratch card
	private boolean scratch = false;
	/**
	 * While scratch is set, the scratch card bitmap is drawn at scratchX, scratchY as it slides
	 * across the view.
	 */
	private int scratchX = 0;
	private int scratchY = 0;
	/**
	 * Random value from 1 to 8000, rolled once per spin. A roll of 7950 or more shows a scratch
	 * card.
	 */
	private float scratchRoll = 0;

	// storage variables
	private boolean audioState = true;
	private boolean audioLoading = false;
	/**
	 * Set while loadAudio or an audio toggle runs. audioOff and audioOn do nothing while it is
	 * set, and emptyVariables waits for it to clear.
	 */
	private boolean audioLock = false;
	/**
	 * Count of scratch card prizes won, one slot per reward kind. getScratchers returns this same
	 * array, and clearScratchers zeroes it.
	 */
	private int scratchCards[];

	/**
	 * Takes the audio setting and the starting bank from the host. Sounds load on their own
	 * thread, so finishedLoad is set before the sounds are ready.
	 */
	public smaGame1(Context context, boolean audio, long money) {
		super(context);
		ctx = context;
		audioState = audio;
		moneyTotal = money;
		v = (Vibrator)ctx.getSystemService(Context.VIBRATOR_SERVICE);

		// load audio
		loadAudio();

		// set scratch array
		scratchCards = new int[3];
		finishedLoad = true;
	}

	/**
	 * Runs its body only on the first layout. It scales the reel strip to a sixth of the width and
	 * ten cells tall, converts the design coordinates, and places each reel so its target cell
	 * from generateReelPosition sits on the centre line. That call may set winner or Bonus, and
	 * both are cleared because no spin is running. For example, a 1200 by 720 view gives a 200 by
	 * 2000 strip, scale 0.75 and text size 36.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!layoutDone) {
			// bitmap decode options
			bmpOptions = new BitmapFactory.Options();
			bmpOptions.inSampleSize = 2;

			cW = getWidth();
			cH = getHeight();
			textSize = (float) cH / 20;

			// resize reel and background
			bmpReel = Bitmap.createScaledBitmap(bmpReel, cW / 6, (cW / 6)
					* iconCount, true);
			reelHeightRatio = (float) cH / bmpReel.getHeight();

			reelHeight = bmpReel.getHeight();
			
			scaleX = getWidth() / maxX;
			scaleY = getHeight() / maxY;

			scaleX800 = getWidth() / maxX2;
			scaleY800 = getHeight() / maxY2;

			updateMeasurements();

			bmpMac1 = Bitmap.createScaledBitmap(bmpMac1, cW, cH, true);
			bmpBattery = Bitmap.createScaledBitmap(bmpBattery, (int) (bmpBattery.getWidth() * scaleX800), (int) (bmpBattery.getHeight() * scaleY800), true);
			// The banner is 57.625% of the width and 24.1% of the height; on a 1200 by 720 view
			// that is 691 by 173.
			bmpWinner = Bitmap.createScaledBitmap(bmpWinner,
					(int) ((cW * 0.57625)), (int) (cH * 0.241), true);

			// generate initial reel position
			generateReelPosition();
			winner = false;
			Bonus = false;

			// define reel positions
			rPos1 = reelHeight / iconCount * rReelPos1 - reelHeight / iconCount
					/ 2 - reelHeight + cH / 2;
			// With cell height c = reelHeight / iconCount, a reel's top goes to c·pos − c/2 −
			// reelHeight + cH/2. This puts the middle of cell (iconCount − pos), counted from 0 at
			// the top, on the centre line. For example, with c 200, a 2000 px strip, cH 720 and
			// pos 5, the top is −740, and screen y 360 falls 1100 px into the strip, the middle of
			// cell 5.
			rPos2 = reelHeight / iconCount * rReelPos2 - reelHeight / iconCount
					/ 2 - reelHeight + cH / 2;
			rPos3 = reelHeight / iconCount * rReelPos3 - reelHeight / iconCount
					/ 2 - reelHeight + cH / 2;

			layoutDone = true;
		}
	}

	/**
	 * Acts only on ACTION_DOWN and returns true for every tap it uses; all other events go to the
	 * View default. Bonus states are checked first: a lost bonus swallows taps, then a waiting
	 * message is dismissed, then the current bonus type's control runs. After that, all machine
	 * buttons are blocked while a bonus, the curtain or Bonus is active. The machine buttons are
	 * tested in a fixed order, and once the payout overlay is open, any tap that reaches its
	 * branch closes it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// get the screen touch position
		float x = event.getX();
		float y = event.getY();
		// are we currently touching the screen?
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// bonus game lost, ignore taps
			if (showBonus && bonusLose) {
				return true;
			}
			// wait for the message box
			else if (bonusMessageWait && bonusLoaded) {
				// The message is dismissed only once the bonus thread has loaded. Until then the
				// tap falls through to the bonus-type checks.
				bonusMessageWait = false;
				return true;
			} else if (showBonus && !bonusSlowDown && bonusType == 1) {
				// In bonus 1, any tap stops the wheel. doBonus1 picks the prize when it sees
				// bonusSlowDown.
				v.vibrate(40);
				bonusSlowDown = true;
				return true;
			} else if (showBonus && !bonusSlowDown && bonusType == 2 && bonusLoaded) {
				// Only a tap on a star counts. A miss falls through and is swallowed by the bonus
				// block below.
				bonusStarSelect = isBonusItem(x, y);
				if (bonusStarSelect > -1) {
					v.vibrate(40);
					bonusSlowDown = true;
					return true;
				}
				// bonus game three controls
			} else if (showBonus && !bonusSlowDown && bonusType == 3) {
				// At a checkpoint, a direction tap sets bonus3Direction, which releases
				// moveShipDirection. Before launch, a tap on the launch star sets bonusSlowDown,
				// which doBonus3 takes as the launch signal.
				if (bonus3Wait1 || bonus3Wait2 || bonus3Wait3 || bonus3Wait4) {
					if (isDirectionButton(x, y) > -1) {
						v.vibrate(40);
						bonus3Direction = isDirectionButton(x, y);
						return true;
					}
				}

				if (isLaunchButton(x, y)) {
					v.vibrate(40);
					bonusSlowDown = true;
					return true;
				}
			}

			// After launch, bonusSlowDown stays set, so checkpoint taps are handled here instead
			// of in the branch above.
			if (showBonus && bonusSlowDown && bonusType == 3) {
				if (bonus3Wait1 || bonus3Wait2 || bonus3Wait3 || bonus3Wait4) {
					if (isDirectionButton(x, y) > -1) {
						v.vibrate(40);
						bonus3Direction = isDirectionButton(x, y);
						return true;
					}
				}
			}

			// disable all game controls
			if (showBonus || showCurtain || Bonus) {
				return true;
			}

			// isInside counts the left and top edges as inside and the right and bottom edges as
			// outside. isSpin, isAuto and isPrize exclude all four edges.
			if (isInside(x, y, btnAudioX, btnAudioX1, btnAudioY, btnAudioY1)) {
				v.vibrate(40);
				if (audioState) {
					audioOff();
				} else {
					audioOn();
				}
				return true;
			} else if (isInside(x, y, btnExitX, btnExitX1, btnExitY, btnExitY1)) {
				v.vibrate(40);
				// Clearing runMachine stops drawing and makes escape() return true, so worker
				// threads give up at their next check. The host can read it through getRunState.
				runMachine = false;
				return true;
			} else if (isInside(x, y, btnUpgradeX, btnUpgradeX1, btnUpgradeY, btnUpgradeY1)) {
				v.vibrate(40);
				launchUpgrade = true;
				return true;
			} else if (isInside(x, y, btnStakeX, btnStakeX1, btnStakeY, btnStakeY1) && !Bonus && !doReelSpin) {
				v.vibrate(40);
				if (moneyIn == 1) {
					moneyIn = 2;
				} else if (moneyIn == 2) {
					moneyIn = 5;
				} else if (moneyIn == 5) {
					moneyIn = 10;
				} else if (moneyIn == 10) {
					moneyIn = 1;
				}
				return true;
			} else if (isAuto(x, y)) {
				// A tap toggles auto spin. If a spin is in progress, waitAutoSpin waits for it and
				// then starts the loop; otherwise doAutoSpin starts at once. Turning autoSpin off
				// lets the running loop finish its current spin and then exit.
				v.vibrate(40);

				// check for minimum spend
				if (moneyTotal < moneyIn) {
					return true;
				}

				// are we already auto spinning?
				if (!autoSpin) {
					// are we currently spinning?
					if (doReelSpin) {
						// wait for spin to end
						autoSpin = true;
						waitAutoSpin();
					}

					if (!doReelSpin) {
						// do the auto spin
						autoSpin = true;
						doAutoSpin();
					}
				} else {
					// abort auto spin
					autoSpin = false;
				}
				return true;
			} else if (showPrizes) {
				v.vibrate(40);
				showPrizes = false;
				// The payout table is decoded again each time it opens, so the bitmap is dropped
				// when the overlay closes.
				bmpMac1Payout = null;
				return true;
			} else if (isSpin(x, y)) {
				// The spin sound plays for any press that passes the money check, unless a win is
				// being shown. A new spin starts only if none is running.
				v.vibrate(40);
				// initiate spin
				// check for minimum spend
				if (moneyTotal < moneyIn) {
					return true;
				}

				// don't play spin sound for winners
				if (!drawWinner) {
					playSound(1);
				}

				if (!doReelSpin) {
					doReelSpin = true;
					moneyOut = 0;

					// generate spin numbers
					generateReelPosition();
					// Order matters: the target cells and any win must be set before doSpin and
					// doAnimation start, because the stop threads and doSpin's result check read
					// them.
					doSpin();
					doAnimation();
				}

				return true;
			} else if (isPrize(x, y)) {
				// The payout table is scaled by the 800 by 480 factors.
				v.vibrate(40);
				// show prize table
				bmpMac1Payout = BitmapFactory.decodeResource(getResources(),
						R.drawable.mac_1_payouts);
				// increase bitmap size
				bmpMac1Payout = Bitmap.createScaledBitmap(bmpMac1Payout,
						(int) (bmpMac1Payout.getWidth() * scaleX800), (int) (bmpMac1Payout.getHeight() * scaleY800),
						true);

				showPrizes = true;
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Paints the active bonus screen or the machine from state written by the worker threads.
	 * Apart from the frame counter and the paint settings, it changes no game state. Nothing is
	 * drawn once runMachine is cleared.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (runMachine) {
			fps++;
			paint.setAntiAlias(true);
			canvas.clipRect(0, 0, cW, cH);

			if (showBonus) {
				// draw bonus type 1
				if (bonusType == 1) {
					drawBonus1(canvas);
				}

				// draw bonus type 2
				if (bonusType == 2) {
					drawBonus2(canvas);
				}

				// draw bonus type 3
				if (bonusType == 3) {
					drawBonus3(canvas);
				}

				paint.setAlpha(255);

				// Swallows a NullPointerException from the curtain draw, because startBonus sets
				// bmpCurtains to null on another thread right after the curtain animation.
				try {
					// show curtains
					if (showCurtain) {
						canvas.drawBitmap(bmpCurtains, 0,
								showCurtainY - getHeight(), paint);
					}
				} catch (NullPointerException ex) {

				}

				if (bonusMessageWait && bonusLoaded) {
					canvas.drawBitmap(bmpBonusMessage, 0, 0, paint);
				}
				drawFPS(canvas);
			} else {

				// Drawing order is background, amounts, the clipped reels with their fades and pay
				// line, auto light, winner banner, payout overlay, curtain and scratch card, so
				// later items cover earlier ones.
				canvas.drawBitmap(bmpMac1, 0, 0, paint);

				drawFPS(canvas);

				paint.setColor(Color.rgb(27, 156, 255));
				paint.setTextSize(textSize);

				canvas.drawText("$" + formatter.format(moneyIn), txtStakeX,
						txtStakeY, paint);
				canvas.drawText("$" + formatter.format(moneyTotal), txtBankX,
						txtBankY, paint);

				// winner
				if (!winner) {
					// The win field shows moneyOut, except while a win is pending but not yet
					// flashed; then it reads 0.00, which keeps the amount hidden until the banner
					// appears.
					canvas.drawText("$" + formatter.format(moneyOut), txtWinX,
							txtWinY, paint);
				}
				if (winner && drawWinner) {
					canvas.drawText("$" + formatter.format(moneyOut), txtWinX,
							txtWinY, paint);
				}
				if (winner && !drawWinner) {
					canvas.drawText("$0.00", txtWinX, txtWinY, paint);
				}

				// reels; the clip is saved so that the restore below lifts it again
				canvas.save();
				// Clips to the band holding the three reels, from cH/4.5 to cH − cH/4.5 and 10 px
				// beyond the outer reels. With reel width w = cW/6, the left, middle and right
				// reels start at (cW − 3w)/2 − 10, (cW − w)/2 and (cW + w)/2 + 10. For cW 1200 and
				// cH 720 that is x 290, 500 and 710, and y 160 to 560.
				canvas.clipRect(
						(cW - (bmpReel.getWidth() * 3)) / 2 - 10,
						(float) (cH / 4.5),
						(cW - (bmpReel.getWidth() * -1)) / 2 + 10
								+ bmpReel.getWidth(), (float) (cH - (cH / 4.5)));

				paint.setColor(Color.WHITE);

				// draw empty rectangle for reels
				canvas.drawRect(
						(cW - (bmpReel.getWidth() * 3)) / 2 - 10,
						(float) (cH / 4.5),
						(cW - (bmpReel.getWidth() * 3)) / 2 - 10
								+ bmpReel.getWidth(), (float) (cH - (cH / 4.5)),
						paint);

				canvas.drawRect(
						(cW - bmpReel.getWidth()) / 2,
						(float) (cH / 4.5),
						(cW - bmpReel.getWidth()) / 2 + bmpReel.getWidth(),
						(float) (cH - (cH / 4.5)), paint);

				canvas.drawRect(
						(cW - (bmpReel.getWidth() * -1)) / 2 + 10,
						(float) (cH / 4.5),
						(cW - (bmpReel.getWidth() * -1)) / 2 + 10
								+ bmpReel.getWidth(), (float) (cH - (cH / 4.5)),
						paint);

				canvas.drawBitmap(bmpReel, (cW - (bmpReel.getWidth() * 3)) / 2
						- 10, rPos1, paint);
				canvas.drawBitmap(bmpReel, (cW - bmpReel.getWidth()) / 2, rPos2,
						paint);
				canvas.drawBitmap(bmpReel,
						(cW - (bmpReel.getWidth() * -1)) / 2 + 10, rPos3, paint);

				// draw repeated reel image to stop jump
				if (rPos1 + reelHeight < cH - (cH / 4.5)) {
					// A strip covers only reelHeight pixels. Whenever its edge is inside the
					// window, a copy is drawn one strip below or above, so the reel looks endless
					// as positions wrap.
					canvas.drawBitmap(bmpReel, (cW - (bmpReel.getWidth() * 3))
							/ 2 - 10, rPos1 + reelHeight, paint);
				}
				if (rPos2 + reelHeight < cH - (cH / 4.5)) {
					canvas.drawBitmap(bmpReel,
							(cW - bmpReel.getWidth()) / 2,
							rPos2 + reelHeight, paint);
				}
				if (rPos3 + reelHeight < cH - (cH / 4.5)) {
					canvas.drawBitmap(bmpReel,
							(cW - (bmpReel.getWidth() * -1)) / 2 + 10,
							rPos3 + reelHeight, paint);
				}

				if (rPos1 > cH / 4.5) {
					canvas.drawBitmap(bmpReel, (cW - (bmpReel.getWidth() * 3))
							/ 2 - 10, rPos1 - reelHeight, paint);
				}
				if (rPos2 > cH / 4.5) {
					canvas.drawBitmap(bmpReel,
							(cW - bmpReel.getWidth()) / 2,
							rPos2 - reelHeight, paint);
				}
				if (rPos3 > cH / 4.5) {
					canvas.drawBitmap(bmpReel,
							(cW - (bmpReel.getWidth() * -1)) / 2 + 10,
							rPos3 - reelHeight, paint);
				}

				
				
				// The two gradient rectangles use DST_OUT, which removes already-drawn pixels in
				// proportion to the source alpha. The removal is about 78% (alpha 200) at the
				// window edges and fades to none at cH/2.7 from the top and bottom, so the reels
				// fade toward the edges. The paint alpha is set to 255 first because it scales the
				// shader's alpha, and the clip keeps the effect inside the reel band.
				LinearGradient shader = new LinearGradient(0,
						(float) (cH / 4.5), 0, (float) (cH / 2.7),
						Color.argb(200, 40, 40, 40), Color.argb(0, 255, 255,
								255), Shader.TileMode.CLAMP);
				setPaint(Color.argb(0, 255, 255, 255), 255);

				paint.setShader(shader);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
				canvas.drawRect(0, 0, cW, (float) (cH / 2.7), paint);

				LinearGradient shader2 = new LinearGradient(0,
						(float) (cH - (cH / 4.5)), 0, (float) cH
								- (float) (cH / 2.7), Color.argb(200, 40, 40,
								40), Color.argb(0, 255, 255, 255),
						Shader.TileMode.CLAMP);
				paint.setShader(shader2);
				canvas.drawRect(
						0,
						(float) (cH - (cH / 2.7)),
						cW,
						(float) (cH - (cH / 4.5)),
						paint);

				// The shader and transfer mode must be cleared because the same Paint draws
				// everything else.
				paint.setShader(null);
				paint.setXfermode(null);

				setPaint(Color.BLACK, 100);
				paint.setStrokeWidth(3);

				// Pay line across all three reels at the vertical centre, where the target cells
				// stop.
				canvas.drawLine(
						(cW - (bmpReel.getWidth() * 3)) / 2 - 10,
						cH / 2,
						(cW - (bmpReel.getWidth() * -1)) / 2 + 10
								+ bmpReel.getWidth(), cH / 2, paint);
				setPaint(255);

				// Removes the reel clip so the overlays below can cover the whole view.
				canvas.restore();

				// draw auto spin light
				if (autoSpin) {
					setPaint(Color.rgb(0, 255, 0), 255);
					canvas.drawCircle(btnAutoLightX, btnAutoLightY, 6 * scaleX,
							paint);
				}

				// draw winner text
				if (drawWinner && winnerZoom > 5) {
					// The banner is scaled by winnerZoom percent about the view centre. A 691 by
					// 173 banner at zoom 150 gets a destination of about 1037 by 259 px.
					Rect rSrc = new Rect();
					Rect rDest = new Rect();

					rSrc.set(0, 0, bmpWinner.getWidth(), bmpWinner.getHeight());

					int left = (int) (cW - (bmpWinner.getWidth() * (winnerZoom / 100))) / 2;
					int right = (int) (cW / 2 + (bmpWinner.getWidth()
							* (winnerZoom / 100) / 2));
					int top = (int) (cH - (bmpWinner.getHeight() * (winnerZoom / 100))) / 2;
					int bottom = (int) (cH / 2 + (bmpWinner.getHeight()
							* (winnerZoom / 100) / 2));

					rDest.set(left, top, right, bottom);
					canvas.drawBitmap(bmpWinner, rSrc, rDest, paint);
				}

				// draw fade background if we're showing the winning table
				if (showPrizes) {
					canvas.drawColor(Color.argb(200, 0, 0, 0));
					canvas.drawBitmap(bmpMac1Payout,
							(cW - bmpMac1Payout.getWidth()) / 2,
							(cH - bmpMac1Payout.getHeight()) / 2, paint);
				}

				if (showCurtain) {
					canvas.drawBitmap(bmpCurtains, 0, showCurtainY - getHeight(), paint);
				}
				if (scratch && bmpScratchPrize != null) {
					canvas.drawBitmap(bmpScratchPrize, scratchX, scratchY, paint);
				}

			}
		}
	}

	// draw function for bonus 1
	private void drawBonus1 (Canvas canvas) {
		// draw background
		canvas.drawBitmap(bmpBonus1, 0, 0, paint);

		// draw stars
		if (bonusLoaded) {
			// Each star is drawn centred on its wheel position. The loop re-checks bonusLoaded and
			// swallows NullPointerException because doBonus1 replaces, and later clears, bmpStar
			// and bonusStarXY on its own thread.
			for (int s = 0; s <= 7; s++) {
				paint.setAlpha(bonusAlpha);
				if (!bonusLoaded) {
					return;
				}
				try {
					canvas.drawBitmap(bmpStar[s], bonusStarXY[s].x
							- (bmpStar[s].getWidth() / 2), bonusStarXY[s].y
							- (bmpStar[s].getHeight() / 2), paint);
				} catch (NullPointerException ex) {

				}
			}

			// text
			paint.setTextSize(textSize);
			if (!bonusSlowDown && !bonusLose) {
				setPaint(Color.RED, bonusAlpha);
				// Text x is cW/1.95 + (cW/1.95 − width)/1.95, which puts the text in the right
				// half. For cW 1200 and 300 px of text, that is about 615 + 162 = 777.
				canvas.drawText("TAP THE SCREEN", (float) ((cW / 1.95)
						+ ((cW / 1.95) - paint.measureText("TAP THE SCREEN")) / 1.95),
						(cH - (textSize * 4)), paint);
			}
			setPaint(Color.YELLOW, bonusAlpha);
			canvas.drawText("BONUS BANK: $" + formatter.format(bonusTotal),
					(float) ((cW / 1.95)
							+ ((cW / 1.95) - paint
									.measureText("BONUS BANK: $" + formatter.format(bonusTotal))) / 1.95),
					(cH - (textSize * 2)), paint);

			canvas.drawBitmap(bmpBonusTitle, (float) ((cW / 1.95)
					+ ((cW / 1.95) - bmpBonusTitle.getWidth())
					/ 1.95), getHeight() / 10, paint);

			// The target sits at the wheel's angle-0 point, bonusStarDistance to the right of
			// centerPoint, shifted left by half a star and by cW/51. doBonus1 eases the chosen
			// star to just short of that angle.
			canvas.drawBitmap(
					bmpBonus1Target,
					centerPoint.x
							+ (int) Math.round(bonusStarDistance
									* Math.cos(0))
							- (bmpStar[0].getWidth() / 2) - cW / 51,
					(float) ((cH / 2.08) - (bmpBonus1Target.getHeight() / 2)),
					paint);

		}
	}

	// draw function for bonus 2
	private void drawBonus2 (Canvas canvas) {
		// draw background
		canvas.drawBitmap(bmpBonus1, 0, 0, paint);

		// All stars share one flip frame, cut from bmpStarFlip at frame bonusFlipStep. While the
		// chosen star inflates, it is drawn in a rectangle scaled by winnerZoom about its
		// position. Once bonusShowWinner is set, the prize face bmpStar[bonusStarPos] is drawn
		// there instead.
		if (bonusLoaded) {
			Rect rSrc = new Rect();
			Rect rDest = new Rect();

			int left = 0;
			int right = 0;
			int top = 0;
			int bottom = 0;

			if (bonusStarInflate) {
				left = (int) (bonusStarXY[bonusStarSelect].x - ((bmpStar[bonusStarSelect]
						.getWidth() / 2) * (winnerZoom / 100)));
				right = (int) (bonusStarXY[bonusStarSelect].x + ((bmpStar[bonusStarSelect]
						.getWidth() / 2) * (winnerZoom / 100)));
				top = (int) (bonusStarXY[bonusStarSelect].y - ((bmpStar[bonusStarSelect]
						.getHeight() / 2) * (winnerZoom / 100)));
				bottom = (int) (bonusStarXY[bonusStarSelect].y + ((bmpStar[bonusStarSelect]
						.getHeight() / 2) * (winnerZoom / 100)));
			}

			// draw stars
			for (int s = 0; s <= 7; s++) {
				rSrc.set((bonusFlipStep * bmpStar[0].getWidth()), 0,
						((bonusFlipStep + 1) * bmpStar[0].getWidth()), bmpStar[0]
								.getHeight());
				paint.setAlpha(bonusAlpha);

				if (bonusStarInflate && bonusStarSelect == s
						&& !bonusShowWinner) {
					rDest.set(left, top, right, bottom);
					canvas.drawBitmap(bmpStarFlip, rSrc, rDest, paint);
				} else {
					if (bonusShowWinner && bonusStarSelect == s) {
						rSrc.set(0, 0, bmpStar[0].getWidth(), bmpStar[0]
								.getHeight());
						rDest.set(left, top, right, bottom);
						canvas.drawBitmap(bmpStar[bonusStarPos], rSrc,
								rDest, paint);
					} else {
						rDest.set(bonusStarXY[s].x - (bmpStar[s].getWidth() / 2),
								bonusStarXY[s].y - (bmpStar[s].getHeight() / 2),
								bonusStarXY[s].x + (bmpStar[s].getWidth() / 2),
								bonusStarXY[s].y + (bmpStar[s].getHeight() / 2));
						canvas.drawBitmap(bmpStarFlip, rSrc, rDest, paint);
					}
				}
			}

			// text
			paint.setTextSize(textSize);
			if (!bonusSlowDown) {
				setPaint(Color.RED, bonusAlpha);
				canvas.drawText("CHOOSE A STAR", (float) ((cW / 1.95) + ((cW / 1.95) - paint.measureText("TAP THE SCREEN")) / 1.95), bonusStarXY[0].y
						- (textSize * 3), paint);
			}
			setPaint(Color.YELLOW, bonusAlpha);
			canvas.drawText("BONUS BANK: $" + formatter.format(bonusTotal),
					textSize, (textSize * 2), paint);

			canvas.drawBitmap(bmpBonusTitle, (float) ((cW / 1.95) + ((cW / 1.95) - bmpBonusTitle.getWidth()) / 1.95), getHeight() / 10, paint);
		}
	}

	// draw function for bonus 3
	private void drawBonus3 (Canvas canvas) {
		// Draws back to front: black fill, scrolled background, starfield, moon, mars or sun,
		// text, checkpoint line and prizes, then the crash image or the launch star with booster
		// and ship, then the astronaut or alien and the direction buttons. bonus3GraphicShow picks
		// the single graphic that appears.
		if (!bonus3Done) {
			// draw background
			canvas.drawColor(Color.BLACK);
			canvas.drawBitmap(bmpBonus3, 0, 0 + bonus3BGY, paint);

			if (bonusLoaded) {
				paint.setAlpha(bonusAlpha);

				if (bonusStarfieldShow) {
					// One random radius from 1 to 3 px is used for every star in a frame, so the
					// field twinkles from frame to frame.
					int starRadius = (int) (Math.random() * 3) + 1;

					setPaint(Color.WHITE, bonusAlpha);
					for (int c = 0; c <= 20; c++) {
						canvas.drawCircle(bonusStarfield[c].x, bonusStarfield[c].y, starRadius, paint);
					}
				}

				// moon
				if (bonus3GraphicShow == 3) {
					canvas.drawBitmap(bmpBonus3Moon, bonus3GraphicX, bonus3GraphicY, paint);
				}

				// mars
				if (bonus3GraphicShow == 4) {
					canvas.drawBitmap(bmpBonus3Mars, bonus3GraphicX, bonus3GraphicY, paint);
				}

				// sun fire
				if (bonus3GraphicShow == 5) {
					canvas.drawBitmap(bmpBonus3Sun, bonus3GraphicX, bonus3GraphicY, paint);
				}

				// text
				paint.setTextSize(textSize);
				setPaint(Color.YELLOW, bonusAlpha);
				canvas.drawText("BONUS BANK: $" + formatter.format(bonusTotal), textSize, (textSize * 2), paint);

				canvas.drawBitmap(bmpBonusTitle, (float) ((cW / 1.95) + ((cW / 1.95) - bmpBonusTitle.getWidth()) / 1.95), cH / 10, paint);

				if (bonus3Wait1 || bonus3Wait2 || bonus3Wait3 || bonus3Wait4) {
					setPaint(Color.WHITE, bonusAlpha);
					canvas.drawLine(0, shipY, shipX, shipY, paint);

					// The prize text grows with distance flown, as textSize × (1 + bonus3Height /
					// 20000); at a height of 10000 it is 1.5 times the normal size.
					int bTextSize = (int) (textSize + ((textSize * ((float) (bonus3Height) / 20000))));
					paint.setTextSize(textSize);

					if (bonus3Wait1) {
						// Each checkpoint shows the bonus bank it leads to: doBonus3Animation adds
						// 100 × moneyIn at every checkpoint, so checkpoint k shows 100·k times the
						// stake.
						canvas.drawText("500 Miles", 10, shipY + (bTextSize / 2) + bTextSize + textSize, paint);
						paint.setTextSize(bTextSize);
						paint.setColor(Color.RED);
						canvas.drawText("$" + (100 * moneyIn), 10, shipY + (bTextSize / 2) + bTextSize, paint);
					}

					if (bonus3Wait2) {
						canvas.drawText("10,000 Miles", 10, shipY + (bTextSize / 2) + bTextSize + textSize, paint);
						paint.setTextSize(bTextSize);
						paint.setColor(Color.RED);
						canvas.drawText("$" + (200 * moneyIn), 10, shipY + (bTextSize / 2) + bTextSize, paint);
					}

					if (bonus3Wait3) {
						canvas.drawText("500,000 Miles", 10, shipY + (bTextSize / 2) + bTextSize + textSize, paint);
						paint.setTextSize(bTextSize);
						paint.setColor(Color.RED);
						canvas.drawText("$" + (300 * moneyIn), 10, shipY + (bTextSize / 2) + bTextSize, paint);
					}

					if (bonus3Wait4) {
						canvas.drawText("5,000,000 Miles", 10, shipY + (bTextSize / 2) + bTextSize + textSize, paint);
						paint.setTextSize(bTextSize);
						paint.setColor(Color.RED);
						canvas.drawText("$" + (400 * moneyIn), 10, shipY + (bTextSize / 2) + bTextSize, paint);
					}
				}

				// rocket crashed
				if (bonus3GraphicShow == 6) {
					canvas.drawBitmap(bmpBonus3Crash, bonus3GraphicX - (bmpBonus3Crash.getWidth() / 2), bonus3GraphicY, paint);
				} else {
					if (!bonusSlowDown) {
						canvas.drawBitmap(bmpStarLaunch, (getWidth() / 4) - (bmpStarLaunch.getWidth() / 2), (getHeight() / 2) - (bmpStarLaunch.getHeight() / 2), paint);
					}

					// The booster is drawn about shipX, scaled by boosterZoom percent (50 to 99),
					// and centred about one ship height below shipY plus the random offset.
					if (bonusAnimateBooster) {
						// draw booster
						Rect rSrc = new Rect();
						Rect rDest = new Rect();

						rSrc.set(0, 0, bmpStarBooster.getWidth(), bmpStarBooster.getHeight());
						int left = (int) (shipX - ((bmpStarBooster.getWidth() / 2) * (boosterZoom / 100f)));
						int right = (int) (shipX + ((bmpStarBooster.getWidth() / 2) * (boosterZoom / 100f)));
						int top = (int) (shipY - ((bmpStarBooster.getHeight() / 2) * (boosterZoom / 100f)) + (float) (bmpStarShip.getHeight() * 0.9) + boosterOffsetY);
						int bottom = (int) (shipY + ((bmpStarBooster.getHeight() / 2) * (boosterZoom / 100f)) + (float) (bmpStarShip.getHeight() * 1.1) + boosterOffsetY);

						rDest.set(left, top, right, bottom);
						canvas.drawBitmap(bmpStarBooster, rSrc, rDest, paint);

					}

					canvas.drawBitmap(bmpStarShip, shipX - (bmpStarShip.getWidth() / 2), shipY, paint);
				}

				// astronaught
				if (bonus3GraphicShow == 1) {
					canvas.drawBitmap(bmpBonus3Astronaut, bonus3GraphicX, bonus3GraphicY, paint);
				}

				// alien
				if (bonus3GraphicShow == 2) {
					canvas.drawBitmap(bmpBonus3Alien, bonus3GraphicX, bonus3GraphicY, paint);
				}

				// direction buttons
				if (bonus3Wait1 || bonus3Wait2 || bonus3Wait3 || bonus3Wait4) {
					canvas.drawBitmap(bmpBonus3Dir, (cW - bmpBonus3Dir.getWidth()) / 2, (float) (cH / 1.5), paint);
				}
			}
		}
	}

	// draw the FPS
	private void drawFPS(Canvas canvas) {
	}

	/**
	 * Runs the auto-spin loop on its own thread. Each pass does what a spin tap does, then polls
	 * every 100 ms until the reels stop and any bonus ends. The loop exits when a tap clears
	 * autoSpin or when the bank cannot cover the stake.
	 */
	private void doAutoSpin() {
		new Thread(new Runnable() {
			public void run() {
				while (autoSpin) {
					autoSpinning = true;
					doReelSpin = true;
					moneyOut = 0;

					// generate spin numbers
					generateReelPosition();
					doSpin();
					doAnimation();

					while (doReelSpin) {
						Sleep(100);
					}
					while (Bonus) {
						Sleep(100);
					}

					// check for minimum money to play
					if (moneyTotal < moneyIn) {
						autoSpin = false;
					}
				}

				autoSpinning = false;
			}
		}).start();
	}

	/**
	 * Starts the auto-spin loop once the current spin and any bonus have ended, unless a loop is
	 * already running. autoSpin is checked again, so a tap that cancels auto spin in the meantime
	 * keeps the loop from starting.
	 */
	private void waitAutoSpin() {
		new Thread(new Runnable() {
			public void run() {
				if (!autoSpinning) {
					while (doReelSpin) {
						Sleep(100);
					}
					while (Bonus) {
						Sleep(100);
					}
					if (autoSpin && !autoSpinning) {
						doAutoSpin();
					}
				}
			}
		}).start();
	}

	// reel spin thread
	private void doAnimation() {
		// Every 25 ms, adds each unlocked reel's speed to its position and wraps it by reelHeight
		// once it passes the strip height. It stops when doReelSpin or runMachine is cleared.
		// doSpin sets the speeds, so nothing moves while they are still 0.
		new Thread(new Runnable() {
			public void run() {
				while (doReelSpin && runMachine) {
					Sleep(25);
					if (!rLock1) {
						rPos1 += rSpeed1;
					}
					if (!rLock2) {
						rPos2 += rSpeed2;
					}
					if (!rLock3) {
						rPos3 += rSpeed3;
					}

					if (!rLock1 && runMachine) {
						if (rPos1 > reelHeight) {
							rPos1 = rPos1 - reelHeight;
						}
					}

					if (!rLock2 && runMachine) {
						if (rPos2 > reelHeight) {
							rPos2 = rPos2 - reelHeight;
						}
					}

					if (!rLock3 && runMachine) {
						if (rPos3 > reelHeight) {
							rPos3 = rPos3 - reelHeight;
						}
					}
				}
			}
		}).start();
	}

	// reel spin function
	private void doSpin() {
		// check for scratch card prize
		scratchRoll = (int) (Math.random() * 8000) + 1;
		// The roll runs from 1 to 8000, and 7950 to 8000 (51 chances in 8000) shows a scratch card
		// alongside the spin.
		if (scratchRoll >= 7950) {
			showScratchPrize();
		}

		// The spin runs on its own thread. It takes the stake, ramps all reels from 0 to spinSpeed
		// over about 2 s, then stops reel 1; reel 2 stops 100 to 699 ms later and reel 3 a further
		// 100 to 1099 ms later, each on its own stop thread. Finally it shows the win or starts
		// the bonus.
		new Thread(new Runnable() {
			public void run() {
				// take money
				synchronized (smaGame1.this) { moneyTotal = moneyTotal - moneyIn; }

				// speed up reel 1-3
				for (int a = 0; a <= spinSpeed; a++) {
					Sleep(33);
					rSpeed1 = a;
					rSpeed2 = a;
					rSpeed3 = a;
				}

				// slow down reel 1
				rLock1 = true;
				// Locking the reel before its stop thread starts hands its position to that
				// thread. The thread jumps the reel to the point from getReelStopDistance, then
				// adds speeds 45 down to 0, 1035 px in all, which brings it onto its target cell.
				new Thread(new Runnable() {
					public void run() {
						for (int a = slowSpeed; a >= 0; a--) {
							if (escape()) {
								return;
							}
							Sleep(16);
							rSpeed1 = a;

							if (a == slowSpeed) {
								rPos1 = getReelStopDistance(slowSpeed, rPos1, 1);
							}
							rPos1 += rSpeed1;
							if (rPos1 > reelHeight) {
								rPos1 = rPos1 - reelHeight;
							}
						}
						// Unlocking with speed 0 leaves the reel still while doAnimation keeps
						// running.
						rLock1 = false;
						playSound(2);
					}
				}).start();

				Sleep((int) (Math.random() * 600) + 100);

				// slow down reel 2
				rLock2 = true;
				new Thread(new Runnable() {
					public void run() {
						for (int a = slowSpeed; a >= 0; a--) {
							if (escape()) {
								return;
							}
							Sleep(16);
							rSpeed2 = a;
							if (a == slowSpeed) {
								rPos2 = getReelStopDistance(slowSpeed, rPos2, 2);
							}
							rPos2 += rSpeed2;

							if (rPos2 > reelHeight) {
								rPos2 = rPos2 - reelHeight;
							}
						}
						rLock2 = false;
						playSound(3);
					}
				}).start();

				Sleep((int) (Math.random() * 1000) + 100);

				// slow down 3
				rLock3 = true;
				new Thread(new Runnable() {
					public void run() {
						for (int a = slowSpeed; a >= 0; a--) {
							if (escape()) {
								return;
							}
							Sleep(16);
							rSpeed3 = a;
							if (a == slowSpeed) {
								rPos3 = getReelStopDistance(slowSpeed, rPos3, 3);
							}

							rPos3 += rSpeed3;

							if (rPos3 > reelHeight) {
								rPos3 = rPos3 - reelHeight;
							}
						}
						rLock3 = false;
						
						// For a losing spin, the last reel's stop ends the spin. For a win, the
						// code below ends it after the win is shown; for a bonus, startBonus ends
						// it.
						if (!winner) {
							doReelSpin = false;
						}
						
						playSound(4);
					}
				}).start();

				// A win waits 1 s in total, plays the win sound, flashes the banner for about 1.5
				// s and then banks moneyOut. A bonus waits 1.5 s, then runs startBonus on this
				// thread, which blocks until the bonus ends.
				if (!escape()) {
					// show winner
					if (winner) {
						Sleep(500);
						
						if (!Bonus) {
							Sleep(500);
							
							// play winner sound
							playSound (9);

							// draw flash winner text on screen
							drawWinner = true;
							doWinnerAnimation();
							winner = false;
							drawWinner = false;
							doReelSpin = false;
	
							// move winnings to bank
							doMoneyAnimate(moneyOut);
						} else {
							Sleep(1000);
							startBonus();
						}
					} else {
						// run out of money
						if (moneyTotal <= 0 && !Bonus) {
							// give them another shot at winning
							gameMessage = "Oops, you're all out of money.\nLuckily this is a game,\nhere's another $100 to get you going!";
							// A losing spin that leaves the bank at or below zero resets it to 100
							// and leaves a message for the host.
							moneyTotal = 100;
						}
					}
				}
			}
		}).start();
	}

	// set reel spin state, releasing the reel bitmap when stopped
	public void setReelSpin (boolean spin) {
		// Public switch for the spin flag that doAnimation, auto spin and touch handling poll.
		// Passing false also drops the reel strip bitmap reference.
		doReelSpin = spin;
		
		if (!spin) {
			bmpReel = null;
		}
	}

	// work out the distance for the reel to stop slowing down
	private int getReelStopDistance(int slowTime, int reelPosition, int reel) {
		// Returns where a reel must be when its stop begins, so that speeds from slowTime down to
		// 0, summing to slowTime·(slowTime+1)/2, carry it onto its target. It computes the target
		// position as onLayout does, subtracts slowTime²/2 + slowTime/2 (1012.5 + 22 = 1034.5 for
		// 45, with integer halving), and adds reelHeight until the result is non-negative. For
		// example, a target of −740 on a 2000 px strip gives −1774, then 226; adding 1035 ends at
		// 1261, within a pixel of −740 plus one strip.
		if (escape()) {
			return 0;
		}

		float sDistance = 0;
		int tPosition = 0;
		sDistance = (float) Math.pow(slowTime, 2) / 2;
		sDistance += (float) (slowTime / 2);

		if (reel == 1) {
			tPosition = (reelHeight / iconCount) * rReelPos1
					- (reelHeight / iconCount) / 2 - reelHeight + cH / 2;
		}
		if (reel == 2) {
			tPosition = (reelHeight / iconCount) * rReelPos2
					- (reelHeight / iconCount) / 2 - reelHeight + cH / 2;
		}
		if (reel == 3) {
			tPosition = (reelHeight / iconCount) * rReelPos3
					- (reelHeight / iconCount) / 2 - reelHeight + cH / 2;
		}

		tPosition = (int) (tPosition - sDistance);

		while (tPosition < 0) {
			tPosition += reelHeight;
		}

		return tPosition;
	}

	// randomize reel spin numbers
	private void generateReelPosition() {
		// Decides each spin's outcome before the reels move, from a roll of 1 to 1000. A roll of 1
		// pays 100×, 2–3 pay 75×, 4–5 50×, 6–9 25×, 10–14 15×, 15–24 10×, 25–44 5×, 45–94 2× and
		// 95–194 1× the stake, each with three matching cells, so 194 rolls in 1000 win. Any other
		// roll gives random cells and may become a bonus. Only the bonus branches use cell 1.
		int finalNumber = (int) (Math.random() * 1000) + 1;
		if (finalNumber == 1) {
			rReelPos1 = 5;
			rReelPos2 = 5;
			rReelPos3 = 5;
			moneyOut += 100 * moneyIn;
			winner = true;
		} else if (finalNumber > 1 && finalNumber <= 3) {
			rReelPos1 = 8;
			rReelPos2 = 8;
			rReelPos3 = 8;
			moneyOut += 75 * moneyIn;
			winner = true;
		} else if (finalNumber > 3 && finalNumber <= 5) {
			rReelPos1 = 2;
			rReelPos2 = 2;
			rReelPos3 = 2;
			moneyOut += 50 * moneyIn;
			winner = true;
		} else if (finalNumber > 5 && finalNumber <= 9) {
			rReelPos1 = 4;
			rReelPos2 = 4;
			rReelPos3 = 4;
			moneyOut += 25 * moneyIn;
			winner = true;
		} else if (finalNumber > 9 && finalNumber <= 14) {
			rReelPos1 = 9;
			rReelPos2 = 9;
			rReelPos3 = 9;
			moneyOut += 15 * moneyIn;
			winner = true;
		} else if (finalNumber > 14 && finalNumber <= 24) {
			rReelPos1 = 6;
			rReelPos2 = 6;
			rReelPos3 = 6;
			moneyOut += 10 * moneyIn;
			winner = true;
		} else if (finalNumber > 24 && finalNumber <= 44) {
			rReelPos1 = 10;
			rReelPos2 = 10;
			rReelPos3 = 10;
			moneyOut += 5 * moneyIn;
			winner = true;
		} else if (finalNumber > 44 && finalNumber <= 94) {
			rReelPos1 = 3;
			rReelPos2 = 3;
			rReelPos3 = 3;
			moneyOut += 2 * moneyIn;
			winner = true;
		} else if (finalNumber > 94 && finalNumber <= 194) {
			rReelPos1 = 7;
			rReelPos2 = 7;
			rReelPos3 = 7;
			moneyOut += 1 * moneyIn;
			winner = true;
		} else {
			winner = false;

			// (int)(random × 10 − 1) + 2 gives 2 to 10. Truncation toward zero maps random × 10
			// below 1 and from 1 to 2 both to 0, so cell 2 comes up twice as often as the others
			// (20%).
			rReelPos1 = (int) ((Math.random() * iconCount) - 1) + 2;
			rReelPos2 = (int) ((Math.random() * iconCount) - 1) + 2;
			rReelPos3 = (int) ((Math.random() * iconCount) - 1) + 2;
		}

		if (!winner) {
			// Redraws until the three losing cells are not all equal. Every triple of 2 to 10 pays
			// in the table above, so a loss never shows one. Each replacement is from 2 to 9.
			while (rReelPos1 == rReelPos2 && rReelPos1 == rReelPos3) {
				if ((int) Math.random() * 2 == 1) {
					rReelPos1 = (int) (Math.random() * 8) + 2;
				} else {
					rReelPos3 = (int) (Math.random() * 8) + 2;
				}
			}
		}

		// should we show a bonus game?
		if (!winner) {
			// check to see if it's a bonus
			int bonusRoll = (int) (Math.random() * 1000) + 1;
			// When forcedBonusType is 1, 2 or 3, that bonus type is forced whatever the roll. It is
			// reset to 0 once a bonus is chosen.
			if ((bonusRoll > 0 && bonusRoll < 25) || forcedBonusType == 1) {
				// type 1 bonus
				bonusType = 1;

				// insert the bonus image on a random reel
				int bRandom = (int) (Math.random() * 3) + 1;
				// On a losing spin, bonus 1 comes from rolls 1 to 24 out of 1000 and puts bonus
				// cell 1 on one random reel. Bonus 2 (rolls 26 to 30) puts it on two reels, and
				// bonus 3 (exactly 999) puts it on all three. A bonus sets winner, so doSpin takes
				// its win path, and sets Bonus, so that path calls startBonus.
				if (bRandom == 1) {
					rReelPos1 = 1;
				}
				if (bRandom == 2) {
					rReelPos2 = 1;
				}
				if (bRandom == 3) {
					rReelPos3 = 1;
				}

				winner = true;
				Bonus = true;
				forcedBonusType = 0;
			} else if ((bonusRoll > 25 && bonusRoll <= 30) || forcedBonusType == 2) {
				// type 2 bonus
				bonusType = 2;

				// insert bonus image 2 onto two reels randomly
				int bRandom = (int) (Math.random() * 3) + 1;
				if (bRandom == 1) {
					rReelPos1 = 1;
				}
				if (bRandom == 1) {
					rReelPos2 = 1;
				}
				if (bRandom == 2) {
					rReelPos1 = 1;
				}
				if (bRandom == 2) {
					rReelPos3 = 1;
				}
				if (bRandom == 3) {
					rReelPos2 = 1;
				}
				if (bRandom == 3) {
					rReelPos3 = 1;
				}

				winner = true;
				Bonus = true;
				forcedBonusType = 0;
			} else if (bonusRoll == 999 || forcedBonusType == 3) {
				// type 3 bonus
				bonusType = 3;

				// bonus 3
				rReelPos1 = 1;
				rReelPos2 = 1;
				rReelPos3 = 1;

				winner = true;
				Bonus = true;
				forcedBonusType = 0;
			}
		}
	}

	// load bonus graphics and settings and run bonus loop
	private void startBonus() {
		// Runs on the spin thread. It ends the spin, raises the bonus message flag, loads the
		// curtain and the bitmaps for bonusType scaled to the view, and plays the curtain
		// animation in place. It then starts that type's bonus thread and blocks until the bonus
		// clears Bonus, which holds the spin thread, and any auto-spin wait, for the whole bonus.
		bonusSlowDown = false;
		winner = false;
		doReelSpin = false;
		bonusMessageWait = true;

		bmpCurtains = BitmapFactory.decodeResource(getResources(),
				R.drawable.curtain_1_1);
		bmpCurtains = Bitmap.createScaledBitmap(bmpCurtains, cW, cH, true);

		// pause background music
		if (audioState) {
			mediaPlayer.pause();
		}

		// check, what bonus type are we loading
		if (bonusType == 1) {
			// load background graphics
			bmpBonus1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.mac_1_bonus_1);
			bmpBonus1 = Bitmap.createScaledBitmap(bmpBonus1, cW, cH, true);

			// message text
			bmpBonusMessage = BitmapFactory.decodeResource(getResources(),
					R.drawable.bonus_1_1_message);
			bmpBonusMessage = Bitmap.createScaledBitmap(bmpBonusMessage, cW, cH, true);

			// title
			bmpBonusTitle = BitmapFactory.decodeResource(getResources(),
					R.drawable.mac_1_bonus_round_text_1);
			bmpBonusTitle = Bitmap.createScaledBitmap(bmpBonusTitle,
					(int) (bmpBonusTitle.getWidth() * scaleX), (int) (bmpBonusTitle.getHeight() * scaleY), true);

			// target image
			bmpBonus1Target = BitmapFactory.decodeResource(getResources(),
					R.drawable.mac_1_bonus_round_target);
			bmpBonus1Target = Bitmap.createScaledBitmap(bmpBonus1Target,
					(int) (bmpBonus1Target.getWidth() * scaleX), cW / 5, true);

			showCurtain = true;
			doCurtainsAnimation();
			// The curtain bitmap is dropped once the animation that draws it has finished. The
			// bonus-screen curtain draw in onDraw catches the resulting null.
			bmpCurtains = null;
			doBonus1();
		}
		if (bonusType == 2) {
			// background
			bmpBonus1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.mac_1_bonus_1);
			bmpBonus1 = Bitmap.createScaledBitmap(bmpBonus1, cW, cH, true);

			// load message
			bmpBonusMessage = BitmapFactory.decodeResource(getResources(),
					R.drawable.bonus_1_2_message);
			bmpBonusMessage = Bitmap.createScaledBitmap(bmpBonusMessage, cW, cH, true);

			// load title
			bmpBonusTitle = BitmapFactory.decodeResource(getResources(),
					R.drawable.mac_1_bonus_round_text_2);
			bmpBonusTitle = Bitmap.createScaledBitmap(bmpBonusTitle,
					(int) (bmpBonusTitle.getWidth() * scaleX), (int) (bmpBonusTitle.getHeight() * scaleY), true);

			// load stars
			bmpStarFlip = BitmapFactory.decodeResource(getResources(),
					R.drawable.bonus_1_2_star);
			// Five flip frames side by side, each as wide as one scaled star (cW/6.2).
			bmpStarFlip = Bitmap.createScaledBitmap(bmpStarFlip,
					((int) (cW / 6.2)) * 5, (int) (cW / 6.2), true);

			showCurtain = true;
			doCurtainsAnimation();
			bmpCurtains = null;
			doBonus2();
		}
		if (bonusType == 3) {
			// setup
			bonus3BGY = 0;
			bonus3Wait1 = false;
			bonus3Wait2 = false;
			bonus3Wait3 = false;
			bonus3Wait4 = false;
			bonus3Direction = -1;
			// The ship's start height is reset for every bonus 3, because the launch moves it up.
			shipY = 489 * scaleY;

			// load background
			bmpBonus3 = BitmapFactory.decodeResource(getResources(), R.drawable.mac_1_bonus_3);
			bmpBonus3 = Bitmap.createScaledBitmap(bmpBonus3, cW, cH, true);

			// message
			bmpBonusMessage = BitmapFactory.decodeResource(getResources(),
					R.drawable.bonus_1_3_message);
			bmpBonusMessage = Bitmap.createScaledBitmap(bmpBonusMessage, cW,
					cH, true);

			// title
			bmpBonusTitle = BitmapFactory.decodeResource(getResources(),
					R.drawable.mac_1_bonus_round_text_3);
			bmpBonusTitle = Bitmap.createScaledBitmap(bmpBonusTitle,
					(int) (bmpBonusTitle.getWidth() * scaleX),
					(int) (bmpBonusTitle.getHeight() * scaleY), true);

			// ship
			bmpStarShip = BitmapFactory.decodeResource(getResources(),
					R.drawable.mac_1_bonus_3_ship);
			bmpStarShip = Bitmap.createScaledBitmap(bmpStarShip,
					(int) (bmpStarShip.getWidth() * scaleX),
					(int) (bmpStarShip.getHeight() * scaleY), true);

			// booster
			bmpStarBooster = BitmapFactory.decodeResource(getResources(),
					R.drawable.mac_1_bonus_3_booster);
			bmpStarBooster = Bitmap.createScaledBitmap(bmpStarBooster,
					(int) (bmpStarBooster.getWidth() * scaleX),
					(int) (bmpStarBooster.getHeight() * scaleY), true);

			// launch star
			bmpStarLaunch = BitmapFactory.decodeResource(getResources(),
					R.drawable.mac_1_bonus_3_launch);
			bmpStarLaunch = Bitmap.createScaledBitmap(bmpStarLaunch,
					(int) (bmpStarLaunch.getWidth() * scaleX),
					(int) (bmpStarLaunch.getHeight() * scaleY), true);

			// move dir
			bmpBonus3Dir = BitmapFactory.decodeResource(getResources(),
					R.drawable.mac_1_bonus_3_up);
			bmpBonus3Dir = Bitmap.createScaledBitmap(bmpBonus3Dir,
					(int) (bmpBonus3Dir.getWidth() * scaleX),
					(int) (bmpBonus3Dir.getHeight() * scaleY), true);

			// astronaught
			bmpBonus3Astronaut = BitmapFactory.decodeResource(getResources(),
					R.drawable.mac_1_bonus_3_astronaut);
			bmpBonus3Astronaut = Bitmap.createScaledBitmap(bmpBonus3Astronaut,
					(int) (bmpBonus3Astronaut.getWidth() * scaleX),
					(int) (bmpBonus3Astronaut.getHeight() * scaleY), true);

			// alien
			bmpBonus3Alien = BitmapFactory.decodeResource(getResources(),
					R.drawable.mac_1_bonus_3_alien);
			bmpBonus3Alien = Bitmap.createScaledBitmap(bmpBonus3Alien,
					(int) (bmpBonus3Alien.getWidth() * scaleX),
					(int) (bmpBonus3Alien.getHeight() * scaleY), true);

			// moon
			bmpBonus3Moon = BitmapFactory.decodeResource(getResources(),
					R.drawable.mac_1_bonus_3_moon);
			bmpBonus3Moon = Bitmap.createScaledBitmap(bmpBonus3Moon,
					(int) (bmpBonus3Moon.getWidth() * scaleX),
					(int) (bmpBonus3Moon.getHeight() * scaleY), true);

			// mars
			bmpBonus3Mars = BitmapFactory.decodeResource(getResources(),
					R.drawable.mac_1_bonus_3_mars);
			bmpBonus3Mars = Bitmap.createScaledBitmap(bmpBonus3Mars,
					(int) (bmpBonus3Mars.getWidth() * scaleX),
					(int) (bmpBonus3Mars.getHeight() * scaleY), true);

			// sun
			bmpBonus3Sun = BitmapFactory.decodeResource(getResources(),
					R.drawable.mac_1_bonus_3_sun);
			bmpBonus3Sun = Bitmap.createScaledBitmap(bmpBonus3Sun,
					(int) (bmpBonus3Sun.getWidth() * scaleX),
					(int) (bmpBonus3Sun.getHeight() * scaleY), true);

			// crash
			bmpBonus3Crash = BitmapFactory.decodeResource(getResources(),
					R.drawable.mac_1_bonus_3_crash);
			bmpBonus3Crash = Bitmap.createScaledBitmap(bmpBonus3Crash,
					(int) (bmpBonus3Crash.getWidth() * scaleX),
					(int) (bmpBonus3Crash.getHeight() * scaleY), true);

			showCurtain = true;
			doCurtainsAnimation();
			bmpCurtains = null;
			doBonus3();
		}

		// wait for bonus game to finish
		while (Bonus)
			Sleep(100);
	}

	// bonus logic for bonus 1
	private void doBonus1 () {
		// Runs bonus 1. It sets up eight stars 45° apart on a wheel of radius bonusStarDistance
		// about centerPoint, fades them in, waits for the message tap, then turns the wheel 2°
		// every 16 ms. Each tap picks a prize face, keeps turning until that star reaches angle π,
		// eases it round toward the target, awards the prize and waits 2 s. A losing face ends the
		// bonus and banks bonusTotal.
		new Thread(new Runnable() {
			public void run() {
				boolean bFirstRun = true;
				// Limits as multiples of the stake. Below the minimum, a losing pick after the
				// first is moved to a neighbouring face; at or above the maximum, the pick becomes
				// a losing face. A stake of 2 gives limits of 10 and 100.
				int minBonusWin = (int) (5 * moneyIn);
				int maxBonusWin = (int) (50 * moneyIn);

				// get stars
				bmpStar = new Bitmap[8];
				bonusStarAngle = new double[8];
				bonusStarXY = new Point[8];

				// 1 by 1 placeholders fill every slot before decoding, so the array has no null
				// entries while it loads.
				for (int s = 0; s <= 7; s++) {
					// insert empty bitmaps
					bmpStar[s] = Bitmap.createBitmap(1, 1,
							Bitmap.Config.ARGB_8888);
				}

				// load stars
				bmpStar[0] = BitmapFactory.decodeResource(getResources(),
						R.drawable.bonus_1_1_star_5);
				bmpStar[1] = BitmapFactory.decodeResource(getResources(),
						R.drawable.bonus_1_1_star_1);
				bmpStar[2] = BitmapFactory.decodeResource(getResources(),
						R.drawable.bonus_1_1_star_lose);
				bmpStar[3] = BitmapFactory.decodeResource(getResources(),
						R.drawable.bonus_1_1_star_5);
				bmpStar[4] = BitmapFactory.decodeResource(getResources(),
						R.drawable.bonus_1_1_star_10);
				bmpStar[5] = BitmapFactory.decodeResource(getResources(),
						R.drawable.bonus_1_1_star_2);
				bmpStar[6] = BitmapFactory.decodeResource(getResources(),
						R.drawable.bonus_1_1_star_lose);
				bmpStar[7] = BitmapFactory.decodeResource(getResources(),
						R.drawable.bonus_1_1_star_20);

				// define center point for star logo
				centerPoint = new Point(cW / 3, cH / 2);
				// For a 1200 px width, the centre is at x 400 and the radius is 400 − 100 = 300.
				bonusStarDistance = centerPoint.x - (cW / 12);

				// define initial angle of each star, 45 degrees apart
				bonusStarAngle[0] = 0;
				bonusStarAngle[1] = Math.PI / 4;
				bonusStarAngle[2] = Math.PI / 2;
				bonusStarAngle[3] = 3 * Math.PI / 4;
				bonusStarAngle[4] = Math.PI;
				bonusStarAngle[5] = 5 * Math.PI / 4;
				bonusStarAngle[6] = 3 * Math.PI / 2;
				bonusStarAngle[7] = 7 * Math.PI / 4;

				for (int s = 0; s <= 7; s++) {
					// scale stars
					bmpStar[s] = Bitmap.createScaledBitmap(bmpStar[s], (int) (cW / 6.2), (int) (cW / 6.2), true);
					bonusStarXY[s] = new Point();

					// setup initial positions and sizes of stars
					bonusStarXY[s].x = centerPoint.x + (int) Math.round(bonusStarDistance * Math.cos(bonusStarAngle[s]));
					bonusStarXY[s].y = centerPoint.y + (int) Math.round(bonusStarDistance * Math.sin(bonusStarAngle[s]));
				}

				// set transparency
				bonusAlpha = 0;

				bonusLoaded = true;
				updateMediaPlayer(R.raw.mac_1_bonus);

				// fade the background screen for smoother transition
				for (int a = 0; a <= 255; a += 5) {
					// The fade takes 52 steps of 5, one every 20 ms, about 1 s. bonusLoaded is
					// already set, so the stars are drawn as the alpha rises.
					Sleep(20);
					bonusAlpha = a;
				}

				bonusLose = false;

				// wait for tap screen
				while (bonusMessageWait && runMachine) {
					Sleep(250);
				}

				bonusLoop = true;
				int bTurnSpeed = 0;

				while (bonusLoop && runMachine) {
					Sleep(16);

					// animate star position
					for (int s = 0; s <= 7; s++) {
						bonusStarAngle[s] = bonusStarAngle[s] + 0.034906585039886591; // 2 degrees
						if (bonusStarAngle[s] >= 2 * Math.PI) { // reset to 0 if greater than 360 degrees
							bonusStarAngle[s] = bonusStarAngle[s] - 2 * Math.PI;
						}

						bonusStarXY[s].x = centerPoint.x + (int) Math.round(bonusStarDistance * Math.cos(bonusStarAngle[s]));
						bonusStarXY[s].y = centerPoint.y + (int) Math.round(bonusStarDistance * Math.sin(bonusStarAngle[s]));
					}

					// slow down wheel
					if (bonusSlowDown) {
						// Maps a roll of 1 to 26 to a face: 25–26 give face 7 ($20), 9–10 face 4
						// ($10), 11–13 face 0 and 14–16 face 3 (both $5), 17–20 face 5 ($2), 21–24
						// face 1 ($1), and 5–8 face 6 and 1–4 face 2 (both losing). The ranges do
						// not overlap, so the unchained ifs pick exactly one face, and 8 of the 26
						// rolls lose.
						int iStop = (int) (Math.random() * 26) + 1;

						// move position to a proper total money star
						if (iStop > 24) {
							bonusStarPos = 7; // +20
						} if (iStop > 8 && iStop <= 10) {
							bonusStarPos = 4; // +10
						} if (iStop > 10 && iStop <= 13) {
							bonusStarPos = 0; // +5
						} if (iStop > 13 && iStop <= 16) {
							bonusStarPos = 3; // +5
						} if (iStop > 16 && iStop <= 20) {
							bonusStarPos = 5; // +2
						} if (iStop > 20 && iStop <= 24) {
							bonusStarPos = 1; // +1
						} if (iStop > 4 && iStop <= 8) {
							bonusStarPos = 6; // lose
						} if (iStop <= 4) {
							bonusStarPos = 2; // lose
						}

						// no lose on the first pick, or while the bonus
						// total is still below the minimum win
						if (!bFirstRun && minBonusWin > bonusTotal
								&& (bonusStarPos == 6 || bonusStarPos == 2)) {
							bFirstRun = true;
						}

						// The maximum check runs after the minimum check and before the shift
						// below. On the first pick, even a forced loss becomes face 5. After that,
						// reaching the maximum ends the bonus, because the minimum check can no
						// longer apply.
						if (bonusTotal >= maxBonusWin) {
							bonusStarPos = 6;
						}

						// move a lose position onto the neighbouring star
						if (bFirstRun && (bonusStarPos == 6 || bonusStarPos == 2)) {
							// Moving a losing face 6 or 2 down one gives face 5 or 1, the $2 and
							// $1 stars.
							bonusStarPos = bonusStarPos - 1;
						}

						bFirstRun = false;

						// keep spinning until the chosen star reaches the target
						while (bonusSlowDown) {
							Sleep(16);
							for (int s = 0; s <= 7; s++) {
								bonusStarAngle[s] = bonusStarAngle[s] + 0.034906585039886591; // 2 degrees

								if (bonusStarAngle[s] >= 2 * Math.PI) { // reset to 0 if greater than 360 degrees
									bonusStarAngle[s] = bonusStarAngle[s] - 2 * Math.PI;
								}

								bonusStarXY[s].x = centerPoint.x + (int) Math.round(bonusStarDistance * Math.cos(bonusStarAngle[s]));
								bonusStarXY[s].y = centerPoint.y + (int) Math.round(bonusStarDistance * Math.sin(bonusStarAngle[s]));
							}

							// check if star is in the correct position
							if (bonusStarAngle[bonusStarPos] >= 3.122743097668254
									&& bonusStarAngle[bonusStarPos] <= 3.160442209511332) {
								// slow down wheel progressively
								for (int a = 0; a <= 150; a++) {
									Sleep(16);
									// Each tick adds π/(bTurnSpeed + 90), with bTurnSpeed running
									// from 1 to 151, about 3.08 rad in all. The steps shrink from
									// 1.98° to 0.75°, and the chosen star ends just short of angle
									// 0, beside the target.
									bTurnSpeed++;
									for (int s = 0; s <= 7; s++) {
										bonusStarAngle[s] = bonusStarAngle[s] + (Math.PI / (bTurnSpeed + 90));
										if (bonusStarAngle[s] >= 2 * Math.PI) { // reset to 0 if greater than 360 degrees
											bonusStarAngle[s] = bonusStarAngle[s] - 2 * Math.PI;
										}
										bonusStarXY[s].x = centerPoint.x + (int) Math.round(bonusStarDistance * Math.cos(bonusStarAngle[s]));
										bonusStarXY[s].y = centerPoint.y + (int) Math.round(bonusStarDistance * Math.sin(bonusStarAngle[s]));
									}
								}
								
								// award prize money, or losing
								// $5
								if (bonusStarPos == 0) {
									doBonusMoneyAnimate(5 * moneyIn);
								}
								// $1
								if (bonusStarPos == 1) {
									doBonusMoneyAnimate(1 * moneyIn);
								}
								// lose
								if (bonusStarPos == 2) {
									bonusLose = true;
								}
								// $5
								if (bonusStarPos == 3) {
									doBonusMoneyAnimate(5 * moneyIn);
								}
								// $10
								if (bonusStarPos == 4) {
									doBonusMoneyAnimate(10 * moneyIn);
								}

								// $2
								if (bonusStarPos == 5) {
									doBonusMoneyAnimate(2 * moneyIn);
								}
								
								// lose
								if (bonusStarPos == 6) {
									bonusLose = true;
								}

								// $20
								if (bonusStarPos == 7) {
									doBonusMoneyAnimate(20 * moneyIn);
								}

								// bonusStarPos and bTurnSpeed are reset for the next pick. The 2 s
								// wait outlasts the roughly 1.5 s bonus money animation, so the
								// next pick's limit checks read the updated bonusTotal.
								bonusStarPos = 0;
								bTurnSpeed = 0;

								Sleep(2000);
								bonusSlowDown = false;
							}
						}

						// check for a lose
						if (bonusLose) {
							// turn music off
							if (audioState) {
								mediaPlayer.stop();
							}

							// play lose sound
							playSound(7);
							Sleep (1800);

							// restart background music
							updateMediaPlayer(R.raw.mac_1_bg);
							// Clearing showBonus and Bonus returns the screen to the machine,
							// re-enables the machine buttons and releases startBonus. Clearing
							// bonusLoop ends the loop.
							showBonus = false;
							Bonus = false;

							// move bonus money to your bank
							doMoneyAnimate(bonusTotal);
							bonusTotal = 0;
							bonusLoop = false;

							Sleep(250);
						}
					}
				}
				// free up memory
				bonusLoaded = false;
				// bonusLoaded was cleared first, so drawBonus1 stops reading these objects before
				// they become null.
				bmpStar = null;
				bmpBonus1 = null;
				bmpBonus1Target = null;
				bmpBonusTitle = null;
				bonusStarXY = null;
				bonusStarAngle = null;
			}
		}).start();

	}

	// bonus logic for bonus 2
	private void doBonus2 () {
		// Runs bonus 2. Eight stars scroll left along a row at three quarters of the height,
		// flipping through five frames. After the message tap, each star tap picks a prize face at
		// random, flies the tapped star toward (cW/4, cH/2.5), brings the flip to frame 0,
		// inflates the star to reveal the face and awards it. A losing face ends the bonus and
		// banks bonusTotal.
		new Thread(new Runnable() {
			public void run() {
				boolean bFirstRun = true;
				// Limits of 50× and 200× the stake, applied the same way as in bonus 1.
				int minBonusWin = (int) (50 * moneyIn);
				int maxBonusWin = (int) (200 * moneyIn);

				// get bitmaps
				bmpStar = new Bitmap[8];
				bonusStarXY = new Point[8];

				for (int s = 0; s <= 7; s++) {
					// insert empty bitmaps, prepare array
					bmpStar[s] = Bitmap.createBitmap(1, 1,
							Bitmap.Config.ARGB_8888);
				}

				// load star images into bitmaps
				bmpStar[0] = BitmapFactory.decodeResource(getResources(),
						R.drawable.bonus_1_1_star_5);
				bmpStar[1] = BitmapFactory.decodeResource(getResources(),
						R.drawable.bonus_1_1_star_10);
				bmpStar[2] = BitmapFactory.decodeResource(getResources(),
						R.drawable.bonus_1_1_star_lose);
				bmpStar[3] = BitmapFactory.decodeResource(getResources(),
						R.drawable.bonus_1_1_star_5);
				bmpStar[4] = BitmapFactory.decodeResource(getResources(),
						R.drawable.bonus_1_1_star_10);
				bmpStar[5] = BitmapFactory.decodeResource(getResources(),
						R.drawable.bonus_1_1_star_50);
				bmpStar[6] = BitmapFactory.decodeResource(getResources(),
						R.drawable.bonus_1_1_star_lose);
				bmpStar[7] = BitmapFactory.decodeResource(getResources(),
						R.drawable.bonus_1_1_star_20);

				// grab star settings
				int starLoc = (int) (cW * 1.5 / 8);

				// Stars start cW·1.5/8 apart, 225 px for a 1200 px width, so the row runs to one
				// and a half widths and part of it lies off-screen to the right. A star that
				// passes x 0 jumps back to 1.5·cW.
				for (int s = 0; s <= 7; s++) {
					// scale stars
					bmpStar[s] = Bitmap.createScaledBitmap(bmpStar[s],
							(int) (cW / 6.2), (int) (cW / 6.2), true);
					bonusStarXY[s] = new Point();

					// setup initial positions and sizes of stars
					bonusStarXY[s].x = starLoc * s;
					bonusStarXY[s].y = cH - (cH / 4);
				}

				// set transparency
				bonusAlpha = 0;

				bonusLoaded = true;
				updateMediaPlayer(R.raw.mac_1_bonus);

				// fade the background screen for smoother transition
				for (int a = 0; a <= 255; a += 5) {
					Sleep(20);
					bonusAlpha = a;
				}

				bonusLose = false;

				// wait for tap screen
				while (bonusMessageWait && runMachine) {
					Sleep(250);
				}

				int fSpeed = 0;
				int fDir = 0;
				bonusLoop = true;

				while (bonusLoop && runMachine) {
					Sleep(16);
					bonusShowWinner = false;

					// Every sixth tick, the frame steps 0, 1, 2, 3, 4, 3, 2, 1, 0, 1 and so on;
					// fDir holds the direction.
					fSpeed++;
					if (fSpeed > 5) {
						fSpeed = 0;
						if (fDir == 0) {
							bonusFlipStep++;
						}
						if (fDir == 1) {
							bonusFlipStep--;
						}

						if (bonusFlipStep > 4) {
							fDir = 1;
							bonusFlipStep = 3;
						}
						if (bonusFlipStep < 0) {
							fDir = 0;
							bonusFlipStep = 1;
						}
					}

					// animate star position
					for (int s = 0; s <= 7; s++) {
						bonusStarXY[s].x = bonusStarXY[s].x - 3;

						if (bonusStarXY[s].x < 0) {
							bonusStarXY[s].x = (int) (cW * 1.5);
						}
					}

					// slow down wheel
					if (bonusSlowDown) {
						int iStop = (int) (Math.random() * 26) + 1;

						// move position to a proper total money star
						if (iStop > 24) {
							bonusStarPos = 7; // +20
						}
						if (iStop > 8 && iStop <= 10) {
							bonusStarPos = 4; // +10
						}
						if (iStop > 10 && iStop <= 13) {
							bonusStarPos = 0; // +5
						}
						if (iStop > 13 && iStop <= 16) {
							bonusStarPos = 3; // +5
						}
						if (iStop > 16 && iStop <= 20) {
							bonusStarPos = 5; // +50
						}
						if (iStop > 20 && iStop <= 24) {
							bonusStarPos = 1; // +10
						}
						if (iStop > 4 && iStop <= 8) {
							bonusStarPos = 6; // lose
						}
						if (iStop <= 4) {
							bonusStarPos = 2; // lose
						}

						// no lose on the first pick, or while the bonus
						// total is still below the minimum win
						if (!bFirstRun && minBonusWin > bonusTotal
								&& (bonusStarPos == 6 || bonusStarPos == 2)) {
							bFirstRun = true;
						}

						if (bonusTotal >= maxBonusWin) {
							bonusStarPos = 6;
						}

						// move a lose position onto the neighbouring star
						if (bFirstRun
								&& (bonusStarPos == 6 || bonusStarPos == 2)) {
							bonusStarPos = bonusStarPos - 1;
						}

						bFirstRun = false;

						// calculate destination of selected star
						float sxCurrent = bonusStarXY[bonusStarSelect].x;
						float syCurrent = bonusStarXY[bonusStarSelect].y;

						// The tapped star moves 1/100 of its offset from (cW/4, cH/2.5) per tick,
						// over 101 ticks, while the others keep scrolling.
						float modX = ((sxCurrent - (cW / 4)) / 100);
						float modY = ((syCurrent - (float) (cH / 2.5)) / 100);

						// move all stars out of the way, except the selected one
						for (int a = 0; a <= 100; a++) {
							Sleep(16);
							for (int s = 0; s <= 7; s++) {
								if (s != bonusStarSelect) {
									bonusStarXY[s].x = bonusStarXY[s].x - 3;

									if (bonusStarXY[s].x < 0) {
										bonusStarXY[s].x = (int) (cW * 1.5);
									}
								} else {
									sxCurrent -= modX;
									syCurrent -= modY;

									bonusStarXY[s].x = (int) sxCurrent;
									bonusStarXY[s].y = (int) syCurrent;
								}
							}

							fSpeed++;
							if (fSpeed > 5) {
								fSpeed = 0;
								if (fDir == 0) {
									bonusFlipStep++;
								}
								if (fDir == 1) {
									bonusFlipStep--;
								}

								if (bonusFlipStep > 4) {
									fDir = 1;
									bonusFlipStep = 3;
								}
								if (bonusFlipStep < 0) {
									fDir = 0;
									bonusFlipStep = 1;
								}
							}
						}

						// Advances the flip without sleeping until frame 0 comes round, so the
						// inflation starts from that frame.
						while (bonusFlipStep != 0) {
							fSpeed++;
							if (fSpeed > 5) {
								fSpeed = 0;
								if (fDir == 0) {
									bonusFlipStep++;
								}
								if (fDir == 1) {
									bonusFlipStep--;
								}

								if (bonusFlipStep > 4) {
									fDir = 1;
									bonusFlipStep = 3;
								}
								if (bonusFlipStep < 0) {
									fDir = 0;
									bonusFlipStep = 1;
								}
							}
						}

						// inflate the selected star
						bonusStarInflate = true;
						// doBonusStarInflate runs on its own thread. This loop keeps the other
						// stars moving until that thread clears bonusStarInflate, about 5 s later.
						doBonusStarInflate();

						// spin all other stars except the selected one
						while (bonusStarInflate) {
							Sleep (16);
							for (int s = 0; s <= 7; s++) {
								if (s != bonusStarSelect) {
									bonusStarXY[s].x = bonusStarXY[s].x - 3;

									if (bonusStarXY[s].x < 0) {
										bonusStarXY[s].x = (int) (cW * 1.5);
									}
								}
							}

							fSpeed++;
							if (fSpeed > 5) {
								fSpeed = 0;
								if (fDir == 0) {
									bonusFlipStep++;
								}
								if (fDir == 1) {
									bonusFlipStep--;
								}

								if (bonusFlipStep > 4) {
									fDir = 1;
									bonusFlipStep = 3;
								}
								if (bonusFlipStep < 0) {
									fDir = 0;
									bonusFlipStep = 1;
								}
							}
						}

						// The stars return to their starting row before the award.
						for (int s = 0; s <= 7; s++) {
							// setup initial positions and sizes of stars
							bonusStarXY[s].x = starLoc * s;
							bonusStarXY[s].y = cH - (cH / 4);
						}

						// turn off slow down
						bonusSlowDown = false;

						// award prize money, or losing
						// $5
						if (bonusStarPos == 0) {
							// Faces 0 to 7 pay 5, 10, lose, 5, 10, 50, lose and 20 times the
							// stake. The roll chooses the face; which star was tapped does not
							// affect it.
							doBonusMoneyAnimate(5 * moneyIn);
						}
						// $10
						if (bonusStarPos == 1) {
							doBonusMoneyAnimate(10 * moneyIn);
						}
						// lose
						if (bonusStarPos == 2) {
							bonusLose = true;
						}
						// $5
						if (bonusStarPos == 3) {
							doBonusMoneyAnimate(5 * moneyIn);
						}
						// $10
						if (bonusStarPos == 4) {
							doBonusMoneyAnimate(10 * moneyIn);
						}
						// $50
						if (bonusStarPos == 5) {
							doBonusMoneyAnimate(50 * moneyIn);
						}
						// lose
						if (bonusStarPos == 6) {
							bonusLose = true;
						}
						// $20
						if (bonusStarPos == 7) {
							doBonusMoneyAnimate(20 * moneyIn);
						}

						bonusStarPos = 0;

						// check for a lose
						if (bonusLose) {
							// turn music off
							if (audioState) {
								mediaPlayer.stop();
							}

							// play lose sound
							playSound(7);
							Sleep(1800);

							// restart background music
							updateMediaPlayer(R.raw.mac_1_bg);
							showBonus = false;
							Bonus = false;

							// move bonus money to your bank
							doMoneyAnimate(bonusTotal);
							bonusTotal = 0;
							bonusLoop = false;

							Sleep(250);
						}
					}
				}

				// free up memory
				bonusLoaded = false;
				bmpStar = null;
				bmpBonus1 = null;
				bmpBonus1Target = null;
				bmpBonusTitle = null;
				bonusStarXY = null;
				bonusStarAngle = null;
			}

		}).start();
	}

	// bonus logic for bonus 3
	private void doBonus3 () {
		// Runs bonus 3. It resets its state, scatters 21 starfield points above the screen, fades
		// in, waits for the message tap and then for the launch tap. Launch starts the ship and
		// booster threads, which go through the checkpoints in doBonus3Animation. Once bonus3Done
		// is set, this thread clears bonusSlowDown, which stops the starfield and checkpoint
		// threads, then restores the music, ends the bonus and banks bonusTotal. There is no
		// losing face here: the run ends at the checkpoint set by bonus3HeightMax, or after the
		// sun.
		new Thread(new Runnable() {
			public void run() {
				// initialize bonus variables
				bonusStarfield = new Point[21];
				bonusStarfieldAcceleration = 3;
				bonus3Height = 0;
				bonusTotal = 0;
				bonus3Done = false;
				shipX = cW / 2;

				// fade the background screen for smoother transition
				bonusAlpha = 0;
				bonusSlowDown = false;

				// Values 1 to 5, each equally likely.
				bonus3HeightMax = (int) (Math.random() * 5) + 1;

				for (int z = 0; z <= 20; z++) {
					bonusStarfield[z] = new Point();
					bonusStarfield[z].x = (int) (Math.random() * getWidth());
					// Starting y lies between −height and 0, so the field begins above the view.
					bonusStarfield[z].y = (int) (Math.random() * getHeight()) - getHeight();
				}

				bonusLoaded = true;
				updateMediaPlayer(R.raw.mac_1_bonus);

				// fade the background screen for smoother transition
				for (int a = 0; a <= 255; a += 5) {
					Sleep(20);
					bonusAlpha = a;
				}

				bonusLose = false;

				// wait for tap screen
				while (bonusMessageWait && runMachine) {
					Sleep(250);
				}

				bonusLoop = true;
				bonusSlowDown = false;

				while (bonusLoop && runMachine) {
					Sleep(16);
					bonusShowWinner = false;

					if (bonusSlowDown) {
						// launch ship
						doShipAnimation();

						// show booster
						bonusAnimateBooster = true;
						doBoosterAnimation();

						while (!bonus3Done) {
							Sleep(100);
						}
						bonusSlowDown = false;
						bonusLoop = false;
					}
				}

				// If the machine has stopped, this ending is skipped, and the bonus bitmaps are
				// left for emptyVariables.
				if (runMachine) {
					// turn music off
					if (audioState) {
						mediaPlayer.stop();
					}

					// restart background music
					updateMediaPlayer(R.raw.mac_1_bg);
					bonusAnimateBooster = false;
					showBonus = false;
					Bonus = false;

					// move bonus money to your bank
					doMoneyAnimate(bonusTotal);
					bonusTotal = 0;
					bonusLoop = false;

					Sleep(250);

					// free up memory
					bonusLoaded = false;
					bmpBonus3 = null;
					bmpBonusTitle = null;
					bonusStarfield = null;
					bmpStarShip = null;
					bmpStarBooster = null;
					bmpStarLaunch = null;
					bmpBonus3Dir = null;
					bmpBonus3Alien = null;
					bmpBonus3Moon = null;
					bmpBonus3Mars = null;
					bmpBonus3Sun = null;
					bmpBonus3Crash = null;
					bonusStarfield = null;
				}
			}
		}).start();
	}

	// show scratch prize on some spins
	private void showScratchPrize () {
		// get scratch card reward
		new Thread(new Runnable() {
			// Slides the card from just off the left edge to past the right edge, 1 px every 2 ms,
			// and pauses 1 s with the win sound when its left edge reaches the centred position. A
			// 300 px card on a 1200 px view starts at −300, pauses at 450 and stops at 1200, about
			// 1500 steps. The reward index is set to 0, so the first counter and the first card
			// image are used.
			public void run() {
				// check for prize
				if (scratchRoll < 7950) {
					return;
				}

				int scCardReward;
				scratchRoll = 0;

				scCardReward = 0;

				// add 1 to this cards given
				scratchCards[scCardReward]++;

				// load the prize
				if (scCardReward == 0) {
					bmpScratchPrize = BitmapFactory.decodeResource(getResources(), R.drawable.sc_reward_1);
				}
				if (scCardReward == 1) {
					bmpScratchPrize = BitmapFactory.decodeResource(getResources(), R.drawable.sc_reward_2);
				}
				if (scCardReward == 2) {
					bmpScratchPrize = BitmapFactory.decodeResource(getResources(), R.drawable.sc_reward_3);
				}
				bmpScratchPrize = Bitmap.createScaledBitmap(bmpScratchPrize, (int) (bmpScratchPrize.getWidth() * scaleX800),
						(int) (bmpScratchPrize.getHeight() * scaleY800), true);

				// set initial position and show scratch card
				scratchX = 0 - bmpScratchPrize.getWidth();
				scratchY = (cH - bmpScratchPrize.getHeight()) / 2;
				scratch = true;

				// get destination
				int dest = (cW - bmpScratchPrize.getWidth()) / 2;

				// animate card to destination
				while (scratchX < cW) {
					Sleep (2);
					scratchX++;

					// play winner sound
					if (scratchX == dest) {
						// play winner sound
						playSound (9);
						Sleep(1000);
					}
				}

				// hide scratchcard
				scratch = false;

				Sleep (500);
				bmpScratchPrize = null;
			}
		}).start();
	}

	// do machine winner text animate
	private void doWinnerAnimation() {
		// Runs on the spin thread and blocks it for about 1.5 s. The zoom rises 1, 3, … 149 and
		// falls back 149, … 1, one step per 10 ms, and onDraw shows the banner only while the zoom
		// is above 5.
		winnerZoom = 1;

		for (int a = (int) winnerZoom; a <= 150; a += 2) {
			Sleep(10);
			winnerZoom = a;
		}
		for (int a = (int) winnerZoom; a >= 0; a -= 2) {
			Sleep(10);
			winnerZoom = a;
		}
		drawWinner = false;
	}

	// do curtains animation to start bonus games
	private void doCurtainsAnimation () {
		// raise curtains
		for (int b = 0; b <= getHeight(); b += 5) {
			// Blocks the caller while showCurtainY moves 5 px every 10 ms from 0 to the view
			// height, drawing the curtain down over the screen; a 720 px view takes about 1.45 s.
			// showBonus is switched while the screen is covered, then the curtain moves back up to
			// reveal the bonus.
			Sleep (10);
			showCurtainY = b;
		}

		Sleep (1000);
		showBonus = true;

		// lower curtains
		for (int b = getHeight(); b >= 0; b -= 5) {
			Sleep (10);
			showCurtainY = b;
		}
		showCurtain = false;
	}

	// move win money into bank
	private void doMoneyAnimate(final float mAdd) {
		// Moves mAdd into the bank in equal steps on its own thread while the payout sound loops.
		// The step is 0.25, rising to 0.5, 1, 2, 5 and 10 above 1000, 2500, 5000, 10000 and 20000.
		// Each step sleeps 1500 ms divided by the step count, truncated, so 100 gives 400 steps of
		// 0.25 with 3 ms sleeps. The bank is rounded to a whole number at the end.
		if (escape()) {
			return;
		}

		moneyAdd = mAdd;
		gameMessage = "You won: $" + formatter.format(moneyAdd);

		new Thread(new Runnable() {
			public void run() {
				float mIteration = 0.25f;
				int musicID = playLoopedSound (10);

				double mAll = moneyAdd;
				double mSpeed = moneyAdd;

				if (moneyAdd > 1000) {
					mIteration = 0.5f;
				}
				if (moneyAdd > 2500) {
					mIteration = 1;
				}
				if (moneyAdd > 5000) {
					mIteration = 2;
				}
				if (moneyAdd > 10000) {
					mIteration = 5;
				}
				if (moneyAdd > 20000) {
					mIteration = 10;
				}

				for (int e = ((int) (float) (mAll / mIteration)) - 1; e >= 0; e--) {
					Sleep ((int)(1500 / (float) (mSpeed / mIteration)));
					synchronized (smaGame1.this) { moneyTotal += mIteration; }
					mAll = mAll - mIteration;
				}
					synchronized (smaGame1.this) { moneyTotal = Math.round(moneyTotal); }
				stopLoopedSound(musicID);
			}
		}).start();
	}

	// move bonus money into bonus bank
	private void doBonusMoneyAnimate(final float mAdd) {
		// Performs the same transfer as doMoneyAnimate, but into bonusTotal, in 0.25 steps and
		// without the lock. An amount of 10 gives 40 steps of 37 ms, about 1.5 s. bonusTotal is
		// rounded at the end.
		if (escape()) {
			return;
		}

		playSound(6);
		moneyAdd = mAdd;

		new Thread(new Runnable() {
			public void run() {
				double mAll = moneyAdd;
				double mSpeed = moneyAdd;

				for (int e = ((int) (float) (mAll / 0.25)) - 1; e >= 0; e--) {
					Sleep ((int)(1500 / (float) (mSpeed / 0.25)));
					bonusTotal += 0.25f;
					mAll = mAll - 0.25;
				}

				bonusTotal = Math.round(bonusTotal);
			}
		}).start();
	}

	// selected a bonus 2 game star, inflate and show prize
	private void doBonusStarInflate () {
		// Shrinks winnerZoom from 100 to 5 (about 1 s), then sets bonusShowWinner so the prize
		// face replaces the star. It grows the face to 150 (about 1.5 s), holds it for 2.5 s, then
		// clears both flags, which ends doBonus2's waiting loop.
		new Thread(new Runnable() {
			public void run() {
				winnerZoom = 100;

				for (int st = 100; st >= 5; st--) {
					Sleep (10);
					winnerZoom = st;
				}

				bonusShowWinner = true;

				for (int st = 5; st <= 150; st++) {
					Sleep (10);
					winnerZoom = st;
				}

				Sleep (2500);
				bonusShowWinner = false;
				bonusStarInflate = false;
			}
		}).start();
	}

	// show & animate booster fire
	private void doBoosterAnimation () {
		// Rerolls the booster zoom (50 to 99) and offset (−10 to 9) in a loop with no sleep, for
		// as long as bonusAnimateBooster stays set. Each frame draws whatever values are current.
		new Thread(new Runnable() {
			public void run() {
				// adjust size and height while the booster is shown
				while (bonusAnimateBooster) {
					// show booster
					boosterZoom = (int) (Math.random() * 50) + 50;
					boosterOffsetY = (int) (Math.random() * 20) - 10;
				}
			}
		}).start();
	}

	// animate ship launch
	private void doShipAnimation () {
		// Plays the booster sound and lifts the ship 1 px every 16 ms until its top is above a
		// third of the height, then starts doBonus3Animation. On a 960 px view, the ship rises
		// from 489 to 320, which is 169 ticks or about 2.7 s.
		new Thread(new Runnable() {
			public void run() {
				playSound (5);

				// raise the ship to a third of the screen height
				while (shipY > cH / 3) {
					// move ship
					shipY -= 1;
					bonus3Height++;
					Sleep(16);
				}

				doBonus3Animation();
			}
		}).start();
	}

	// animate from ship launch through the bonus stages
	private void doBonus3Animation () {
		// Scrolls the background down one view height at 1 px per 10 ms, starts the starfield and
		// its acceleration, shows the astronaut, then ticks every 100 ms. At ticks 100, 200, 300
		// and 400, the ship halts at checkpoints 1 to 4. There, the wait flag pauses the starfield
		// threads and moveShipDirection blocks until a direction is tapped. Then 100 × stake is
		// added, and the run crashes if this checkpoint equals bonus3HeightMax or otherwise shows
		// the next graphic. The tick count does not advance while moveShipDirection blocks.
		new Thread(new Runnable() {
			public void run() {
				// scroll the background down
				for (int g = 0; g <= getHeight(); g++) {
					bonus3BGY = g;

					Sleep(10);
					bonus3Height++;
				}

				// start the star field
				bonusStarfieldShow = true;
				doBonus3StarField();
				doBonus3StarFieldAccelerate();

				// tick counter and completed direction choices
				int axisCounter = 0;
				int dirCount = 0;

				// start astronaught
				bonus3GraphicShow = 1;
				doBonus3GraphicAnimation(1);

				// keep travelling up till the game is done
				while (bonusSlowDown && runMachine) {
					Sleep(100);

					axisCounter++;
					// Worked example: with bonus3HeightMax 2 and a stake of 5, checkpoints 1 and 2
					// each add 500 and the ship crashes at checkpoint 2, for a bonus of 1000.
					if (axisCounter == 100 && !bonus3Wait1 && dirCount < 1) {
						// pause ship
						bonus3Wait1 = true;

						// goto chosen direction
						moveShipDirection();

						// resume ship
						dirCount++;
						bonus3Wait1 = false;

						// add option value to bank
						doBonusMoneyAnimate(100 * moneyIn);

						// do we finish here, or show alien
						if (bonus3HeightMax == 1) {
							// end
							Sleep (2000);

							// run crash graphic
							bonus3GraphicShow = 6;
							// The crash waits 2 s before the graphic and 5 s after it, then
							// bonus3Done ends the run in doBonus3.
							doBonus3GraphicAnimation(6);

							// play crash sound
							playSound(7);

							Sleep (5000);

							// finish game
							bonus3Done = true;
							bonus3GraphicShow = 0;
						} else {
							// alien
							bonus3GraphicShow = 2;
							doBonus3GraphicAnimation(2);
						}
					}

					if (axisCounter == 200 && !bonus3Wait2 && dirCount < 2) {
						// pause ship
						bonus3Wait2 = true;

						// goto chosen direction
						moveShipDirection();

						// resume ship
						dirCount++;
						bonus3Wait2 = false;

						// add option value to bank
						doBonusMoneyAnimate(100 * moneyIn);

						// do we finish here, or show moon
						if (bonus3HeightMax == 2) {
							// end
							Sleep (2000);

							// run crash graphic
							bonus3GraphicShow = 6;
							doBonus3GraphicAnimation(6);

							// play crash sound
							playSound(7);

							Sleep (5000);

							// finish game
							bonus3Done = true;
							bonus3GraphicShow = 0;
						} else {
							// moon
							bonus3GraphicShow = 3;
							doBonus3GraphicAnimation(3);
						}
					}

					if (axisCounter == 300 && !bonus3Wait3 && dirCount < 3) {
						// pause ship
						bonus3Wait3 = true;

						// goto chosen direction
						moveShipDirection();

						// resume ship
						dirCount++;
						bonus3Wait3 = false;

						// add option value to bank
						doBonusMoneyAnimate(100 * moneyIn);

						// do we finish here, or show mars
						if (bonus3HeightMax == 3) {
							// end
							Sleep (2000);

							// run crash graphic
							bonus3GraphicShow = 6;
							doBonus3GraphicAnimation(6);

							// play crash sound
							playSound(7);

							Sleep (5000);

							// finish game
							bonus3Done = true;
							bonus3GraphicShow = 0;
						} else {
							// mars
							bonus3GraphicShow = 4;
							doBonus3GraphicAnimation(4);
						}
					}

					if (axisCounter == 400 && !bonus3Wait4 && dirCount < 4) {
						// pause ship
						bonus3Wait4 = true;

						// goto chosen direction
						moveShipDirection();

						// resume ship
						dirCount++;
						bonus3Wait4 = false;

						// add option value to bank
						doBonusMoneyAnimate(100 * moneyIn);

						// do we finish here, or show sun
						if (bonus3HeightMax == 4) {
							// end
							Sleep (2000);

							// run crash graphic
							bonus3GraphicShow = 6;
							doBonus3GraphicAnimation(6);

							// play crash sound
							playSound(7);

							Sleep (5000);

							// finish game
							bonus3Done = true;
							bonus3GraphicShow = 0;
						} else {
							// sun
							bonus3GraphicShow = 5;
							doBonus3GraphicAnimation(5);
						}
					}

					// finish game and return to normal mode
					if (runMachine && shipY + bmpStarShip.getHeight() * 2 < 0) {
						// add final option value to bank
						doBonusMoneyAnimate(100 * moneyIn);

						// end
						Sleep (2000);
						// The ship is fully above the view only after the sun graphic lifts it.
						// That ending adds a fifth award of 100 × stake, 500 × stake in all.
						bonus3Done = true;
						bonus3GraphicShow = 0;
					}
				}
			}
		}).start();
	}

	// animate the star field for bonus game 3
	private void doBonus3StarField() {
		new Thread(new Runnable() {
			public void run() {
				// Every 16 ms, moves each point down by the current acceleration and respawns
				// points that fall below the view at a random x, up to 50 px above the top. It
				// also adds the acceleration to bonus3Height. It idles while a checkpoint waits
				// and stops when bonusSlowDown clears or bonus3Done is set.
				while (bonusSlowDown && !bonus3Done) {
					Sleep (16);

					bonus3Height += bonusStarfieldAcceleration;

					for (int z = 0; z <= 20; z++) {
						bonusStarfield[z].y += bonusStarfieldAcceleration;

						if (bonusStarfield[z].y > cH) {
							bonusStarfield[z].y = 0 - (int) (50 * Math.random());
							bonusStarfield[z].x = (int) (cW * Math.random());
						}
					}

					// wait while the user selects a direction
					while (bonus3Wait1 || bonus3Wait2 || bonus3Wait3 || bonus3Wait4) {
						Sleep (16);
					}
				}
			}
		}).start();
	}

	// move ship into desired direction
	private void moveShipDirection() {
		// Blocks the checkpoint thread until a direction is tapped. Left (0) slides every
		// starfield point 10 px right and right (2) slides them 10 px left, for cW/10 + 1 ticks
		// while they keep falling. The centre button (1) only releases the wait. The direction is
		// reset to −1 for the next checkpoint.
		while (bonus3Direction == -1) {
			// pause
			Sleep(100);
		}
		
		if (bonus3Direction == 0) {
			// left
			for (int in = 0; in <= cW/10; in++) {
				Sleep (16);
				bonus3Height += bonusStarfieldAcceleration;

				for (int z = 0; z <= 20; z++) {
					bonusStarfield[z].x += 10;

					if (bonusStarfield[z].x > cW) {
						bonusStarfield[z].x = 0;
					}

					bonusStarfield[z].y += bonusStarfieldAcceleration;

					if (bonusStarfield[z].y > cH) {
						bonusStarfield[z].y = 0;
						bonusStarfield[z].x = (int) (cW * Math.random());
					}
				}
			}
		}

		if (bonus3Direction == 2) {
			// right
			for (int in = 0; in <= cW/10; in++) {	
				Sleep (16);
				bonus3Height += bonusStarfieldAcceleration;

				for (int z = 0; z <= 20; z++) {
					bonusStarfield[z].x -= 10;

					if (bonusStarfield[z].x < 0) {
						bonusStarfield[z].x = cW;
					}

					bonusStarfield[z].y += bonusStarfieldAcceleration;

					if (bonusStarfield[z].y > cH) {
						bonusStarfield[z].y = 0;
						bonusStarfield[z].x = (int) (cW* Math.random());
					}
				}
			}
		}

		bonus3Direction = -1;
	}

	// speed up the star field every few seconds during bonus game 3
	private void doBonus3StarFieldAccelerate () {
		new Thread(new Runnable() {
			public void run() {
				// Raises the starfield speed by 1 every 3 s while bonusSlowDown is set, and idles
				// while a checkpoint waits.
				while (bonusSlowDown) {
					Sleep (3000);
					bonusStarfieldAcceleration++;

					// wait while the user selects a direction
					while (bonus3Wait1 || bonus3Wait2 || bonus3Wait3 || bonus3Wait4) {
						Sleep (16);
					}
				}
			}
		}).start();
	}

	// animate graphics for bonus 3
	private void doBonus3GraphicAnimation (final int Graphic) {
		// Moves the current bonus 3 graphic on its own thread, first parking it off-screen at
		// (2·cW, 2·cH). The branch is chosen by bonus3GraphicShow, not by the Graphic argument.
		// Each branch waits 1 s. The astronaut crosses right to left and the alien left to right
		// at cW/400 per 16 ms (about 6.4 s for the width), bobbing one pixel per tick and
		// reversing about every 41 ticks. The moon and mars fall at cH/200 per tick, and the sun
		// at cH/400 until it is centred.
		new Thread(new Runnable() {
			public void run() {
				float stepX = 0;
				boolean runGraphic = true;
				float stepY = 0;
				int yDir = 0;
				int yPos = 0;

				bonus3GraphicX = cW * 2;
				bonus3GraphicY = cH * 2;

				// show astronaut from right going left
				if (bonus3GraphicShow == 1 && runMachine) {
					Sleep (1000);
					bonus3GraphicX = cW;
					bonus3GraphicY = cH/2;

					stepX = (float) cW / 400;
					float graphicX = bonus3GraphicX;

					while (runGraphic || bonus3Done) {
						Sleep (16);

						graphicX -= stepX;
						bonus3GraphicX = (int) graphicX;

						if (yDir == 0) {
							yPos++;
						}
						if (yDir == 1) {
							yPos--;
						}

						if (yPos > 20) {
							yDir = 1;
						}
						if (yPos < -20) {
							yDir = 0;
						}

						if (yDir == 0) {
							bonus3GraphicY++;
						}
						if (yDir == 1) {
							bonus3GraphicY--;
						}

						if (runMachine && bonus3GraphicX < 0 - bmpBonus3Astronaut.getWidth()) {
							runGraphic = false;
						}
					}
				}

				// show alien from left to right going right
				if (bonus3GraphicShow == 2 && runMachine) {
					Sleep (1000);

					bonus3GraphicX = 0 - bmpBonus3Alien.getWidth();
					bonus3GraphicY = cH/2;

					stepX = (float) cW / 400;
					float graphicX = bonus3GraphicX;

					while (runGraphic || bonus3Done) {
						Sleep (16);

						graphicX += stepX;
						bonus3GraphicX = (int) graphicX;

						if (yDir == 0) {
							yPos++;
						}
						if (yDir == 1) {
							yPos--;
						}

						if (yPos > 20) {
							yDir = 1;
						}
						if (yPos < -20) {
							yDir = 0;
						}

						if (yDir == 0) {
							bonus3GraphicY++;
						}
						if (yDir == 1) {
							bonus3GraphicY--;
						}

						if (bonus3GraphicX > cW) {
							runGraphic = false;
						}
					}
				}

				// show moon moving down
				if (bonus3GraphicShow == 3 && runMachine) {
					Sleep (1000);

					bonus3GraphicX = cW / 5;
					bonus3GraphicY = 0 - bmpBonus3Moon.getHeight();

					stepY = (float) cH / 200;
					float graphicY = bonus3GraphicY;

					while (runGraphic || bonus3Done) {
						Sleep (16);

						graphicY += stepY;
						bonus3GraphicY = (int) graphicY;

						if (bonus3GraphicY > cH) {
							runGraphic = false;
						}
					}
				}

				// show mars moving down
				if (bonus3GraphicShow == 4 && runMachine) {
					Sleep (1000);

					bonus3GraphicX = cW / 5;
					bonus3GraphicY = 0 - bmpBonus3Mars.getHeight();

					stepY = (float) cH / 200;
					float graphicY = bonus3GraphicY;

					while (runGraphic || bonus3Done) {
						Sleep (16);

						graphicY += stepY;
						bonus3GraphicY = (int) graphicY;

						if (bonus3GraphicY > cH) {
							runGraphic = false;
						}
					}
				}

				// show sun moving down to the middle, then fly the ship off screen
				if (bonus3GraphicShow == 5 && runMachine) {
					Sleep (1000);

					bonus3GraphicX = cW / 8;
					bonus3GraphicY = 0 - bmpBonus3Sun.getHeight();

					stepY = (float) cH / 400;
					float graphicY = bonus3GraphicY;

					while (runGraphic || bonus3Done) {
						Sleep (16);

						graphicY += stepY;
						bonus3GraphicY = (int) graphicY;

						if (bonus3GraphicY > (cH - bmpBonus3Sun.getHeight()) / 2) {
							runGraphic = false;
						}
					}

					// Once the sun is centred, the ship rises 1 px per tick until its top is two
					// ship heights above the view, which meets the final check in
					// doBonus3Animation. The early return leaves the sun drawn.
					while (shipY + bmpStarShip.getHeight() * 2 >= 0) {
						Sleep(16);
						shipY -= 1;
					}

					return;
				}

				// show ship crash
				if (bonus3GraphicShow == 6 && runMachine) {
					// The crash image is centred on shipX, raised by the difference between its
					// height and the ship's, then lowered by cH/8. It stays until bonus3Done is
					// set.
					bonus3GraphicX = (int) (shipX);
					bonus3GraphicY = (int) (shipY) - (bmpBonus3Crash.getHeight() - bmpStarShip.getHeight()) + (cH / 8);

					while (!bonus3Done)
						Sleep(16);
				}

				bonus3GraphicShow = 0;
			}
		}).start();
	}

	// update image measurements
	private void updateMeasurements() {
		// Converts the design coordinates to screen pixels in place, so it must run only once;
		// onLayout ensures that. For example, btnSpinX 1286 at scale 0.75 becomes 964.5. The
		// scratch card values use scaleY for both axes.
		txtBankX *= scaleX;
		txtBankY *= scaleY;
		txtStakeX *= scaleX;
		txtStakeY *= scaleY;
		txtWinX *= scaleX;
		txtWinY *= scaleY;
		btnSpinX *= scaleX;
		btnSpinY *= scaleY;
		btnSpinX1 *= scaleX;
		btnSpinY2 *= scaleY;
		btnAutoX *= scaleX;
		btnAutoY *= scaleY;
		btnAutoX1 *= scaleX;
		btnAutoY2 *= scaleY;
		btnAutoLightX *= scaleX;
		btnAutoLightY *= scaleY;
		btnPrizesX *= scaleX;
		btnPrizesY *= scaleY;
		btnPrizesX1 *= scaleX;
		btnPrizesY2 *= scaleY;
		btnAudioX *= scaleX;
		btnAudioY *= scaleY;
		btnAudioX1 *= scaleX;
		btnAudioY1 *= scaleY;
		btnExitX *= scaleX;
		btnExitY *= scaleY;
		btnExitX1 *= scaleX;
		btnExitY1 *= scaleY;
		btnStakeX *= scaleX;
		btnStakeY *= scaleY;
		btnStakeX1 *= scaleX;
		btnStakeY1 *= scaleY;
		btnUpgradeX *= scaleX;
		btnUpgradeY *= scaleY;
		btnUpgradeX1 *= scaleX;
		btnUpgradeY1 *= scaleY;
		shipX *= scaleX;
		shipY *= scaleY;
		
		scratchFX *= scaleY;
		scratchFY *= scaleY;
		scratchFR *= scaleY;
		scratchFB *= scaleY;
		scratchFBI *= scaleY;
	}

	// thread load from audio from memory
	public void loadAudio() {
		// Does nothing while audio is off. Otherwise, a thread holds audioLock, creates the sound
		// manager if there is none, and registers sounds 1 to 10: spin, three reel stops, booster,
		// bonus money, lose, bonus, win and payout. It then starts the background loop through
		// updateMediaPlayer and releases the lock.
		if (audioState) {
			new Thread(new Runnable() {
				public void run() {
					audioLock = true;

					// dont create a new sound manager if we already have one
					if (bmSoundManager == null) {
						bmSoundManager = new smaSoundManager();
					}

					bmSoundManager.setAudioLoadingState(true);
					bmSoundManager.initSounds(ctx);
					
					bmSoundManager.addSound(1, R.raw.mac_1_spin);
					bmSoundManager.addSound(2, R.raw.mac_1_spinstop);
					bmSoundManager.addSound(3, R.raw.mac_1_spinstop);
					bmSoundManager.addSound(4, R.raw.mac_1_spinstop);
					bmSoundManager.addSound(5, R.raw.mac_1_booster);
					bmSoundManager.addSound(6, R.raw.mac_1_bonus_money);
					bmSoundManager.addSound(7, R.raw.mac_1_lose);
					bmSoundManager.addSound(8, R.raw.mac_1_bonus);
					bmSoundManager.addSound(9, R.raw.mac_1_win);
					bmSoundManager.addSound(10, R.raw.mac_1_payout);
					
					updateMediaPlayer(R.raw.mac_1_bg);
					bmSoundManager.setAudioLoadingState(false);
					audioLock = false;
				}
			}).start();
		}
	}

	// load and loop music
	public void updateMediaPlayer(int Song) {
		// A new player is created on each call, and the one it replaces is released. Nothing is
		// created while audio is off, stopped or paused.
		if (audioState && (runMachine) && (!pauseMachine)) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = MediaPlayer.create(ctx, Song);
			
			mediaPlayer.setLooping(true);

			// less volume
			mediaPlayer.setVolume(0.5f, 0.5f);

			mediaPlayer.start();
		}
	}

	// update fps count
	public void updateFPS() {
		fpsTotal = fps;
		fps = 0;
	}

	// pause function
	private void Sleep(int timeToSleep) {
		// An interruption only prints the stack trace and ends the sleep early; the calling loops
		// carry on.
		try {
			Thread.sleep(timeToSleep);
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		}
	}

	// play sound snippet
	private void playSound(int snd) {
		// escape() holds the calling thread while the game is paused. A sound requested during a
		// pause therefore plays on resume, or not at all if the machine has stopped.
		if (escape()) {
			return;
		}
		if (pauseMachine) {
			return;
		}

		// make sure audio is on
		if (audioState) {

			// only play it we've got a sound manager loaded
			if (bmSoundManager != null) {
				bmSoundManager.playSound(snd);
			}
		}
	}

	// play looping sound
	private int playLoopedSound(int snd) {
		// check for pause and escape, return ID
		if (escape()) {
			// Returns 0 when nothing was started, and stopLoopedSound treats 0 as nothing to stop.
			return 0;
		}
		if (pauseMachine) {
			return 0;
		}

		// ensure audio is enabled
		if (audioState) {
			if (bmSoundManager == null) {
				return 0;
			} else {
				// return the ID on the looped audio playing
				return bmSoundManager.playLoopedSound(snd);
			}
		}

		return 0;
	}

	// stop a looping sound
	private void stopLoopedSound (int snd) {
		if (escape()) {
			return;
		}

		if (snd!= 0 && bmSoundManager != null) {
			bmSoundManager.stopLoopedSound(snd);
		}
	}

	// is value between these two parameters
	public boolean isInside(float tX, float tY, float x1, float x2, float y1, float y2) {
		Rect cRect = new Rect();
		cRect.set((int) (x1), (int) (y1), (int) (x2), (int) (y2));

		return cRect.contains((int) tX, (int) tY);
	}

	// is the spin button currently being pressed
	private boolean isSpin(float tX, float tY) {
		if (tX > btnSpinX && tX < btnSpinX1 && tY > btnSpinY
				&& tY < btnSpinY2) {
			return true;
		} else {
			return false;
		}
	}

	// is auto spin currently being pressed
	private boolean isAuto(float tX, float tY) {
		if (tX > btnAutoX && tX < btnAutoX1 && tY > btnAutoY
				&& tY < btnAutoY2) {
			return true;
		} else {
			return false;
		}
	}

	// is the prize button currently being pressed
	private boolean isPrize(float tX, float tY) {
		if (tX > btnPrizesX && tX < btnPrizesX1 && tY > btnPrizesY
				&& tY < btnPrizesY2) {
			return true;
		} else {
			return false;
		}
	}

	// determine which star is being pressed on bonus 2 wheel
	private int isBonusItem(float tX, float tY) {
		// Stars are drawn centred on their stored point, and hit-tested across one star's size
		// around it. The first star that contains the tap wins.
		for (int s = 0; s <= 7; s++) {
			// Star 0's size is used for every star, since doBonus2 scales all stars to the same
			// square.
			if (tX > bonusStarXY[s].x - bmpStar[0].getWidth() / 2
					&& tX < bonusStarXY[s].x + bmpStar[0].getWidth() / 2
					&& tY > bonusStarXY[s].y - bmpStar[0].getHeight() / 2
					&& tY < bonusStarXY[s].y + bmpStar[0].getHeight() / 2) {
				return s;
			}
		}
		return -1;
	}

	// bonus 3, are we launching the ship
	private boolean isLaunchButton (float tX, float tY) {
		// Matches the launch star that drawBonus3 draws centred at (width/4, height/2), with the
		// edges excluded.
		return (tX > (cW / 4) - (bmpStarLaunch.getWidth() / 2))
				&& tX < (cW / 4) + (bmpStarLaunch.getWidth() / 2)
				&& tY > (cH / 2) - (bmpStarLaunch.getHeight() / 2)
				&& tY < (cH / 2) + (bmpStarLaunch.getHeight() / 2);
	}

	// bonus 3, are we pressing the direction buttons
	private int isDirectionButton(float tX, float tY) {
		// left
		if ((tX > (cW - bmpBonus3Dir.getWidth()) / 2)
				&& tX < (cW - bmpBonus3Dir.getWidth()) / 2
						+ (bmpBonus3Dir.getWidth() / 3)
				&& tY > (cH / 1.5)
				&& tY < (cH / 1.5) + bmpBonus3Dir.getHeight()) {
			// The button image drawn from height/1.5 is split at one third and 0.667 of its width.
			// A tap in the left part returns 0, the middle part 1, the right part 2, and any other
			// tap −1.
			return 0;
		}

		// centre
		else if (tX > (cW - bmpBonus3Dir.getWidth()) / 2
				+ (bmpBonus3Dir.getWidth() / 3)
				&& tX < (cW - bmpBonus3Dir.getWidth()) / 2
						+ (bmpBonus3Dir.getWidth() * 0.667)
				&& tY > (cH / 1.5)
				&& tY < (cH / 1.5) + bmpBonus3Dir.getHeight()) {
			return 1;
		}
		// right
		else if (tX > (cW - bmpBonus3Dir.getWidth()) / 2
				+ (bmpBonus3Dir.getWidth() * 0.667)
				&& tX < (cW - bmpBonus3Dir.getWidth()) / 2
						+ bmpBonus3Dir.getWidth()
				&& tY > (cH / 1.5)
				&& tY < (cH / 1.5) + bmpBonus3Dir.getHeight()) {
			return 2;
		}

		return -1;
	}

	// shortcut function to reset paints
	private void setPaint(int pColor, int pAlpha) {
		paint.setColor(pColor);
		paint.setAlpha(pAlpha);
	}

	// shortcut function to reset paint alpha
	private void setPaint(int pAlpha) {
		paint.setAlpha(pAlpha);
	}

	// return game messages
	public String getMessage() {
		return gameMessage;
	}

	// clear message
	public void setMessage() {
		gameMessage = null;
	}

	// determine if audio is on or off
	public boolean getAudio() {
		return audioState;
	}

	// turn audio off
	private void audioOff() {
		// Skipped while audio is loading or the machine has stopped. It releases the music player
		// and passes the new state to the sound manager. The cleared flag also makes playSound and
		// updateMediaPlayer skip.
		if (!audioLock && runMachine) {
			audioLock = true;
			audioState = false;

			if (mediaPlayer != null) {
				mediaPlayer.release();
			}

			bmSoundManager.setAudioPlayState(audioState);
			audioLock = false;
		}
	}

	// turn audio on
	private void audioOn() {
		// Sets the state and reloads all sounds and the music through loadAudio. loadAudio's
		// thread takes audioLock on its own after this method has released it.
		if (!audioLock && runMachine) {
			audioLock = true;
			audioState = true;

			// dont create a new sound manager if we already have one
			if (bmSoundManager == null) {
				bmSoundManager = new smaSoundManager();
			}

			bmSoundManager.setAudioPlayState(audioState);
			loadAudio();
			audioLock = false;
		}
	}

	// get the current bank value
	public long getBank () {
		// Truncates the bank, so 99.75 reads as 99.
		return (long) moneyTotal;
	}

	// get current scratch cards
	public int[] getScratchers () {
		// Returns the array itself, so the caller and clearScratchers work on the same counts.
		return scratchCards;
	}

	// clear all scratchers
	public void clearScratchers () {
		scratchCards[0] = 0;
		scratchCards[1] = 0;
		scratchCards[2] = 0;
	}

	// check to see if we are in the bonus game and not to disturb anything
	public boolean doBonus () {
		// True while the curtain, the bonus message or a bonus loop is active, so the host can
		// avoid interrupting a bonus.
		return (bonusLoop || showCurtain || bonusMessageWait);
	}

	// set the game loop run state
	public void running(boolean boolRun) {
		// Clearing it stops drawing and makes escape() return true in the worker threads.
		runMachine = boolRun;
	}

	// pause or resume the game
	public void setPause(boolean active) {
		// Pausing holds every worker thread that reaches escape() and pauses the music. Resuming
		// restarts the music whenever audio is on.
		pauseMachine = active;

		// if mediaplayer is currently playing, pause it till we resume
		if (mediaPlayer != null) {
			if (active && audioState) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
			} else {
				if (audioState) {
					mediaPlayer.start();
				}
			}
		}
	}

	public void setBackPressed(boolean active) {
		// Sets the same pause flag as setPause without touching the music.
		pauseMachine = active;
	}
	// determine game loop state
	public boolean getRunState() {
		return runMachine;
	}

	// return if game has finished loading
	public boolean getLoaded() {
		return finishedLoad;
	}
	
	// set battery life
	public void setBatteryLevel(int level) {
		batteryLevel = level;
	}
	
	// show launch upgrade?
	public boolean getLaunchUpgrade() {
		return launchUpgrade;
	}
	
	// set launch upgrade
	public void setLaunchUpgrade(boolean launch) {
		launchUpgrade = launch;
	}

	// escape from stuck game loop
	private boolean escape() {
		// Worker threads call this between steps. It blocks while the game is paused, polling
		// every 100 ms, then returns true if the machine has stopped so the caller can give up.
		while (pauseMachine) {
			Sleep(100);
		}

		if (!runMachine) {
			return true;
		}

		return false;
	}
	
	// unload all memory when we're done with this class
	public void emptyVariables () {
		// release bmSoundManager and handler
		while(audioLock)
			Sleep(100);
		
		// Waits for any audio load to finish, so the sound manager is not released mid-load. It
		// then releases both players and drops the view's references to its helpers and bitmaps.
		if (bmSoundManager != null) {
			bmSoundManager.release();
			bmSoundManager = null;
		}

		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		
		v = null;
		ctx = null;
		paint = null;
		
		Bonus = false;
		bonusLoop = false;
		
		bmpReel = null;
		bmpMac1 = null;
		bmpWinner = null;
		bmpMac1Payout = null;
		bmpBonus1 = null;
		bmpBonusTitle = null;
		bmpBonus1Target = null;
		bmpStar = null;
		bmpStarFlip = null;
		bmpBonus3 = null;
		bmpStarShip = null;
		bmpStarBooster = null;
		bmpStarLaunch = null;
		bmpBonus3Dir = null;
		bmpBonus3Astronaut = null;
		bmpBonus3Alien = null;
		bmpBonus3Moon = null;
		bmpBonus3Mars = null;
		bmpBonus3Sun = null;
		bmpBonus3Crash = null;
		bmpBattery = null;
		bmpScratchPrize = null;
		
		bmpOptions = null;
	}
}
