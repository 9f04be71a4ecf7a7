/*
 * Stand-in for iFlytek's SpeechError: why synthesis ended early. The stand-in's synthesis does not
 * fail, so onCompleted is handed null.
 */
package com.iflytek.cloud;

/**
 * Empty here, where iFlytek's SpeechError also carries an error code and description
 * (getErrorCode, getErrorDescription).
 */
public class SpeechError extends Exception {
}
