/*
 * Checks that CommonWidget1x1Widget's update gives a placed widget its own layout and icon, and
 * that tapping the widget opens MainActivity. The shadow sends provider-wide updates to the per-id
 * update, which is the one the widget shadow keeps. As a result getViewFor shows what the provider
 * pushed, not the placeholder layout given when the widget was placed.
 */
package com.quavafen.base.widgets;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.quavafen.base.R;
import com.quavafen.flashlamp.module.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CommonWidget1x1WidgetTest.ShadowProviderUpdates.class)
public class CommonWidget1x1WidgetTest {

    /**
     * Robolectric drops updateAppWidget(ComponentName, ...) (there is no widget service); the launcher
     * applies it to every widget of that provider, as here.
     */
    @Implements(AppWidgetManager.class)
    public static class ShadowProviderUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Expands the ComponentName update into the ids createWidget registered for that
            // provider.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    public void updateSetsIconAndTapOpensMainActivity() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Placed with an empty layout: only the provider's update gives the widget its views.
        int widgetId = widgets.createWidget(CommonWidget1x1Widget.class, android.R.layout.simple_list_item_1);

        View widget = widgets.getViewFor(widgetId);
        // The root id shows that the provider's layout replaced the simple_list_item_1
        // placeholder.
        assertEquals(R.id.widget_root, widget.getId());
        ImageView icon = widget.findViewById(R.id.widget_iv_icon);
        // getCreatedFromResId compares the drawable's resource id, not its pixels.
        assertEquals(R.drawable.app_shortcut_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The started activity is looked up on the application's shadow after the main looper has
        // run.
        widget.performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }
}
