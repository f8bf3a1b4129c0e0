/*
 * Binds the layout_setting_dialog layout: a LinearLayout root with four SlideButton toggles and a
 * TextView named sure. inflate inflates the layout and passes its root to bind, which checks the
 * five children in order and throws, naming the first missing id, before building the binding.
 */
package io.openim.android.ouimeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.openim.android.ouimeeting.R;
import io.openim.android.pluginlibrary.widget.SlideButton;

public final class LayoutSettingDialogBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so the layout's root element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * SlideButton comes from the plugin library, so the layout must use that exact class or the
   * typed lookup fails.
   */
  @NonNull
  public final SlideButton allowCancelMute;

  @NonNull
  public final SlideButton allowOpenCamera;

  @NonNull
  public final SlideButton joinMute;

  @NonNull
  public final SlideButton onlyHostShare;

  @NonNull
  public final TextView sure;

  /**
   * Private; bind creates it only after all five views are found, so no field is ever null.
   */
  private LayoutSettingDialogBinding(@NonNull LinearLayout rootView,
      @NonNull SlideButton allowCancelMute, @NonNull SlideButton allowOpenCamera,
      @NonNull SlideButton joinMute, @NonNull SlideButton onlyHostShare, @NonNull TextView sure) {
    this.rootView = rootView;
    this.allowCancelMute = allowCancelMute;
    this.allowOpenCamera = allowOpenCamera;
    this.joinMute = joinMute;
    this.onlyHostShare = onlyHostShare;
    this.sure = sure;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSettingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSettingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and then added by hand when attachToParent is true, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_setting_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSettingDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Labelled block: a failed lookup breaks out with id still set to the missing view's id.
    missingId: {
      id = R.id.allowCancelMute;
      SlideButton allowCancelMute = ViewBindings.findChildViewById(rootView, id);
      if (allowCancelMute == null) {
        break missingId;
      }

      id = R.id.allowOpenCamera;
      SlideButton allowOpenCamera = ViewBindings.findChildViewById(rootView, id);
      if (allowOpenCamera == null) {
        break missingId;
      }

      id = R.id.joinMute;
      SlideButton joinMute = ViewBindings.findChildViewById(rootView, id);
      if (joinMute == null) {
        break missingId;
      }

      id = R.id.onlyHostShare;
      SlideButton onlyHostShare = ViewBindings.findChildViewById(rootView, id);
      if (onlyHostShare == null) {
        break missingId;
      }

      id = R.id.sure;
      TextView sure = ViewBindings.findChildViewById(rootView, id);
      if (sure == null) {
        break missingId;
      }

      // Reached only when the four toggles and sure all exist; the root cast throws if the root is
      // not a LinearLayout.
      return new LayoutSettingDialogBinding((LinearLayout) rootView, allowCancelMute,
          allowOpenCamera, joinMute, onlyHostShare, sure);
    }
    // Reports the first missing view in check order; if joinMute and sure are both absent,
    // joinMute is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
