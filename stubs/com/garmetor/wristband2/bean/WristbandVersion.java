// Stand-in for the wristband SDK: reads a watch's version string, 76 or more hex digits laid out as
// project (12), hardware (8), patch (12), flash (12), app (12), serial (20), then anything more.
package com.garmetor.wristband2.bean;

public final class WristbandVersion {
    private WristbandVersion() {
    }

    public static String get_version_hardware(String version) {
        return version.substring(12, 20);
    }
}
