/*
 * Stand-in for the iFlytek speech engine's SpeechUtility. The speech cloud and engine cannot be had;
 * the stand-in "engine" (SpeechSynthesizer) speaks without sound, and is there once createUtility
 * was called.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    /**
     * Ignores both arguments, unlike iFlytek's, which reads the appid from params.
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility();
        return utility;
    }

    /** The utility createUtility made, or null. */
    public static synchronized SpeechUtility getUtility() {
        return utility;
    }

    /** Whether the speech service is there: the stand-in's always is. */
    public boolean checkServiceInstalled() {
        return true;
    }
}
