/*
 * A reusable title bar view that pairs a back icon with a title text, both from
 * song_view_common_action_bar. setTitle and setBackClickListener use the views that initViews
 * looks up, so they work only once it has run.
 */
package cn.pelvolix.search.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelvolix.search.R;
import cn.pelvolix.search.ui.base.SongBaseView;

/**
 * Title bar with a back button (id iv_back) and a title.
 */
public class SongCommonActionBar extends SongBaseView {

    /**
     * Public so a host can change the icon or text directly; both stay null until initViews runs.
     */
    public ImageView backView;
    public TextView titleView;

    /**
     * The two-argument constructor is the one Android calls when the bar is inflated from XML.
     */
    public SongCommonActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.song_view_common_action_bar;
    }

    @Override
    public void initViews() {
        backView = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_action_bar_title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The listener gets the back view, whose id is R.id.iv_back.
     */
    public void setBackClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }
}
