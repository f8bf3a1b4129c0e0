/*
 * Binds the layout_member_dialog layout to typed fields: a ConstraintLayout root and seven
 * required children, namely the mute and unmute buttons, invite, close, header, bottom bar and a
 * RecyclerView. inflate inflates the layout and hands the root to bind, which looks up each child
 * by id in order and throws on the first one that is missing.
 */
package io.openim.android.ouimeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.openim.android.ouimeeting.R;

public final class LayoutMemberDialogBinding implements ViewBinding {
  /**
   * bind casts the given view to ConstraintLayout, so the layout root must be that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView allMute;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ImageView close;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final TextView invite;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView unAllMute;

  /**
   * Only bind calls this, after all seven lookups have returned views.
   */
  private LayoutMemberDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView allMute,
      @NonNull LinearLayout bottomLayout, @NonNull ImageView close,
      @NonNull RelativeLayout headerLayout, @NonNull TextView invite,
      @NonNull RecyclerView recyclerView, @NonNull TextView unAllMute) {
    this.rootView = rootView;
    this.allMute = allMute;
    this.bottomLayout = bottomLayout;
    this.close = close;
    this.headerLayout = headerLayout;
    this.invite = invite;
    this.recyclerView = recyclerView;
    this.unAllMute = unAllMute;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMemberDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMemberDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; the root is added by hand below, so parent
    // must be non-null when it is true.
    View root = inflater.inflate(R.layout.layout_member_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMemberDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup records its id before searching, so after a break id names the missing view.
    missingId: {
      id = R.id.allMute;
      TextView allMute = ViewBindings.findChildViewById(rootView, id);
      if (allMute == null) {
        break missingId;
      }

      // The ids bottom_layout and header_layout are snake_case while the fields are camelCase; the
      // layout and this code must change together.
      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.header_layout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.invite;
      TextView invite = ViewBindings.findChildViewById(rootView, id);
      if (invite == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.unAllMute;
      TextView unAllMute = ViewBindings.findChildViewById(rootView, id);
      if (unAllMute == null) {
        break missingId;
      }

      // The ConstraintLayout cast fails with ClassCastException if the layout root is of another
      // type.
      return new LayoutMemberDialogBinding((ConstraintLayout) rootView, allMute, bottomLayout, close,
          headerLayout, invite, recyclerView, unAllMute);
    }
    // The first missing id in check order becomes its full resource name in the message; for
    // example, a missing invite view is named instead of shown as a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
