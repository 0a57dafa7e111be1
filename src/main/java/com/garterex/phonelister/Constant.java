package com.garterex.phonelister;

/**
 * Static final, so the value is inlined wherever it is read.
 */
public class Constant {

    /** Default number of visible comments */
	public static final int COMMENT_COUNT = 50;

}
