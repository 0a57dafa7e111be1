/*
 * Holds one shared Context in a static field for any caller in the app.
 */
package com.garterex.phonelister;

import android.content.Context;

public class ContextProvider {

	public static Context mContext = null;
	
	private ContextProvider(){
		
	}
	
	public static void setContext(Context ctx){
		// Only the first call takes effect until clear() resets the field to null.
		if(mContext == null){
			mContext = ctx;
		}
		
	}
	
	public static Context getContext(){
		return mContext;
	}
	
	public static void clear(){
		mContext = null;
	}
	
}
