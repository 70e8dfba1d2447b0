/*
 * Drives the news card activity and its article page under Robolectric, with the main looper
 * paused so posted work runs only when a test idles it. Each test builds its activities through an
 * ActivityController, kept in card or detail so tearDown can destroy them after clearing the SDK
 * test ad. The first test follows the card's confirm click into the article and expects the close
 * icon to finish the page at once when no ad is served. The second expects an empty article URL to
 * close the card, and the third serves a test ad and expects finishing to wait until that ad has
 * run.
 */
package cn.pelvolix.search.ui.activity;

import static cn.pelvolix.search.ui.activity.SongBatteryActivityTest.destroy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import cn.pelvolix.search.R;

import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;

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

/** News card → article page, and the article's close icon. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SongNewsActivityTest {

    /**
     * The article page must load exactly this value into its WebView, so it is passed to
     * createIntent and compared with the last loaded URL.
     */
    private static final String URL = "https://news.example/article/1";

    /**
     * Held in fields so tearDown can destroy whatever a test built; the third test never sets
     * card, so tearDown passes destroy a null controller there.
     */
    private ActivityController<SongNewsActivity> card;
    private ActivityController<SongNewsDetailActivity> detail;

    @Before
    public void setUp() {
        // In paused mode, tasks posted at application start wait in the queue; running them now
        // keeps them from mixing into the first task steps a test counts.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // The test ad is set through a static call, so it is cleared here to keep a served ad from
        // reaching the next test.
        SceneAdSdk.setTestAd(null);
        destroy(card);
        destroy(detail);
    }

    @Test
    public void cardOpensArticleWhoseCloseIconFinishesAtOnceWithNoFill() {
        // The image path names no file, so the card must still build and show the title without
        // its picture.
        card = Robolectric.buildActivity(SongNewsActivity.class, SongNewsActivity.createIntent(
                RuntimeEnvironment.getApplication(), "file:///no/such/news.png", "今日要闻", URL)).setup();
        SongNewsActivity activity = card.get();
        assertEquals("今日要闻", ((TextView) activity.findViewById(R.id.tv_news_title)).getText().toString());

        // Confirm is expected to finish the card in the same call and to queue exactly one start,
        // for the article page.
        activity.findViewById(R.id.tv_dialog_confirm).performClick();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongNewsDetailActivity.class.getName(), next.getComponent().getClassName());

        SongNewsDetailActivity article = openDetail(next);
        assertEquals(URL, shadowOf((WebView) article.findViewById(R.id.wv_news_detail)).getLastLoadedUrl());
        article.findViewById(R.id.iv_news_detail_close).performClick();
        // Without an ad the finish still comes from posted work, so the queue is drained before
        // checking it.
        ShadowLooper.idleMainLooper();
        assertTrue(article.isFinishing());
    }

    @Test
    public void cardWithoutArticleUrlCloses() {
        card = Robolectric.buildActivity(SongNewsActivity.class, SongNewsActivity.createIntent(
                RuntimeEnvironment.getApplication(), "file:///no/such/news.png", "今日要闻", "")).setup();
        // An empty URL makes the card finish during setup, before any click.
        assertTrue(card.get().isFinishing());
    }

    @Test
    public void articleCloseIconWithServedAdFinishesWhenTheAdCloses() {
        SceneAdSdk.setTestAd(new SceneAdSdk.TestAd("新闻广告", "file:///no/such/ad.png", 10, "test", false));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongNewsDetailActivity.class);
        intent.putExtra(SongNewsDetailActivity.EXTRA_NEWS_URL, URL);
        SongNewsDetailActivity article = openDetail(intent);

        article.findViewById(R.id.iv_news_detail_close).performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs one task at a time until the worker holds a native ad, with a cap of 50 tasks; a
        // full idle here would also run the ad's close, and the page would already be finishing
        // before the check below.
        for (int i = 0; i < 50 && article.adWorker.getNativeAd() == null; i++) {
            looper.runOneTask();
        }
        // Loaded and shown; the close is still to come.
        assertFalse(article.isFinishing());
        // Draining the rest of the queue runs the ad through to its close, which is what finishes
        // the page.
        looper.idle();
        assertTrue(article.isFinishing());
    }

    private SongNewsDetailActivity openDetail(Intent intent) {
        // Stored in detail so tearDown destroys the article page even when an assertion fails
        // before the test ends.
        detail = Robolectric.buildActivity(SongNewsDetailActivity.class, intent).setup();
        // Lets the load and any ad requests posted during setup run before the caller asserts.
        ShadowLooper.idleMainLooper();
        return detail.get();
    }
}
