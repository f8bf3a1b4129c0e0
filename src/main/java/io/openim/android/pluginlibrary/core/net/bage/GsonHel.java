package io.openim.android.pluginlibrary.core.net.bage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Reads server replies with Gson.
 */
public final class GsonHel {
    private static final Gson GSON = new Gson();

    private GsonHel() {
    }

    /** The reply's envelope, with its data read as dataClass. */
    public static <T> Base<T> dataObject(String json, Class<T> dataClass) {
        return GSON.fromJson(json, TypeToken.getParameterized(Base.class, dataClass).getType());
    }
}
