/*
 * Binds the activity_meeting_home layout to typed fields: the root RelativeLayout plus 21 required
 * child views looked up by id. Both inflate overloads inflate the layout and pass its root to
 * bind. bind finds each child in a fixed order and either builds the binding or throws, naming the
 * first id that was not found. After construction, every field refers to a view found in the tree.
 */
package io.openim.android.ouimeeting.databinding;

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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import io.openim.android.ouimeeting.R;

public final class ActivityMeetingHomeBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it is given to RelativeLayout, so the layout's root
   * must be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomMenu;

  @NonNull
  public final CheckBox camera;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View divideSetting;

  @NonNull
  public final ImageView down;

  @NonNull
  public final TextView end;

  @NonNull
  public final LinearLayout guideGroup;

  @NonNull
  public final LinearLayout home;

  @NonNull
  public final ImageView horn;

  @NonNull
  public final ImageView landscape;

  @NonNull
  public final CheckBox member;

  @NonNull
  public final CheckBox mic;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CheckBox setting;

  @NonNull
  public final CheckBox shareScreen;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout topCenter;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final ConstraintLayout topTitle;

  @NonNull
  public final ImageView zoomOut;

  /**
   * Private, so bind is the only way to create a binding; it passes views only after every lookup
   * has succeeded.
   */
  private ActivityMeetingHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomMenu, @NonNull CheckBox camera, @NonNull View divideSetting,
      @NonNull ImageView down, @NonNull TextView end, @NonNull LinearLayout guideGroup,
      @NonNull LinearLayout home, @NonNull ImageView horn, @NonNull ImageView landscape,
      @NonNull CheckBox member, @NonNull CheckBox mic, @NonNull ViewPager pager,
      @NonNull RecyclerView recyclerView, @NonNull CheckBox setting, @NonNull CheckBox shareScreen,
      @NonNull TextView time, @NonNull TextView title, @NonNull LinearLayout topCenter,
      @NonNull Guideline topGuideline, @NonNull ConstraintLayout topTitle,
      @NonNull ImageView zoomOut) {
    this.rootView = rootView;
    this.bottomMenu = bottomMenu;
    this.camera = camera;
    this.divideSetting = divideSetting;
    this.down = down;
    this.end = end;
    this.guideGroup = guideGroup;
    this.home = home;
    this.horn = horn;
    this.landscape = landscape;
    this.member = member;
    this.mic = mic;
    this.pager = pager;
    this.recyclerView = recyclerView;
    this.setting = setting;
    this.shareScreen = shareScreen;
    this.time = time;
    this.title = title;
    this.topCenter = topCenter;
    this.topGuideline = topGuideline;
    this.topTitle = topTitle;
    this.zoomOut = zoomOut;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMeetingHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so layout parameters that depend on a parent are not resolved for the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMeetingHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; when attachToParent is true the root is added
    // here, and parent must then be non-null or addView fails.
    View root = inflater.inflate(R.layout.activity_meeting_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMeetingHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step writes the id it is about to look up into id before searching, so a break leaves
    // id holding the view that was not found.
    missingId: {
      id = R.id.bottomMenu;
      // findChildViewById searches the views below rootView for the id and returns null when none
      // matches, which triggers the break.
      LinearLayout bottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (bottomMenu == null) {
        break missingId;
      }

      id = R.id.camera;
      CheckBox camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      // Some resource ids are snake_case (divide_setting, top_guideline) while the fields use
      // camelCase; renaming an id in the layout requires the matching change here.
      id = R.id.divide_setting;
      View divideSetting = ViewBindings.findChildViewById(rootView, id);
      if (divideSetting == null) {
        break missingId;
      }

      id = R.id.down;
      ImageView down = ViewBindings.findChildViewById(rootView, id);
      if (down == null) {
        break missingId;
      }

      id = R.id.end;
      TextView end = ViewBindings.findChildViewById(rootView, id);
      if (end == null) {
        break missingId;
      }

      id = R.id.guideGroup;
      LinearLayout guideGroup = ViewBindings.findChildViewById(rootView, id);
      if (guideGroup == null) {
        break missingId;
      }

      id = R.id.home;
      LinearLayout home = ViewBindings.findChildViewById(rootView, id);
      if (home == null) {
        break missingId;
      }

      id = R.id.horn;
      ImageView horn = ViewBindings.findChildViewById(rootView, id);
      if (horn == null) {
        break missingId;
      }

      id = R.id.landscape;
      ImageView landscape = ViewBindings.findChildViewById(rootView, id);
      if (landscape == null) {
        break missingId;
      }

      id = R.id.member;
      CheckBox member = ViewBindings.findChildViewById(rootView, id);
      if (member == null) {
        break missingId;
      }

      id = R.id.mic;
      CheckBox mic = ViewBindings.findChildViewById(rootView, id);
      if (mic == null) {
        break missingId;
      }

      // The order of checks decides which view the error names: if pager and zoomOut are both
      // missing, only pager is reported.
      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.setting;
      CheckBox setting = ViewBindings.findChildViewById(rootView, id);
      if (setting == null) {
        break missingId;
      }

      id = R.id.shareScreen;
      CheckBox shareScreen = ViewBindings.findChildViewById(rootView, id);
      if (shareScreen == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.topCenter;
      LinearLayout topCenter = ViewBindings.findChildViewById(rootView, id);
      if (topCenter == null) {
        break missingId;
      }

      id = R.id.top_guideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.topTitle;
      ConstraintLayout topTitle = ViewBindings.findChildViewById(rootView, id);
      if (topTitle == null) {
        break missingId;
      }

      id = R.id.zoomOut;
      ImageView zoomOut = ViewBindings.findChildViewById(rootView, id);
      if (zoomOut == null) {
        break missingId;
      }

      // Reached only when all 21 lookups found a view; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new ActivityMeetingHomeBinding((RelativeLayout) rootView, bottomMenu, camera,
          divideSetting, down, end, guideGroup, home, horn, landscape, member, mic, pager,
          recyclerView, setting, shareScreen, time, title, topCenter, topGuideline, topTitle,
          zoomOut);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so a missing mic
    // view is reported by name and not by number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning a partial binding, so callers never see null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
