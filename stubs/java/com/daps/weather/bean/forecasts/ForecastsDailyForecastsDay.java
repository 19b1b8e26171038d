// Stand-in for the weather SDK's bean of a day's weather: icon number and rain in inches.
package com.daps.weather.bean.forecasts;

public class ForecastsDailyForecastsDay {

    private int icon;
    private Rain rain;

    public int getIcon() {
        return icon;
    }

    public Rain getRain() {
        return rain;
    }

    public static class Rain {
        private double value;

        public double getValue() {
            return value;
        }
    }
}
