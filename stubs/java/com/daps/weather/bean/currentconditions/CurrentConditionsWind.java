// Stand-in for the weather SDK's wind bean: speed in km/h, direction as compass text.
package com.daps.weather.bean.currentconditions;

public class CurrentConditionsWind {

    private Speed speed;
    private Direction direction;

    public Speed getSpeed() {
        return speed;
    }

    public Direction getDirection() {
        return direction;
    }

    public static class Speed {
        private Metric metric;

        public Metric getMetric() {
            return metric;
        }
    }

    public static class Metric {
        private int value;

        public int getValue() {
            return value;
        }
    }

    public static class Direction {
        private String english;

        public String getEnglish() {
            return english;
        }
    }
}
