// Stand-in for the wristband SDK: one part of a workout.
package com.garmetor.wristband2.bean.data;

public class SportItem {
    private final int duration;
    private final float distance;
    private final float calories;
    private final int steps;
    private final int heartRate;

    public SportItem(int duration, float distance, float calories, int steps, int heartRate) {
        this.duration = duration;
        this.distance = distance;
        this.calories = calories;
        this.steps = steps;
        this.heartRate = heartRate;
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

    public int getHeartRate() {
        return heartRate;
    }
}
