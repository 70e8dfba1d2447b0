/*
 * A two-state switch drawn as two inflated layouts, of which setChecked shows exactly one. Tapping
 * either layout calls setChecked: a tap on the unchecked layout checks the switch, a tap on the
 * checked layout unchecks it, and the listener is told each time.
 */
package com.quavafen.flashlamp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.quavafen.flashlamp.R;

public class SwitchButton extends LinearLayout implements View.OnClickListener
{
    private RelativeLayout checkedLayout;
    private OnCheckedChangeListener listener;

    private RelativeLayout uncheckedLayout;

    /**
     * Starts as true, but initView never calls setChecked, so until it is called the visible
     * layout is whatever widget_switch declares.
     */
    private boolean checked = true;

    public SwitchButton(Context context)
    {
        this(context, null);
    }

    public SwitchButton(Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context)
    {
        inflate(context, R.layout.widget_switch, this);
        checkedLayout = findViewById(R.id.rl_checked);
        uncheckedLayout = findViewById(R.id.rl_unchecked);

        checkedLayout.setOnClickListener(this);
        uncheckedLayout.setOnClickListener(this);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener)
    {
        this.listener = listener;
    }

    public boolean isChecked()
    {
        return checked;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
        if (this.checked) {
            checkedLayout.setVisibility(VISIBLE);
            uncheckedLayout.setVisibility(GONE);
        } else {
            checkedLayout.setVisibility(GONE);
            uncheckedLayout.setVisibility(VISIBLE);
        }

        // Fires on every setChecked call, including calls made from code and calls that leave the
        // value unchanged.
        if (listener != null) {
            listener.onCheckedChanged(this.checked);
        }
    }

    @Override
    public void onClick(View v)
    {
        setChecked(v.getId() == R.id.rl_unchecked);
    }

    public interface OnCheckedChangeListener
    {
        void onCheckedChanged(boolean checked);
    }
}
