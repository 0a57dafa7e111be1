/*
 * Lists the devices whose ids arrive in the intent's "ids" array and opens DetailsScreen for the
 * one tapped. The ids go to DeviceManager.getDevices, the title shows the match count or a
 * no-matches text, and DeviceManager.getBrandTypeDevices turns the devices into the row strings.
 */
package com.garterex.phonelister.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.garterex.phonelister.Device;
import com.garterex.phonelister.R;
import com.garterex.phonelister.bl.DeviceManager;

import java.util.ArrayList;

public class SearchResults extends Activity{ 
	Intent DetailsScreenIntent;
	ArrayList<Device> devices;
	
	//Google Analytics integration
	GoogleAnalyticsTracker tracker;
	
	@Override
	public void onCreate(Bundle icicle) {
        super.onCreate(icicle);        
        setContentView(R.layout.searchresults);
        //GA integration
        tracker = GoogleAnalyticsTracker.getInstance();
        tracker.trackPageView("/SearchResults");
        
        // Made once and reused for every tap; each tap overwrites selectedId before starting it.
        DetailsScreenIntent = new Intent(this,DetailsScreen.class);
        
        ListView ListOfResults = (ListView)findViewById(R.id.ListOfResults);
        
        LinearLayout searchBg = (LinearLayout)findViewById(R.id.SearchBackground);
        searchBg.setBackgroundResource(R.drawable.greenbright);
        
        int[] devIds = getIntent().getIntArrayExtra("ids");
        
        DeviceManager dm = new DeviceManager();
        devices = dm.getDevices(devIds);
        TextView searchTitle = (TextView)findViewById(R.id.SearchTitle);
        // An empty result shows NoMatches; otherwise, for example, 4 devices formats MatchesFound
        // with 4.
        searchTitle.setText((devices.size()==0)?getText(R.string.NoMatches):String.format(getText(R.string.MatchesFound).toString(), devices.size()));
        ArrayList<String> devTextList = dm.getBrandTypeDevices(devices);
        ArrayAdapter<String> adapterResults
        					 =new ArrayAdapter<String>(this,R.layout.list_item,devTextList);
        ListOfResults.setAdapter(adapterResults);
        ListOfResults.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The row position indexes devices directly, so the row strings must stay in the
				// same order as devices.
				int devId = devices.get(position).getId();
				DetailsScreenIntent.putExtra("selectedId",devId);		
				startActivity(DetailsScreenIntent);
				
			}        	       
        });
        
    }
	
}
