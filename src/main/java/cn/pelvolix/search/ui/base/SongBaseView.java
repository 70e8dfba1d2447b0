package cn.pelvolix.search.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * ConstraintLayout共同的逻辑抽离到这里
 */
public abstract class SongBaseView extends ConstraintLayout {


    /**
     * Every constructor inflates and calls initViews inside the base constructor, so subclass
     * fields are not yet assigned when initViews runs.
     */
    public SongBaseView(Context context) {
        super(context);
        initLayout();
    }

    public SongBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public SongBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        initViews();
    }

    public abstract void initViews();

    public abstract int getLayoutId();

}
