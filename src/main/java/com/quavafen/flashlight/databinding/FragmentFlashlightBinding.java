/*
 * Binds the flashlight screen layout. inflate builds the view tree, optionally adds it to a
 * parent, and hands it to bind, which looks up each required child by id and keeps it in a final
 * field. Every child is required: bind stops at the first one not found and throws with that
 * view's resource name, so a layout that drops or renames an id fails at inflation instead of
 * later.
 */
package com.quavafen.flashlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quavafen.flashlight.R;
import com.quavafen.flashlamp.widget.FlashSeekbar;

public final class FragmentFlashlightBinding implements ViewBinding {
  /**
   * The layout's top-level view; bind casts it to ConstraintLayout, so the root must be that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adBottomContainer;

  @NonNull
  public final ImageView ivTips;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final FlashSeekbar sbSpeed;

  @NonNull
  public final TextView tvOvertime;

  @NonNull
  public final TextView tvSos;

  @NonNull
  public final ImageView tvSwitch;

  @NonNull
  public final TextView tvTips;

  private FragmentFlashlightBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adBottomContainer, @NonNull ImageView ivTips,
      @NonNull LinearLayout llContent, @NonNull FlashSeekbar sbSpeed,
      @NonNull TextView tvOvertime, @NonNull TextView tvSos, @NonNull ImageView tvSwitch,
      @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.adBottomContainer = adBottomContainer;
    this.ivTips = ivTips;
    this.llContent = llContent;
    this.sbSpeed = sbSpeed;
    this.tvOvertime = tvOvertime;
    this.tvSos = tvSos;
    this.tvSwitch = tvSwitch;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFlashlightBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFlashlightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater take layout parameters from
    // the parent, while attaching is done by hand below; attachToParent true therefore needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_flashlight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFlashlightBinding bind(@NonNull View rootView) {
    // Always holds the id currently being looked up, so after a break it names the missing view.
    int id;
    // The first null lookup breaks out of this labelled block, which skips the constructor and
    // falls through to the throw.
    missingId: {
      id = R.id.cl_ad_bottom_container;
      FrameLayout adBottomContainer = rootView.findViewById(id);
      if (adBottomContainer == null) {
        break missingId;
      }

      id = R.id.iv_tips;
      ImageView ivTips = rootView.findViewById(id);
      if (ivTips == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = rootView.findViewById(id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.sb_speed;
      FlashSeekbar sbSpeed = rootView.findViewById(id);
      if (sbSpeed == null) {
        break missingId;
      }

      id = R.id.tv_overtime;
      TextView tvOvertime = rootView.findViewById(id);
      if (tvOvertime == null) {
        break missingId;
      }

      id = R.id.tv_sos;
      TextView tvSos = rootView.findViewById(id);
      if (tvSos == null) {
        break missingId;
      }

      id = R.id.tv_switch;
      ImageView tvSwitch = rootView.findViewById(id);
      if (tvSwitch == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      return new FragmentFlashlightBinding((ConstraintLayout) rootView, adBottomContainer, ivTips,
          llContent, sbSpeed, tvOvertime, tvSos, tvSwitch, tvTips);
    }
    // For example, if tv_sos were absent, the message would end with the full resource name for
    // that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
