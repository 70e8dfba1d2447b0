package cn.pelvolix.search.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelvolix.search.R;
import cn.pelvolix.search.common.AdScheduler;
import cn.pelvolix.search.SongSdk;
import cn.pelvolix.search.ui.base.SongBaseActivity;
import cn.pelvolix.search.utils.StatReporter;
import cn.pelvolix.search.utils.DensityUtils;
import cn.pelvolix.search.utils.GlideImageLoader;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * News card dialog. It finishes at once if the image URL, title or article URL extra is empty.
 */
public class SongNewsActivity extends SongBaseActivity implements View.OnClickListener {

    public static final String EXTRA_NEWS_IMAGE_URL = "newsImageUrl";
    public static final String EXTRA_NEWS_TITLE = "newsTitle";
    public static final String EXTRA_NEWS_URL = "newsUrl";

    public String imageUrl;
    public String newsTitle;
    public String newsUrl;
    public static Intent createIntent(Context context, String imageUrl, String newsTitle, String newsUrl) {
        Intent intent = createLaunchIntent(context, SongNewsActivity.class);
        intent.putExtra(EXTRA_NEWS_IMAGE_URL, imageUrl);
        intent.putExtra(EXTRA_NEWS_TITLE, newsTitle);
        intent.putExtra(EXTRA_NEWS_URL, newsUrl);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.song_activity_news;
    }

    @Override
    public void onClick(View v) {
        String event = "";
        String trigger = "";

        // Each handled button finishes the card and reports a click under the type 20 name with
        // its own trigger label. Other ids return without reporting.
        if (v.getId() == R.id.iv_dialog_close) {
            finishSafely();
            event = AdScheduler.getTypeName(20);
            trigger = "关闭";

        } else if (v.getId() == R.id.tv_dialog_close) {
            // Only "later" starts the type 20 splash before finishing.
            AdScheduler.startSysSplash(20);
            finishSafely();
            event = AdScheduler.getTypeName(20);
            trigger = "稍后查看";

        } else if (v.getId() == R.id.tv_dialog_confirm) {
            SongNewsDetailActivity.start(this, newsUrl);
            finishSafely();
            event = AdScheduler.getTypeName(20);
            trigger = "了解详情";
        } else {
            return;
        }

        StatReporter.reportPageClick(event, trigger, "");
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // The callback and scene-show report fire before the extras are checked, so they also fire
        // when the card closes immediately.
        SongSdk.dispatchIntCallback(20);


        StatReporter.reportSceneShow(31);

        imageUrl = getIntent().getStringExtra(EXTRA_NEWS_IMAGE_URL);
        newsTitle = getIntent().getStringExtra(EXTRA_NEWS_TITLE);
        newsUrl = getIntent().getStringExtra(EXTRA_NEWS_URL);

        if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(newsTitle) || TextUtils.isEmpty(newsUrl)) {
            finishSafely();
            return;
        }

        ImageView newsImageView = findViewById(R.id.iv_news_image);
        TextView newsTitleView = findViewById(R.id.tv_news_title);

        // An 8 dp radius is applied to the top corners only.
        GlideImageLoader.INSTANCE.displayUrlRoundedDefault(this, imageUrl, newsImageView,
                DensityUtils.dp2px(8.0F), 0, RoundedCornersTransformation.CornerType.TOP);
        newsTitleView.setText(newsTitle);
        findViewById(R.id.iv_dialog_close).setOnClickListener(this);
        findViewById(R.id.tv_dialog_close).setOnClickListener(this);
        findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);

    }
}
