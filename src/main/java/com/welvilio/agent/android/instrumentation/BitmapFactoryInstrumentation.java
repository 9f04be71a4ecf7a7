package com.welvilio.agent.android.instrumentation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.InputStream;

/**
 * BitmapFactory calls made through the agent: each decode is done as written, and timed.
 */
public final class BitmapFactoryInstrumentation {
    public static Bitmap decodeResource(Resources res, int id) {
        long start = MethodTiming.enter();
        try {
            return BitmapFactory.decodeResource(res, id);
        } finally {
            done("decodeResource", start);
        }
    }

    public static Bitmap decodeStream(InputStream is) {
        long start = MethodTiming.enter();
        try {
            return BitmapFactory.decodeStream(is);
        } finally {
            done("decodeStream", start);
        }
    }

    public static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
        long start = MethodTiming.enter();
        try {
            return BitmapFactory.decodeStream(is, outPadding, opts);
        } finally {
            done("decodeStream", start);
        }
    }

    public static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
        long start = MethodTiming.enter();
        try {
            return BitmapFactory.decodeFile(pathName, opts);
        } finally {
            done("decodeFile", start);
        }
    }

    private static void done(String method, long start) {
        MethodTiming.exit("BitmapFactory", method, start);
    }

    /** Forgets the timings kept since the agent last started sampling. */
    public static void reset() {
        MethodTiming.reset();
    }
}
