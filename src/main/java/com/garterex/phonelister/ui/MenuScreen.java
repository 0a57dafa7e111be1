/*
 * Main menu with four image buttons, each opening PhoneLister on a given tab. A tap shows the glow
 * image, the loading text and a progress dialog, then runs StartActivity, which starts PhoneLister
 * off the main thread and posts to pbHandle. The handler dismisses the dialog and puts back the
 * normal images. The tracker comes from GoogleAnalyticsTracker.getInstance and is never started
 * here, so it relies on the instance LoadingScreen started. It is dispatched on pause and stopped
 * on destroy, when the shared context is also cleared.
 */
package com.garterex.phonelister.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.garterex.phonelister.ContextProvider;
import com.garterex.phonelister.R;

import java.net.MalformedURLException;
import java.net.URL;

public class MenuScreen extends Activity {
	//UI Components
	LinearLayout menuBground;
	ImageView brandsIV;
	ImageView favzIV;
	ImageView galleryIV;
	ImageView searchIV;
	ImageView shadowIV;
	Intent PhoneListerIntent;
	/**
	 * Built in onCreate on the main thread, so StartActivity can post to it from its background
	 * thread.
	 */
	Handler pbHandle;
	
	//Dialog Boxes
	ProgressDialog pDialog;
	
	//GoogleAnalytics
	GoogleAnalyticsTracker tracker;
	TextView loadingText;
	
    
	@Override
	public void onPause()
	{
		//Dispatch any queued tracking calls...
	    tracker.dispatch();
	    super.onPause();
	}
	
	@Override
	public void onDestroy()
	{
	    //Release the shared context.
	    ContextProvider.clear();		
	    //Stop the tracker from running.
	    tracker.stop();
	    super.onDestroy();
		
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Logged on each start, so returning from PhoneLister counts as another page view.
		tracker.trackPageView("/MenuScreen");
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menuscreen);
        
        //First thing to do is get the tracker.
        tracker = GoogleAnalyticsTracker.getInstance();
        loadingText = (TextView)findViewById(R.id.LoadingText);
        
        pDialog = new ProgressDialog(MenuScreen.this);
        pDialog.setMessage(getText(R.string.Loading));
        // The handler uses brandsIV and the other images, which are assigned later in onCreate; it
        // runs only after a tap, by which time all of them are set.
        pbHandle = new Handler()
        {
        	@Override
        	public void handleMessage(Message msg)
        	{
        		// Resets every button, not only the tapped one, so whichever one glows goes back
        		// to normal.
        		pDialog.dismiss();       		
        		loadingText.setText("");
        		brandsIV.setImageResource(R.drawable.brands);
        		favzIV.setImageResource(R.drawable.favorites);
        		searchIV.setImageResource(R.drawable.search);
        		galleryIV.setImageResource(R.drawable.gallery);
        	}
        	
        };
        
        menuBground = (LinearLayout)findViewById(R.id.menubground);
        menuBground.setBackgroundResource(R.drawable.green);
        
        // The URL port carries the tab index passed to PhoneLister.
        brandsIV = (ImageView)findViewById(R.id.BrandsMenu);
        brandsIV.setImageResource(R.drawable.brands);
        brandsIV.setOnClickListener(new View.OnClickListener() {			
			
			@Override
			public void onClick(View v) {
				
				brandsIV.setImageResource(R.drawable.brandsglow);
				loadingText.setText(getText(R.string.Loading));
				pDialog.show();				
				
				try {
					// Port 0 selects the first tab; gallery uses 1, search 2 and favorites 3.
					new StartActivity().execute(new URL("http://a.com:0"));
				} catch (MalformedURLException e) {
				}
				
				
			}
		});
        
        favzIV = (ImageView)findViewById(R.id.FavzMenu);
        favzIV.setImageResource(R.drawable.favorites);
        favzIV.setOnClickListener(new View.OnClickListener() {			
			
			@Override
			public void onClick(View v) {
				
				favzIV.setImageResource(R.drawable.favglow);
				loadingText.setText(getText(R.string.Loading));
				pDialog.show();

				try {
					new StartActivity().execute(new URL("http://a.com:3"));
				} catch (MalformedURLException e) {
				}
				
				
				
			}
		});
        
        galleryIV = (ImageView)findViewById(R.id.GalleryMenu);
        galleryIV.setImageResource(R.drawable.gallery);
        galleryIV.setOnClickListener(new View.OnClickListener() {			
			
			@Override
			public void onClick(View v) {
				
				galleryIV.setImageResource(R.drawable.galleryglow);
				loadingText.setText(getText(R.string.Loading));
				pDialog.show();
			
				try {
					new StartActivity().execute(new URL("http://a.com:1"));
				} catch (MalformedURLException e) {
				}
				
				
			}
		});
        
        searchIV = (ImageView)findViewById(R.id.SearchMenu);
        searchIV.setImageResource(R.drawable.search);
        searchIV.setOnClickListener(new View.OnClickListener() {			
			
			@Override
			public void onClick(View v) {
				
				searchIV.setImageResource(R.drawable.searchglow);
				loadingText.setText(getText(R.string.Loading));
				pDialog.show();
				
				try {
					new StartActivity().execute(new URL("http://a.com:2"));
				} catch (MalformedURLException e) {
				}
				
				
			}
		});
        
        shadowIV = (ImageView)findViewById(R.id.shadow);
        shadowIV.setImageResource(R.drawable.shadow);
    }
	
	private class StartActivity extends AsyncTask<URL,Integer,Long>
	{

		@Override
		protected Long doInBackground(URL... params) {
		
			PhoneListerIntent = new Intent(MenuScreen.this,PhoneLister.class);			
			// Only params[0] is read; each caller passes exactly one URL.
			PhoneListerIntent.putExtra("currentTab", params[0].getPort());
			startActivity(PhoneListerIntent);
            // Sent after startActivity returns, and ends the loading state on the main thread.
            pbHandle.sendMessage(new Message());
			return null;			
		}
		
		
	}
}
