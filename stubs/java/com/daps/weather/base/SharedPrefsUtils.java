// Stand-in for the weather SDK's settings: SharedPreferences "dap_weather", which the host app
// writes (latitude, longitude, notification_style, ongoing, auto_cancel). Called members only.
package com.daps.weather.base;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("dap_weather", Context.MODE_PRIVATE);
    }

    private static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getLatitude(Context context) {
        return prefs(context).getString("latitude", null);
    }

    public static String getLongitude(Context context) {
        return prefs(context).getString("longitude", null);
    }

    public static void saveLocationKey(Context context, String key) {
        save(context, "location_key", key);
    }

    public static void setTodayPushed(Context context, String pushed) {
        save(context, "today_pushed", pushed);
    }

    public static void setTempChangePushed(Context context, String pushed) {
        save(context, "temp_change_pushed", pushed);
    }

    public static void setNextDayPushed(Context context, String pushed) {
        save(context, "next_day_pushed", pushed);
    }

    public static int getNotificationStyle(Context context) {
        return prefs(context).getInt("notification_style", 0);
    }

    public static boolean isOngoing(Context context) {
        return prefs(context).getBoolean("ongoing", false);
    }

    public static boolean isAutoCancel(Context context) {
        return prefs(context).getBoolean("auto_cancel", true);
    }

    public static void saveNotifyTime(Context context, int time) {
        prefs(context).edit().putInt("notify_time", time).apply();
    }
}
