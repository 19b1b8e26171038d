// Stand-in for the weather SDK's forecast bean, as the weather data server sends it.
package com.daps.weather.bean.forecasts;

public class Forecast {

    private ForecastsDailyForecasts[] dailyForecasts;

    public ForecastsDailyForecasts[] getDailyForecasts() {
        return dailyForecasts;
    }
}
