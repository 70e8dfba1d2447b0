/*
 * Launches MainActivity against a stub backend or a closed port and checks the tab bar, the pager
 * and the current page. launch builds the activity, then drains the main looper until the loading
 * view is gone, so results from network threads have been applied before any check. The backend
 * host goes through NetParams.HOST_PROPERTY: set before launch, cleared in tearDown after the
 * activity is destroyed and the backend stopped. currentPage asks the adapter for the fragment at
 * the pager's position.
 */
package com.quavafen.flashlamp.module.main;

import static com.quavafen.flashlamp.AppStartTestSupport.closedHost;
import static com.quavafen.flashlamp.AppStartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavafen.base.network.NetParams;
import com.quavafen.flashlamp.R;
import com.quavafen.flashlamp.module.main.view.MainTabView;
import com.quavafen.flashlamp.module.mine.MineFragment;
import com.quavafen.flashlight.FlashLightFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainActivityTest {
    private BackendServer backend;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        ShadowLooper.idleMainLooper(); // what the Application posted runs before the launch
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Stays null in a test that never starts a backend.
        if (backend != null) {
            backend.stop();
        }
        System.clearProperty(NetParams.HOST_PROPERTY);
    }

    private void startBackend() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty(NetParams.HOST_PROPERTY, backend.url());
    }

    private MainActivity launch(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        waitUntil(() -> activity.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        return activity;
    }

    private static void assertTabsShown(MainActivity activity) {
        assertEquals(View.GONE, activity.findViewById(R.id.error_view).getVisibility());
        MainTabView tabView = activity.findViewById(R.id.tab_view);
        // The titles the stub backend serves, in display order. The tab view and the adapter must
        // both have this many entries.
        String[] titles = {"手电筒", "首页", "我的"};
        assertEquals(titles.length, tabView.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabView.getChildAt(i).findViewById(R.id.main_tab_title)).getText().toString());
        }
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(titles.length, pager.getAdapter().getCount());
    }

    private static Fragment currentPage(MainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    @Test
    public void backendTabsAreShownWithTheFlashlightTabFirst() throws Exception {
        startBackend();
        MainActivity activity = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));

        assertTabsShown(activity);
        Fragment first = currentPage(activity);
        assertTrue(first instanceof FlashLightFragment);
        // 105 is the flashlight tab's id as carried in the fragment's arguments.
        assertEquals(105, first.getArguments().getInt("key_tab_id"));
        assertTrue(first.isAdded());
        assertTrue(((MainTabView) activity.findViewById(R.id.tab_view)).getChildAt(0).isSelected());
    }

    @Test
    public void backendDownShowsTheErrorViewAndRetryLoadsTheTabs() throws Exception {
        // Nothing answers at this host, so the load fails and launch still ends with the loading
        // view gone.
        System.setProperty(NetParams.HOST_PROPERTY, closedHost());
        MainActivity activity = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_view).getVisibility());
        assertEquals(0, ((MainTabView) activity.findViewById(R.id.tab_view)).getChildCount());

        // The property now points at a live backend before the retry.
        startBackend();
        activity.findViewById(R.id.no_network_retry_view).performClick();
        waitUntil(() -> activity.findViewById(R.id.error_view).getVisibility() == View.GONE);
        assertTabsShown(activity);
        assertTrue(currentPage(activity) instanceof FlashLightFragment);
    }

    @Test
    public void tabIdOfTheIntentSelectsThatTab() throws Exception {
        startBackend();
        // Launched for the mine tab (3), then brought back for the flashlight tab (105), which the
        // tab list puts first.
        MainActivity activity = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("tabId", 3));
        ViewPager pager = activity.findViewById(R.id.view_pager);
        MainTabView tabView = activity.findViewById(R.id.tab_view);
        // tabId 3, the mine tab, is at pager position 2.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(currentPage(activity) instanceof MineFragment);
        assertTrue(tabView.getChildAt(2).isSelected());

        // newIntent goes to the same activity. The selection only moves once the looper is idled,
        // and the earlier tab must lose its selected state.
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("tabId", 105));
        ShadowLooper.idleMainLooper();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(currentPage(activity) instanceof FlashLightFragment);
        assertTrue(tabView.getChildAt(0).isSelected());
        assertFalse(tabView.getChildAt(2).isSelected());
    }
}
