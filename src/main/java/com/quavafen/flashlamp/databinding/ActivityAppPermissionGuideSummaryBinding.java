/*
 * Holds typed references to the permission guide layout's views. inflate creates the layout and
 * passes it to bind. bind looks up each required id in turn and either builds the binding or
 * throws, naming the first view that is missing.
 */
package com.quavafen.flashlamp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quavafen.flashlamp.R;

/**
 * View binding for activity_app_permission_guide_summary. Every field is required, and bind fails
 * if any view is absent.
 */
public final class ActivityAppPermissionGuideSummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final View fakeStatusBar;

  @NonNull
  public final TextView huaweiGuide;

  @NonNull
  public final TextView otherGuide;

  @NonNull
  public final TextView oppoGuide;

  @NonNull
  public final TextView vivoGuide;

  @NonNull
  public final TextView xiaomiGuide;

  /**
   * Only bind calls this, and only after every view has been found.
   */
  private ActivityAppPermissionGuideSummaryBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backButton, @NonNull View fakeStatusBar, @NonNull TextView huaweiGuide,
      @NonNull TextView otherGuide, @NonNull TextView oppoGuide, @NonNull TextView vivoGuide,
      @NonNull TextView xiaomiGuide) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.fakeStatusBar = fakeStatusBar;
    this.huaweiGuide = huaweiGuide;
    this.otherGuide = otherGuide;
    this.oppoGuide = oppoGuide;
    this.vivoGuide = vivoGuide;
    this.xiaomiGuide = xiaomiGuide;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The root is the view that was passed to bind, cast to LinearLayout.
    return rootView;
  }

  @NonNull
  public static ActivityAppPermissionGuideSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppPermissionGuideSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only supplies layout params; the view is attached below when asked, and in
    // that case parent must be non-null.
    View root = inflater.inflate(R.layout.activity_app_permission_guide_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppPermissionGuideSummaryBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block exits at the first missing view and leaves id set to that view's id,
    // which the error message uses.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.fake_status_bar;
      View fakeStatusBar = rootView.findViewById(id);
      if (fakeStatusBar == null) {
        break missingId;
      }

      id = R.id.huawei_guide;
      TextView huaweiGuide = rootView.findViewById(id);
      if (huaweiGuide == null) {
        break missingId;
      }

      id = R.id.other_guide;
      TextView otherGuide = rootView.findViewById(id);
      if (otherGuide == null) {
        break missingId;
      }

      id = R.id.oppo_guide;
      TextView oppoGuide = rootView.findViewById(id);
      if (oppoGuide == null) {
        break missingId;
      }

      id = R.id.vivo_guide;
      TextView vivoGuide = rootView.findViewById(id);
      if (vivoGuide == null) {
        break missingId;
      }

      id = R.id.xiaomi_guide;
      TextView xiaomiGuide = rootView.findViewById(id);
      if (xiaomiGuide == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type fails this cast.
      return new ActivityAppPermissionGuideSummaryBinding((LinearLayout) rootView, backButton,
          fakeStatusBar, huaweiGuide, otherGuide, oppoGuide, vivoGuide, xiaomiGuide);
    }
    // If fake_status_bar is absent, back_button is found, id becomes R.id.fake_status_bar, and the
    // message names that resource, for example "<package>:id/fake_status_bar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
