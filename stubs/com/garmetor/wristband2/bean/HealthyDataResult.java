// Stand-in for the wristband SDK: one real-time reading of the watch.
package com.garmetor.wristband2.bean;

public class HealthyDataResult {
    private final int heartRate;
    private final int oxygen;
    private final int diastolicPressure;
    private final int systolicPressure;
    private final int respiratoryRate;

    public HealthyDataResult(int heartRate, int oxygen, int diastolicPressure, int systolicPressure,
            int respiratoryRate) {
        this.heartRate = heartRate;
        this.oxygen = oxygen;
        this.diastolicPressure = diastolicPressure;
        this.systolicPressure = systolicPressure;
        this.respiratoryRate = respiratoryRate;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getOxygen() {
        return oxygen;
    }

    public int getDiastolicPressure() {
        return diastolicPressure;
    }

    public int getSystolicPressure() {
        return systolicPressure;
    }

    public int getRespiratoryRate() {
        return respiratoryRate;
    }
}
