package cn.pelvolix.search.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xmiles.sceneadsdk.adcore.ad.data.result.NativeAd;

/**
 * ConstraintLayout共同的逻辑抽离到这里
 */
public abstract class SongBaseConstraintLayout extends ConstraintLayout implements View.OnClickListener {

    /**
     * Every constructor inflates here, so getLayoutId and onInitAttributes run inside the base
     * constructor, before subclass fields are assigned.
     */
    public SongBaseConstraintLayout(Context context) {
        super(context);
        initLayout(context, null);
    }

    public SongBaseConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs);
    }

    public SongBaseConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context, attrs);
    }

    public abstract ViewGroup getContainer();

    public abstract void onViewClicked(@IdRes int viewId);

    public abstract void onInitAttributes(Context context, AttributeSet attrs);

    public abstract int getLayoutId();

    /**
     * 刷新自定义布局
     */
    public abstract void bindNativeAd(final NativeAd nativeAd);

    /**
     * Sends clicks on this child to onViewClicked. Nothing happens when no view has this id.
     */
    public void bindClickListener(@IdRes int id) {
        View view = findViewById(id);
        if (null == view) {
            return;
        }
        view.setOnClickListener(this);
    }

    /**
     * 初始化布局
     */
    private void initLayout(Context context, AttributeSet attrs) {
        // attrs is null when the view is built from code.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        onInitAttributes(context, attrs);
    }

    @Override
    public void onClick(View v) {
        onViewClicked(v.getId());
    }
}
