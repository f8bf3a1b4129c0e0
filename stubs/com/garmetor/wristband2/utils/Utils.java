// Stand-in for the wristband SDK: Android helpers.
package com.garmetor.wristband2.utils;

import android.content.Context;

import java.io.File;

public final class Utils {
    private Utils() {
    }

    public static File[] getExternalFilesDirs(Context context, String type) {
        return context.getExternalFilesDirs(type);
    }
}
