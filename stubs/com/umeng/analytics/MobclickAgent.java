// Stand-in for the analytics SDK (the one served has no setChannel, and its server can't be had).
// It records what the app reports in the log, tag MobclickAgent, each record with the channel.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static final Map<String, Long> pageStarts = new HashMap<String, Long>();
    private static long sessionStart;

    /** This stand-in records no activity on its own, so there is nothing to switch. */
    public static void openActivityDurationTrack(boolean track) {
    }

    public static void onResume(Context context) {
        sessionStart = SystemClock.elapsedRealtime();
        record("session start");
    }

    public static void onPause(Context context) {
        record("session end " + (SystemClock.elapsedRealtime() - sessionStart) + " ms");
    }

    public static void onPageStart(String page) {
        pageStarts.put(page, SystemClock.elapsedRealtime());
    }

    public static void onPageEnd(String page) {
        Long start = pageStarts.remove(page);
        if (start != null) {
            record("page " + page + " " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }

    public static void onEvent(Context context, String id) {
        record("event " + id);
    }

    public static void onEventValue(Context context, String id, Map<String, String> attributes, int value) {
        record("event " + id + " " + attributes + " value " + value);
    }

    private static void record(String what) {
        Log.i(TAG, "[" + AnalyticsConfig.channel + "] " + what);
    }
}
