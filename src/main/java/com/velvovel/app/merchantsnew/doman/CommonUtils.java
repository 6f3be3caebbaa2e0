/*
 * Debounces taps with three independent timers of 800, 2000 and 500 ms. Each check compares the
 * current time with the last accepted tap and records a new time only when it accepts the tap.
 */
package com.velvovel.app.merchantsnew.doman;

public class CommonUtils {
	/**
	 * Shared process-wide by every caller. Each starts at 0, so the first check finds a huge gap
	 * and returns false.
	 */
	private static long lastClickTime;
	private static long lastClickTime2;
	private static long lastClickTime3;
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();   
        long timeD = time - lastClickTime;
        boolean is = false;
        // Example: a tap is accepted at 10000 ms. A tap at 10500 gives timeD 500 < 800, so true is
        // returned and lastClickTime stays 10000. A tap at 10900 gives 900, is accepted, and
        // becomes the new reference. A timeD of 0 or less counts as not fast.
        if ( 0 < timeD && timeD < 800) {   
            is = true;   
        }else{        	
        	lastClickTime = time;  
        }
        return is;   
    }
    
    public static boolean isFastDoubleClick2() {
        long time = System.currentTimeMillis();   
        long timeD = time - lastClickTime2;
        boolean is = false;
        if ( 0 < timeD && timeD < 2000) {   
            is = true;   
        }else{
        	lastClickTime2 = time;  
        }
       return is;   
    }
    public static boolean isFastDoubleClick3() {
        long time = System.currentTimeMillis();   
        long timeD = time - lastClickTime3;
        boolean is = false;
        if ( 0 < timeD && timeD < 500) {   
            is = true;   
        }else{
        	lastClickTime3 = time;  
        }
       return is;   
    }
   }
