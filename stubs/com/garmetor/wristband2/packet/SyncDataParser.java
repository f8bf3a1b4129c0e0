// Stand-in for the wristband SDK: decodes the records of a sync. The record layout is this stand-in's
// own, big-endian, one byte[] a record; times are seconds in the watch's local time, which the
// batch's config gives as minutes east of UTC, and come out as UTC milliseconds.
//   step  (data type 1):  time int32, steps int32, distance float32 (km), calories float32 (kcal)
//   sleep (data type 2):  time int32, count uint8, then count x (start int32, end int32, status uint8)
//   sport (data type 16): time int32, sportType uint8, duration int32 (s), distance float32,
//                         calories float32, steps int32, count uint8, then count x (duration int32,
//                         distance float32, calories float32, steps int32, heartRate uint8)
// A record shorter than its layout throws java.nio.BufferUnderflowException.
package com.garmetor.wristband2.packet;

import com.garmetor.wristband2.bean.data.SleepData;
import com.garmetor.wristband2.bean.data.SleepItemData;
import com.garmetor.wristband2.bean.data.SportData;
import com.garmetor.wristband2.bean.data.SportItem;
import com.garmetor.wristband2.bean.data.StepData;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class SyncDataParser {
    private SyncDataParser() {
    }

    public static List<StepData> parserStepData(List<byte[]> datas, int config) {
        List<StepData> list = new ArrayList<>();
        for (byte[] record : datas) {
            ByteBuffer in = ByteBuffer.wrap(record);
            list.add(new StepData(utcMillis(in.getInt(), config), in.getInt(), in.getFloat(), in.getFloat()));
        }
        return list;
    }

    public static List<SleepData> parserSleepData(List<byte[]> datas, int config) {
        List<SleepData> list = new ArrayList<>();
        for (byte[] record : datas) {
            ByteBuffer in = ByteBuffer.wrap(record);
            long time = utcMillis(in.getInt(), config);
            int count = in.get() & 0xFF;
            List<SleepItemData> items = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                items.add(new SleepItemData(utcMillis(in.getInt(), config), utcMillis(in.getInt(), config),
                        in.get() & 0xFF));
            }
            list.add(new SleepData(time, items));
        }
        return list;
    }

    public static List<SportData> parserSportData(List<byte[]> datas, int config) {
        List<SportData> list = new ArrayList<>();
        for (byte[] record : datas) {
            ByteBuffer in = ByteBuffer.wrap(record);
            long time = utcMillis(in.getInt(), config);
            int sportType = in.get() & 0xFF;
            int duration = in.getInt();
            float distance = in.getFloat();
            float calories = in.getFloat();
            int steps = in.getInt();
            int count = in.get() & 0xFF;
            List<SportItem> items = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                items.add(new SportItem(in.getInt(), in.getFloat(), in.getFloat(), in.getInt(),
                        in.get() & 0xFF));
            }
            list.add(new SportData(time, sportType, duration, distance, calories, steps, items));
        }
        return list;
    }

    private static long utcMillis(int localSeconds, int offsetMinutes) {
        return (localSeconds - offsetMinutes * 60L) * 1000L;
    }
}
