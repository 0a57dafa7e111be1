/*
 * Shows one device, picked by the int extra "selectedId", across four tabs: its front and back
 * images, its details with a favorite toggle, its forum comments and its video link. onCreate
 * loads the device through DeviceManager and builds every tab. It also starts two background
 * threads, one for comments and one for the rating. Each thread hands its result to a Handler
 * created on the UI thread, and that Handler updates the views. A result code of 1, from a child
 * activity or from the menu key, makes this screen set result 1 and finish as well.
 */
package com.garterex.phonelister.ui;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.garterex.phonelister.Device;
import com.garterex.phonelister.R;
import com.garterex.phonelister.Rating;
import com.garterex.phonelister.bl.CommentManager;
import com.garterex.phonelister.bl.DeviceManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class DetailsScreen extends TabActivity{
	
	DeviceManager dm;
	Device device;
	TextView BrandnType;
	ImageView fullImage;
	InputStream is;
	WebView videoScreen;
	Button startVideoButton,rateButton;
	RatingBar ratingBar;
	TextView ratingText,NoCommentsText;
	TabHost mTabHost;
	Handler ratingHandler,commentsHandler,loadingHandler,exitHandler,adHandler;
	ProgressDialog pDialog,loadingDialog;
	/**
	 * Written by the comments thread and then read by commentsHandler on the UI thread; the
	 * message is sent only after the assignment, so the adapter sees the loaded list.
	 */
	ArrayList<HashMap<String,String>> comments;
	SimpleAdapter commentsAdapter;
	ListView commentsList;
	LinearLayout background;
	Drawable dr;
	ImageButton favButton,fullScreenButton;
	Intent FullScreenIntent;
	Integer deviceId=0;
	/**
	 * True while fullImage shows the front side; each click on flip toggles it.
	 */
	Boolean isFront;
	Bitmap imgBitmap;
	ImageView flip;
	int requestCode=0;
	GoogleAnalyticsTracker tracker;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Passes a result of 1 on: this screen finishes and reports 1 to its own caller.
    	if(resultCode==1){
    		setResult(1);
    		finish();
	      }	
    }
    
  @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
   	// The menu key closes this screen with result 1, the same signal onActivityResult passes on.
   	if(keyCode==KeyEvent.KEYCODE_MENU){
   		setResult(1);
   		finish();
   	}
   	// Created anew on every key press, on the UI thread, so its handleMessage can dismiss the
   	// dialog there.
   	exitHandler=new Handler(){
   		@Override
   		public void handleMessage(Message msg){
   			pDialog.dismiss();
   	    }
   	};
   	// On back, a loading dialog is shown and finish() is called from a worker thread, which then
   	// messages exitHandler to dismiss the dialog; the dialog is shown before the thread starts, so
   	// there is one to dismiss.
   	if(keyCode==KeyEvent.KEYCODE_BACK){
   		pDialog=new ProgressDialog(this);
   		pDialog.setMessage(getText(R.string.Loading));
   		pDialog.show();
   		Thread exitThread=new Thread(){
   			public void run(){
   				finish();
   				exitHandler.sendMessage(new Message());
   			}
   		};
   		exitThread.start();
   	}
   	// Returning false leaves the key unconsumed, so the default handling of back and menu still
   	// runs after this method.
   	return false;
   }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //tracking
        setContentView(R.layout.detailsscreen);
        tracker = GoogleAnalyticsTracker.getInstance();
        tracker.trackPageView("/DetailsScreen");
        //getting info about selected device
        dm = new DeviceManager();
        // -1 is used when the extra is missing; the id is kept in deviceId for the rating, comment
        // and favorite calls.
        deviceId=getIntent().getIntExtra("selectedId", -1 );
        device=dm.getDevice(deviceId);
        //main background
        background = (LinearLayout) findViewById(R.id.DetailsTab);
        background.setBackgroundResource(R.drawable.greendark);
        //rating
    	ratingBar = (RatingBar) findViewById(R.id.RatingBar01);
    	ratingText=(TextView) findViewById(R.id.RatingText);
    	NoCommentsText=(TextView) findViewById(R.id.NoCommentsText);
    	// Expects msg.obj to be a Float holding the star value and msg.arg1 to hold the vote
    	// count, as the rating thread sends them.
    	ratingHandler = new Handler() {
    		@Override
    		public void handleMessage(Message msg) {
    			float rating = (Float) msg.obj;          
    			ratingBar.setRating(rating);
                ratingText.setText(String.format(getText(R.string.VotesFrom).toString(),msg.arg1));   					
    		}
    	};
    		// Runs after commentsThread has filled comments; arg1 carries its size, and 0 selects
    		// the no-comments text.
    		commentsHandler=new Handler(){
        		@Override
        		public void handleMessage(Message msg){
        			// Each comment map supplies the keys comment, user, date and title, shown in
        			// the matching views of the comments row layout.
        			commentsAdapter=new SimpleAdapter(DetailsScreen.this, 
  						  comments, R.layout.comments, 
  					new String[] { "comment", "user", "date", "title" }, 
  					new int[] { R.id.CommentText, R.id.Username, R.id.Date, R.id.Title });
            commentsList.setAdapter(commentsAdapter);
        			
        			if(msg.arg1==0)
        				NoCommentsText.setText(getText(R.string.NoComments));
        			else
        				NoCommentsText.setText(getText(R.string.CommentsFrom));
        	    }
        	};
    //comments
    LinearLayout commentsTab=(LinearLayout) findViewById(R.id.CommentsTab);
    // Left empty until commentsHandler knows whether any comments exist.
    NoCommentsText.setText("");
    commentsTab.setBackgroundResource(R.drawable.greenbright);
    commentsList = (ListView)findViewById(R.id.CommentsList);
    // Started only after commentsHandler and commentsList are set, since the handler uses both
    // when the message arrives.
    Thread commentsThread=new Thread(){
		public void run(){
			CommentManager cmT = new CommentManager ();
			comments=cmT.getComments(deviceId);
			Message msg= new Message();
			msg.arg1=comments.size();
			commentsHandler.sendMessage(msg);
	    }
	};
	commentsThread.start();
	//fullscreen image
    LinearLayout FullScreenTab=(LinearLayout) findViewById(R.id.FullScreenTab);
    FullScreenTab.setBackgroundResource(R.drawable.greenbright);
    fullImage= (ImageView) findViewById(R.id.fullImage);
	flip=(ImageView)findViewById(R.id.flip);
	
    // Without a front image a placeholder is shown; otherwise the max width is the front width
    // times 0.792, the same factor the flip listener uses for either side.
    if(device.getFrontUri()==null){
		fullImage.setImageResource(R.drawable.nopicture);
		fullImage.setMaxWidth(206);
	}
	else {
		fullImage.setImageURI(device.getFrontUri());
		fullImage.setMaxWidth((int)(device.getFrontWidth()*0.792));
	}
	flip.setVisibility(View.VISIBLE);
    isFront=true;
	// The flip control stays visible only when a back image exists, so its click listener is
	// reachable only in that case.
	if(device.getBackUri()!=null){
	flip.setImageResource(R.drawable.flip);
	}
	else{
		flip.setVisibility(View.GONE);
	}
	
    
    // Swaps to the pressed icon on any touch event and back on ACTION_UP; returning false lets the
    // click listener still receive the tap.
    flip.setOnTouchListener(new View.OnTouchListener(){
        public boolean onTouch(View v, MotionEvent event) {
          flip.setImageResource(R.drawable.flip2);
          if(event.getAction()==MotionEvent.ACTION_UP)
        	  flip.setImageResource(R.drawable.flip);
        	  return false;
              }
        });
        
       flip.setOnClickListener(new View.OnClickListener(){
        	  public void onClick(View v) {
        		  // Drops the drawing cache and asks for garbage collection before loading the
        		  // other side, then records which side is now shown.
        		  if(isFront){
        		  fullImage.destroyDrawingCache();
                  System.gc();  
        		  fullImage.setImageURI(device.getBackUri());
        		  fullImage.setMaxWidth((int)(device.getBackWidth()*0.792));
        		  isFront=false;
        		  }
        		  else{
        		  fullImage.destroyDrawingCache();
                  System.gc();  
        		  fullImage.setImageURI(device.getFrontUri());
        		  fullImage.setMaxWidth((int)(device.getFrontWidth()*0.792));
        		  isFront=true;
        		  }
        	  }
        });
	//setting views
	TextView titleText=(TextView)findViewById(R.id.titleBar);
	titleText.setText(device.getBrand()+" "+device.getName());
	TextView detailsText=(TextView)findViewById(R.id.detailsText);	
	// The device's toString output is rendered as HTML.
	detailsText.setText(Html.fromHtml(device.toString()));	
	ImageView smallImage=(ImageView) findViewById(R.id.smallImage);
	if(device.getSmallFrontUri()==null){		
		smallImage.setImageResource(R.drawable.nopicturesmall);
	}
	else
		smallImage.setImageURI(device.getSmallFrontUri());
    favButton=(ImageButton)findViewById(R.id.addToFavButton);
	if(device.getFavorite()==0)
		favButton.setImageResource(R.drawable.add_to_fav);
	else
		favButton.setImageResource(R.drawable.rem_from_fav);
    // Chooses add or remove by the device's current flag, then reloads the device so the next
    // click sees the new flag.
    favButton.setOnClickListener(new View.OnClickListener(){
		  public void onClick(View v) {
			  if(device.getFavorite()==0){
				  dm.addToFavorite(deviceId);
				  Toast.makeText(DetailsScreen.this, getText(R.string.AddedToFav), 3).show();
				  favButton.setImageResource(R.drawable.rem_from_fav);	
				  device=dm.getDevice(deviceId);
			     }	
			  else{
				 dm.removeFavorite(deviceId);
				 Toast.makeText(DetailsScreen.this, getText(R.string.RemFromFav), 3).show();
				 favButton.setImageResource(R.drawable.add_to_fav);
				 device=dm.getDevice(deviceId);
			     }
		    }
		});
    //videos
	TextView NoVideoText=(TextView)findViewById(R.id.NoVideoText);
    NoVideoText.setText("");
	LinearLayout VideosTab=(LinearLayout) findViewById(R.id.VideosTab);
	VideosTab.setBackgroundResource(R.drawable.greenbright);
	startVideoButton=(Button) findViewById(R.id.startVideoButton);
	if(device.getVideourl().contains("http://")){
		startVideoButton.setVisibility(View.VISIBLE);}
	else{
		NoVideoText.setText(getText(R.string.NoVideo));
		// Hidden, but the button keeps its place in the layout.
		startVideoButton.setVisibility(View.INVISIBLE);
	}
	startVideoButton.setOnClickListener(new View.OnClickListener(){
		public void onClick(View v) {
         Intent videoIntent= new Intent(Intent.ACTION_VIEW,Uri.parse(device.getVideourl()));
         startActivity(videoIntent);
        }
    });
	// Loads the rating off the UI thread and scales the average down by 20 for the bar, so an
	// average of 80 shows 4 stars; arg1 carries the vote count for the VotesFrom text.
	Thread ratingThread=new Thread(){
		public void run(){
			Rating rating=dm.getRating(deviceId);
			Message msg2= new Message();
			msg2.obj=rating.getAverage()/20;
			msg2.arg1=rating.getCount();
			ratingHandler.sendMessage(msg2);
	    }
	};
	ratingThread.start();
	//tabs
	mTabHost = getTabHost();
	mTabHost.addTab(mTabHost.newTabSpec("fullscreenTab").setIndicator("Images", getResources().getDrawable(R.drawable.ic_tab_all)).setContent(R.id.FullScreenTab));
	mTabHost.addTab(mTabHost.newTabSpec("detailsTab").setIndicator("Details", getResources().getDrawable(R.drawable.ic_tab_details)).setContent(R.id.DetailsTab));
	mTabHost.addTab(mTabHost.newTabSpec("commentsTab").setIndicator("Forum", getResources().getDrawable(R.drawable.ic_tab_comments)).setContent(R.id.CommentsTab));
	mTabHost.addTab(mTabHost.newTabSpec("videosTab").setIndicator("Videos", getResources().getDrawable(R.drawable.ic_tab_videos)).setContent(R.id.VideosTab));
	mTabHost.setCurrentTab(0);
	}
    
}
