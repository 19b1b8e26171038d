/*
 * Gathers, in nested classes by resource type, the generated R ids of the strings, layouts, views
 * and drawables this library looks up, so callers refer to ResourceIds rather than to R directly.
 * Renaming a resource means changing the matching field here as well, or the build fails where R
 * no longer has that name.
 */
package priritix;

/**
 * The resource ids this library uses, taken from R.
 */
public final class ResourceIds {

    /**
     * weather_api_url is the base URL that LocationService and the example server both read, so
     * its port decides where the server listens.
     */
    public static final class StringRes {
        public static final int weather_api_url = R.string.weather_api_url;
        public static final int weather_msg_up_one = R.string.weather_msg_up_one;
        public static final int weather_msg_down_one = R.string.weather_msg_down_one;
        public static final int weather_msg_down_up = R.string.weather_msg_down_up;
        public static final int weather_notifaction_info = R.string.weather_notifaction_info;
        public static final int weather_notifaction_info_next_day = R.string.weather_notifaction_info_next_day;
    }

    /**
     * WeatherNotifierTest expects style 1 to give white for a today push and dark_3 for a
     * temperature-change push, and style 0 to give dark.
     */
    public static final class LayoutRes {
        public static final int dap_weather_notification_white = R.layout.dap_weather_notification_white;
        public static final int dap_weather_notification_dark = R.layout.dap_weather_notification_dark;
        public static final int dap_weather_notification_dark_3 = R.layout.dap_weather_notification_dark_3;
    }

    /**
     * Views inside those layouts that the tests read back, among them local_tv for the place name,
     * info_tv for Today or Tomorrow and two_text_tv for the change sentence.
     */
    public static final class IdRes {
        public static final int dap_weather_notification_local_tv = R.id.dap_weather_notification_local_tv;
        public static final int dap_weather_notification_cloudy_tv = R.id.dap_weather_notification_cloudy_tv;
        public static final int dap_weather_notification_icon_iv = R.id.dap_weather_notification_icon_iv;
        public static final int dap_weather_notification_date_desc_tv = R.id.dap_weather_notification_date_desc_tv;
        public static final int dap_weather_notification_wind_tv = R.id.dap_weather_notification_wind_tv;
        public static final int dap_weather_notification_temperature_iv = R.id.dap_weather_notification_temperature_iv;
        public static final int dap_weather_notification_info_tv = R.id.dap_weather_notification_info_tv;
        public static final int dap_weather_notification_temperature_tv = R.id.dap_weather_notification_temperature_tv;
        public static final int dap_weather_notification_rain_tv = R.id.dap_weather_notification_rain_tv;
        public static final int dap_weather_notification_updown_temperature_tv = R.id.dap_weather_notification_updown_temperature_tv;
        public static final int dap_weather_notification_two_text_tv = R.id.dap_weather_notification_two_text_tv;
        public static final int dap_weather_notification_two_customer_rl = R.id.dap_weather_notification_two_customer_rl;
        public static final int dap_weather_notification_two_text_ll = R.id.dap_weather_notification_two_text_ll;
    }

    /**
     * The field names keep the spelling of the resource files, because R generates its names from
     * them.
     */
    public static final class DrawableRes {
        public static final int nofication_icon = R.drawable.nofication_icon;
        public static final int wind_n = R.drawable.wind_n;
    }
}
