/*
 * Binds the meeting_iietm_member layout, a ConstraintLayout holding an AvatarImage, camera and mic
 * CheckBoxes and a name TextView. inflate inflates the layout and passes the root to bind, which
 * finds each child by id and either builds the binding or throws, naming the first missing one.
 */
package io.openim.android.ouimeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.openim.android.ouimeeting.R;
import io.openim.android.pluginlibrary.core.AvatarImage;

public final class MeetingIietmMemberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * AvatarImage comes from the plugin library; the layout must declare that class for the typed
   * lookup to succeed.
   */
  @NonNull
  public final AvatarImage avatar;

  @NonNull
  public final CheckBox camera;

  @NonNull
  public final CheckBox mic;

  @NonNull
  public final TextView name;

  private MeetingIietmMemberBinding(@NonNull ConstraintLayout rootView,
      @NonNull AvatarImage avatar, @NonNull CheckBox camera, @NonNull CheckBox mic,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.camera = camera;
    this.mic = mic;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeetingIietmMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeetingIietmMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached; the root is added by hand only when attachToParent is true,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.meeting_iietm_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeetingIietmMemberBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the view that was not
    // found.
    missingId: {
      id = R.id.avatar;
      AvatarImage avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.camera;
      CheckBox camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.mic;
      CheckBox mic = ViewBindings.findChildViewById(rootView, id);
      if (mic == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Reached only after all four views are found; the ConstraintLayout cast fails if the root
      // is another type.
      return new MeetingIietmMemberBinding((ConstraintLayout) rootView, avatar, camera, mic, name);
    }
    // The id becomes its full resource name, so a missing name view is reported by name and not as
    // a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
