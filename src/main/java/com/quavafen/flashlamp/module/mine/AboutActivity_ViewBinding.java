/*
 * Binds AboutActivity's annotated fields and click handler to its layout. The constructor looks up
 * each required view in the source view and casts it to the field's type. It keeps a reference to
 * each of the five clickable views and gives each one a debouncing listener that forwards to
 * target.onClick. unbind undoes this: it clears the fields and listeners and drops its reference
 * to the activity, so a second call throws.
 */
package com.quavafen.flashlamp.module.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavafen.flashlamp.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View viewAboutProto;

  private View viewAboutPrivacy;

  private View viewAppInfo;

  private View viewAboutBack;

  private View viewAboutAppName;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // Uses the window's decor view as the search root, so this works only after the activity has
    // called setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing or the view has the wrong type, the lookup fails and its message uses
    // this description to name the field.
    target.appVersionText = Utils.findRequiredViewAsType(source, R.id.about_app_version, "field 'appVersionText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.about_proto, "field 'protoView' and method 'onClick'");
    target.protoView = Utils.castView(view, R.id.about_proto, "field 'protoView'", ViewGroup.class);
    viewAboutProto = view;
    // The debouncing listener drops clicks that follow too quickly after an earlier one, so a
    // double tap does not open a page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_privacy, "field 'privacyView' and method 'onClick'");
    target.privacyView = Utils.castView(view, R.id.about_privacy, "field 'privacyView'", ViewGroup.class);
    viewAboutPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.app_info, "field 'appInfo' and method 'onClick'");
    target.appInfo = Utils.castView(view, R.id.app_info, "field 'appInfo'", TextView.class);
    viewAppInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.fakeStatusBar = Utils.findRequiredView(source, R.id.fake_status_bar, "field 'fakeStatusBar'");
    // The back and app-name views have no field on the activity. They are kept only here, so
    // unbind can remove their listeners.
    view = Utils.findRequiredView(source, R.id.about_back, "method 'onClick'");
    viewAboutBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_app_name, "method 'onClick'");
    viewAboutAppName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // The target is cleared right after this check, so a second unbind call always ends here with
    // an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appVersionText = null;
    target.protoView = null;
    target.privacyView = null;
    target.appInfo = null;
    target.fakeStatusBar = null;

    // Removing each listener stops the views from keeping the activity reachable through the
    // forwarding closures.
    viewAboutProto.setOnClickListener(null);
    viewAboutProto = null;
    viewAboutPrivacy.setOnClickListener(null);
    viewAboutPrivacy = null;
    viewAppInfo.setOnClickListener(null);
    viewAppInfo = null;
    viewAboutBack.setOnClickListener(null);
    viewAboutBack = null;
    viewAboutAppName.setOnClickListener(null);
    viewAboutAppName = null;
  }
}
