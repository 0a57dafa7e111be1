/*
 * Fetches phone catalog data from a remote server over HTTP POST and turns the JSON replies into
 * Device, Comment and Rating objects or a plain count. Each public method builds its name-value
 * pairs and passes them with a script URL to postData. postData sends the request and reads the
 * whole body through convertStreamToString, and the caller then parses that text with org.json.
 * Every request opens its own HTTP client, and the only other state is the constant fields.
 * Network and parse failures are swallowed, so callers get an empty list, a zero count or a partly
 * filled Rating instead of an exception.
 */
package com.garterex.phonelister.bc;

import android.util.Log;

import com.garterex.phonelister.Comment;
import com.garterex.phonelister.Config;
import com.garterex.phonelister.Device;
import com.garterex.phonelister.Rating;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-instance state, so separate instances behave the same.
 */
public class JsonConnector {
    
    private static final String LOG_TAG = "PhoneLister.bc";

    /**
     * Base URL that each method extends with a script name, so it must end with a slash. The
     * system property phonelister.server overrides it.
     */
    private static final String SERVER = System.getProperty("phonelister.server", "http://catalog.example/phonelister/");
    
    public JsonConnector() {
        
    }

    /**
     * Returns the devices the server reports as changed after the given moment. The date is sent
     * as whole seconds since the epoch, truncated by integer division, so a Date of 1,500,999 ms
     * becomes updatetime=1500; a null date sends 0. The reply must be an object with an int count
     * and, when count is above zero, a data array of device objects.
     */
    public ArrayList<Device> getUpdatedDevicesAfter(Date updateDate)
    {
        ArrayList<Device> myDeviceArray = new ArrayList<Device>();
    	long updateTime = 0;
    	if ( updateDate != null ) {
    	    updateTime = updateDate.getTime() / 1000;
    	}
    	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    	nameValuePairs.add(new BasicNameValuePair("updatetime", updateTime + ""));
    	String result = postData(SERVER + "getUpdatedDevicesAfter.php", nameValuePairs);
		// An empty or failed response from postData arrives as an empty string, and new
		// JSONObject("") throws, so that case also ends in the catch below.
		try {
			JSONObject jObj = new JSONObject(result);
			int count = jObj.getInt("count");
			// data is read only when count is positive, so a reply with count 0 needs no data key;
			// the loop itself runs over the array length, not over count.
			if ( count > 0 ) {
			    JSONArray jArray = jObj.getJSONArray("data");
			    for(int i=0;i<jArray.length();i++) {
			        Device device = new Device();
			        JSONObject json_data = jArray.getJSONObject(i);
			        // getString throws when a key is absent, so every key read below must be
			        // present in each record, even if its value is JSON null.
			        if ( json_data.getString("nid") != "null" ) {
			            device.setId(json_data.getInt("nid"));
			        }
			        if ( json_data.getString("title") != "null" ) {
			            device.setName(json_data.getString("title").trim());
			        }
			        if ( json_data.getString("field_devicetype_value") != "null" ) {
			            device.setDevicetype(json_data.getString("field_devicetype_value").trim());			            
			        }
			        if ( json_data.getString("field_screensize_value") != "null" ) {
			            device.setScreensize(json_data.getString("field_screensize_value").trim());
			        }
			        if ( json_data.getString("field_androidversion_value") != "null" ) {
			            device.setAndroidversion(json_data.getString("field_androidversion_value").trim());
			        }
			        if ( json_data.getString("field_ram_value") != "null" ) {
			            device.setRam(json_data.getInt("field_ram_value"));
			        }
			        if ( json_data.getString("field_rom_value") != "null" ) {
			            device.setRom(json_data.getInt("field_rom_value"));
			        }
			        if ( json_data.getString("field_touchscreen_value") != "null" ) {
			            device.setTouchscreen(json_data.getString("field_touchscreen_value").trim());
			        }
			        if ( json_data.getString("field_weight_value") != "null" ) {
			            device.setWeight(json_data.getInt("field_weight_value"));
			        }
			        if ( json_data.getString("field_displaysize_value") != "null" ) {
			            device.setDisplaysize(json_data.getDouble("field_displaysize_value"));
			        }
		            if ( json_data.getString("field_brand_value") != "null" ) {
		                device.setBrand(json_data.getString("field_brand_value").trim());
		            }
		            if ( json_data.getString("field_releasedate_value") != "null" ) {
		                device.setReleasedate(json_data.getString("field_releasedate_value").trim());
		            }
		            if ( json_data.getString("field_processor_value") != "null" ) {
		                device.setProcessor(json_data.getString("field_processor_value").trim());
		            }
		            if ( json_data.getString("field_processorspeed_value") != "null" ) {
		                device.setProcessorspeed(json_data.getInt("field_processorspeed_value"));
		            }
		            if ( json_data.getString("field_keyboard_value") != "null" ) {
		                device.setKeyboard(json_data.getString("field_keyboard_value").trim());
		            }
		            if ( json_data.getString("field_usbtype_value") != "null" ) {
		                device.setUsbtype(json_data.getString("field_usbtype_value").trim());
		            }
		            if ( json_data.getString("field_bluetooth_value") != "null" ) {
		                device.setBluetooth(json_data.getString("field_bluetooth_value").trim());
		            }
		            if ( json_data.getString("field_gps_value") != "null" ) {
		                device.setGps(json_data.getInt("field_gps_value"));
		            }
		            if ( json_data.getString("field_infra_value") != "null" ) {
		                device.setInfra(json_data.getInt("field_infra_value"));
		            }
		            if ( json_data.getString("field_photoresolution_value") != "null" ) {
		                device.setPhotoresolution(json_data.getDouble("field_photoresolution_value"));
		            }
		            if ( json_data.getString("field_videoresolution_value") != "null" ) {
		                device.setVideoresolution(json_data.getString("field_videoresolution_value").trim());
		            }
		            if ( json_data.getString("field_autofocus_value") != "null" ) {
		                device.setAutofocus(json_data.getInt("field_autofocus_value"));
		            }
		            if ( json_data.getString("field_flash_value") != "null" ) {
		                device.setFlash(json_data.getString("field_flash_value").trim());
		            }
		            if ( json_data.getString("field_accelerometer_value") != "null" ) {
		                device.setAccelerometer(json_data.getInt("field_accelerometer_value"));
		            }
		            if ( json_data.getString("field_dimension_width_value") != "null" ) {
		                device.setDimension_width(json_data.getInt("field_dimension_width_value"));
		            }
		            if ( json_data.getString("field_dimension_height_value") != "null" ) {
		                device.setDimension_height(json_data.getInt("field_dimension_height_value"));
		            }
		            if ( json_data.getString("field_dimension_depth_value") != "null" ) {
		                device.setDimension_depth(json_data.getInt("field_dimension_depth_value"));
		            }
		            if ( json_data.getString("field_extmemorycapacity_value") != "null" ) {
		                device.setExtmemorycapacity(json_data.getInt("field_extmemorycapacity_value"));
		            }
		            if ( json_data.getString("field_releasestatus_value") != "null" ) {
		                device.setReleasestatus(json_data.getString("field_releasestatus_value").trim());
		            }
		            if ( json_data.getString("field_headphones_value") != "null" ) {
		                device.setHeadphones(json_data.getString("field_headphones_value").trim());
		            }
		            if ( json_data.getString("field_battery_value") != "null" ) {
		                device.setBattery(json_data.getString("field_battery_value").trim());
		            }
		            if ( json_data.getString("changed") != "null" ) {
		                device.setLast_updated(json_data.getInt("changed"));
		            }
		            if ( json_data.getString("image_front") != "null" ) {
		                device.setImage_front(json_data.getString("image_front").trim());
		            }
		            if ( json_data.getString("image_front_width") != "null" ) {
		                device.setFrontWidth(json_data.getInt("image_front_width"));
		            }
		            if ( json_data.getString("image_back") != "null" ) {
		                device.setImage_back(json_data.getString("image_back").trim());
		            }
		            if ( json_data.getString("image_back_width") != "null" ) {
		                device.setBackWidth(json_data.getInt("image_back_width"));
		            }
		            if ( json_data.getString("image_small_front") != "null" ) {
		                device.setImage_small_front(json_data.getString("image_small_front").trim());
		            }
		            if ( json_data.getString("image_small_front_width") != "null" ) {
		                device.setSmallFrontWidth(json_data.getInt("image_small_front_width"));
		            }
		            if ( json_data.getString("field_videourl_value") != "null" ) {
		                device.setVideourl(json_data.getString("field_videourl_value").trim());
		            }
		            if ( json_data.getString("rating_count") != "null" ) {
		                device.setRating_count(json_data.getInt("rating_count"));
		            }
		            if ( json_data.getString("rating_average") != "null" ) {
		                // The average is read as a double and narrowed to float, so 3.3333333333
		                // is stored as about 3.3333333.
		                device.setRating_average((float)json_data.getDouble("rating_average"));
		            }
		       
		            // The five list keys below are read with getJSONArray, which throws when the
		            // key is missing or does not hold an array, so each record must carry all of
		            // them, even as empty arrays.
		            JSONArray jCarriers = json_data.getJSONArray("carriers");
		            // Elements are added in server order through getString, and the loop does no
		            // de-duplication of repeated entries.
		            for(int j=0;j<jCarriers.length();j++) {
		                if ( jCarriers.get(j) != null ) {
		                    device.addCarrier(jCarriers.getString(j));
		                }
		            }
                
		            JSONArray jColors = json_data.getJSONArray("colors");
		            for(int j=0;j<jColors.length();j++) {
		                if ( jColors.get(j) != null ) {
		                    device.addColor(jColors.getString(j));
		                }
		            }

		            JSONArray jExtmemorytypes = json_data.getJSONArray("extmemorytype");
		            for(int j=0;j<jExtmemorytypes.length();j++) {
		                if ( jExtmemorytypes.get(j) != null ) {
		                    device.addExtmemorytype(jExtmemorytypes.getString(j));
		                }
		            }

		            JSONArray jNetworks = json_data.getJSONArray("network");
		            for(int j=0;j<jNetworks.length();j++) {
		                if ( jNetworks.get(j) != null ) {
		                    device.addNetwork(jNetworks.getString(j));
		                }
		            }

		            JSONArray jWifis = json_data.getJSONArray("wifi");
		            for(int j=0;j<jWifis.length();j++) {
		                if ( jWifis.get(j) != null ) {
		                    device.addWifi(jWifis.getString(j));
		                }
		            }

	            // A device is added only after all its fields and lists have been read, so the
	            // loop never adds a half-filled record.
	            myDeviceArray.add(device);
	        }
	     }

		} catch (JSONException e) {
			// Swapping in a new list discards devices already parsed, so one bad record or key
			// anywhere in the reply makes the whole result empty: callers get all or nothing.
			myDeviceArray = new ArrayList<Device>();
		}
    	
    	return myDeviceArray;
    }
    
    /**
     * Posts deviceId 0 to the same script as getDeviceComments, so it shares that method's parsing
     * and failure handling; which comments 0 selects is decided by the server's reply.
     */
    public ArrayList<Comment> getAllComments() {
        return getDeviceComments(0);
    }
    
    /**
     * Returns the comments in the reply for deviceId, each built from nid, cid, subject, comment,
     * name and timestamp. As with the device fetch, any parse error, including a missing key in
     * one record, discards all comments and yields an empty list.
     */
    public ArrayList<Comment> getDeviceComments(int deviceId)
    {
        ArrayList<Comment> myCommentArray = new ArrayList<Comment>();
    	
    	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    	nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId + ""));
    	String result = postData(SERVER + "getAllComments.php", nameValuePairs);
    	
		try {
			JSONObject jObj = new JSONObject(result);
			int count = jObj.getInt("count");
			if ( count > 0 ) {
			    JSONArray jArray = jObj.getJSONArray("data");
			    for(int i=0;i<jArray.length();i++) {
			        Comment comment = new Comment();
			        JSONObject json_data = jArray.getJSONObject(i);
			        if ( json_data.getString("nid") != "null" ) {
			            comment.setDeviceId(json_data.getInt("nid"));
			        }
			        if ( json_data.getString("cid") != "null" ) {
			            comment.setId(json_data.getInt("cid"));
			        }
			        if ( json_data.getString("subject") != "null" ) {
			            comment.setSubject(json_data.getString("subject").trim());			            
			        }
			        if ( json_data.getString("comment") != "null" ) {
			            comment.setComment(json_data.getString("comment").trim());
			        }
			        if ( json_data.getString("name") != "null" ) {
			            comment.setName(json_data.getString("name").trim());
			        }
			        if ( json_data.getString("timestamp") != "null" ) {
			            // timestamp is in seconds. Multiplying by the long 1000L keeps the product
			            // from overflowing int: 2,000,000,000 * 1000 would wrap as an int but
			            // gives 2,000,000,000,000 ms as a long. getInt still limits the seconds
			            // themselves to the int range.
			            comment.setDate(new Date(json_data.getInt("timestamp") * 1000L));
			        }
			        myCommentArray.add(comment);
			    }
			}
		} catch (JSONException e) {
		    myCommentArray = new ArrayList<Comment>();
		}
		return myCommentArray;
    }
    
    /**
     * Returns a Rating for deviceId with count and average from the reply. deviceId is set before
     * the request, so it is present even when the call fails. The two values are set one after the
     * other, so if count parses but average does not, the Rating keeps the count and whatever
     * average Rating starts with.
     */
    public Rating getRating( int deviceId )
    {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId + ""));
        String result = postData(SERVER + "getRating.php", nameValuePairs);
        Rating rating = new Rating();
        rating.setDeviceId(deviceId);
        try {
            JSONObject jObj = new JSONObject(result);
            rating.setCount(jObj.getInt("count"));
            rating.setAverage((float)jObj.getDouble("average"));
        } catch (JSONException e) {
        }
        return rating;
    }

    /**
     * Asks the server how many devices changed after updatedate, using the same seconds conversion
     * and null-to-0 rule as getUpdatedDevicesAfter. A failed request or a reply without a readable
     * count returns 0, so a 0 result does not tell an empty update apart from an error.
     */
    public int getUpdatedDevicesCount( Date updatedate )
    {
        long updatetime = 0;
        if ( updatedate != null ) {
            updatetime = updatedate.getTime() / 1000;
        }
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("updatetime", updatetime + ""));
        String result = postData(SERVER +  "getUpdatedDeviceCount.php", nameValuePairs);
        int count = 0;
        try {
            JSONObject jObj = new JSONObject(result);
            count = jObj.getInt("count");
        } catch (JSONException e) {
        }
        return count;
    }
    
    /**
     * Sends the pairs to url and returns the response body as text. It returns "" when the
     * response has no entity or any exception occurs, because the catch takes every Exception and
     * leaves result unchanged.
     */
    private String postData(String url, ArrayList<NameValuePair> nameValuePairs ) {
        String result = "";

        try {
            HttpClient httpclient = new DefaultHttpClient();

            // The same pairs are put in the URL as a query string and also sent as the form body
            // below. The first pair is prefixed with ? and each later one with &, so deviceId=5
            // turns the script URL into the script URL plus ?deviceId=5.
            for (int i=0; i<nameValuePairs.size() ; i++) {
                if ( i == 0 ) {
                    url += "?";
                } else {
                    url += "&";
                }
                url += nameValuePairs.get(i).getName();
                url += "=";
                url += nameValuePairs.get(i).getValue();
            }

            HttpPost httppost = new HttpPost(url);

            httppost.addHeader("Content-Type", "application/x-www-form-urlencoded");

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();

            // Without an entity result stays "", which the caller's JSON parsing then rejects.
            if (entity != null) {
                InputStream instream = entity.getContent();
                // Read Server Response
                result = convertStreamToString(instream);
            }
        } catch (Exception e) {
        }
        return result;
    }
    
    /**
     * Decodes the stream as ISO-8859-1, so each byte becomes exactly one char, and multi-byte
     * UTF-8 text comes out as several chars. Every line, the last one included, gets a trailing
     * \n, so the result always ends in a newline, which JSON parsing skips as whitespace.
     */
    private String convertStreamToString(InputStream is)
    {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8192);
        } catch (UnsupportedEncodingException e1) {
            Log.d(Config.LOG_TAG, "Error in converting html response", e1);
        }
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            // On an IOException the text read so far is returned, and the stream is not closed,
            // since close runs only after the loop finishes.
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
        } catch (IOException e) {

        }
        return sb.toString();
    }
    
}
