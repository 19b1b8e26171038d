/*
 * Posts a custom weather notification built from stored coordinates. pushWeather looks up a
 * location, fetchConditions chains a current-conditions request and a ten-day forecast request,
 * and showNotification fills a RemoteViews layout and posts it under id 100. The push type decides
 * the content: "1" shows the first forecast day, "3" shows the second, and "2" compares the first
 * two days and posts only when the temperature moves by at least 4 degrees. The singleton's
 * pushType, lastMessage and tempDiff fields carry state from the request callbacks into
 * showNotification. The remaining methods collapse the status bar and cancel notifications.
 */
package priritix;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.daps.weather.DapWeatherActivity;
import com.daps.weather.base.SharedPrefsUtils;
import com.daps.weather.base.WeatherUtils;
import com.daps.weather.bean.currentconditions.CurrentCondition;
import com.daps.weather.bean.currentconditions.CurrentConditionsWind;
import com.daps.weather.bean.forecasts.Forecast;
import com.daps.weather.bean.forecasts.ForecastsDailyForecasts;
import com.daps.weather.bean.forecasts.ForecastsDailyForecastsDay;
import com.daps.weather.bean.forecasts.ForecastsDailyForecastsTemperature;
import com.daps.weather.bean.locations.Location;
import com.daps.weather.notification.DapWeatherNotification;
import com.daps.weather.reciver.DapWeatherBroadcastReceiver;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Weather Notification.
 */
public class WeatherNotifier {

    public static String serviceName = Context.NOTIFICATION_SERVICE;
    private static final String TAG = "cp";
    /**
     * Created on the first getInstance call. Every later caller shares it, along with the Context
     * it captured.
     */
    private static WeatherNotifier instance;
    /**
     * Replaced on every showNotification call, so it only ever holds the views of the latest
     * notification.
     */
    private RemoteViews remoteViews;
    private boolean pushed = false;
    /**
     * Set by the forecast callback before showNotification reads it. "" means no change message,
     * "-1" means a type-"2" check found no change worth posting, and any other value is the
     * message text.
     */
    private String lastMessage = "";
    /**
     * Written by pushWeather and read later inside asynchronous callbacks. A callback sees the
     * value current when it runs, not the value from when its request was made.
     */
    private String pushType = "";
    /**
     * Whole-degree size of the last detected change. buildTempChangeMessage resets it to 0 at its
     * start, and showNotification only shows it when it is above 0.
     */
    private int tempDiff = 0;
    private String dummyTitle = "DUMMY_TITLE";
    private Context context;
    private SQLiteDatabase database;

    /**
     * If the database cannot be opened, the exception is printed and database stays null;
     * construction still succeeds.
     */
    WeatherNotifier(Context context) {
        this.context = context;
        try {
            this.database = DatabaseHelper.getInstance(context).getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getTempDiff() {
        return tempDiff;
    }

    public void setTempDiff(int tempDiff) {
        this.tempDiff = tempDiff;
    }

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists. Only
     * the first caller's Context is kept, and later arguments are ignored.
     */
    public static WeatherNotifier getInstance(Context context) {
        if (instance == null) {
            synchronized (DapWeatherNotification.class) {
                if (instance == null) {
                    instance = new WeatherNotifier(context);
                }
            }
        }
        return instance;
    }

    /**
     * Starts the whole chain. Nothing happens when either stored coordinate is empty. Results
     * arrive through callbacks, so the notification appears later, if at all.
     */
    public void pushWeather(String type) {
        // Must be stored before the request because the callbacks and showNotification read the
        // type from this field rather than from a parameter.
        pushType = type;
        String latitude = SharedPrefsUtils.getLatitude(context);
        String longitude = SharedPrefsUtils.getLongitude(context);
        Logger.log(TAG, "latitude:" + latitude);
        Logger.log(TAG, "longitude:" + longitude);
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            try {
                LocationService.getInstance(context).requestLocations(latitude, longitude, new LocationService.LocationCallback() {

                    @Override
                    public void onLocationsLoaded(List list) {
                        // An empty or null lookup result ends the chain silently, with no
                        // notification and no report.
                        if (list == null || list.size() <= 0) {
                            return;
                        }
                        // Only the first match is used. Its key is saved to preferences and then
                        // drives the conditions and forecast requests.
                        final Location location = (Location) list.get(0);
                        if (location != null) {
                            String locationKey = location.getKey();
                            if (!TextUtils.isEmpty(locationKey)) {
                                SharedPrefsUtils.saveLocationKey(context,
                                        locationKey);
                                fetchConditions(location,
                                        locationKey);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // This catch only covers exceptions thrown while the request is being made. It
                // reports them under the NOTIFICATION report type.
                e.printStackTrace();
                NotificationReporter.reportError(context, NotificationReporter.ReportType.NOTIFICATION,
                        e.getMessage());
            }
        }
    }

    /**
     * Returns the change text for type "2", or "" when neither the maximum nor the minimum moves
     * by 4 or more; as a side effect it sets tempDiff. For example, today 20/10 and tomorrow 25/12
     * give maxChange 5, so the "up" text is formatted with 5.0 and tempDiff becomes 5.
     */
    private String buildTempChangeMessage(ForecastsDailyForecasts today,
                                          ForecastsDailyForecasts nextday) {
        String result = "";
        // Reset first so a run that finds no change, or that throws, leaves 0 instead of a value
        // from an earlier call.
        setTempDiff(0);
        if (today != null && nextday != null) {
            try {
                double maxToday = WeatherUtils.toTemperature(today
                        .getTemperature().getMaximum().getValue());
                double minToday = WeatherUtils.toTemperature(today
                        .getTemperature().getMinimum().getValue());

                double maxNext = WeatherUtils.toTemperature(nextday
                        .getTemperature().getMaximum().getValue());
                double minNext = WeatherUtils.toTemperature(nextday
                        .getTemperature().getMinimum().getValue());

                // Each difference is computed by passing an expression string such as
                // "(25.0)-(20.0)=" to Calculator. The result is rounded by WeatherUtils.toInt, and
                // its absolute value is compared against 4.
                Calculator calculator = new Calculator();
                double maxDifference = calculator.calculate(
                        "(" + maxNext + ")-(" + maxToday + ")=").doubleValue();
                int maxChange = WeatherUtils.toInt(maxDifference);
                double minDifference = calculator.calculate(
                        "(" + minNext + ")-(" + minToday + ")=").doubleValue();
                int minChange = WeatherUtils.toInt(minDifference);
                maxChange = Math.abs(maxChange);
                minChange = Math.abs(minChange);
                Logger.log(TAG, "结果:" + String.valueOf(maxChange) + ",today:"
                        + maxToday + minToday + ",nextday:" + maxNext + minNext
                        + ",minChange:" + String.valueOf(minChange));
                Logger.log(TAG, "maxChange:" + maxChange + ",minChange:" + minChange);
                // a change of 4 degrees or more in the maximum or minimum temperature produces a message
                if (maxChange >= 4) {
                    if (maxNext > maxToday) {
                        Logger.log(TAG, "升温了");
                        result = String.format(
                                context.getString(ResourceIds.StringRes.weather_msg_up_one),
                                Math.abs(maxNext - maxToday));
                        // The message receives the unrounded double difference, while tempDiff
                        // truncates it. A rise of 4.6 formats 4.6 but stores 4.
                        setTempDiff((int) Math.abs(maxNext - maxToday));
                    } else if (maxNext < maxToday) {
                        Logger.log(TAG, "降温了");
                        result = String
                                .format(context
                                        .getString(ResourceIds.StringRes.weather_msg_down_one),
                                        Math.abs(maxNext - maxToday));
                        setTempDiff((int) Math.abs(maxNext - maxToday));
                    }
                } else {
                    // If the rounded change is 4 or more but the raw values are equal after
                    // conversion, neither branch matches and the result stays "".
                    if (minChange >= 4) {
                        if (minNext > minToday) {
                            Logger.log(TAG, "升温了");
                            result = String.format(
                                    context.getString(ResourceIds.StringRes.weather_msg_up_one),
                                    Math.abs(minNext - minToday));
                            setTempDiff((int) Math.abs(minNext - minToday));
                        } else if (minNext < minToday) {
                            Logger.log(TAG, "降温了");
                            result = String
                                    .format(context
                                            .getString(ResourceIds.StringRes.weather_msg_down_one),
                                            Math.abs(minNext - minToday));
                            setTempDiff((int) Math.abs(minNext - minToday));
                        }
                    }
                }
                // When both extremes moved by 4 or more, this block overrides the choice made
                // above. If they moved in the same direction, it uses the maximum's difference. If
                // they moved in opposite directions, it uses the separate up-and-down text. For
                // example, 20/10 to 25/5 gives the mixed text with tempDiff 5.
                if (maxChange >= 4 && minChange >= 4) {
                    if (maxNext > maxToday && minNext > minToday) {
                        Logger.log(TAG, "升温了");
                        result = String.format(
                                context.getString(ResourceIds.StringRes.weather_msg_up_one),
                                Math.abs(maxNext - maxToday));
                        setTempDiff((int) Math.abs(maxNext - maxToday));
                    } else if (minNext < minToday && maxNext < maxToday) {
                        Logger.log(TAG, "降温了");
                        result = String
                                .format(context
                                        .getString(ResourceIds.StringRes.weather_msg_down_one),
                                        Math.abs(maxNext - maxToday));
                        setTempDiff((int) Math.abs(maxNext - maxToday));
                    } else {
                        Logger.log(TAG, "极端天气");
                        // Even for the mixed message, tempDiff uses the change in the maximum, not
                        // the minimum.
                        setTempDiff((int) Math.abs(maxNext - maxToday));
                        result = context
                                .getString(ResourceIds.StringRes.weather_msg_down_up);
                    }
                }
                Logger.log(TAG, "needStr:" + result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Second stage of the chain. It takes the first current condition for the key, then requests a
     * forecast with the argument "10", and branches on pushType once the forecast arrives.
     */
    private void fetchConditions(final Location location, final String locationKey) {
        try {
            LocationService.getInstance(context).requestCurrentConditions(locationKey,
                    new LocationService.LocationCallback() {

                        @Override
                        public void onLocationsLoaded(List list) {
                            if (list == null || list.size() <= 0) {
                                return;
                            }
                            final CurrentCondition condition = (CurrentCondition) list
                                    .get(0);
                            if (condition != null) {
                                try {
                                    // The forecast request is nested so that both the condition
                                    // and the forecast are available together when notifyWeather
                                    // is called.
                                    LocationService.getInstance(context).requestForecast(
                                            locationKey,
                                            "10", new LocationService.ForecastCallback<Forecast>() {
                                                @Override
                                                public void onForecastLoaded(Forecast forecast) {
                                                    if (forecast == null) {
                                                        return;
                                                    }
                                                    if ("2"
                                                            .equals(pushType)) {
                                                        if (forecast != null) {
                                                            ForecastsDailyForecasts[] dailyForecasts = forecast
                                                                    .getDailyForecasts();
                                                            if (dailyForecasts != null) {
                                                                // Index 0 is treated as today and index 1 as the
                                                                // next day, so this branch relies on the forecast
                                                                // holding at least two days.
                                                                ForecastsDailyForecasts today = dailyForecasts[0];
                                                                ForecastsDailyForecasts nextday = dailyForecasts[1];
                                                                String msgTempLift = buildTempChangeMessage(
                                                                        today,
                                                                        nextday);
                                                                // Only a non-empty message leads to a notification.
                                                                // Otherwise lastMessage is set to "-1" and nothing
                                                                // is posted.
                                                                if (!TextUtils.isEmpty(msgTempLift)) {
                                                                    lastMessage = msgTempLift;
                                                                    Logger.log(
                                                                            TAG,
                                                                            "notification_升降温已经推送_lift:"
                                                                                    + msgTempLift);
                                                                    notifyWeather(
                                                                            location,
                                                                            condition,
                                                                            forecast
                                                                    );
                                                                } else {
                                                                    Logger.log(
                                                                            TAG,
                                                                            "不需要升降温推送");
                                                                    lastMessage = "-1";
                                                                }
                                                                // Marked as pushed and reported even when no message
                                                                // was produced, so a check that found no change
                                                                // still counts as done.
                                                                SharedPrefsUtils
                                                                        .setTempChangePushed(context,
                                                                                "1");
                                                                NotificationReporter
                                                                        .reportPush(context,
                                                                                "2",
                                                                                msgTempLift);
                                                            }
                                                        }

                                                    } else {
                                                        // Cleared so that a message left over from an
                                                        // earlier type-"2" push does not appear in a
                                                        // type-"1" or type-"3" notification.
                                                        lastMessage = "";
                                                        if ("3"
                                                                .equals(pushType)) {
                                                            if (forecast != null) {
                                                                ForecastsDailyForecasts[] dailyForecasts = forecast
                                                                        .getDailyForecasts();
                                                                // The preference flag, the report and the
                                                                // notification all depend on the forecast having at
                                                                // least one day.
                                                                if (dailyForecasts.length > 0) {
                                                                    Logger.log(
                                                                            TAG,
                                                                            "notification_第二天天气通知已经推送");
                                                                    SharedPrefsUtils
                                                                            .setNextDayPushed(context,
                                                                                    "1");
                                                                    NotificationReporter
                                                                            .reportPush(context,
                                                                                    "3");
                                                                    notifyWeather(
                                                                            location,
                                                                            condition,
                                                                            forecast
                                                                    );
                                                                }
                                                            }
                                                        } else if ("1"
                                                                .equals(pushType)) {
                                                            Logger.log(
                                                                    TAG,
                                                                    "notification_当日天气通知已经推送");
                                                            SharedPrefsUtils
                                                                    .setTodayPushed(context,
                                                                            "1");
                                                            NotificationReporter
                                                                    .reportPush(context,
                                                                            "1");
                                                            notifyWeather(
                                                                    location,
                                                                    condition,
                                                                    forecast
                                                            );
                                                        }
                                                    }
                                                }
                                            });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the RemoteViews from the current pushType, lastMessage and tempDiff, posts it, and
     * broadcasts the post time. Any field whose source value is missing keeps the layout's default
     * text.
     */
    private void showNotification(Location location,
                                  final CurrentCondition condition,
                                  final Forecast forecast) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);
        builder.setSmallIcon(ResourceIds.DrawableRes.nofication_icon);

        int notificationStyle = SharedPrefsUtils.getNotificationStyle(context);
        int layoutId;
        // Style 1 uses the white layout for types "1" and "3" and dark_3 for every other type. Any
        // other style uses the plain dark layout.
        if (notificationStyle == 1) {
            if ("3".equals(pushType) || "1".equals(pushType)) {
                remoteViews = new RemoteViews(context.getPackageName(),
                        ResourceIds.LayoutRes.dap_weather_notification_white);
                layoutId = ResourceIds.LayoutRes.dap_weather_notification_white;
            } else {
                remoteViews = new RemoteViews(context.getPackageName(),
                        ResourceIds.LayoutRes.dap_weather_notification_dark_3);
                layoutId = ResourceIds.LayoutRes.dap_weather_notification_dark_3;
            }
        } else {
            remoteViews = new RemoteViews(context.getPackageName(),
                    ResourceIds.LayoutRes.dap_weather_notification_dark);
            layoutId = ResourceIds.LayoutRes.dap_weather_notification_dark;
        }
        builder.setContent(remoteViews);
        // Tapping the notification sends a broadcast to DapWeatherBroadcastReceiver that carries
        // the push type.
        Intent broadIntent = new Intent(context,
                DapWeatherBroadcastReceiver.class);
        broadIntent.setAction("com.daps.weather.broadcast");
        broadIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        broadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        broadIntent.putExtra(DapWeatherActivity.EXTRA_PUSH_TYPE, pushType);
        Logger.log(TAG, "isPushNextDayWeather:" + pushType);
        // Request code 2 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so the tap always carries the latest push type.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2,
                broadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        remoteViews.setOnClickPendingIntent(layoutId, pendingIntent);
        // The localized name takes priority; the English name is used only when the localized one
        // is empty.
        if (location != null) {
            String localizedName = location.getLocalizedName();
            if (!TextUtils.isEmpty(localizedName)) {
                remoteViews
                        .setTextViewText(
                                ResourceIds.IdRes.dap_weather_notification_local_tv,
                                localizedName);
            } else {
                localizedName = location.getEnglishName();
                if (!TextUtils.isEmpty(localizedName)) {
                    remoteViews.setTextViewText(
                            ResourceIds.IdRes.dap_weather_notification_local_tv,
                            localizedName);
                }
            }
        }
        if (condition != null) {
            String weatherText = condition.getWeatherText();
            if (!TextUtils.isEmpty(weatherText)) {
                remoteViews.setTextViewText(
                        ResourceIds.IdRes.dap_weather_notification_cloudy_tv, weatherText);
            }

            int weatherIcon = condition.getWeatherIcon();
            // A zero icon or zero epoch time counts as missing, and that view is left untouched.
            if (weatherIcon != 0) {
                Bitmap bitmap = WeatherUtils.getWeatherBitmap(context, weatherIcon);
                if (bitmap != null) {
                    remoteViews
                            .setImageViewBitmap(
                                    ResourceIds.IdRes.dap_weather_notification_icon_iv,
                                    bitmap);
                }
            }
            int epochTime = condition.getEpochTime();
            if (epochTime != 0) {
                String timeStamp = String.valueOf(epochTime);
                // The epoch seconds are turned into a string and then passed through
                // WeatherUtils.formatTime to produce the displayed date text.
                timeStamp = WeatherUtils.formatTime(timeStamp);
                remoteViews.setTextViewText(
                        ResourceIds.IdRes.dap_weather_notification_date_desc_tv, timeStamp);
            }
            CurrentConditionsWind wind = condition.getWind();
            if (wind != null) {
                // The metric speed is passed through WeatherUtils.convertSpeed and then labelled
                // "mph".
                int value = wind.getSpeed().getMetric().getValue();
                remoteViews
                        .setTextViewText(
                                ResourceIds.IdRes.dap_weather_notification_wind_tv,
                                String.valueOf(WeatherUtils.convertSpeed(value))
                                        + "mph");
                String direction = wind.getDirection().getEnglish();
                // The north-pointing arrow bitmap is rotated by the angle WeatherUtils derives
                // from the English direction text. Filtering is enabled to smooth the rotated
                // image, and the result goes into the temperature_iv image view.
                Drawable windIcon = context.getResources().getDrawable(
                        ResourceIds.DrawableRes.wind_n);
                Bitmap arrow = ((BitmapDrawable) windIcon).getBitmap();
                Matrix rotation = new Matrix();
                rotation.setRotate(WeatherUtils.getWindRotation(direction));
                Bitmap rotatedArrow = Bitmap.createBitmap(arrow, 0, 0, arrow.getWidth(),
                        arrow.getHeight(), rotation, true);
                remoteViews
                        .setImageViewBitmap(
                                ResourceIds.IdRes.dap_weather_notification_temperature_iv,
                                rotatedArrow);
            }
        }
        if (forecast != null) {
            ForecastsDailyForecasts[] dailyForecasts = forecast
                    .getDailyForecasts();
            if (dailyForecasts.length > 0) {
                ForecastsDailyForecasts dailyForecast = null;

                // Type "3" shows the second day when at least two days exist. It relabels the info
                // line and replaces the current-condition icon with that day's icon. Every other
                // case, including type "3" with a single day, shows the first day.
                if ("3".equals(pushType) && dailyForecasts.length > 1) {
                    dailyForecast = dailyForecasts[1];
                    remoteViews
                            .setTextViewText(
                                    ResourceIds.IdRes.dap_weather_notification_info_tv,
                                    context.getResources().getString(
                                            ResourceIds.StringRes.weather_notifaction_info_next_day));
                    Bitmap bitmap = WeatherUtils.getWeatherBitmap(context, dailyForecast
                            .getDay().getIcon());
                    if (bitmap != null) {
                        remoteViews
                                .setImageViewBitmap(
                                        ResourceIds.IdRes.dap_weather_notification_icon_iv,
                                        bitmap);
                    }
                } else {
                    dailyForecast = dailyForecasts[0];
                    remoteViews
                            .setTextViewText(
                                    ResourceIds.IdRes.dap_weather_notification_info_tv,
                                    context.getResources().getString(
                                            ResourceIds.StringRes.weather_notifaction_info));
                }
                if (dailyForecast != null) {

                    ForecastsDailyForecastsTemperature temperature = dailyForecast
                            .getTemperature();

                    if (temperature != null) {
                        // The maximum first and then the minimum, each followed by a degree sign.
                        String maxMinTemp = String.valueOf(WeatherUtils.toTemperature(temperature.getMaximum().getValue()))
                                + "°/" + String.valueOf(WeatherUtils.toTemperature(temperature.getMinimum().getValue())) + "°";
                        remoteViews.setTextViewText(
                                ResourceIds.IdRes.dap_weather_notification_temperature_tv,
                                maxMinTemp);
                    }

                    ForecastsDailyForecastsDay day = dailyForecast.getDay();
                    if (day != null) {
                        remoteViews
                                .setTextViewText(
                                        ResourceIds.IdRes.dap_weather_notification_rain_tv,
                                        String.valueOf(WeatherUtils.convertRain(day.getRain().getValue()))
                                                + "mm");
                    }
                }
            }
        }
        // The change row is used only for type "2" with a message. Style 1 fills the degree and
        // text views only when tempDiff is above 0. Other styles show the text container and hide
        // the custom container. Every other case shows the custom container and hides the text
        // container.
        if (!TextUtils.isEmpty(lastMessage) && "2".equals(pushType)) {
            if (notificationStyle == 1) {
                int tempDiff = getTempDiff();
                if (tempDiff > 0) {
                    remoteViews
                            .setTextViewText(
                                    ResourceIds.IdRes.dap_weather_notification_updown_temperature_tv,
                                    String.valueOf(tempDiff) + "°");
                    remoteViews
                            .setTextViewText(
                                    ResourceIds.IdRes.dap_weather_notification_two_text_tv,
                                    lastMessage);
                }
            } else {
                remoteViews
                        .setTextViewText(
                                ResourceIds.IdRes.dap_weather_notification_two_text_tv,
                                lastMessage);
                remoteViews
                        .setViewVisibility(
                                ResourceIds.IdRes.dap_weather_notification_two_customer_rl,
                                View.GONE);
                remoteViews
                        .setViewVisibility(
                                ResourceIds.IdRes.dap_weather_notification_two_text_ll,
                                View.VISIBLE);
            }
        } else {
            remoteViews.setViewVisibility(
                    ResourceIds.IdRes.dap_weather_notification_two_customer_rl,
                    View.VISIBLE);
            remoteViews.setViewVisibility(
                    ResourceIds.IdRes.dap_weather_notification_two_text_ll, View.GONE);
        }
        // When lastMessage is "-1", the views are built but nothing is posted and no broadcast is
        // sent.
        if (!"-1".equals(lastMessage)) {

            DapWeatherNotification.WeatherNotificationListener weatherlistener = DapWeatherNotification.getInstance(context).mWeatherListener;
            if (weatherlistener != null) {
                if (!TextUtils.isEmpty(pushType)) {
                    try {
                        // The listener receives the push type as a number. A non-numeric type is
                        // printed and skipped, and the notification is still posted.
                        weatherlistener.onShow(Integer.parseInt(pushType));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Logger.log(TAG, "weatherlistener onShow is null");
            }
            builder.setOngoing(SharedPrefsUtils.isOngoing(context));
            builder.setPriority(Notification.PRIORITY_MAX);

            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // Post time in whole seconds since the epoch. It is saved to preferences and sent as
            // the "cancel" extra in the broadcast below.
            int notifyTime = (int) (System.currentTimeMillis() / 1000);
            SharedPrefsUtils.saveNotifyTime(context, notifyTime);
            Notification notification = builder.build();
            // Auto-cancel applies only when the notification is not ongoing and the auto-cancel
            // preference is set.
            if (!SharedPrefsUtils
                    .isOngoing(context)
                    && SharedPrefsUtils
                    .isAutoCancel(context)) {
                notification.flags = Notification.FLAG_AUTO_CANCEL;
            }
            // The fixed id 100 means each new weather notification replaces the previous one. It
            // is also the id that cancelIfOtherPackage removes.
            nm.notify(100,
                    notification);
            Logger.log(TAG, "发送广播");
            // Sent without a target component, so any receiver registered for this action gets the
            // time, the sending package and the push type.
            Intent pushIntent = new Intent("com.daps.weather.broadcast");
            pushIntent.putExtra("cancel", notifyTime);
            pushIntent.putExtra("notification_pkg", context.getPackageName());
            pushIntent.putExtra(DapWeatherActivity.EXTRA_PUSH_TYPE, pushType);
            context.sendBroadcast(pushIntent);
        }
    }
    /**
     * Every notification path in fetchConditions goes through this method, which simply forwards
     * to showNotification.
     */
    private void notifyWeather(Location location,
                               final CurrentCondition condition,
                               final Forecast forecast) {
        showNotification(location, condition, forecast);
    }

    /**
     * Closes the notification shade by reflection on the "statusbar" service. It calls "collapse"
     * on API 16 and below and "collapsePanels" above that. Any failure, such as a missing method
     * or a null service, is printed and ignored.
     */
    @SuppressLint("NewApi")
    public void collapseStatusBar(Context context) {

        try {
            Object statusBarService = context.getSystemService("statusbar");
            Class<?> statusbarManager = statusBarService.getClass();
            Method method = null;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                method = statusbarManager.getMethod("collapse");
            } else {
                method = statusbarManager.getMethod("collapsePanels");
            }
            method.invoke(statusBarService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes notification 100 only when intentPkg is non-empty and differs from this app's
     * package. An empty or matching package leaves it in place. Both the package name and the
     * NotificationManager come from the stored context.
     */
    public void cancelIfOtherPackage(Context context, String intentPkg) {
        NotificationManager nm = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Logger.log(TAG, "包名是不是相同:" + this.context.getPackageName().equals(intentPkg));
        if (!TextUtils.isEmpty(intentPkg)
                && !intentPkg.equals(this.context.getPackageName())) {
            Logger.log(TAG, "包名不相同关闭通知栏:" + "intentPkg:" + intentPkg + ",my:"
                    + this.context.getPackageName());
            nm.cancel(100);
        }
    }

    /**
     * Passing false does nothing. Passing true calls cancelAll, which removes every notification
     * this app has posted, not only id 100.
     */
    public void cancelNotifications(boolean isCancelWeatherPush) {

        if (isCancelWeatherPush) {
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            nm.cancelAll();
        }
    }

}
