/*
 * Startup activity that counts the devices with updates, then either goes straight to MenuScreen
 * or lets the user update or skip. onCreate sets up the views and starts a worker thread that
 * stores the count and posts to getUpdateInfoHandler. onStart shows the first-run dialog and wires
 * the handlers and buttons. The update button runs DeviceManager.synchronize on a second thread,
 * which reports progress through pbHandle and error codes through errorHandle, and the cancel
 * button can stop it. All three handlers are built on the main thread, so their UI changes run
 * there.
 */
package com.garterex.phonelister.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.garterex.phonelister.ContextProvider;
import com.garterex.phonelister.R;
import com.garterex.phonelister.bl.DeviceManager;

public class LoadingScreen extends Activity {

	private ProgressBar pb;
	private Handler pbHandle;
	private Handler errorHandle;
	private TextView updateText;
	private ImageView update;
	private ImageView dontUpdate;
	private ImageView cancelUpdate;
	/**
	 * Does the synchronization started by the update button; it is created anew on each update
	 * click and read by the cancel button.
	 */
	private DeviceManager dm;
	/**
	 * Used only by the background count thread in onCreate, apart from dm.
	 */
	private DeviceManager dmPre;
	private Intent MenuScreenIntent;
	/**
	 * Sends a full press of keyCode to parent: a down event followed by an up event, both through
	 * its dispatchKeyEvent.
	 */
	private void simulateKeyStroke(int keyCode, Activity parent) {
		injectKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode), parent);
		injectKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode), parent);
	}

	private void injectKeyEvent(KeyEvent keyEvent,Activity parent) {
		parent.dispatchKeyEvent(keyEvent);
	}
	LinearLayout background;
	LinearLayout buttonsWrapper;
	LinearLayout buttonsWrapper2;
	
	GoogleAnalyticsTracker tracker;
	
	Handler getUpdateInfoHandler;
	/**
	 * Written by the count thread and read by getUpdateInfoHandler, which runs after that thread
	 * has stored the value and sent its message.
	 */
	int updatesFound;
	
	Thread updateThread ;
	@Override
	public void onResume() {
	    // Always call the superclass method first
	    super.onResume();
	}
	@Override
	public void onPause() {
	    // Always call the superclass method first
	    super.onPause();
	}
	//Preferences handling.
	SharedPreferences mPrefs;
	/**
	 * Defaults to true when the key was never written, so a fresh install counts as a first run;
	 * needs mPrefs, which firstRunPreferences sets in onCreate before onStart runs.
	 */
	public boolean getFirstRun() {
		return mPrefs.getBoolean("firstRun", true);
	}

	/**
	 * commit writes synchronously, so the flag is stored by the time this returns.
	 */
	public void setRunned() {
		SharedPreferences.Editor ed = mPrefs.edit();
		ed.putBoolean("firstRun", false);
		ed.commit();		
	}
	public void firstRunPreferences() {
		mPrefs = getApplicationContext().getSharedPreferences("phoneListerPrefs", MODE_PRIVATE);
		
	}
	Bundle outState ;	
	//onCreate
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Load the first run preferences.
		firstRunPreferences();

		//Start Google Analytics:
		tracker = GoogleAnalyticsTracker.getInstance();
		// Start the tracker.
		tracker.start("UA-00000000-0", this);
		tracker.trackPageView("/LoadingScreen");		

		setContentView(R.layout.loadingscreen);
		background = (LinearLayout)findViewById(R.id.loadBground);
		background.setBackgroundResource(R.drawable.loadingscreenbg);
		buttonsWrapper = (LinearLayout)findViewById(R.id.ButtonsWrapper);
		buttonsWrapper2 = (LinearLayout)findViewById(R.id.ButtonsWrapper2);
		buttonsWrapper2.setVisibility(View.GONE);
		pb = (ProgressBar) findViewById(R.id.ProgressBar01);
		update = (ImageView)findViewById(R.id.updateImButton);
		dontUpdate = (ImageView)findViewById(R.id.SkipImButton);
		cancelUpdate = (ImageView)findViewById(R.id.CancelUpdate);
		updateText = (TextView)findViewById(R.id.updateText);
		update.setImageResource(R.drawable.updatebutton);
		dontUpdate.setImageResource(R.drawable.skipbutton);
		cancelUpdate.setImageResource(R.drawable.cancelbutton);
		pb.setHorizontalScrollBarEnabled(true);
		pb.setVisibility(View.INVISIBLE);
		pb.setProgress(0);
		ContextProvider.setContext(getApplicationContext());
		updateText.setText(getText(R.string.CheckingUpdates));
		dmPre = new DeviceManager();
		
		getUpdateInfoHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				// A count of 0 goes straight to the menu; any other count stays on this screen to
				// offer update or skip.
				if (updatesFound==0)
				{
					MenuScreenIntent = new Intent(LoadingScreen.this,MenuScreen.class);
					startActivity(MenuScreenIntent);
					finish();
				}
				
				// Picks the singular string only for exactly 1: a count of 3 formats UpdatesFound
				// with 3, while a count of 1 formats UpdateFound.
				updateText.setText((updatesFound!=1)? String.format(getText(R.string.UpdatesFound).toString(), updatesFound):String.format(getText(R.string.UpdateFound).toString(), updatesFound));
			}
		};		
		Thread getUpdateInfoThread = new Thread( new Runnable(){
			@Override
			public void run()
			{
				updatesFound = dmPre.getUpdatedDevicesCount();
										
				getUpdateInfoHandler.sendMessage(new Message());
			}				
		});
		
		getUpdateInfoThread.start();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		/* Prompt to user the first run screen. */
		if (getFirstRun())
		{
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(getText(R.string.AlertTitle));
			alertDialog.setMessage(getText(R.string.AlertMessage));
			alertDialog.setButton(getText(R.string.OkButton),new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setRunned();
				}
			});
			alertDialog.setButton2(getText(R.string.CancelButton),new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			alertDialog.show();
		}
		
		errorHandle = new Handler()
		{			
			@Override
			public void handleMessage(Message msg) {
				
				// Only -1 and -2 have messages here; any other non-zero code from synchronize
				// leaves the screen as it is.
				if (msg.arg1==-1)
				{
					updateText.setText(getText(R.string.InsertSdCard));
					update.setVisibility(View.INVISIBLE);
					dontUpdate.setVisibility(View.INVISIBLE);
				}
				if (msg.arg1==-2)
				{
					updateText.setText(getText(R.string.NoSpace));
					update.setVisibility(View.INVISIBLE);
					dontUpdate.setVisibility(View.INVISIBLE);
				}
				
			}};
		
		
		pbHandle = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				int at = msg.arg1;
				int all = msg.arg2;
				// Float division keeps the fraction: at 5 of all 20 gives 0.25, so the bar is set
				// to 25.
				float percentF = ((float)at)/all;
				int percentI = (int) (percentF*100);
				pb.setProgress(percentI);
				updateText.setText(String.format(getText(R.string.Downloading).toString(), at, all));
				
			}};
		

		ContextProvider.setContext(getApplicationContext());
		//Synchronization and db creation steps.
		
		update.setOnClickListener(new View.OnClickListener() {			
						
			@Override
			public void onClick(View v) {
								
				// Swaps the update and skip buttons for the cancel button and shows the progress
				// bar.
				updateText.setText(getText(R.string.Updating));
				pb.setVisibility(View.VISIBLE);
				buttonsWrapper.setVisibility(View.GONE);
				buttonsWrapper2.setVisibility(View.VISIBLE);
								
				// Set before the thread starts, so that Cancel always finds dm.
				ContextProvider.setContext(LoadingScreen.this);
				dm = new DeviceManager();
				updateThread = new Thread(new Runnable(){
					@Override
					public void run()
					{
						Message errMsg = new Message();
						errMsg.arg1 = dm.synchronize(pbHandle);
						
						// A non-zero result is an error code and goes to errorHandle, so its text
						// is set on the main thread; zero means success.
						if (errMsg.arg1!=0)
						{
							errorHandle.sendMessage(errMsg);
						}
						else if (!Thread.currentThread().isInterrupted())
						{
							MenuScreenIntent = new Intent(LoadingScreen.this,MenuScreen.class);
							startActivity(MenuScreenIntent);
							finish();
						}
					}
				});
				updateThread.start();
			}
		});

		cancelUpdate.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				// Acts only while the sync thread is still running; after it has ended, a tap does
				// nothing.
				if (updateThread.isAlive())
				{
					// The synchronization is asked to stop, and the interrupt keeps the thread from
					// opening the menu once it returns.
					dm.stopSynchronize();
					updateThread.interrupt();
				}
			}
		});
		dontUpdate.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
					// Skips synchronization entirely and opens the menu, closing this screen.
					MenuScreenIntent = new Intent(LoadingScreen.this,MenuScreen.class);
					startActivity(MenuScreenIntent);
					finish();
			}
		});

	}	

	

}
