/*
 * Fetches JSON from the weather server and turns it into SDK beans. The three public request
 * methods build a path relative to the weather_api_url string and hand it to request. request
 * downloads on a new thread, parses with Gson and posts the result to the main looper. Location
 * and condition arrays are wrapped as lists for LocationCallback, while a forecast goes straight
 * to the generic callback. The singleton keeps the base URL read from the first context it was
 * given.
 */
package priritix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.daps.weather.bean.currentconditions.CurrentCondition;
import com.daps.weather.bean.forecasts.Forecast;
import com.daps.weather.bean.locations.Location;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * Asks the weather data server (setting weather_api_url) over HTTP GET. Each request runs on its
 * own thread and calls back on the main thread; a failed request is logged and calls back with
 * null.
 */
public class LocationService {

    private static final String TAG = "LocationService";
    private static LocationService instance;
    private final String apiUrl;
    /**
     * UPPER_CAMEL_CASE maps a bean field such as weatherText to the JSON name WeatherText.
     */
    private final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();

    public interface LocationCallback {
        void onLocationsLoaded(List list);
    }

    public interface ForecastCallback<T> {
        void onForecastLoaded(T result);
    }

    private LocationService(Context context) {
        apiUrl = context.getString(ResourceIds.StringRes.weather_api_url);
    }

    public static synchronized LocationService getInstance(Context context) {
        if (instance == null) {
            instance = new LocationService(context);
        }
        return instance;
    }

    /**
     * Throws NumberFormatException while building the request when a coordinate is not a number.
     */
    public void requestLocations(String latitude, String longitude, LocationCallback callback) {
        // Parsing normalises the coordinates, so "48.10" and "48.1" both give the query
        // "48.1,11.6". A parse error surfaces on the caller's thread before any thread starts.
        String query = Double.parseDouble(latitude) + "," + Double.parseDouble(longitude);
        request("locations?q=" + query, Location[].class, result -> callback.onLocationsLoaded(asList(result)));
    }

    public void requestCurrentConditions(String key, LocationCallback callback) {
        request("conditions/" + key, CurrentCondition[].class, result -> callback.onLocationsLoaded(asList(result)));
    }

    public void requestForecast(String key, String days, ForecastCallback<Forecast> callback) {
        request("forecasts/" + days + "/" + key, Forecast.class, callback);
    }

    private static List asList(Object[] array) {
        // A failed request stays null instead of becoming an empty list.
        return array == null ? null : Arrays.asList(array);
    }

    private <T> void request(String path, Class<T> type, ForecastCallback<T> callback) {
        // The path is appended directly, so apiUrl needs its trailing slash for paths like
        // "forecasts/1/101".
        String url = apiUrl + path;
        new Thread(() -> {
            T result = null;
            try (Reader reader = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8)) {
                result = gson.fromJson(reader, type);
            } catch (Exception e) {
                Logger.log(TAG, "request failed: " + url + ": " + e);
            }
            // The lambda below cannot capture result, because result is reassigned, so a final
            // copy is taken.
            T loaded = result;
            // Posting to the main looper lets callbacks touch views. The callback runs even after
            // an exception, with null.
            new Handler(Looper.getMainLooper()).post(() -> callback.onForecastLoaded(loaded));
        }).start();
    }
}
