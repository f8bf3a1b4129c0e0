// Stand-in for the wristband SDK com.garmetor.wristband2, which no registry serves and which talks
// to a device: its entry point. Scanning runs on the real RxAndroidBle client; the connection and
// everything after it go to the watch stand-in (Watch).
package com.garmetor.wristband2;

import android.app.Application;

import com.polidea.rxandroidble2.LogConstants;
import com.polidea.rxandroidble2.LogOptions;
import com.polidea.rxandroidble2.RxBleClient;

public final class WristbandApplication {
    private static RxBleClient rxBleClient;
    private static WristbandManager wristbandManager;

    private WristbandApplication() {
    }

    public static void init(Application application) {
        rxBleClient = RxBleClient.create(application);
        wristbandManager = new WristbandManager();
    }

    public static void setDebugEnable(boolean enable) {
        RxBleClient.updateLogOptions(new LogOptions.Builder()
                .setLogLevel(enable ? LogConstants.DEBUG : LogConstants.NONE)
                .build());
    }

    public static WristbandManager getWristbandManager() {
        return wristbandManager;
    }

    public static RxBleClient getRxBleClient() {
        return rxBleClient;
    }
}
