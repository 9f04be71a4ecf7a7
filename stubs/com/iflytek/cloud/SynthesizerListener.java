/*
 * Stand-in for iFlytek's SynthesizerListener: the course of speaking one text.
 */
package com.iflytek.cloud;

/**
 * Lacks iFlytek's onEvent(int, int, int, Bundle) callback.
 */
public interface SynthesizerListener {

    void onSpeakBegin();

    void onSpeakPaused();

    void onSpeakResumed();

    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    void onSpeakProgress(int percent, int beginPos, int endPos);

    void onCompleted(SpeechError error);
}
