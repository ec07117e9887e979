// Stand-in for the analytics SDK (the one served has no setChannel, and its server can't be had).
package com.umeng.analytics;

public class AnalyticsConfig {
    static String channel = "";

    public static void setChannel(String channel) {
        AnalyticsConfig.channel = channel;
    }
}
