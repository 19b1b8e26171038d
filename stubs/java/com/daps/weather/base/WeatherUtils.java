// Stand-in for the weather SDK's unit and display helpers. getWeatherBitmap is a placeholder: a
// small solid square whose colour follows the icon number.
package com.daps.weather.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WeatherUtils {

    private static final List<String> COMPASS = Arrays.asList("N", "NNE", "NE", "ENE", "E", "ESE",
            "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW");

    /** Degrees Fahrenheit to Celsius, one decimal. */
    public static double toTemperature(double fahrenheit) {
        return Math.round((fahrenheit - 32) * 50 / 9) / 10.0;
    }

    public static int toInt(double value) {
        return (int) Math.round(value);
    }

    /** km/h to whole mph. */
    public static int convertSpeed(int kilometresPerHour) {
        return (int) Math.round(kilometresPerHour / 1.609344);
    }

    /** Inches to millimetres, one decimal. */
    public static double convertRain(double inches) {
        return Math.round(inches * 254) / 10.0;
    }

    /** 16-point compass text to degrees clockwise from north; north for unknown text. */
    public static float getWindRotation(String direction) {
        return Math.max(COMPASS.indexOf(direction), 0) * 22.5f;
    }

    /** Epoch seconds to local HH:mm. */
    public static String formatTime(String epochSeconds) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault())
                .format(new Date(Long.parseLong(epochSeconds) * 1000));
    }

    public static Bitmap getWeatherBitmap(Context context, int icon) {
        if (icon < 1 || icon > 44) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.HSVToColor(new float[] {icon * 8f, 0.8f, 0.9f}));
        return bitmap;
    }
}
