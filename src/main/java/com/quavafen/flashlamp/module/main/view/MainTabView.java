/*
 * Draws the bottom tab bar and keeps it in step with the pager. setTabs copies the list and
 * rebuilds one equally weighted item per tab. Each item's click selects its page through the bound
 * adapter and pager, and setSelectedPosition recolours the titles and swaps the icons for the
 * chosen index. Until bindAdapter and setupWithViewPager have been called, a tap only moves the
 * highlight. Item indices are positions in the tab list, so the tabs and the pager's fragments
 * must be in the same order.
 */
package com.quavafen.flashlamp.module.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.quavafen.flashlamp.R;
import com.quavafen.flashlamp.module.main.adapter.MainSectionsPagerAdapter;
import com.quavafen.flashlamp.module.main.bean.IconTabBean;
import com.quavafen.flashlamp.module.main.bean.MainTabBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar of the main screen: one item per tab (its title, and its icons for an
 * IconTabBean). Item i stands for page i of the view pager; a tap selects that page.
 */
public class MainTabView extends LinearLayout {
    /**
     * A private copy of the list; setSelectedPosition indexes it by child position, so it must
     * hold exactly one entry per child view.
     */
    private final List<MainTabBean> tabs = new ArrayList<>();
    private MainSectionsPagerAdapter adapter;
    private ViewPager viewPager;

    public MainTabView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public MainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Shows the tabs as they arrive from the loader.
     */
    public void setTabs(List<MainTabBean> tabBeans) {
        tabs.clear();
        tabs.addAll(tabBeans);
        buildItems();
    }

    /**
     * Shows the final tab list (sorted, without tabs that have no page), one item per page.
     */
    public void updateTabs(List<MainTabBean> tabBeans) {
        // Has the same effect as setTabs: every item is rebuilt from scratch.
        setTabs(tabBeans);
    }

    public void bindAdapter(MainSectionsPagerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setupWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Highlights item position.
     */
    public void setSelectedPosition(int position) {
        // The loop runs over the child views and reads tabs.get(i), which relies on buildItems
        // keeping both the same size.
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            boolean selected = i == position;
            item.setSelected(selected);
            TextView title = item.findViewById(R.id.main_tab_title);
            title.setTextColor(ContextCompat.getColor(getContext(),
                    selected ? R.color.main_tab_text_selected : R.color.main_tab_text_normal));
            ImageView icon = item.findViewById(R.id.main_tab_icon);
            MainTabBean tab = tabs.get(i);
            if (tab instanceof IconTabBean) {
                // Tabs without icons keep their hidden icon view untouched.
                icon.setImageResource(selected ? ((IconTabBean) tab).getSelectedIcon() : ((IconTabBean) tab).getNormalIcon());
            }
        }
    }

    private void buildItems() {
        removeAllViews();
        // density turns dp into pixels: at density 2.0 the 24 dp icon becomes 48 px square.
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < tabs.size(); i++) {
            MainTabBean tab = tabs.get(i);
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER);

            ImageView icon = new ImageView(getContext());
            // Fixed ids let setSelectedPosition find the icon and title inside each item; the ids
            // repeat across items, which works because each lookup stays inside one item.
            icon.setId(R.id.main_tab_icon);
            icon.setVisibility(tab instanceof IconTabBean ? VISIBLE : GONE);
            int iconSize = (int) (24 * density);
            item.addView(icon, new LayoutParams(iconSize, iconSize));

            TextView title = new TextView(getContext());
            title.setId(R.id.main_tab_title);
            title.setText(tab.getTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setGravity(Gravity.CENTER);
            item.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            // Each click lambda captures its own copy of i, so every item selects its own index.
            final int position = i;
            item.setOnClickListener(v -> selectPage(position));
            // Zero width with weight 1 shares the bar equally, so four tabs on a 1080 px bar get
            // 270 px each.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // A rebuild keeps the highlight on the pager's current page, clamped to the last item:
        // page 3 with two tabs highlights item 1. An empty list gives 0, and then the loop in
        // setSelectedPosition finds no child.
        int current = viewPager != null && viewPager.getAdapter() != null ? viewPager.getCurrentItem() : 0;
        setSelectedPosition(Math.min(current, Math.max(tabs.size() - 1, 0)));
    }

    private void selectPage(int position) {
        // Positions at or past the adapter's count are not passed to the pager; the highlight
        // moves either way.
        if (viewPager != null && adapter != null && position < adapter.getCount()) {
            // Passing false switches pages without the smooth-scroll animation.
            viewPager.setCurrentItem(position, false);
        }
        setSelectedPosition(position);
    }
}
