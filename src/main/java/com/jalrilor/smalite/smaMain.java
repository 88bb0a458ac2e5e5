/*
 * Runs a full-screen landscape game whose screen is chosen by viewType: intro, menu, slot game,
 * credits or scratch card. onCreate loads the bank, audio flag, run count and scratch-card counts
 * from shared preferences and then starts background threads. UpdateThread posts a message about
 * every 33 ms, so updateHandler on the main thread redraws the current view and swaps views when
 * that view stops running. updateVariables polls the current view every 500 ms and posts a save to
 * preferences when anything changed, and in demo mode updateAd counts seconds for the banner ad.
 * All these loops run while superRun holds, and emptyVariables clears it before finishing the
 * activity.
 */
package com.jalrilor.smalite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class smaMain extends Activity
{
	/**
	 * Screen views; each is built when its screen opens and set to null when it is left, which is
	 * why callers test them for null.
	 */
	private smaGame1 vGame1;
	private smaIntro vIntro;
	private smaMenu vMenu;
	private smaCredits vCredits;
	private smaScratch vScratch;
	private int height;
	/**
	 * Set by updateHandler before it calls onBackPressed, so the current screen returns to the
	 * menu (or the menu exits) without a confirmation dialog; the return paths reset it to false.
	 */
	private boolean bypassOBP = false;
	
	private boolean audioMusic = true;
	private boolean audioSFX = true;
	/**
	 * Last saved values; updateVariables compares the live values against these to decide whether
	 * a save is needed.
	 */
	private boolean audioMusic_Old = audioMusic;
	private boolean audioSFX_Old = audioSFX;
	
	/**
	 * Never starts below 1: onCreate replaces a stored value of zero or less with 100.
	 */
	private long bankTotal = 100L; //Complete total - to be saved/retrieved
	private long bankTotal_Old = bankTotal;
	/**
	 * Card counts for three card kinds, stored as SC1..SC3 (SC1 defaults to 1); scratchersTmp
	 * holds cards reported by the game that are not yet added to these counts.
	 */
	private int[] scratchers = null;
	private int[] scratchersTmp = null;
	/**
	 * 99 means no used card is pending; any other value is the scratchers index to decrement on
	 * the next save.
	 */
	private int scratchUsed = 99;
	/**
	 * Chooses the stronger warning in the leave dialog of the scratch screen.
	 */
	private boolean activeScratch = false;
	private int scratchIndex = 0;
	
	/**
	 * 0 intro, 1 menu, 2 slot game, 5 credits, 6 scratch card; 3 and 4 appear only as case labels
	 * in updateHandler.
	 */
	private int viewType = 0;
	private String userId = "";
	private String userName = "";
	private boolean firstRun = true;
	/**
	 * Counts launches, including this one; the third launch triggers requestRating.
	 */
	private long runCount = 0L;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	GoogleAnalyticsTracker tracker;
	
	private AdView _ad;
	
	/**
	 * Loop condition of every background thread; cleared only in emptyVariables.
	 */
	private boolean superRun = true;
	/**
	 * Chooses the ad layout in createGame1, starts the ad timer thread and is sent with a
	 * submitted score.
	 */
	private boolean demo = true; //Enable/Disable Demo/Full
	/**
	 * Seconds counted by updateAd; updateHandler flips the ad when it passes 30 and resets it.
	 */
	private int adTimer = 0;
	private boolean showAd = false;
	private boolean launchAndMrktPage = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	
    	// Landscape is fixed here, and onConfigurationChanged below leaves rotation to the
    	// framework's default handling.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	// Must come before any setContentView call, which happens further down.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	// Lets the hardware volume keys change the music stream while this activity is in front.
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	
    	// Start the tracker, dispatching every 20 seconds
    	tracker = GoogleAnalyticsTracker.getInstance();
    	tracker.startNewSession("UA-XXXXXXX-X", 20, this);
    	
    	Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
    	height = display.getHeight();
    	
    	settings = getSharedPreferences("MMCSMA", 0);
    	userId = settings.getString("UID", "");
    	userName = settings.getString("UN", "");
    	audioMusic = settings.getBoolean("Audio", true);
    	audioMusic_Old = audioMusic;
    	bankTotal = settings.getLong("Bank", 100L);
    	// A bank that ran down to zero or below is restored to the starting 100.
    	if(bankTotal <= 0)
    	{
    		bankTotal = 100L;
    	}
    	
    	firstRun = settings.getBoolean("FR", true);
    	runCount = settings.getLong("rC", 0L);
    	// Incremented before saving, so the first launch stores 1.
    	runCount++;
    	
        scratchers = new int[3];
        scratchersTmp = new int[3];
        scratchers[0] = settings.getInt("SC1", 1);
        scratchers[1] = settings.getInt("SC2", 0);
        scratchers[2] = settings.getInt("SC3", 0);
        
		editor = settings.edit();
		editor.putLong("rC", runCount);
		// FR is written false on every launch, while the field keeps the loaded value so this
		// run's first menu still sees it.
		editor.putBoolean("FR", false);
		
    	if(userId == "")
    	{
    		// Gives an ID of 24 random characters followed by their checksum digits.
    		userId = createUniqueKey(24);
    		editor.putString("UID", userId);
    	}
    	
    	// One commit saves rC, FR and, when it was new, UID together.
    	editor.commit();
        
        vIntro = new smaIntro(this, audioMusic);
        // viewType starts at 0, so updateHandler drives the intro until it stops running.
        setContentView(vIntro);
        
        Thread myThread = new Thread(new UpdateThread());
        myThread.start();
        
        Thread fpsThread = new Thread(new updateFPS());
        fpsThread.start();
        
        Thread variableThread = new Thread(new updateVariables());
        variableThread.start();
        
        // The ad timer is only needed when a banner can be shown.
        if(demo)
        {
	        Thread advThread = new Thread(new updateAd());
	        advThread.start();
        }
        
        tracker.trackPageView("/menu");
    }
	
	@Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        //ignore orientation/keyboard change
        super.onConfigurationChanged(newConfig);
    }
	
	protected void onPause()
	{
		super.onPause();
		// Only the slot game has a pause state; other screens keep drawing through updateHandler.
		if(viewType == 2)
		{
			vGame1.setPause(true);
		}
	}
	
    protected void onResume()
    {
    	super.onResume();
        if(viewType == 2)
        {
        	vGame1.setPause(false);
        }
    }
    
    @Override
	public void onBackPressed()
	{
    	// On the intro screen back does nothing.
    	if(viewType != 0)
    	{
    		// The direct path: either updateHandler set bypassOBP because a view stopped, or the
    		// credits screen, which always leaves without asking.
    		if(bypassOBP || viewType == 5)
        	{
        		// A menu exit ends the activity through emptyVariables.
        		if(viewType == 1)
        		{
        			if(vMenu != null)
            		{
            			emptyVariables();
            			return;
            		}
        		}
        		if(viewType == 2)
        		{
        			if(vGame1 != null)
        			{
        				// The game is stopped and released before a fresh menu is built from the
        				// current bank, audio and card counts.
        				vGame1.running(false);
        				vGame1.emptyVariables();
        				vGame1.setReelSpin(false);
	        			vGame1 = null;
	        			vMenu = new smaMenu(this, audioMusic, bankTotal, firstRun, scratchers);
	        			setContentView(vMenu);
	        			
	        			tracker.trackPageView("/menu");
	        			
	        			viewType = 1;
	        			bypassOBP = false;
	        			return;
        			}
        		}
        		if(viewType == 5)
                {
        			if(vCredits != null)
        			{
        				vCredits.emptyVariables();
        				vCredits = null;
	        			vMenu = new smaMenu(this, audioMusic, bankTotal, firstRun, scratchers);
	        			setContentView(vMenu);
	        			
	        			tracker.trackPageView("/menu");
	        			
	        			viewType = 1;
	        			bypassOBP = false;
	        			return;
        			}
                }
        		if(viewType == 6)
        		{
        			if(vScratch != null)
        			{
        				vScratch.emptyVariables();
        				vScratch = null;
	        			vMenu = new smaMenu(this, audioMusic, bankTotal, firstRun, scratchers);
	        			setContentView(vMenu);
	        			
	        			tracker.trackPageView("/menu");
	        			
	        			viewType = 1;
	        			bypassOBP = false;
	        			return;
        			}
        		}
        	}
    		
    		// Otherwise a confirmation dialog is shown; a plain back press on the menu asks
    		// whether to quit.
    		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
    		if(viewType == 1) alertbox.setMessage("Do you want to Quit Slot Machine Arcade?");
    		if(viewType == 2)
    		{
    			alertbox.setMessage("Do you want to leave Star Slots?");
    			// Until the game has loaded, back is ignored and no dialog appears.
    			if(vGame1.getLoaded() == false){return;}
    			// The view is told a dialog is open; cancel and No both clear this again.
    			vGame1.setBackPressed(true);
    		}
    		if(viewType == 6)
    		{
    			// activeScratch is refreshed from the scratch view by updateVariables.
    			if(activeScratch)
    			{
    				alertbox.setMessage("Leave this scratch card?" +
        				"\nYou will lose this card if you haven't finished scratching!");
    			}
    			else
    			{
    				alertbox.setMessage("Leave this scratch card?");
    			}
    			if(vScratch.getLoaded() == false){return;}
    			vScratch.setBackPressed(true);
    		}
    		alertbox.setTitle("Quit Game?");
    		
    		alertbox.setOnCancelListener(new DialogInterface.OnCancelListener()
    		{
    			public void onCancel(DialogInterface dialog)
    			{
    				if(viewType == 2)
    				{
    					vGame1.setBackPressed(false);
    				}
    				if(viewType == 6)
    				{
    					vScratch.setBackPressed(false);
    				}
    			}
    		});
			
    		alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener()
    		{
    			public void onClick(DialogInterface arg0, int arg1)
    			{
    				// Yes repeats the direct return paths above for the menu, game and scratch
    				// screens, without resetting bypassOBP.
    				if(viewType == 1)
    				{
    					if(vMenu != null)
                		{
                			emptyVariables();
                		}
    				}
    				if(viewType == 2)
    				{
    					if(vGame1 != null)
						{
							vGame1.running(false);
							vGame1.emptyVariables();
							vGame1.setReelSpin(false);
		        			vGame1 = null;
		        			vMenu = new smaMenu(smaMain.this, audioMusic, bankTotal, firstRun, scratchers);
		        			setContentView(vMenu);
		        			
		        			tracker.trackPageView("/menu");
		        			
		        			viewType = 1;
						}
    				}
    				else if(viewType == 6)
    				{
    					if(vScratch != null)
						{
    						vScratch.emptyVariables();
    						vScratch = null;
		        			vMenu = new smaMenu(smaMain.this, audioMusic, bankTotal, firstRun, scratchers);
		        			setContentView(vMenu);
		        			
		        			tracker.trackPageView("/menu");
		        			
		        			viewType = 1;
						}
    				}
                }
            });

    		alertbox.setNegativeButton("No", new DialogInterface.OnClickListener()
    		{
    			public void onClick(DialogInterface arg0, int arg1)
	    		{
	    			if(viewType == 2)
					{
						vGame1.setBackPressed(false);
					}
	    			if(viewType == 6)
					{
    					vScratch.setBackPressed(false);
					}
		   		}
	    	});
    		
    		alertbox.show();
    	}
	}
    
    public void requestRating()
    {    	
    	AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setMessage("Please help us by rating Slot Machine Arcade.");
		alertbox.setIcon(R.drawable.icon);
		alertbox.setTitle("Rate Slot Machine Arcade");
		
		alertbox.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog){}
		});
		
		alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
	    	public void onClick(DialogInterface arg0, int arg1)
	    	{
	    		// The market page is opened from a posted runnable on the main thread; a device
	    		// with no app for the market URI raises ActivityNotFoundException, which ends in a
	    		// toast.
	    		updateHandler.post(new Runnable()
	 			{
	 				public void run()
	 				{    					
	 				    Intent intent = new Intent(Intent.ACTION_VIEW);
	 				    try
	 				    {
	 				    	tracker.trackPageView("/rate_app");
	 				    	intent.setData(Uri.parse("market://details?id=com.jalrilor.smalite"));
	 				    	startActivity(intent);
	 				    }
	 				    catch (java.lang.NullPointerException | android.content.ActivityNotFoundException e)
	 				    {
	 				    	Toast.makeText(smaMain.this, "Failed to connect.", Toast.LENGTH_SHORT).show();
	 				    }
	 				}
	 			});
	    	}
	    });
		
		alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface arg0, int arg1){}
		});
			
		alertbox.show();
    }
    
    private String createUniqueKey(int length)
    {
    	String text = "";
        String string = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        long chkSum = 0;
        
        for(int counter = 0; counter < length; counter++)
        {
            // Math.random is in [0,1), so the index is 0 to 61 and always inside the 62-character
            // set.
            int rndPos = (int)(Math.random() * string.length());
            text += string.charAt(rndPos);
            // Adds each character's code; for example "aB" gives 97 + 66 = 163 and the key
            // "aB163". With 24 characters the sum lies between 24*48 = 1152 and 24*122 = 2928, so
            // four digits are appended.
            chkSum += string.charAt(rndPos);
        }
        
        return text + Long.toString(chkSum);
    }
    
    private void submitScore()
    {
		// Called from updateVariables on a background thread, so the dialog is built on the main
		// thread through the handler.
		updateHandler.post(new Runnable()
		{
			public void run()
			{
				AlertDialog.Builder alertbox = new AlertDialog.Builder(smaMain.this);
				alertbox.setMessage("Submit your score: $" + bankTotal +"\nEnter your alias:");
				alertbox.setTitle("Submit Score");
				
				final EditText uname = new EditText(smaMain.this);
				uname.setText(userName);
				alertbox.setView(uname);
				
				alertbox.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					public void onCancel(DialogInterface dialog){}
				});
				
				alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
			    	public void onClick(DialogInterface arg0, int arg1)
			    	{
			    		String alias = uname.getText().toString();
			    		
			    		// An empty alias sends nothing and keeps the stored name.
			    		if(!alias.equals(""))
			    		{
			    			userName = alias;
			    			editor.putString("UN", alias);
			    			editor.commit();
			    			
			    			// The score is sent on a thread of its own, so the screen does not
			    			// wait for the server; its toasts are shown on the main thread.
			    			new Thread(new Runnable()
							{
								public void run()
								{    
									HttpClient client = new DefaultHttpClient();
									HttpPost post = new HttpPost("http://www.slot-scores.example/sma/scores.asp");
								    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
								    // Form fields: bank, alias, the stored unique ID and the demo
								    // flag.
								    pairs.add(new BasicNameValuePair("score", Long.toString(bankTotal)));
								    pairs.add(new BasicNameValuePair("name", userName));
								    pairs.add(new BasicNameValuePair("s", userId));
								    pairs.add(new BasicNameValuePair("v", Boolean.toString(demo)));
								    
								    try
								    {
								    	post.setEntity(new UrlEncodedFormEntity(pairs));
								    }
								    catch(UnsupportedEncodingException uee)
								    {
								    	// After this failure the post still goes out, just without
								    	// a form body.
								    	showToast("Failed to submit score <UnsupportedEncodingException>");
								    }
								    
								    HttpResponse response = null;
								    String result = null;
								    
								    try
								    {
								    	// Any failure here leaves result null, which the check
								    	// below turns into a second toast.
								    	response = client.execute(post);
								    	HttpEntity entity = response.getEntity();
	
								    	result = EntityUtils.toString(entity);
								    }
								    catch(ClientProtocolException cpe)
								    {
								    	showToast("Failed to submit score <ClientProtocolException>");
								    }
								    catch(IOException ioe)
								    {
								    	showToast("Failed to submit score <IOException>");
								    }
								    // Runs whether or not the request succeeded, releasing the
								    // client's connections.
								    client.getConnectionManager().shutdown();
								    
								    try
								    {
									    // A seven-character reply counts as success and opens the
									    // scores page anchored at the bank value; any other length
									    // does nothing.
									    if(result.length() == 7)//Correct response
									    {
											Intent intent = new Intent(Intent.ACTION_VIEW);
											intent.setData(Uri.parse("http://www.slot-scores.example/sma/scores.asp#" + bankTotal));
											startActivity(intent);
									    }
								    }
								    catch (java.lang.NullPointerException npe)
									{
										showToast("Failed to submit score. Please check your connection");
									}
								}
							}).start();
			    		}
			    	}
			    });
				
				alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface arg0, int arg1){}
				});
					
				alertbox.show();
			}
		});
    }
    
    /**
     * Shows a short toast on the main thread, for the thread that sends the score.
     */
    private void showToast(final String text)
    {
    	updateHandler.post(new Runnable()
    	{
    		public void run()
    		{
    			Toast.makeText(smaMain.this, text, Toast.LENGTH_SHORT).show();
    		}
    	});
    }
    
    private void emptyVariables()
    {
    	// Ends the analytics session, stops the menu and drops the preference editor, so save
    	// runnables still queued find it null and skip.
    	tracker.stopSession();
		
    	vMenu.stopRunning();
    	vMenu.emptyVariables();
    	vMenu = null;
    	_ad = null;
    	settings = null;
    	editor = null;
		
		// Lets every background loop end after its current sleep.
		superRun = false;
		finish();
    }
    
    public void createGame1()
    {
    	// The full version shows the game alone; demo mode stacks a banner on top of it.
    	if(demo == false)
    	{
    		vGame1 = new smaGame1(this, audioMusic, bankTotal);
			setContentView(vGame1);
    	}
    	else
    	{
    		_ad = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
	        
	        AdRequest request = new AdRequest();
			request.setTesting(false);
			
			_ad.loadAd(request);
			
			vGame1 = new smaGame1(this, audioMusic, bankTotal);
    		
    		RelativeLayout rl = new RelativeLayout(this);
    		RelativeLayout.LayoutParams adsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		// Banner sits centered at the top, over the game view added first.
    		adsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    		adsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    		
    		rl.addView(vGame1);
    		rl.addView(_ad, adsParams);
    		setContentView(rl);
			
			// The banner starts visible and the timer restarts, so the first hide comes about 31
			// seconds later.
			showAd = true;
			adTimer = 0;
    	}
    }
	
	//Frame call
	public Handler updateHandler = new Handler()
	{
		// Each empty message from UpdateThread is one frame; the message content is not read, only
		// viewType.
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			switch(viewType)
			{
				case 0:
					if(vIntro != null)
					{
						vIntro.invalidate();
						// When the intro stops, a menu is built and firstRun is dropped, so later
						// menus in this run get false.
						if(!vIntro.getRunningState())
						{
							vIntro = null;
							vMenu = new smaMenu(smaMain.this, audioMusic, bankTotal, firstRun, scratchers);
							firstRun = false;
							setContentView(vMenu);
							
							// Only on exactly the third launch, so the request is made once.
							if(runCount == 3)
							{
								requestRating();
							}
							viewType = 1;
						}
					}
					break;
				case 1:
					if(vMenu != null)
					{
						vMenu.invalidate();
						// When the menu stops, its flags are checked in order: exit, credits,
						// scratch card, then play.
						if(!vMenu.getRunState())
						{
							if(vMenu.getExitState())
							{
								bypassOBP = true;
								onBackPressed();
								return;
							}
							
							if(vMenu.getCreditsState())
							{
								vMenu.emptyVariables();
								vMenu = null;
								viewType = 5;
								vCredits = new smaCredits(smaMain.this);
								
								tracker.trackPageView("/credits");
								
								setContentView(vCredits);
								return;
							}
							
							if(vMenu.getScratchState())
							{
								// The index is read before the menu is emptied and handed to the
								// new scratch view.
								scratchIndex = vMenu.getScratchIndex();
								vMenu.emptyVariables();
								vMenu = null;
								viewType = 6;
								vScratch = new smaScratch(smaMain.this, bankTotal, scratchIndex);
								
								tracker.trackPageView("/scratch");
								
								setContentView(vScratch);
								return;
							}
							
							int machineNo = vMenu.getMachineNumber();
								
							if(vMenu.getPlayState())
			    			{
				    			// Only machine 1 opens a game; another number leaves the stopped
				    			// menu on screen.
				    			switch(machineNo)
				    			{
				    				case 1:
				    					Toast.makeText(smaMain.this, "STAR SLOTS", Toast.LENGTH_SHORT).show();
				    					vMenu.emptyVariables();
				    					vMenu = null;
				    					viewType = 2;
				    					tracker.trackPageView("/game_1");
				    					createGame1();
				    					return;
				    			}
			    			}
						}
					}
				// Cases have no break, so a running menu continues into the later cases, whose
				// null checks pass over views that are not set.
				case 2:
					if(vGame1 != null)
					{
						if(vGame1.getMessage() != null)
						{	
							// The out-of-money message gets a long toast, every other message a
							// short one.
							if(vGame1.getMessage() == "Oops, you're all out of money.\nLuckily this is a game,\nhere's another $100 to get you going!")
							{
								Toast.makeText(smaMain.this, vGame1.getMessage(), Toast.LENGTH_LONG).show();
							}
							else
							{
								Toast.makeText(smaMain.this, vGame1.getMessage(), Toast.LENGTH_SHORT).show();
							}
							
							vGame1.setMessage();
						}
						
						vGame1.invalidate();
						if(!vGame1.getRunState())
						{
							// A game that stopped itself returns to the menu without a dialog.
							bypassOBP = true;
							onBackPressed();
						}
					}
				case 3:
				case 4:
				case 5:
					if(vCredits != null)
					{
						vCredits.invalidate();
						if(!vCredits.getRunState())
						{
							bypassOBP = true;
							onBackPressed();
						}
					}
				case 6:
					if(vScratch != null)
					{
						if(vScratch.getMessage() != null)
						{	
							// Each scratch message is shown as a short toast before setMessage is
							// called.
							Toast.makeText(smaMain.this, vScratch.getMessage(), Toast.LENGTH_SHORT).show();
							vScratch.setMessage();
						}
						
						vScratch.invalidate();
						if(!vScratch.getRunState())
						{
							bypassOBP = true;
							onBackPressed();
						}
					}
			}
			// Only while the demo game is showing: a bonus hides the banner, otherwise it flips
			// every 31 seconds. Example: showAd is true, adTimer reaches 31, the banner hides,
			// showAd becomes false and the timer restarts; 31 seconds later it shows again.
			if((viewType == 2) && (vGame1 != null) && (_ad != null))
			{
				if(vGame1.doBonus())
				{
					if(showAd)
					{
						_ad.setVisibility(AdView.GONE);
						showAd = false;
					}
				}
				else
				{
					if(adTimer > 30)
					{
						if(!showAd)
						{
							_ad.setVisibility(AdView.VISIBLE);
						}
						
						if(showAd)
						{
							_ad.setVisibility(AdView.GONE);
						}
						
						adTimer = 0;
						showAd = !showAd;
					}
				}
			}
		}
	};
	
	public class UpdateThread implements Runnable
	{
		public void run()
		{
			while(superRun)
			{
				try
				{
					// 33 ms between messages gives about 30 frames per second.
					Thread.sleep(33);
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
				
				updateHandler.sendEmptyMessage(0);
			}
		}
	}
	
	public class updateVariables implements Runnable
	{
		public void run()
		{
			while(superRun)
			{
				try
				{
					// Polls twice a second, much slower than the frame rate.
					Thread.sleep(500);
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
				
				// The views are read once a tick, so the main thread can drop them meanwhile.
				final smaMenu vMenu = smaMain.this.vMenu;
				final smaGame1 vGame1 = smaMain.this.vGame1;
				final smaScratch vScratch = smaMain.this.vScratch;
				
				if((vMenu != null) && (viewType == 1))
				{
					// The menu's audio switch is copied here and saved below when it changed.
					audioMusic = vMenu.getAudio();
					
					if(vMenu.getLaunchUpgrade())
					{
						tracker.trackPageView("/market_page");
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=com.jalrilor.sma"));

						startActivity(intent);
						
						// Each flag is reset after acting, so one request opens one page.
						vMenu.setLaunchUpgrade(false);
					}
					if(vMenu.getLaunchScores())
					{
						tracker.trackPageView("/high_scores");
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("http://www.slot-scores.example/sma/scores.asp"));

						startActivity(intent);
						
						vMenu.setLaunchScores(false);
					}
					if(vMenu.getSubmitScores())
					{
						tracker.trackPageView("/submit_score");
						submitScore();
				
						// submitScore only posts the dialog, so this thread does not wait for the
						// user.
						vMenu.setSubmitScores(false);
					}
				}
				if((vGame1 != null) && (viewType == 2))
				{
					// Bank, audio and newly won cards are pulled from the game on every tick.
					bankTotal = vGame1.getBank();
					audioMusic = vGame1.getAudio();
					scratchersTmp = vGame1.getScratchers();
					
					if(vGame1.getLaunchUpgrade())
					{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=com.jalrilor.sma"));

						startActivity(intent);
						
						vGame1.setLaunchUpgrade(false);
					}
				}
				if((vScratch != null) && (viewType == 6))
				{
					bankTotal = vScratch.getBank();
					scratchUsed = vScratch.getUsedScratchCard();
					// The used card index is applied to scratchers on the main thread below.
					activeScratch = vScratch.getScratchState();
				}
				
				// A save is posted if a watched value changed, any won cards are pending or a used
				// card is pending.
				if((audioMusic != audioMusic_Old) || (audioSFX != audioSFX_Old) || (bankTotal != bankTotal_Old) ||
						(scratchersTmp[0] > 0) || (scratchersTmp[1] > 0) || (scratchersTmp[2] > 0) || (scratchUsed != 99))
				{
					updateHandler.post(new Runnable()
					{
						public void run()
						{
							// Nothing is saved once emptyVariables has let the editor go.
							if(editor == null) return;
							String soundState = "";
							
							if(audioMusic) soundState = " ON";
							if(!audioMusic) soundState = " OFF";
							
							if( (viewType >= 2) && (viewType <= 4) )
							{
								// Won cards are merged only on game screens; for example
								// scratchers {1,0,0} and scratchersTmp {0,2,0} give {1,2,0}, and
								// the pending counts go back to zero.
								if( (scratchersTmp[0] > 0) || (scratchersTmp[1] > 0) || (scratchersTmp[2] > 0) )
								{
									scratchers[0] += scratchersTmp[0];
									scratchers[1] += scratchersTmp[1];
									scratchers[2] += scratchersTmp[2];
									
									if((vGame1 != null) && (viewType == 2))
									{
										vGame1.clearScratchers();
									}
									
									scratchersTmp[0] = 0;
									scratchersTmp[1] = 0;
									scratchersTmp[2] = 0;
								}
							}
							if(viewType == 6)
							{
								if(scratchUsed != 99)
								{
									// scratchUsed is an index into scratchers; resetting it to 99
									// keeps the card from being taken twice.
									scratchers[scratchUsed]--;
									scratchUsed = 99;
									if(vScratch != null)
									{
										vScratch.setUsedScratchCard();
									}
								}
							}
							
							// The sound toast shows only when the music flag changed since the
							// last save.
							if(audioMusic != audioMusic_Old)
							{
								Toast.makeText(smaMain.this, "Sound"+ soundState, Toast.LENGTH_SHORT).show();
							}
							
							editor.putBoolean("Audio", audioMusic);
							editor.putLong("Bank", bankTotal);
							editor.putInt("SC1", scratchers[0]);
							editor.putInt("SC2", scratchers[1]);
							editor.putInt("SC3", scratchers[2]);
							editor.commit();
							
							// Updating the saved copies after the commit stops the next tick from
							// saving again without a new change.
							audioMusic_Old = audioMusic;
							audioSFX_Old = audioSFX;
							bankTotal_Old = bankTotal;
						}
					});
				}
			}
		}
	}
	
	public class updateFPS implements Runnable
	{
		public void run()
		{
		}
	}
	
	public class updateAd implements Runnable
	{
		public void run()
		{
			// Counts on every screen, not only during the game; createGame1 resets it when a game
			// starts.
			while(superRun)
			{
				try
				{
					Thread.sleep(1000);
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
				
				// One increment per second of sleep.
				adTimer++;
			}
		}
	}
	
// ********************Ad Listener code********************
	
	public void onReceiveAd(AdView adView){}//Banner
	
	public void onFailedToReceiveAd(AdView adView){}//Banner
	
	public void onReceiveRefreshedAd(AdView adView){}//Banner
	
	public void onFailedToReceiveRefreshedAd(AdView adView){}//Banner
}
