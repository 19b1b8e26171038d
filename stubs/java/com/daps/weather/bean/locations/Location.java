// Stand-in for the weather SDK's location bean, as the weather data server sends it.
package com.daps.weather.bean.locations;

public class Location {

    private String key;
    private String localizedName;
    private String englishName;

    public String getKey() {
        return key;
    }

    public String getLocalizedName() {
        return localizedName;
    }

    public String getEnglishName() {
        return englishName;
    }
}
