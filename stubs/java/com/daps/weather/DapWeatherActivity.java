// Stand-in for the weather SDK's weather screen: a plain activity started with the push type.
package com.daps.weather;

import android.app.Activity;

public class DapWeatherActivity extends Activity {

    public static final String EXTRA_PUSH_TYPE = "push_type";
}
