/*
 * Base activity that requires each subclass to supply a page title. It applies that title as the
 * window title on every onStart. The onBackPressed and onCreate overrides only call through to
 * AppCompatActivity.
 */
package com.quavafen.flashlamp.module.other;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseTrackQuitAppEventActivity extends AppCompatActivity {
    public abstract CharSequence getPageTitle();

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs after the subclass's onCreate has finished, so getPageTitle can rely on anything
        // that onCreate set up.
        this.setTitle(this.getPageTitle());
    }
}
