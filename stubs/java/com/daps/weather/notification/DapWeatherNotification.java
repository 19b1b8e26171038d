// Stand-in for the weather SDK's notification entry: it holds the host app's listener.
package com.daps.weather.notification;

import android.content.Context;

public class DapWeatherNotification {

    private static DapWeatherNotification instance;
    public WeatherNotificationListener mWeatherListener;

    public interface WeatherNotificationListener {
        void onShow(int type);
    }

    public static synchronized DapWeatherNotification getInstance(Context context) {
        if (instance == null) {
            instance = new DapWeatherNotification();
        }
        return instance;
    }
}
