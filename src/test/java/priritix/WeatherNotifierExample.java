/*
 * Runs one push end to end under Robolectric as a command-line example. startServer serves a JSON
 * data file on the port taken from weather_api_url, and savePlace writes the settings the library
 * reads. push calls WeatherNotifier.pushWeather and drains the main looper until the push records
 * its flag. run then prints the texts and flags of the notification posted with id 100.
 * WeatherNotifierTest reuses the static helpers, so their waiting rules hold there too.
 */
package priritix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daps.weather.notification.DapWeatherNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import weatherserver.WeatherServer;

/**
 * The start of this library: plays the host app, with Robolectric as Android. Starts the weather
 * data server stand-in on the port of weather_api_url, saves the coordinates and style, pushes
 * the weather and prints the posted notification:
 * mvn -q test -Dtest=WeatherNotifierExample -Dpush.type=2 -Dlatitude=48.1 -Dlongitude=11.6 -Dstyle=1
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherNotifierExample {

    /**
     * Indexed by push type minus one: "1" maps to today_pushed, "2" to temp_change_pushed and "3"
     * to next_day_pushed. Any other number throws ArrayIndexOutOfBoundsException in push, and a
     * non-number throws NumberFormatException.
     */
    private static final String[] PUSHED_FLAGS = {"today_pushed", "temp_change_pushed", "next_day_pushed"};

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Without system properties it serves stubs/weather.json for latitude 48.1 and longitude
        // 11.6 in style 0, as push type 1.
        WeatherServer server = startServer(context, System.getProperty("weather.data", "stubs/weather.json"));
        savePlace(context, System.getProperty("latitude", "48.1"), System.getProperty("longitude", "11.6"),
                Integer.getInteger("style", 0));
        int[] shown = {0};
        // The listener records the type passed to it; shown stays 0 if it is never called.
        DapWeatherNotification.getInstance(context).mWeatherListener = type -> shown[0] = type;
        Notification notification = push(context, System.getProperty("push.type", "1"));
        // Stopping the server before printing is harmless, because everything printed is read from
        // the notification object already returned.
        server.stop();
        if (notification == null) {
            System.out.println("no notification");
            return;
        }
        // contentView is a RemoteViews, so it is inflated into a throwaway FrameLayout before its
        // texts can be read.
        printTexts(notification.contentView.apply(context, new FrameLayout(context)));
        System.out.println("ongoing: " + ((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                + ", auto-cancel: " + ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0));
        System.out.println("onShow: " + shown[0]);
    }

    static WeatherServer startServer(Context context, String dataFile) throws IOException {
        // The port comes from the same weather_api_url string LocationService uses, so requests
        // reach this server.
        return new WeatherServer(dataFile, Uri.parse(context.getString(R.string.weather_api_url)).getPort());
    }

    static SharedPreferences prefs(Context context) {
        // This is the preferences file SharedPrefsUtils reads, so writing here configures the
        // library.
        return context.getSharedPreferences("dap_weather", Context.MODE_PRIVATE);
    }

    /**
     * Saves the coordinates and the notification style, as a host app does.
     */
    static void savePlace(Context context, String latitude, String longitude, int style) {
        // commit writes synchronously, so the settings are stored before the push starts reading
        // them.
        prefs(context).edit().putString("latitude", latitude).putString("longitude", longitude)
                .putInt("notification_style", style).commit();
    }

    /**
     * Pushes, waits until the push saves its flag (at most 5 s) and returns notification 100.
     */
    static Notification push(Context context, String type) throws InterruptedException {
        String flag = PUSHED_FLAGS[Integer.parseInt(type) - 1];
        // Removing the flag first makes the wait meaningful, because a flag left by an earlier
        // push would end idleUntil at once.
        prefs(context).edit().remove(flag).commit();
        WeatherNotifier.getInstance(context).pushWeather(type);
        // pushWeather can return before the data arrives, so the flag is polled while the main
        // looper is drained.
        idleUntil(() -> prefs(context).contains(flag));
        // Gives null when nothing was posted under id 100, including when the wait ran out.
        return shadowOf(context.getSystemService(NotificationManager.class)).getNotification(100);
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 5 s. On timeout it returns without error and leaves the
        // caller's assertions to fail.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                // A second idle runs whatever the satisfying step queued on the main looper,
                // before the caller inspects the state.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
    }

    private static void printTexts(View view) {
        // Prints only non-empty texts, with the shared id prefix stripped, for example "local_tv:
        // Springfield".
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(view.getResources().getResourceEntryName(view.getId()).replace(
                    "dap_weather_notification_", "") + ": " + ((TextView) view).getText());
        }
        // Walks every ViewGroup child depth-first; for a plain view the instanceof check ends the
        // loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
