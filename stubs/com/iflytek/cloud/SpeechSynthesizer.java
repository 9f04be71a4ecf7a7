/*
 * Stand-in for iFlytek's SpeechSynthesizer. The speech engine cannot be had, so each text is
 * "spoken" without sound: on the main thread the listener gets onBufferProgress(100), onSpeakBegin,
 * onSpeakProgress in ten steps over the text's speaking time (MS_PER_CHAR at "speed" 50, faster as
 * the speed parameter rises), then onCompleted(null). pauseSpeaking/resumeSpeaking hold and go on,
 * stopSpeaking ends without onCompleted. Without SpeechUtility.createUtility there is no engine:
 * startSpeaking returns 21001 (the code the app takes for "service not installed").
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    private static final int CODE_NO_SERVICE = 21001;
    private static final long MS_PER_CHAR = 200;
    private static final int STEPS = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<String, String>();

    private String text;
    private SynthesizerListener listener;
    private int step;
    private boolean paused;
    private final Runnable nextStep = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            final int code = SpeechUtility.getUtility() == null ? CODE_NO_SERVICE : 0;
            synthesizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(code);
                }
            });
        }
        return synthesizer;
    }

    /**
     * Only the speed key changes anything here; other keys, such as the voice name, are stored and
     * ignored, where iFlytek's engine applies them.
     */
    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    /** Starts speaking text (ending any text being spoken); 0, or an error code. */
    public int startSpeaking(String text, SynthesizerListener listener) {
        if (SpeechUtility.getUtility() == null) {
            return CODE_NO_SERVICE;
        }
        stopSpeaking();
        this.text = text == null ? "" : text;
        this.listener = listener;
        step = 0;
        paused = false;
        handler.post(nextStep);
        return 0;
    }

    public void pauseSpeaking() {
        if (listener != null && !paused) {
            paused = true;
            handler.removeCallbacks(nextStep);
            listener.onSpeakPaused();
        }
    }

    public void resumeSpeaking() {
        if (listener != null && paused) {
            paused = false;
            listener.onSpeakResumed();
            handler.postDelayed(nextStep, stepMillis());
        }
    }

    public void stopSpeaking() {
        handler.removeCallbacks(nextStep);
        listener = null;
        paused = false;
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }

    private void step() {
        SynthesizerListener current = listener;
        if (current == null) {
            return;
        }
        int length = text.length();
        if (step == 0) {
            current.onBufferProgress(100, 0, length, null);
            current.onSpeakBegin();
        } else {
            int percent = step * 100 / STEPS;
            current.onSpeakProgress(percent, 0, length * step / STEPS);
        }
        if (listener != current) {
            return;
        }
        if (step == STEPS) {
            listener = null;
            current.onCompleted(null);
        } else {
            step++;
            handler.postDelayed(nextStep, stepMillis());
        }
    }

    private long stepMillis() {
        int speed = 50;
        try {
            speed = Integer.parseInt(parameters.get("speed"));
        } catch (NumberFormatException e) {
            // keeps 50
        }
        return Math.max(1, text.length()) * MS_PER_CHAR * 50 / Math.max(1, speed) / STEPS;
    }
}
