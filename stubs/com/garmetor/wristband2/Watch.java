// Stand-in for the watch behind the wristband SDK, a device that is not here. Its state is what an
// example or a test puts in: who it is, what it stores and what it measures. It keeps its records
// in the layout that SyncDataParser reads, in its own local time (timeZoneOffsetMinutes from UTC),
// and hands them over once, at a sync.
package com.garmetor.wristband2;

import com.garmetor.wristband2.bean.HealthyDataResult;
import com.garmetor.wristband2.bean.SyncDataRaw;
import com.garmetor.wristband2.bean.data.SleepData;
import com.garmetor.wristband2.bean.data.SleepItemData;
import com.garmetor.wristband2.bean.data.SportData;
import com.garmetor.wristband2.bean.data.SportItem;
import com.garmetor.wristband2.bean.data.StepData;

import io.reactivex.subjects.PublishSubject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class Watch {
    /** The watch in range of the phone, or null when there is none. */
    public static Watch nearby;

    public final String name;
    public final String address;
    /** Hex digits as WristbandVersion reads them. */
    public final String version;
    public int timeZoneOffsetMinutes;
    public final List<StepData> steps = new ArrayList<>();
    public final List<SleepData> sleeps = new ArrayList<>();
    public final List<SportData> sports = new ArrayList<>();
    /** Its answer to a request to enter OTA mode: 0 enters, 1 refuses, anything else fails. */
    public int enterOtaAnswer;

    /** Set by the phone: the user that it connected with, and whether it bound that user. */
    public String userId;
    public boolean male;
    public int age;
    public float height;
    public float weight;
    public boolean bound;
    /** What the open real-time measurement asks for; 0 when none is open. */
    public int realTimeFlags;

    final PublishSubject<HealthyDataResult> readings = PublishSubject.create();

    public Watch(String name, String address, String version) {
        this.name = name;
        this.address = address;
        this.version = version;
    }

    /** The watch takes a reading; it reaches the phone while a real-time measurement is open. */
    public void measure(HealthyDataResult reading) {
        if (realTimeFlags != 0) {
            readings.onNext(reading);
        }
    }

    List<SyncDataRaw> takeRecords() {
        List<SyncDataRaw> batches = new ArrayList<>();
        List<byte[]> records = new ArrayList<>();
        for (StepData step : steps) {
            records.add(ByteBuffer.allocate(16).putInt(localSeconds(step.getTimeStamp()))
                    .putInt(step.getStep()).putFloat(step.getDistance())
                    .putFloat(step.getCalories()).array());
        }
        addBatch(batches, 1, records);
        for (SleepData sleep : sleeps) {
            ByteBuffer buffer = ByteBuffer.allocate(5 + 9 * sleep.getItems().size())
                    .putInt(localSeconds(sleep.getTimeStamp())).put((byte) sleep.getItems().size());
            for (SleepItemData item : sleep.getItems()) {
                buffer.putInt(localSeconds(item.getStartTime())).putInt(localSeconds(item.getEndTime()))
                        .put((byte) item.getStatus());
            }
            records.add(buffer.array());
        }
        addBatch(batches, 2, records);
        for (SportData sport : sports) {
            ByteBuffer buffer = ByteBuffer.allocate(22 + 17 * sport.getItems().size())
                    .putInt(localSeconds(sport.getTimeStamp())).put((byte) sport.getSportType())
                    .putInt(sport.getDuration()).putFloat(sport.getDistance())
                    .putFloat(sport.getCalories()).putInt(sport.getSteps())
                    .put((byte) sport.getItems().size());
            for (SportItem item : sport.getItems()) {
                buffer.putInt(item.getDuration()).putFloat(item.getDistance())
                        .putFloat(item.getCalories()).putInt(item.getSteps())
                        .put((byte) item.getHeartRate());
            }
            records.add(buffer.array());
        }
        addBatch(batches, 16, records);
        steps.clear();
        sleeps.clear();
        sports.clear();
        return batches;
    }

    private void addBatch(List<SyncDataRaw> batches, int dataType, List<byte[]> records) {
        if (!records.isEmpty()) {
            batches.add(new SyncDataRaw(dataType, new ArrayList<>(records), timeZoneOffsetMinutes));
            records.clear();
        }
    }

    private int localSeconds(long utcMillis) {
        return (int) (utcMillis / 1000 + timeZoneOffsetMinutes * 60L);
    }
}
