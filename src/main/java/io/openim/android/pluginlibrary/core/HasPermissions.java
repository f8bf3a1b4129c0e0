/*
 * Runs an action behind runtime permissions. safeGo checks every permission and runs the action at
 * once if all are granted. Otherwise it registers a one-off result callback on the activity's
 * registry and launches the request.
 */
package io.openim.android.pluginlibrary.core;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.Map;

/**
 * Runs an action that needs runtime permissions: at once when all are granted, else after asking
 * for them, once the user has granted every one. The context must be a ComponentActivity for the
 * request.
 */
public class HasPermissions {
    private final Context context;
    private final String[] permissions;

    public HasPermissions(Context context, String... permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public void safeGo(Runnable action) {
        if (allGranted()) {
            action.run();
            return;
        }
        ComponentActivity activity = (ComponentActivity) context;
        // The one-element array lets the callback reach the launcher, which is assigned only after
        // register returns, so the callback can unregister itself.
        ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        // Registering on the registry directly allows a request after the activity has started.
        // The key is per instance, so repeated safeGo calls on one object reuse it.
        ActivityResultLauncher<String[]> request = activity.getActivityResultRegistry().register(
                "HasPermissions#" + System.identityHashCode(this),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> granted) -> {
                    launcher[0].unregister();
                    for (String permission : permissions) {
                        // A permission missing from the result counts as denied. On any denial the
                        // action is dropped without a report.
                        if (!Boolean.TRUE.equals(granted.get(permission))) {
                            return;
                        }
                    }
                    action.run();
                });
        launcher[0] = request;
        request.launch(permissions);
    }

    private boolean allGranted() {
        // With an empty permission list this returns true, and the action runs at once.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
