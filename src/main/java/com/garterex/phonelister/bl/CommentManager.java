/*
 * Builds a device's comment list for display as string maps keyed comment, date, user and title.
 * When a network is active, it fetches the comments through JsonConnector and stores each one
 * locally with replaceComment. Otherwise it reads the comments already cached in DbConnector. The
 * database is opened before either path and closed before each return.
 */
package com.garterex.phonelister.bl;

import android.content.Context;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garterex.phonelister.Comment;
import com.garterex.phonelister.ContextProvider;
import com.garterex.phonelister.bc.DbConnector;
import com.garterex.phonelister.bc.JsonConnector;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentManager {

	/**
	 * Keeps a reference to the application context
	 */
	private final Context context = ContextProvider.getContext();
	
	/**
	 * Checks if any connection is available.
	 * 
	 * @return <b>true</b> if the network is available, <b>false</b> otherwise
	 */
	private boolean checkNet() {
		ConnectivityManager connec = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo returns null when no network is active; only that presence is
		// tested here, not whether the network is actually connected.
		NetworkInfo networkInfo = connec.getActiveNetworkInfo();

		if (networkInfo != null) {
			return true;
		}

		return false;
	}

	public ArrayList<HashMap<String, String>> getComments(int deviceId) {
		DbConnector mDbConnector = new DbConnector();
		try {
			mDbConnector.open();
			JsonConnector mJsonConnector = new JsonConnector();
			ArrayList<HashMap<String, String>> myList = new ArrayList<HashMap<String, String>>();
			if (checkNet()) {
				ArrayList<Comment> netComments = mJsonConnector.getDeviceComments(deviceId);
				HashMap<String, String> map;
				for (int i = 0; i < netComments.size(); i++) {
					map = new HashMap<String, String>();
					map.put("comment", netComments.get(i).getComment());
					// The date text follows the device's locale format, so it can differ between
					// phones.
					map.put("date", netComments.get(i).getDate().toLocaleString());
					map.put("user", netComments.get(i).getName());
					map.put("title", netComments.get(i).getSubject());
					// Caching each fetched comment here is what lets the offline branch return it
					// later.
					mDbConnector.replaceComment(netComments.get(i));
					myList.add(map);
				}
				mDbConnector.close();
				return myList;
			} else {
				ArrayList<Comment> localComments = mDbConnector.getDeviceComments(deviceId);
				HashMap<String, String> map;
				for (int i = 0; i < localComments.size(); i++) {
					map = new HashMap<String, String>();
					map.put("comment", localComments.get(i).getComment());
					map.put("date", localComments.get(i).getDate().toLocaleString());
					map.put("user", localComments.get(i).getName());
					map.put("title", localComments.get(i).getSubject());
					myList.add(map);
				}
				mDbConnector.close();
				return myList;
			}

		} catch (SQLException e) {
			mDbConnector.close();
			// A database error gives an empty list, which callers cannot tell apart from a device
			// with no comments.
			return new ArrayList<HashMap<String, String>>();
		}
	}
}
