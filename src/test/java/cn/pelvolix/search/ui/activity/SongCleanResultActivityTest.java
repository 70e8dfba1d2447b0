/*
 * Robolectric tests of the memory clean flow. setUp installs three fake packages whose APK files
 * are sized in a temporary folder. openAndScan opens the clean card, taps its confirm button, and
 * builds the result screen from the intent the card started. The result screen reads installed
 * apps on a background thread, so openAndScan polls the main looper until the selection adapter
 * fills, then moves the clock past the scan window. Tests then drive the row toggles, the
 * select-all text and the clean button, and check sizes, texts and the ad card against the
 * adapter's app list.
 */
package cn.pelvolix.search.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import cn.pelvolix.search.R;
import cn.pelvolix.search.bean.SongInstallAppBean;

import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Memory clean: the card opens the result screen; scan, selection, clean and its result. */
@RunWith(RobolectricTestRunner.class)
public class SongCleanResultActivityTest {

    /**
     * Holds the fake APK files; JUnit deletes them after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private ActivityController<SongCleanResultActivity> controller;

    @Before
    public void setUp() throws Exception {
        ShadowLooper.idleMainLooper();
        app = RuntimeEnvironment.getApplication();
        // Sizes: Alpha is 3 × 0.5 = 1.5 MB and Beta 4 × 0.5 = 2 MB, so the two user apps total 3.5
        // MB; the system app must not be listed.
        install("com.example.alpha", "Alpha", 3, 0);
        install("com.example.beta", "Beta", 4, 0);
        install("com.example.sys", "Sys", 6, ApplicationInfo.FLAG_SYSTEM);
    }

    @After
    public void tearDown() {
        SceneAdSdk.setTestAd(null);
        if (controller != null) {
            controller.destroy();
        }
    }

    /** A user or system app whose APK is halfMegabytes * 0.5 MB. */
    private void install(String packageName, String label, int halfMegabytes, int flags) throws Exception {
        File apk = folder.newFile(packageName + ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            // setLength gives the file its size without writing data, e.g. 3 half megabytes is 3 ×
            // 512 × 1024 = 1,572,864 bytes.
            file.setLength(halfMegabytes * 512L * 1024L);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.flags = flags;
        // Registers the package with the shadow package manager so the result screen's scan finds
        // it.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void idle(long millis) {
        // Runs every main-looper task due within the given time and moves the clock forward by
        // that amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the card as the demo does, taps its clean button and runs the result screen's scan. */
    private SongCleanResultActivity openAndScan() throws Exception {
        SongCleanActivity card = Robolectric.buildActivity(SongCleanActivity.class, SongCleanActivity.createIntent(app))
                .setup().get();
        card.findViewById(R.id.tv_outside_ad_confirm).performClick();
        // The card finishes itself as it hands over, and the intent it started is reused to build
        // the result screen.
        assertTrue(card.isFinishing());
        Intent next = shadowOf(card).getNextStartedActivity();
        assertEquals(SongCleanResultActivity.class.getName(), next.getComponent().getClassName());

        controller = Robolectric.buildActivity(SongCleanResultActivity.class, next).setup();
        SongCleanResultActivity result = controller.get();
        // Waits at most 250 × 20 ms = 5 s of real time; the loop stops as soon as the adapter has
        // any item.
        for (int i = 0; i < 250 && result.selectAdapter.getItemCount() == 0; i++) {
            Thread.sleep(20); // the installed apps are read on an IO thread
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.INVISIBLE, result.appListLayout.getVisibility());
        idle(6000); // the 5 s scan window, then the list slides in
        assertEquals(View.VISIBLE, result.appListLayout.getVisibility());
        return result;
    }

    private static float sizeOf(List<SongInstallAppBean> apps) {
        float size = 0;
        for (SongInstallAppBean app : apps) {
            size += app.getSize();
        }
        return size;
    }

    @Test
    public void scanListsTheUserAppsAndTheTogglesSelect() throws Exception {
        SongCleanResultActivity result = openAndScan();
        List<String> names = new ArrayList<>();
        for (SongInstallAppBean app : result.selectAdapter.appList) {
            names.add(app.getAppName());
            assertTrue(app.isSelectd());
        }
        assertTrue(names.toString(), names.contains("Alpha") && names.contains("Beta") && !names.contains("Sys"));
        // Every listed app starts selected, so the header's total must equal the sum over the
        // whole list.
        float total = sizeOf(result.selectAdapter.appList);
        // Alpha and Beta alone give 1.5 + 2 = 3.5 MB; other user packages can only add to it.
        assertTrue(total >= 3.5f);
        assertEquals(total, result.headerView.getTotalSize(), 0.01f);
        assertEquals("已选" + result.headerView.getTotalSizeText(), result.selectedSizeText.getText().toString());

        // One row off: no longer all selected.
        SongInstallAppBean first = result.selectAdapter.appList.get(0);
        // Clicking the first row toggles its selection off, so the selected size drops by exactly
        // that app's size.
        result.appListRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(first.isSelectd());
        assertEquals("全选", result.selectAllText.getText().toString());
        assertEquals(total - first.getSize(), result.selectedSize, 0.01f);

        // The first select-all tap selects every row again; the second clears them all.
        result.selectAllText.performClick();
        assertEquals("取消全选", result.selectAllText.getText().toString());
        assertEquals(total, result.selectedSize, 0.01f);

        result.selectAllText.performClick();
        assertEquals("全选", result.selectAllText.getText().toString());
        assertEquals("已选0.0MB", result.selectedSizeText.getText().toString());

        // With nothing selected, the clean button only shows a toast and leaves the list on
        // screen.
        result.cleanButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("未选择任何清理项，无法清理", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, result.appListLayout.getVisibility());
    }

    @Test
    public void cleanRemovesTheSelectedAppsAndShowsTheResultWithTheOutsideAd() throws Exception {
        SceneAdSdk.setTestAd(new SceneAdSdk.TestAd("清理广告", "/nonexistent/ad.png", 10, "test", false));
        SongCleanResultActivity result = openAndScan();
        // Deselecting the first row makes the clean cover only the rest, so the expected size is
        // summed from getSelectedApps.
        result.appListRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        List<SongInstallAppBean> selected = result.selectAdapter.getSelectedApps();
        float selectedSize = sizeOf(selected);

        result.cleanButton.performClick();
        // One second after the tap, the list is hidden and the cleaning list holds one row per
        // selected app.
        idle(1000);
        assertEquals(View.INVISIBLE, result.appListLayout.getVisibility());
        assertEquals(selected.size(), result.cleanAdapter.getItemCount());
        assertEquals("正在清理", result.headerView.stateView.getText().toString());
        assertEquals(View.INVISIBLE, result.outsideAdLayout.getVisibility());

        // Ten seconds after the tap every row has been removed and the ad card is shown.
        idle(9000);
        assertEquals(0, result.cleanAdapter.getItemCount());
        assertEquals("已清理", result.headerView.stateView.getText().toString());
        // The header truncates to two decimals, e.g. 3.456 MB gives (int) 345.6 = 345, then 345 /
        // 100f = 3.45, shown as "3.45MB".
        assertEquals((int) (selectedSize * 100) / 100f + "MB", result.headerView.sizeView.getText().toString());
        assertEquals(View.VISIBLE, result.outsideAdLayout.getVisibility());
        assertEquals("清理广告", result.outsideAdDesc.getText().toString());
    }

    @Test
    public void moreThanFifteenAppsShowARandomSixToThirteen() throws Exception {
        for (int i = 0; i < 15; i++) {
            // Fifteen more user apps plus Alpha and Beta make seventeen, more than fifteen, so the
            // list shows only a random count of them.
            install("com.example.more" + i, "More " + i, 1, 0);
        }
        SongCleanResultActivity result = openAndScan();
        int shown = result.selectAdapter.getItemCount();
        // The message carries the shown count, so a failure reports it.
        assertTrue(String.valueOf(shown), shown >= 6 && shown <= 13);
    }
}
