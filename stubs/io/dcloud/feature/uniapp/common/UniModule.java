// Stand-in for the uni-app host SDK: the base of a plugin module. The host creates the module and
// sets the page instance before any JS call.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

public abstract class UniModule {
    public UniSDKInstance mUniSDKInstance;

    public void onActivityDestroy() {
    }
}
