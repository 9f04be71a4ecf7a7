/*
 * Helpers the news and search tests share: polling the main looper until a condition holds,
 * putting a user into MyApplication or taking it out, and flattening a view or an adapter's rows
 * into their texts.
 */
package com.torvenia.lznews.activity.news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.torvenia.lznews.activity.me.model.UserInfoBean;
import com.torvenia.lznews.application.MyApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What the news screens' tests share: waiting for the stand-in server's answers, signing in, reading rows. */
public class NewsTests {

    /** Lets the main looper (and its clock) run until the condition holds (the app's requests run on their own threads). */
    public static void waitFor(BooleanSupplier condition) {
        // The budget is 10 seconds of wall-clock time, and once it passes the assertion fails with
        // "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the looper's clock 20 ms, running tasks that fall due, and then
            // sleeps 20 ms of real time so request threads can post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs anything posted in the final round before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs a seeded user in, as a login leaves it. */
    public static void signIn(String uid) {
        UserInfoBean user = new UserInfoBean();
        user.uid = uid;
        MyApplication.userInfoBean = user;
        // saveData stores the uid in the app's saved data as well as in the in-memory bean.
        MyApplication.saveData(RuntimeEnvironment.getApplication(), "uid", uid);
    }

    /** Signs the user out again, so tests that follow start signed out. */
    public static void signOut() {
        MyApplication.userInfoBean = null;
    }

    /** The texts of a view and its children, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Empty TextViews are skipped. The walk is depth-first, so a parent's text comes before
        // its children's.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The texts of every row an adapter draws. */
    public static List<String> rows(ListAdapter adapter, ViewGroup parent) {
        List<String> out = new ArrayList<>();
        // Each row is built with a null convertView and its texts are joined by spaces, so ["a",
        // "b"] becomes "a b".
        for (int i = 0; i < adapter.getCount(); i++) out.add(String.join(" ", texts(adapter.getView(i, null, parent))));
        return out;
    }
}
