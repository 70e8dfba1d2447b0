/*
 * Feeds prepareFragments a tab list parsed with Gson and checks both the fragments it returns and
 * the list it was given. The list is sorted by index, and tabs that match no page are removed from
 * it, so afterwards tabs and fragments line up by position.
 */
package com.quavafen.flashlamp.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavafen.base.ui.BaseFragment;
import com.quavafen.flashlamp.module.fuli.SceneSdkWebFragment;
import com.quavafen.flashlamp.module.home.HomeFragment;
import com.quavafen.flashlamp.module.main.bean.MainTabBean;
import com.quavafen.flashlamp.module.mine.MineFragment;
import com.quavafen.flashlight.FlashLightFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainViewModelTest {

    @Test
    public void tabsAreOrderedByIndexAndTabsWithoutAPageDropped() {
        // As the backend lists them: out of order, an unknown native id (99) and an unknown type (3).
        ArrayList<MainTabBean> tabs = new Gson().fromJson("["
                + "{\"id\":3,\"type\":1,\"title\":\"我的\",\"index\":4},"
                + "{\"id\":105,\"type\":1,\"title\":\"手电筒\",\"index\":0},"
                + "{\"id\":99,\"type\":1,\"title\":\"未知\",\"index\":1},"
                + "{\"id\":7,\"type\":2,\"title\":\"活动\",\"url\":\"https://example.invalid/act\",\"index\":3},"
                + "{\"id\":0,\"type\":1,\"title\":\"首页\",\"index\":2},"
                + "{\"id\":8,\"type\":3,\"title\":\"其他\",\"index\":5}]",
                new TypeToken<ArrayList<MainTabBean>>() { }.getType());

        List<BaseFragment> fragments = new MainViewModel(RuntimeEnvironment.getApplication()).prepareFragments(tabs);

        // Sorted by index 0 to 5: id 99 at index 1 and the type 3 tab at index 5 are dropped,
        // which leaves 105, 0, 7 and 3.
        Class<?>[] pages = {FlashLightFragment.class, HomeFragment.class, SceneSdkWebFragment.class, MineFragment.class};
        int[] ids = {105, 0, 7, 3};
        assertEquals(pages.length, fragments.size());
        // prepareFragments changes the list it is given, so tabs shrinks from 6 to 4.
        assertEquals(pages.length, tabs.size());
        for (int i = 0; i < pages.length; i++) {
            assertTrue(pages[i].isInstance(fragments.get(i)));
            assertEquals(ids[i], tabs.get(i).getId());
            // Each fragment's arguments carry its own tab's id and title.
            assertEquals(ids[i], fragments.get(i).getArguments().getInt("key_tab_id"));
            assertEquals(tabs.get(i).getTitle(), fragments.get(i).getArguments().getString("key_tab_name"));
        }
        // The type 2 tab, now at position 2, receives its url as an argument.
        assertEquals("https://example.invalid/act", fragments.get(2).getArguments().getString("key_tab_url"));
    }
}
