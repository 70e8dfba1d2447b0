/*
 * A lock-screen panel inflated from song_view_ls that shows the time, date and battery text and
 * can be swiped away. The time and battery receivers call updateTime and updateBattery; the host
 * calls resume when it comes back and destroy when it is done. onTouchEvent drags the panel right
 * with the finger. On release past a third of the width it calls the callback's exit, and
 * otherwise the panel springs back; size changes are also passed on to the callback.
 */
package cn.pelvolix.search.utils.ls.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.pelvolix.search.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.LockScreenCallback;

/**
 * The custom lock screen: clock, date and battery state. When sliding is enabled, a swipe to the
 * right over a third of the width leaves it through the callback's exit.
 */
public class LSView extends FrameLayout {

    public TextView timeText;
    public TextView dateText;
    public TextView batteryText;

    private LockScreenCallback callback;
    /**
     * On by default; when false, every touch goes to FrameLayout's normal handling.
     */
    private boolean scrollEnable = true;
    /**
     * The finger's raw X at ACTION_DOWN, the starting point for measuring the drag.
     */
    private float downX;

    public LSView(Context context) {
        this(context, null);
    }

    public LSView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LSView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.song_view_ls, this, true);
        timeText = findViewById(R.id.tv_ls_time);
        dateText = findViewById(R.id.tv_ls_date);
        batteryText = findViewById(R.id.tv_ls_battery);
        // Fills in the clock at once so it is not blank before the first minute tick.
        updateTime();
    }

    public void setCallback(LockScreenCallback callback) {
        this.callback = callback;
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    /**
     * Called when the host comes back to the front; the clock may have missed ticks meanwhile.
     */
    public void resume() {
        updateTime();
    }

    public void destroy() {
        // Drops the callback so that later gestures and size changes no longer reach a host that
        // has finished.
        callback = null;
    }

    public void updateTime() {
        Date now = new Date();
        timeText.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now));
        // The date always uses Chinese month and day text with the weekday, whatever the default
        // locale; the time uses the 24-hour HH:mm form.
        dateText.setText(new SimpleDateFormat("MM月dd日 EEEE", Locale.CHINA).format(now));
    }

    /**
     * @param percent battery level 0..100, or below 0 when unknown (nothing is shown)
     */
    public void updateBattery(int percent, boolean charging) {
        if (percent < 0) {
            batteryText.setText("");
            return;
        }
        batteryText.setText(getContext().getString(
                charging ? R.string.song_ls_battery_charging : R.string.song_ls_battery, percent));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollEnable) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                // Returning true on down is what lets the view receive the move and up events that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only drags to the right move the panel; a finger left of its start keeps the
                // panel at 0.
                setTranslationX(Math.max(0f, event.getRawX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
                // On a 1080 px wide view, for example, the finger must travel more than 360 px to
                // the right. With no callback set, the panel springs back however far it was
                // dragged.
                if (event.getRawX() - downX > getWidth() / 3f && callback != null) {
                    callback.exit();
                } else {
                    animate().translationX(0f).start();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                animate().translationX(0f).start();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (callback != null) {
            callback.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
