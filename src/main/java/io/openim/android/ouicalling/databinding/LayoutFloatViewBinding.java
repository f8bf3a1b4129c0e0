/*
 * Binds the floating window layout: a FrameLayout root holding a small avatar, a status text, an
 * InterceptLinearLayout container, a LiveKit renderer for remote video and a waiting panel. The
 * inflate overloads build the views and hand them to bind. bind checks the five IDs one by one and
 * creates an instance only when all are present. The fields are final references with no further
 * state.
 */
package io.openim.android.ouicalling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.livekit.android.renderer.TextureViewRenderer;
import io.openim.android.ouicalling.R;
import io.openim.android.pluginlibrary.core.AvatarImage;
import io.openim.android.pluginlibrary.widget.InterceptLinearLayout;

/**
 * This class implements {@link ViewBinding} for the layout file
 * {@code layout_float_view.xml}
 */
public final class LayoutFloatViewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AvatarImage sAvatar;

    @NonNull
    public final TextView sTips;

    /**
     * Declared as InterceptLinearLayout rather than a plain LinearLayout. The lookup in bind
     * therefore requires the view with this ID to be that class, or the assignment throws a
     * ClassCastException.
     */
    @NonNull
    public final InterceptLinearLayout shrink;

    /**
     * Only the reference is held here; this class does not initialise the renderer or feed it
     * frames.
     */
    @NonNull
    public final TextureViewRenderer shrinkRemoteSpeakerVideoView;

    @NonNull
    public final LinearLayout waiting;

    /**
     * Private, so every instance comes from bind, which has already rejected null children.
     */
    private LayoutFloatViewBinding(@NonNull FrameLayout rootView, @NonNull AvatarImage sAvatar,
            @NonNull TextView sTips, @NonNull InterceptLinearLayout shrink,
            @NonNull TextureViewRenderer shrinkRemoteSpeakerVideoView,
            @NonNull LinearLayout waiting) {
        this.rootView = rootView;
        this.sAvatar = sAvatar;
        this.sTips = sTips;
        this.shrink = shrink;
        this.shrinkRemoteSpeakerVideoView = shrinkRemoteSpeakerVideoView;
        this.waiting = waiting;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutFloatViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutFloatViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the parent can supply LayoutParams. The manual addView
        // happens only when attachToParent is true and needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_float_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutFloatViewBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block gives a single exit for any missing view. A break leaves id set to
        // the failing lookup, and the code after the block reports it.
        missingId: {
            // The lookups run in declaration order, so when several views are missing, the first
            // one in this sequence is named in the error.
            id = R.id.sAvatar;
            AvatarImage sAvatar = ViewBindings.findChildViewById(rootView, id);
            if (sAvatar == null) {
                break missingId;
            }

            id = R.id.sTips;
            TextView sTips = ViewBindings.findChildViewById(rootView, id);
            if (sTips == null) {
                break missingId;
            }

            id = R.id.shrink;
            InterceptLinearLayout shrink = ViewBindings.findChildViewById(rootView, id);
            if (shrink == null) {
                break missingId;
            }

            id = R.id.shrinkRemoteSpeakerVideoView;
            TextureViewRenderer shrinkRemoteSpeakerVideoView = ViewBindings.findChildViewById(rootView, id);
            if (shrinkRemoteSpeakerVideoView == null) {
                break missingId;
            }

            id = R.id.waiting;
            LinearLayout waiting = ViewBindings.findChildViewById(rootView, id);
            if (waiting == null) {
                break missingId;
            }

            // The cast requires the root to be a FrameLayout. A different root type fails here
            // with a ClassCastException instead of the missing-view error.
            return new LayoutFloatViewBinding((FrameLayout) rootView, sAvatar, sTips, shrink,
                    shrinkRemoteSpeakerVideoView, waiting);
        }
        // Converts the stored ID to its resource name for the message. The exception type is
        // NullPointerException, so callers see the same kind of error for any missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
