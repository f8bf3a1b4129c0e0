/*
 * Wraps the group-call dialog's root RelativeLayout and holds direct references to its 24 child
 * views, so callers reach buttons, check boxes, texts, avatars, lists and video renderers without
 * their own ID lookups. Callers get an instance in one of two ways: the inflate overloads build
 * the view tree, or bind wraps an existing one. Both end in bind, which looks up every required ID
 * in a fixed order and fails on the first one it cannot find. The class keeps no state beyond
 * these final references, and it sets no listeners or view properties.
 */
package io.openim.android.ouicalling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.livekit.android.renderer.TextureViewRenderer;
import io.openim.android.ouicalling.R;
import io.openim.android.pluginlibrary.core.AvatarImage;

/**
 * This class implements {@link ViewBinding} for the layout file
 * {@code dialog_group_call.xml}
 */
public final class DialogGroupCallBinding implements ViewBinding {
    /**
     * The root the layout was bound from, exposed only through getRoot. It is typed RelativeLayout
     * because bind casts the incoming view to that type.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout answer;

    @NonNull
    public final LinearLayout ask;

    @NonNull
    public final AvatarImage avatar;

    @NonNull
    public final LinearLayout callingMenu;

    @NonNull
    public final LinearLayout cameraControl;

    @NonNull
    public final CheckBox closeCamera;

    @NonNull
    public final LinearLayout hangUp;

    @NonNull
    public final LinearLayout headTips;

    @NonNull
    public final RelativeLayout home;

    /**
     * A LiveKit renderer view. This class only stores the reference; nothing here initialises it
     * or attaches a video track to it.
     */
    @NonNull
    public final TextureViewRenderer localSpeakerVideoView;

    /**
     * This list and viewRenderers are plain RecyclerView references. No adapter or layout manager
     * is set here, so the code using this binding must supply them before either list shows items.
     */
    @NonNull
    public final RecyclerView memberRecyclerView;

    /**
     * The CheckBox fields carry whatever checked state the layout or later code gives them; the
     * binding neither reads nor changes that state.
     */
    @NonNull
    public final CheckBox micIsOn;

    @NonNull
    public final LinearLayout reject;

    @NonNull
    public final AvatarImage sAvatar;

    @NonNull
    public final TextView sTips;

    @NonNull
    public final RelativeLayout shrink;

    @NonNull
    public final CheckBox speakerIsOn;

    @NonNull
    public final CheckBox switchCamera;

    @NonNull
    public final TextView timeTv;

    @NonNull
    public final TextView tips1;

    @NonNull
    public final TextView tips2;

    @NonNull
    public final RecyclerView viewRenderers;

    @NonNull
    public final LinearLayout waiting;

    @NonNull
    public final ImageView zoomOut;

    /**
     * The constructor is private, so bind is the only way to create an instance. Because bind
     * checks every lookup for null before calling it, each public field is non-null once an
     * instance exists.
     */
    private DialogGroupCallBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout answer,
            @NonNull LinearLayout ask, @NonNull AvatarImage avatar,
            @NonNull LinearLayout callingMenu, @NonNull LinearLayout cameraControl,
            @NonNull CheckBox closeCamera, @NonNull LinearLayout hangUp,
            @NonNull LinearLayout headTips, @NonNull RelativeLayout home,
            @NonNull TextureViewRenderer localSpeakerVideoView,
            @NonNull RecyclerView memberRecyclerView, @NonNull CheckBox micIsOn,
            @NonNull LinearLayout reject, @NonNull AvatarImage sAvatar, @NonNull TextView sTips,
            @NonNull RelativeLayout shrink, @NonNull CheckBox speakerIsOn,
            @NonNull CheckBox switchCamera, @NonNull TextView timeTv, @NonNull TextView tips1,
            @NonNull TextView tips2, @NonNull RecyclerView viewRenderers,
            @NonNull LinearLayout waiting, @NonNull ImageView zoomOut) {
        this.rootView = rootView;
        this.answer = answer;
        this.ask = ask;
        this.avatar = avatar;
        this.callingMenu = callingMenu;
        this.cameraControl = cameraControl;
        this.closeCamera = closeCamera;
        this.hangUp = hangUp;
        this.headTips = headTips;
        this.home = home;
        this.localSpeakerVideoView = localSpeakerVideoView;
        this.memberRecyclerView = memberRecyclerView;
        this.micIsOn = micIsOn;
        this.reject = reject;
        this.sAvatar = sAvatar;
        this.sTips = sTips;
        this.shrink = shrink;
        this.speakerIsOn = speakerIsOn;
        this.switchCamera = switchCamera;
        this.timeTv = timeTv;
        this.tips1 = tips1;
        this.tips2 = tips2;
        this.viewRenderers = viewRenderers;
        this.waiting = waiting;
        this.zoomOut = zoomOut;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the stored root each time without another lookup, so repeated calls yield the
        // same view.
        return rootView;
    }

    @NonNull
    public static DialogGroupCallBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the root is inflated without a parent's LayoutParams and its
        // layout_* attributes are not applied until it is added to some container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogGroupCallBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent while keeping attachToParent false lets the inflater build
        // LayoutParams from the parent without attaching the view. The addView below then does the
        // attaching. If attachToParent is true, parent must be non-null, because addView is called
        // on it directly.
        View root = inflater.inflate(R.layout.dialog_group_call, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Both paths reach bind, whether or not the root is attached, so an inflated layout is
        // checked the same way as one passed to bind directly.
        return bind(root);
    }

    @NonNull
    public static DialogGroupCallBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup being tried. After a break it still names the view that was
        // not found, and the message below uses it.
        int id;
        // Each null lookup breaks out of this labelled block, which skips the return and falls
        // through to the exception. Only a run where every lookup succeeds returns normally, so no
        // partly filled binding can escape.
        missingId: {
            id = R.id.answer;
            // findChildViewById searches the views under rootView. The type comes from the
            // assignment, so a view with this ID but of a different class causes a
            // ClassCastException here rather than a break.
            LinearLayout answer = ViewBindings.findChildViewById(rootView, id);
            if (answer == null) {
                break missingId;
            }

            id = R.id.ask;
            LinearLayout ask = ViewBindings.findChildViewById(rootView, id);
            if (ask == null) {
                break missingId;
            }

            id = R.id.avatar;
            AvatarImage avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.callingMenu;
            LinearLayout callingMenu = ViewBindings.findChildViewById(rootView, id);
            if (callingMenu == null) {
                break missingId;
            }

            id = R.id.cameraControl;
            LinearLayout cameraControl = ViewBindings.findChildViewById(rootView, id);
            if (cameraControl == null) {
                break missingId;
            }

            id = R.id.closeCamera;
            CheckBox closeCamera = ViewBindings.findChildViewById(rootView, id);
            if (closeCamera == null) {
                break missingId;
            }

            id = R.id.hangUp;
            LinearLayout hangUp = ViewBindings.findChildViewById(rootView, id);
            if (hangUp == null) {
                break missingId;
            }

            id = R.id.headTips;
            LinearLayout headTips = ViewBindings.findChildViewById(rootView, id);
            if (headTips == null) {
                break missingId;
            }

            id = R.id.home;
            RelativeLayout home = ViewBindings.findChildViewById(rootView, id);
            if (home == null) {
                break missingId;
            }

            id = R.id.localSpeakerVideoView;
            TextureViewRenderer localSpeakerVideoView = ViewBindings.findChildViewById(rootView, id);
            if (localSpeakerVideoView == null) {
                break missingId;
            }

            id = R.id.memberRecyclerView;
            RecyclerView memberRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (memberRecyclerView == null) {
                break missingId;
            }

            id = R.id.micIsOn;
            CheckBox micIsOn = ViewBindings.findChildViewById(rootView, id);
            if (micIsOn == null) {
                break missingId;
            }

            id = R.id.reject;
            LinearLayout reject = ViewBindings.findChildViewById(rootView, id);
            if (reject == null) {
                break missingId;
            }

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
            RelativeLayout shrink = ViewBindings.findChildViewById(rootView, id);
            if (shrink == null) {
                break missingId;
            }

            id = R.id.speakerIsOn;
            CheckBox speakerIsOn = ViewBindings.findChildViewById(rootView, id);
            if (speakerIsOn == null) {
                break missingId;
            }

            id = R.id.switchCamera;
            CheckBox switchCamera = ViewBindings.findChildViewById(rootView, id);
            if (switchCamera == null) {
                break missingId;
            }

            id = R.id.timeTv;
            TextView timeTv = ViewBindings.findChildViewById(rootView, id);
            if (timeTv == null) {
                break missingId;
            }

            id = R.id.tips1;
            TextView tips1 = ViewBindings.findChildViewById(rootView, id);
            if (tips1 == null) {
                break missingId;
            }

            id = R.id.tips2;
            TextView tips2 = ViewBindings.findChildViewById(rootView, id);
            if (tips2 == null) {
                break missingId;
            }

            id = R.id.viewRenderers;
            RecyclerView viewRenderers = ViewBindings.findChildViewById(rootView, id);
            if (viewRenderers == null) {
                break missingId;
            }

            id = R.id.waiting;
            LinearLayout waiting = ViewBindings.findChildViewById(rootView, id);
            if (waiting == null) {
                break missingId;
            }

            id = R.id.zoomOut;
            ImageView zoomOut = ViewBindings.findChildViewById(rootView, id);
            if (zoomOut == null) {
                break missingId;
            }

            // The cast assumes the root passed to bind is a RelativeLayout. Any other root type
            // throws a ClassCastException after all 24 lookups have succeeded.
            return new DialogGroupCallBinding((RelativeLayout) rootView, answer, ask, avatar,
                    callingMenu, cameraControl, closeCamera, hangUp, headTips, home,
                    localSpeakerVideoView, memberRecyclerView, micIsOn, reject, sAvatar, sTips,
                    shrink, speakerIsOn, switchCamera, timeTv, tips1, tips2, viewRenderers, waiting,
                    zoomOut);
        }
        // Turns the numeric ID into its resource name. For example, if both answer and ask are
        // absent, the name reported is answer's, because answer is checked first.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is signalled with a NullPointerException whose message carries the resource
        // name, instead of returning null to the caller.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
