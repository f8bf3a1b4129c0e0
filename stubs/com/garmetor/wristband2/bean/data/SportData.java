// Stand-in for the wristband SDK: a workout record and its parts.
package com.garmetor.wristband2.bean.data;

import java.util.List;

public class SportData {
    private final long timeStamp;
    private final int sportType;
    private final int duration;
    private final float distance;
    private final float calories;
    private final int steps;
    private final List<SportItem> items;

    public SportData(long timeStamp, int sportType, int duration, float distance, float calories,
            int steps, List<SportItem> items) {
        this.timeStamp = timeStamp;
        this.sportType = sportType;
        this.duration = duration;
        this.distance = distance;
        this.calories = calories;
        this.steps = steps;
        this.items = items;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getSportType() {
        return sportType;
    }

    public int getDuration() {
        return duration;
    }

    public float getDistance() {
        return distance;
    }

    public float getCalories() {
        return calories;
    }

    public int getSteps() {
        return steps;
    }

    public List<SportItem> getItems() {
        return items;
    }
}
