/*
 * Drives WeatherNotifier under Robolectric against the weather server fed from stubs/weather.json,
 * and checks what each push type posts, stores and broadcasts. setUp clears the static instance
 * fields of the singletons so they bind to this test's Application, then starts the server.
 * tearDown stops the server and closes the database. Pushes go through the static helpers of
 * WeatherNotifierExample, so each one waits for its pushed flag and reads notification 100.
 * Assertions read the inflated RemoteViews, the dap_weather preferences, the reports table and
 * Robolectric's records of broadcasts and started activities.
 */
package priritix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static priritix.WeatherNotifierExample.idleUntil;
import static priritix.WeatherNotifierExample.prefs;
import static priritix.WeatherNotifierExample.push;
import static priritix.WeatherNotifierExample.savePlace;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daps.weather.DapWeatherActivity;
import com.daps.weather.base.WeatherUtils;
import com.daps.weather.notification.DapWeatherNotification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherNotifierTest {

    private Application context;
    private NotificationManager notificationManager;
    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        // Each test has a new Application; the singletons must not keep the last one's.
        for (Class<?> singleton : new Class<?>[] {WeatherNotifier.class, DatabaseHelper.class}) {
            // The private field is found by reflection, so renaming instance in either class makes
            // every test here fail with NoSuchFieldException. LocationService is not reset; it
            // holds only the weather_api_url string, which is the same in each Application.
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        context = RuntimeEnvironment.getApplication();
        notificationManager = context.getSystemService(NotificationManager.class);
        server = WeatherNotifierExample.startServer(context, "stubs/weather.json");
    }

    @After
    public void tearDown() {
        server.stop();
        // Closing releases the SQLite connection before the next setUp drops the singleton that
        // owns it.
        DatabaseHelper.getInstance(context).close();
    }

    private View apply(Notification notification) {
        return notification.contentView.apply(context, new FrameLayout(context));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Bitmap image(View view, int id) {
        // Expects the ImageView to hold a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) view.findViewById(id)).getDrawable()).getBitmap();
    }

    private String reports() {
        StringBuilder rows = new StringBuilder();
        // Rows are joined as "kind push_type message;" and a null column prints as the word null,
        // so a today push reads "push 1 null;".
        try (Cursor cursor = DatabaseHelper.getInstance(context).getReadableDatabase()
                .rawQuery("SELECT kind, push_type, message FROM reports", null)) {
            while (cursor.moveToNext()) {
                rows.append(cursor.getString(0)).append(' ').append(cursor.getString(1)).append(' ')
                        .append(cursor.getString(2)).append(';');
            }
        }
        return rows.toString();
    }

    @Test
    public void todayWeather() throws Exception {
        // These coordinates make the server answer for Springfield, whose location key 101 the
        // push saves.
        savePlace(context, "39.8", "-89.6", 0);
        int[] shown = {0};
        DapWeatherNotification.getInstance(context).mWeatherListener = type -> shown[0] = type;
        View view = apply(push(context, "1"));
        assertEquals("Springfield", text(view, R.id.dap_weather_notification_local_tv));
        assertEquals("Sunny", text(view, R.id.dap_weather_notification_cloudy_tv));
        // The time is local HH:mm, which depends on the clock and the time zone, so only its shape
        // is checked.
        assertTrue(text(view, R.id.dap_weather_notification_date_desc_tv).matches("\\d\\d:\\d\\d"));
        assertEquals("10mph", text(view, R.id.dap_weather_notification_wind_tv));
        assertEquals("Today", text(view, R.id.dap_weather_notification_info_tv));
        assertEquals("22.2°/12.8°", text(view, R.id.dap_weather_notification_temperature_tv));
        assertEquals("0.0mm", text(view, R.id.dap_weather_notification_rain_tv));
        assertNotNull(image(view, R.id.dap_weather_notification_icon_iv));
        Bitmap arrow = image(view, R.id.dap_weather_notification_temperature_iv);
        // The arrow bitmap is upright, so a width greater than its height shows it was turned. E
        // is index 4 of the 16-point compass in WeatherUtils, and 4 × 22.5 gives 90°.
        assertTrue("an east wind turns the upright arrow sideways", arrow.getWidth() > arrow.getHeight());
        assertEquals("1", prefs(context).getString("today_pushed", null));
        assertEquals("101", prefs(context).getString("location_key", null));
        // Exactly one row: kind push, type 1, no message.
        assertEquals("push 1 null;", reports());
        assertEquals(1, shown[0]);
        List<Intent> broadcasts = shadowOf(context).getBroadcastIntents();
        // The latest broadcast carries this package's name and the push type.
        // anotherPackagesPushCancelsOurs shows that the same action sent with another package's
        // name removes notification 100.
        Intent broadcast = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.daps.weather.broadcast", broadcast.getAction());
        assertEquals(context.getPackageName(), broadcast.getStringExtra("notification_pkg"));
        assertEquals("1", broadcast.getStringExtra(DapWeatherActivity.EXTRA_PUSH_TYPE));
        assertTrue(broadcast.getIntExtra("cancel", 0) > 0);
    }

    @Test
    public void temperatureChange() throws Exception {
        savePlace(context, "38.7", "-9.1", 0);
        // Even when nothing is posted, the pushed flag is set and a report row is stored. Its
        // message is an empty string, not null, hence "push 2 ;".
        assertNull("a change of 3.3° posts nothing", push(context, "2"));
        assertEquals("1", prefs(context).getString("temp_change_pushed", null));
        assertEquals("push 2 ;", reports());
        // Each row holds a latitude, a longitude and the sentence expected for that place's
        // change.
        String[][] cases = {
                {"48.1", "11.6", "Tomorrow gets warmer by 5.5°"},
                {"59.9", "10.7", "Tomorrow gets colder by 6.7°"},
                {"39.7", "-105.0", "Tomorrow the temperature swings both ways"},
        };
        for (String[] change : cases) {
            savePlace(context, change[0], change[1], 0);
            View view = apply(push(context, "2"));
            assertEquals(change[2], text(view, R.id.dap_weather_notification_two_text_tv));
            // The change layout shows the text row and hides the custom row.
            assertEquals(View.VISIBLE, view.findViewById(R.id.dap_weather_notification_two_text_ll).getVisibility());
            assertEquals(View.GONE, view.findViewById(R.id.dap_weather_notification_two_customer_rl).getVisibility());
        }
    }

    @Test
    public void tomorrowWeather() throws Exception {
        savePlace(context, "59.9", "10.7", 0);
        View view = apply(push(context, "3"));
        assertEquals("Oslo", text(view, R.id.dap_weather_notification_local_tv));
        assertEquals("Tomorrow", text(view, R.id.dap_weather_notification_info_tv));
        assertEquals("16.7°/10.0°", text(view, R.id.dap_weather_notification_temperature_tv));
        assertEquals("12.7mm", text(view, R.id.dap_weather_notification_rain_tv));
        // getWeatherBitmap builds a new bitmap on each call, so one pixel's colour is compared.
        // The colour follows the icon number, so a match shows that icon 18 was drawn.
        assertEquals(WeatherUtils.getWeatherBitmap(context, 18).getPixel(0, 0),
                image(view, R.id.dap_weather_notification_icon_iv).getPixel(0, 0));
        assertEquals("1", prefs(context).getString("next_day_pushed", null));
        assertEquals("push 3 null;", reports());
    }

    @Test
    public void settingsShapeThePush() throws Exception {
        savePlace(context, "48.1", "11.6", 1);
        prefs(context).edit().putBoolean("ongoing", true).commit();
        // Style 1 with ongoing true gives the white layout, flagged ongoing and not auto-cancel.
        Notification white = push(context, "1");
        assertEquals(R.layout.dap_weather_notification_white, white.contentView.getLayoutId());
        assertEquals(Notification.FLAG_ONGOING_EVENT, white.flags & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL));

        prefs(context).edit().putBoolean("ongoing", false).commit();
        // In the same style, a temperature-change push switches to the dark_3 layout.
        Notification dark3 = push(context, "2");
        assertEquals(R.layout.dap_weather_notification_dark_3, dark3.contentView.getLayoutId());
        View view = apply(dark3);
        assertEquals("5°", text(view, R.id.dap_weather_notification_updown_temperature_tv));
        assertEquals("Tomorrow gets warmer by 5.5°", text(view, R.id.dap_weather_notification_two_text_tv));
        // flags equals FLAG_AUTO_CANCEL exactly: with ongoing false the ongoing flag is gone, and
        // auto_cancel, unset so far, counts as true.
        assertEquals(Notification.FLAG_AUTO_CANCEL, dark3.flags);

        // Style 0 selects the dark layout, and auto_cancel false removes FLAG_AUTO_CANCEL.
        prefs(context).edit().putInt("notification_style", 0).putBoolean("auto_cancel", false).commit();
        Notification dark = push(context, "1");
        assertEquals(R.layout.dap_weather_notification_dark, dark.contentView.getLayoutId());
        assertEquals(0, dark.flags & Notification.FLAG_AUTO_CANCEL);
    }

    @Test
    public void tapOpensTheWeatherScreen() throws Exception {
        savePlace(context, "48.1", "11.6", 0);
        // send fires the PendingIntent, and idling lets Robolectric record the activity it starts.
        push(context, "3").contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(DapWeatherActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("3", started.getStringExtra(DapWeatherActivity.EXTRA_PUSH_TYPE));
    }

    @Test
    public void anotherPackagesPushCancelsOurs() throws Exception {
        savePlace(context, "48.1", "11.6", 0);
        assertNotNull("our own push broadcast leaves it", push(context, "1"));
        WeatherNotifier.getInstance(context).cancelIfOtherPackage(context, null);
        assertNotNull("no package name leaves it", shadowOf(notificationManager).getNotification(100));
        // This goes out as a real broadcast, so the library's receiver handles it once the idle
        // delivers it.
        context.sendBroadcast(new Intent("com.daps.weather.broadcast").putExtra("notification_pkg", "com.example.other"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notificationManager).getNotification(100));
    }

    @Test
    public void cancelNotifications() throws Exception {
        savePlace(context, "48.1", "11.6", 0);
        push(context, "1");
        // Notification 7 is posted here, not by the library. cancelNotifications(false) keeps both
        // notifications, while true removes both, including this foreign one.
        notificationManager.notify(7, new Notification());
        WeatherNotifier.getInstance(context).cancelNotifications(false);
        assertEquals(2, shadowOf(notificationManager).size());
        WeatherNotifier.getInstance(context).cancelNotifications(true);
        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void errorPaths() throws Exception {
        // setUp saves no place, so there is no latitude or longitude yet.
        WeatherNotifier.getInstance(context).pushWeather("1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no saved location: nothing happens", "", reports());

        savePlace(context, "north", "11.6", 0);
        WeatherNotifier.getInstance(context).pushWeather("1");
        // Checked without idling, so the error row for a coordinate that is not a number is
        // written before pushWeather returns, with a null push type.
        assertTrue(reports(), reports().startsWith("error null NOTIFICATION: "));

        List<Object> loaded = new ArrayList<>();
        // An unknown key makes the request fail, and the callback still runs on the main looper,
        // with null.
        LocationService.getInstance(context).requestCurrentConditions("999", loaded::add);
        idleUntil(() -> !loaded.isEmpty());
        assertNull("an unknown key calls back with null", loaded.get(0));

        // With the server stopped the download fails: no notification is posted and none remains.
        server.stop();
        savePlace(context, "48.1", "11.6", 0);
        assertNull("server down: nothing is posted", push(context, "1"));
        assertEquals(0, shadowOf(notificationManager).size());
    }
}
