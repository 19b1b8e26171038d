// Stand-in for the weather SDK's current-conditions bean, as the weather data server sends it.
package com.daps.weather.bean.currentconditions;

public class CurrentCondition {

    private String weatherText;
    private int weatherIcon;
    private int epochTime;
    private CurrentConditionsWind wind;

    public String getWeatherText() {
        return weatherText;
    }

    public int getWeatherIcon() {
        return weatherIcon;
    }

    public int getEpochTime() {
        return epochTime;
    }

    public CurrentConditionsWind getWind() {
        return wind;
    }
}
