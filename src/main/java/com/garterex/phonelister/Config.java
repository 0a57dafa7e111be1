package com.garterex.phonelister;

/**
 * Static final constants are inlined into callers, so changing one requires recompiling them.
 */
public class Config {

	/** Enables local debug logging */
	public static final boolean LOGD_LOCAL = false;
	
	/** Enables local verbose logging */
	public static final boolean LOGV_LOCAL = false;
	
	/** The Logging tag for the main application */
	public static final String LOG_TAG = "Android Device Catalog";
}
