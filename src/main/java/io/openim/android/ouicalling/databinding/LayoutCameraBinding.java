/*
 * Binds the camera tile layout, a FrameLayout root holding an avatar, a LiveKit video renderer and
 * a ConstraintLayout user area. The inflate overloads build the views and pass them to bind, and
 * bind can also wrap an existing tree. bind resolves the three IDs in order and throws on the
 * first one that is missing.
 */
package io.openim.android.ouicalling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.livekit.android.renderer.TextureViewRenderer;
import io.openim.android.ouicalling.R;
import io.openim.android.pluginlibrary.core.AvatarImage;

/**
 * This class implements {@link ViewBinding} for the layout file
 * {@code layout_camera.xml}
 */
public final class LayoutCameraBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AvatarImage avatar;

    @NonNull
    public final TextureViewRenderer cameraView;

    @NonNull
    public final ConstraintLayout userArea;

    /**
     * Private, so only bind creates instances, after it has confirmed that all three lookups are
     * non-null.
     */
    private LayoutCameraBinding(@NonNull FrameLayout rootView, @NonNull AvatarImage avatar,
            @NonNull TextureViewRenderer cameraView, @NonNull ConstraintLayout userArea) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.cameraView = cameraView;
        this.userArea = userArea;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutCameraBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutCameraBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated against the parent but not attached, so it gets the parent's
        // LayoutParams. It is attached only when attachToParent is true, and in that case parent
        // must not be null.
        View root = inflater.inflate(R.layout.layout_camera, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutCameraBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // If avatar, cameraView or userArea is absent, the break skips the return. id then
            // still holds the first missing ID, which is avatar's if several are gone.
            id = R.id.avatar;
            AvatarImage avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.cameraView;
            TextureViewRenderer cameraView = ViewBindings.findChildViewById(rootView, id);
            if (cameraView == null) {
                break missingId;
            }

            id = R.id.userArea;
            ConstraintLayout userArea = ViewBindings.findChildViewById(rootView, id);
            if (userArea == null) {
                break missingId;
            }

            // The root must be a FrameLayout, or this cast throws a ClassCastException after the
            // lookups have passed.
            return new LayoutCameraBinding((FrameLayout) rootView, avatar, cameraView, userArea);
        }
        // The missing ID is reported by its resource name inside a NullPointerException, so a
        // layout that lacks a required view fails at bind time rather than on a later field
        // access.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
