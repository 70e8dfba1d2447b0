/*
 * Shows one pull-back image and waits for a tap. Tapping the image passes the jump config to
 * ProtocolDispatcher, while the close button only finishes. Both values come from intent extras
 * that the caller sets before start. Glide loads the image straight into the view.
 */
package cn.pelvolix.search.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import cn.pelvolix.search.R;
import cn.pelvolix.search.ui.base.SongBaseActivity;

import com.bumptech.glide.Glide;
import com.quavafen.web.handle.ProtocolDispatcher;

/**
 * The timed pull-back: shows the configured image ("pullback_image"). A tap on it hands the jump
 * config ("pullback_value", the {type, param} launch protocol) on to the app; the close button just
 * leaves.
 */
public class SongTimeTaskActivity extends SongBaseActivity {

    public static final String EXTRA_PULLBACK_IMAGE = "pullback_image";
    public static final String EXTRA_PULLBACK_VALUE = "pullback_value";

    public ImageView pullbackImage;
    public ImageView closeImage;

    public static Intent createIntent(Context context) {
        return createLaunchIntent(context, SongTimeTaskActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.song_activity_time_task;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        pullbackImage = findViewById(R.id.iv_pullback_image);
        closeImage = findViewById(R.id.iv_pullback_close);

        String imageUrl = getIntent().getStringExtra(EXTRA_PULLBACK_IMAGE);
        // Glide.with(view) ties the load to this view's lifecycle, so the load is cancelled when
        // the screen goes away.
        Glide.with(pullbackImage).load(imageUrl).into(pullbackImage);

        pullbackImage.setOnClickListener(v -> openApp());
        // Close uses finishSafely because, unlike the tap path, no new screen has been started
        // from this task.
        closeImage.setOnClickListener(v -> finishSafely());
    }

    /**
     * Hands the jump config to the app's launch-protocol dispatcher, then finishes with a plain
     * finish so the task of what it opened is kept.
     */
    private void openApp() {
        // launch runs before finish, so this activity is still alive when it is used as the
        // starting context.
        ProtocolDispatcher.launch(this, getIntent().getStringExtra(EXTRA_PULLBACK_VALUE));
        finish();
    }
}
