/*
 * Static wrappers around BitmapFactory decodes. Each one opens a MethodTiming record before the
 * decode and closes it in a finally block, so the record ends whether the decode returns a bitmap,
 * returns null or throws. All four pass the class name "BitmapFactory" and an empty url. The two
 * decodeStream overloads share one method name and are kept apart only by MethodTiming's call
 * number.
 */
package com.welvilio.agent.android.instrumentation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.InputStream;

/**
 * BitmapFactory calls made through the agent: each decode is done as written, and timed by the
 * agent while it runs.
 */
public final class BitmapFactoryInstrumentation {
    public static Bitmap decodeResource(Resources res, int id) {
        // call is null when tracing is off; exit then does nothing, so the decode still runs, just
        // untimed.
        String call = MethodTiming.enter("BitmapFactory", "decodeResource", "");
        try {
            return BitmapFactory.decodeResource(res, id);
        } finally {
            MethodTiming.exit("BitmapFactory", call);
        }
    }

    public static Bitmap decodeStream(InputStream is) {
        String call = MethodTiming.enter("BitmapFactory", "decodeStream", "");
        try {
            return BitmapFactory.decodeStream(is);
        } finally {
            MethodTiming.exit("BitmapFactory", call);
        }
    }

    public static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
        String call = MethodTiming.enter("BitmapFactory", "decodeStream", "");
        try {
            return BitmapFactory.decodeStream(is, outPadding, opts);
        } finally {
            MethodTiming.exit("BitmapFactory", call);
        }
    }

    public static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
        String call = MethodTiming.enter("BitmapFactory", "decodeFile", "");
        try {
            return BitmapFactory.decodeFile(pathName, opts);
        } finally {
            MethodTiming.exit("BitmapFactory", call);
        }
    }

    /** Forgets the timings kept since the agent last started sampling. */
    public static void reset() {
        // This only restarts MethodTiming's call numbering; records already opened are not touched
        // here.
        MethodTiming.reset();
    }
}
