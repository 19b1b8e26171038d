// Stand-in for the weather SDK's receiver of com.daps.weather.broadcast. A tap on the notification
// opens the weather screen; a push broadcast (it names its package) of another app cancels ours.
package com.daps.weather.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daps.weather.DapWeatherActivity;

import priritix.WeatherNotifier;

public class DapWeatherBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WeatherNotifier notifier = WeatherNotifier.getInstance(context);
        String pkg = intent.getStringExtra("notification_pkg");
        if (pkg != null) {
            notifier.cancelIfOtherPackage(context, pkg);
        } else {
            notifier.collapseStatusBar(context);
            context.startActivity(new Intent(context, DapWeatherActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(DapWeatherActivity.EXTRA_PUSH_TYPE,
                            intent.getStringExtra(DapWeatherActivity.EXTRA_PUSH_TYPE)));
        }
    }
}
