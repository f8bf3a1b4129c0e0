// Stand-in for the wristband SDK: one batch of a sync, the raw records of one data type (1 step,
// 2 sleep, 16 sport) and the config they are read with (see SyncDataParser).
package com.garmetor.wristband2.bean;

import java.util.List;

public class SyncDataRaw {
    private final int dataType;
    private final List<byte[]> datas;
    private final int config;

    public SyncDataRaw(int dataType, List<byte[]> datas, int config) {
        this.dataType = dataType;
        this.datas = datas;
        this.config = config;
    }

    public int getDataType() {
        return dataType;
    }

    public List<byte[]> getDatas() {
        return datas;
    }

    public int getConfig() {
        return config;
    }
}
