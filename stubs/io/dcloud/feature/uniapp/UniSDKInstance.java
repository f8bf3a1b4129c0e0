// Stand-in for the uni-app host SDK (io.dcloud.feature.uniapp), which no registry serves: the
// page instance that a plugin is created on. Plain: the host (here the example or a test) makes it
// on its activity; a global event goes to the page's JS, which a subclass can stand in for.
package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.Map;

public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
    }
}
