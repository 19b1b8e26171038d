// Stand-in for the weather SDK's bean of one forecast day.
package com.daps.weather.bean.forecasts;

public class ForecastsDailyForecasts {

    private ForecastsDailyForecastsTemperature temperature;
    private ForecastsDailyForecastsDay day;

    public ForecastsDailyForecastsTemperature getTemperature() {
        return temperature;
    }

    public ForecastsDailyForecastsDay getDay() {
        return day;
    }
}
