// Stand-in for the weather SDK's bean of a day's temperatures, in degrees Fahrenheit.
package com.daps.weather.bean.forecasts;

public class ForecastsDailyForecastsTemperature {

    private Value maximum;
    private Value minimum;

    public Value getMaximum() {
        return maximum;
    }

    public Value getMinimum() {
        return minimum;
    }

    public static class Value {
        private double value;

        public double getValue() {
            return value;
        }
    }
}
