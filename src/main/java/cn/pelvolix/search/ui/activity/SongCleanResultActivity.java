/*
 * Runs a memory-clean screen in three animated phases: a scan that fills a list of installed apps,
 * a selection step driven by the user, and a clean sequence that empties the chosen list before
 * showing a result and an ad card. initData finds the views, starts the scan and requests two
 * native ads: 502 for the bottom card and 285 for the card shown after cleaning. Pressing clean
 * requests a third ad, 503. Each phase starts the next from an animator callback or a posted
 * runnable, so most steps first check that the activity is still alive and the views are non-null.
 * The shared selectedSize field is written during selection and at the end of the scan reveal, and
 * read by the clean and result steps.
 */
package cn.pelvolix.search.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pelvolix.search.R;
import cn.pelvolix.search.bean.SongInstallAppBean;
import cn.pelvolix.search.ui.adapter.SongCleanAppAdapter;
import cn.pelvolix.search.ui.base.SongBaseActivity;
import cn.pelvolix.search.ui.widget.SongBackgroundColorView;
import cn.pelvolix.search.ui.widget.SongCleanHeaderView;
import cn.pelvolix.search.ui.widget.SongCommonActionBar;
import cn.pelvolix.search.ui.widget.SongFlyAnimator;
import cn.pelvolix.search.utils.AppCleanManager;
import cn.pelvolix.search.utils.DensityUtils;
import cn.pelvolix.search.utils.GlideImageLoader;
import cn.pelvolix.search.utils.LogUtils2;
import cn.pelvolix.search.utils.StatReporter;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.xmiles.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.xmiles.sceneadsdk.adcore.ad.listener.AdListener;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.AdWorker;
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import unnamed.DataConsumer;
import unnamed.SchedulerIo;
import unnamed.SchedulerMain;
import unnamed.SongBarUtils;
import unnamed.StringBuilderHelper;

/**
 * Implements View.OnClickListener so one onClick can serve the back button, select-all, clean and
 * bottom-ad close views; it tells them apart by view id.
 */
public class SongCleanResultActivity extends SongBaseActivity implements View.OnClickListener {

    public static final String TAG = SongCleanResultActivity.class.getSimpleName();

    public SongCleanHeaderView headerView;
    public LottieAnimationView cleanAnim;
    public View appListLayout, cleanListLayout, outsideAdLayout;
    public ConstraintLayout bottomAdLayout;
    public RecyclerView appListRecycler, cleanRecycler;
    public TextView memorySizeText, selectAllText, selectedSizeText, cleanButton;
    public ImageView outsideAdImage, bottomAdImage, bottomAdClose, bottomAdTag;
    public TextView outsideAdDesc, outsideAdButton, bottomAdTitle, bottomAdDetail;
    public SongBackgroundColorView backgroundView;
    /**
     * selectAdapter backs the editable list shown after the scan. cleanAdapter is a read-only copy
     * of the selection that is drained one item at a time during the clean phase.
     */
    public SongCleanAppAdapter selectAdapter, cleanAdapter;
    public SongCommonActionBar actionBar;

    /**
     * The ad workers are kept in fields because each onAdLoaded callback reads the native ad back
     * from the worker that loaded it.
     */
    public AdWorker adWorker502;
    public AdWorker adWorker503;
    public AdWorker adWorker285;

    /**
     * Size in megabytes, as the MB/GB formatting in onSizeChanged shows. The selection listener
     * and the end of the list reveal write it; headerView.startClean and showCleanResult read it.
     */
    public float selectedSize;

    @Override
    public int getLayoutId() {
        return R.layout.song_activity_clean_result;
    }

    /**
     * initView must run first, because startScan and the ad callbacks all use the view fields it
     * assigns.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        SongBarUtils.setStatusBar(this, true);
        initView();
        startScan();
        loadBottomAd502();
        loadOutsideAd();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The page-click stat is reported after finishSafely is called, so the report goes out
        // while the activity is finishing.
        if (id == R.id.iv_back) {
            finishSafely();
            StatReporter.reportPageClick("内存清理完成页", "关闭", "");
        } else if (id == R.id.app_list_select_tv) {
            toggleSelectAll();
        } else if (id == R.id.app_list_clean_tv) {
            onCleanButtonClicked();
        } else if (id == R.id.iv_bottom_ad_close) {
            // INVISIBLE rather than GONE, so the card keeps its space and the clean list anchored
            // to it does not shift.
            bottomAdLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void initView() {
        actionBar = findViewById(R.id.xmoss_action_bar);
        backgroundView = findViewById(R.id.backgroundView);
        headerView = findViewById(R.id.clean_head_view);
        memorySizeText = findViewById(R.id.clean_use_memory_size_tv);
        cleanAnim = findViewById(R.id.clean_anim_iv);
        appListLayout = findViewById(R.id.app_list_rv_layout);
        appListRecycler = findViewById(R.id.app_list_rv);
        cleanListLayout = findViewById(R.id.app_list_clean_layout);
        cleanRecycler = findViewById(R.id.app_list_clean_rv);
        selectAllText = findViewById(R.id.app_list_select_tv);
        selectedSizeText = findViewById(R.id.app_list_size_tv);
        cleanButton = findViewById(R.id.app_list_clean_tv);
        outsideAdLayout = findViewById(R.id.app_clean_ad_layout);
        outsideAdImage = findViewById(R.id.app_clean_ad_image);
        outsideAdDesc = findViewById(R.id.app_clean_ad_describe);
        outsideAdButton = findViewById(R.id.app_clean_ad_button);
        bottomAdLayout = findViewById(R.id.cl_bottom_ad);
        bottomAdImage = findViewById(R.id.iv_bottom_ad_image);
        bottomAdClose = findViewById(R.id.iv_bottom_ad_close);
        bottomAdTag = findViewById(R.id.iv_bottom_ad_tag);
        bottomAdTitle = findViewById(R.id.tv_bottom_ad_title);
        bottomAdDetail = findViewById(R.id.tv_bottom_ad_detail);

        actionBar.setTitle("");
        actionBar.setBackClickListener(this);
        selectAllText.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        bottomAdClose.setOnClickListener(this);
        backgroundView.setGradientColors(Color.parseColor("#FF833E"), Color.parseColor("#FF3066"));
        // Shows the used-memory percentage once, at setup; it is hidden in runScanFinish.
        memorySizeText.setText(StringBuilderHelper.newBuilder("内存已使用")
                .append(AppCleanManager.getInstance().getUsedMemoryPercent()).append("%").toString());
    }

    private void startScan() {
        // Init Lottie
        cleanAnim.setAnimation("lottie/scan.json");
        cleanAnim.setImageAssetsFolder("lottie/scan");
        // The scan animation loops until runCleanAnimation loads the clean animation with a repeat
        // count of 0.
        cleanAnim.setRepeatCount(LottieDrawable.INFINITE);
        cleanAnim.playAnimation();

        selectAdapter = new SongCleanAppAdapter(this);
        selectAdapter.setEditMode(true);
        appListRecycler.setLayoutManager(new LinearLayoutManager(this));
        appListRecycler.setAdapter(selectAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(new ColorDrawable(Color.parseColor("#e6e6e6")));
        appListRecycler.addItemDecoration(divider);
        selectAdapter.setListener(new SongCleanAppAdapter.SelectionListener() {
            @Override
            public void onSizeChanged(float totalSelectedSize) {
                selectedSize = totalSelectedSize;
                StringBuilder builder = StringBuilderHelper.newBuilder("已选");
                // The cast applies to totalSelectedSize alone, and the rest is integer math, so
                // the value is truncated, not rounded. For 1536.7 MB: 1536*100 = 153600, /1000 =
                // 153, /100f = 1.53, shown as "已选1.53GB".
                if (totalSelectedSize > 1000) {
                    float result = (int) totalSelectedSize * 100 / 1000 / 100f;
                    builder.append(result).append("GB");
                } else {
                    // Keeps two decimals by truncation: 12.345 becomes 1234.5, then 1234, then
                    // 12.34 MB.
                    float result = (int) (totalSelectedSize * 100) / 100f;
                    builder.append(result).append("MB");
                }
                selectedSizeText.setText(builder.toString());
            }

            @Override
            public void onAllSelectedChanged(boolean isAllSelected) {
                if (!isAllSelected) {
                    selectAllText.setText("全选");
                } else {
                    selectAllText.setText("取消全选");
                }
            }
        });

        // The scan animation lasts at least this long; found apps are spread over it
        long delay = 5000L;
        // An absolute deadline. However long the IO scan takes, the app list is revealed no
        // earlier than five seconds after the scan started.
        final long endDelay = System.currentTimeMillis() + delay;
        // subscribeOn runs emitInstalledApps on the IO scheduler, and observeOn delivers the list
        // to accept on the main thread, where views may be touched.
        Observable.<ArrayList<SongInstallAppBean>>create(e -> emitInstalledApps(e)).observeOn(SchedulerMain.get()).subscribeOn(SchedulerIo.get()).subscribe(
                new DataConsumer<ArrayList<SongInstallAppBean>>() {
            @Override
            public void accept(ArrayList<SongInstallAppBean> apps) {
                if (headerView == null) {
                    return;
                }
                Collections.shuffle(apps);
                // Only lists longer than 15 are trimmed. nextInt(8) gives 0 to 7, so 6 to 13 apps
                // are kept from the front of the shuffled list. For example, 40 apps and a draw of
                // 3 keep 9. Lists of 15 or fewer are kept whole, only reordered.
                if (apps.size() > 15) {
                    Random random = new Random();
                    int randomAppCount = random.nextInt(8) + 6;
                    apps = new ArrayList<>(apps.subList(0, randomAppCount));
                }
                // The time left before the deadline is split evenly between apps. With 4000 ms
                // left and 8 apps, subDelay is 500, and app i is added to the header at 500*(i+1):
                // 500, 1000, … 4000, so the last one lands at the deadline. An empty list gives 0
                // and avoids dividing by zero.
                long appTotalDelay = endDelay - System.currentTimeMillis();
                final long subDelay = apps.size() > 0 ? appTotalDelay / apps.size() : 0L;
                for (int i = 0; i < apps.size(); ++i) {
                    headerView.addSize(apps.get(i).getSize(), i * subDelay + subDelay);
                }
                selectAdapter.updateApps(apps, true);
                // If the scan ran past the deadline, the list is revealed at once. Otherwise the
                // reveal waits out the remaining time.
                if (appTotalDelay < 0L) {
                    startRevealAppList();
                } else {
                    headerView.postDelayed(() -> startRevealAppList(), appTotalDelay);
                }
            }
        }).isDisposed();
    }

    /**
     * Runs on the IO thread because of subscribeOn. It emits the whole list once and then
     * completes, so accept runs at most once. The application context is passed, not the activity.
     */
    private void emitInstalledApps(ObservableEmitter<ArrayList<SongInstallAppBean>> e) {
        Context ctx = getApplicationContext();
        ArrayList<SongInstallAppBean> apps = AppCleanManager.getInstance().getInstalledApps(ctx);
        e.onNext(apps);
        e.onComplete();
    }

    /**
     * Sets the label directly as well, so the text follows the toggle even without an
     * onAllSelectedChanged callback.
     */
    private void toggleSelectAll() {
        if (selectAdapter.isAllSelected()) {
            selectAdapter.deselectAll();
            selectAllText.setText("全选");
        } else {
            selectAdapter.selectAll();
            selectAllText.setText("取消全选");
        }
    }

    /**
     * With nothing selected, a toast explains why nothing happens. Otherwise the finish sequence
     * is posted to the main queue rather than run inside the click.
     */
    private void onCleanButtonClicked() {
        if (selectAdapter.getSelectedApps().isEmpty()) {
            Toast.makeText(this, "未选择任何清理项，无法清理", Toast.LENGTH_LONG).show();
            return;
        }
        memorySizeText.post(() -> onScanComplete());
    }

    /**
     * Waits 300 ms, then runs a 600 ms animator from 1 to 0 that swaps the scan animation for the
     * app list.
     */
    private void startRevealAppList() {
        if (null == appListLayout) {
            return;
        }
        appListLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable may run after the user has left, so it checks again before reading
                // the height or starting the animator.
                if (isDestroyed() || isFinishing() || null == appListLayout) {
                    return;
                }
                // The height is read when the runnable runs, after layout, and is used as the
                // slide distance.
                final int height = appListLayout.getHeight();
                ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
                animator.setDuration(600);
                animator.addUpdateListener(animation -> updateAppListAnimation(height, animation));
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);

                        if (null != appListLayout) {
                            appListLayout.setVisibility(View.VISIBLE);
                        }
                        if (null != bottomAdLayout) {
                            // The bottom ad is hidden while the list slides in. runCleanListOut
                            // shows it again, but only if an ad image was bound.
                            bottomAdLayout.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        if (null != selectedSizeText) {
                            // Resets the selection to the total the header collected during the
                            // scan, so cleaning without touching any checkbox uses that total.
                            selectedSize = headerView.getTotalSize();
                            selectedSizeText.setText(StringBuilderHelper.newBuilder("已选")
                                    .append(headerView.getTotalSizeText()).toString());
                        }
                    }
                });
                animator.start();
            }
        }, 300L);
    }

    /**
     * As f goes from 1 to 0, the scan animation fades out (alpha f), and the list rises from one
     * full height below into place. The list's alpha is 1.5 - f, so it starts half visible, not
     * hidden.
     */
    private void updateAppListAnimation(int viewHeight, ValueAnimator animation) {
        float f = (float) animation.getAnimatedValue();
        if (null != cleanAnim) {
            cleanAnim.setAlpha(f);
            appListLayout.setAlpha(1.5f - f);
            appListLayout.setTranslationY(f * viewHeight);
        }
    }

    /**
     * Starts the finish animation and requests the 503 ad at the same time, so the ad may arrive
     * while the clean list is shown.
     */
    private void onScanComplete() {
        runScanFinish();
        loadBottomAd503();
    }

    /**
     * The reverse of the reveal. Over 400 ms, f goes from 0 to 1, sliding the list down by its own
     * height while it fades. At the end the list is made INVISIBLE and the clean phase begins.
     */
    private void runScanFinish() {
        if (isDestroyed() || isFinishing() || null == appListLayout) {
            return;
        }
        memorySizeText.setVisibility(View.GONE);

        final int height = appListLayout.getHeight();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(400L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isDestroyed() || isFinishing() || null == appListLayout) {
                    return;
                }
                float f = (float) animation.getAnimatedValue();
                appListLayout.setAlpha(1.5f - f);
                appListLayout.setTranslationY(f * height);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                if (isDestroyed() || isFinishing() || null == headerView) {
                    return;
                }
                // The header's clean display starts with the current selectedSize at the same
                // moment the list starts to leave.
                headerView.startClean(selectedSize);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (isDestroyed() || isFinishing() || null == appListLayout) {
                    return;
                }
                // The background gradient turns from the orange/red set in initView to blue,
                // marking the clean phase.
                backgroundView.animateGradientColors(Color.parseColor("#38DEFF"), Color.parseColor("#047FFF"));
                appListLayout.setVisibility(View.INVISIBLE);
                runCleanAnimation();
            }
        });
        animator.start();
    }

    /**
     * The clean list is filled first, so runCleanListOut has items to drain. The scan animation is
     * replaced by a single play of the clean animation. The result reveal is scheduled at 9200 ms;
     * the steps before it take about 8600 ms (300 ms here, 300 ms list slide, then up to 8000 ms
     * of removals).
     */
    private void runCleanAnimation() {
        if (isDestroyed() || isFinishing() || null == cleanAnim) {
            return;
        }
        setupCleanList();

        final int height = cleanAnim.getHeight();
        cleanAnim.setAnimation("lottie/clean.json");
        cleanAnim.setImageAssetsFolder("lottie/clean");
        cleanAnim.setRepeatCount(0);
        cleanAnim.playAnimation();
        cleanAnim.postDelayed(() -> runOutsideAdReveal(), 9200L);

        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(300L);
        animator.addUpdateListener(animation -> updateCleanAnim(height, animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                runCleanListOut();
            }
        });
        animator.start();
    }

    /**
     * As f goes from 1 to 0, the clean animation slides up from one height below, and its alpha 1
     * - f takes it from hidden to fully visible.
     */
    private void updateCleanAnim(int viewHeight, ValueAnimator animation) {
        if (isDestroyed() || isFinishing() || null == cleanAnim) {
            return;
        }
        float f = (float) animation.getAnimatedValue();
        cleanAnim.setTranslationY(f * viewHeight);
        cleanAnim.setAlpha(1f - f);
    }

    /**
     * A second, non-editable adapter receives the apps selected in the first one. SongFlyAnimator
     * is set as the item animator, which RecyclerView uses as items are removed from this list.
     */
    private void setupCleanList() {
        cleanAdapter = new SongCleanAppAdapter(this);
        cleanAdapter.setEditMode(false);
        cleanRecycler.setLayoutManager(new LinearLayoutManager(this));
        cleanRecycler.setAdapter(cleanAdapter);
        cleanAdapter.updateApps(selectAdapter.getSelectedApps(), true);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(new ColorDrawable(Color.parseColor("#e6e6e6")));
        cleanRecycler.addItemDecoration(divider);
        cleanRecycler.setItemAnimator(new SongFlyAnimator());
    }

    /**
     * Slides the clean list in from below over 300 ms. When the slide ends, apps are removed one
     * by one.
     */
    private void runCleanListOut() {
        if (isDestroyed() || isFinishing() || null == cleanListLayout) {
            return;
        }
        final int height = cleanListLayout.getHeight();
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(300L);
        animator.addUpdateListener(animation -> updateCleanListFrame(height, animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                if (cleanListLayout != null) {
                    cleanListLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (cleanListLayout == null) {
                    return;
                }
                // bottomAdImage becomes VISIBLE only when bindBottomAd got an image URL, so an ad
                // without an image, or no ad at all, keeps the card hidden.
                if (bottomAdLayout != null && bottomAdImage.getVisibility() == View.VISIBLE) {
                    bottomAdLayout.setVisibility(View.VISIBLE);
                }
                // Spread the removal of all cleaned items over 8 seconds
                int interval = 0;
                // The 8000 ms is split between items using integer division. With 5 items the
                // interval is 1600, and removals happen at 1600, 3200 … 8000 ms. With 3 items it
                // is 2666, so the last one goes at 7998 ms. With no items the interval stays 0 and
                // pop does nothing.
                if (cleanAdapter.getItemCount() > 0) {
                    interval = 8000 / cleanAdapter.getItemCount();
                }
                final int delay = interval;
                Runnable pop = new Runnable() {
                    @Override
                    public void run() {
                        // Each run removes the first app, passes the negated return value to
                        // headerView.changeSize, and reposts itself. Once the count reaches 0, the
                        // next run does nothing, which ends the chain. When the last item goes,
                        // the list and bottom ad are hidden.
                        if (cleanAdapter != null && cleanAdapter.getItemCount() > 0) {
                            headerView.changeSize(-cleanAdapter.removeFirstApp());
                            cleanListLayout.postDelayed(this, delay);
                            if (cleanAdapter.getItemCount() == 0) {
                                cleanListLayout.setVisibility(View.INVISIBLE);
                                bottomAdLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                };
                cleanListLayout.postDelayed(pop, interval);
            }
        });
        animator.start();
    }

    /**
     * Same slide-and-fade pattern as the other frame updaters: translation f*height, alpha 1.5 -
     * f.
     */
    private void updateCleanListFrame(int viewHeight, ValueAnimator animation) {
        float f = (float) animation.getAnimatedValue();
        if (null != cleanListLayout) {
            cleanListLayout.setTranslationY(f * viewHeight);
            cleanListLayout.setAlpha(1.5f - f);
        }
    }

    /**
     * Fired by the 9200 ms post in runCleanAnimation, after the clean list has drained.
     */
    private void runOutsideAdReveal() {
        animateOutsideAdOut();
    }

    /**
     * The header first shows the final result for selectedSize. Then the 285 ad card slides up
     * over 400 ms. The card is shown whether or not the ad loaded; its content is whatever the 285
     * callback bound, or the layout's own content.
     */
    private void animateOutsideAdOut() {
        if (isDestroyed() || isFinishing() || null == outsideAdLayout) {
            return;
        }
        headerView.showCleanResult(selectedSize);

        final int height = outsideAdLayout.getHeight();
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(400L);
        animator.addUpdateListener(animation -> updateOutsideAdFrame(height, animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                if (outsideAdLayout != null) {
                    outsideAdLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animator.start();
    }

    private void updateOutsideAdFrame(int viewHeight, ValueAnimator animation) {
        float f = (float) animation.getAnimatedValue();
        if (null != outsideAdLayout) {
            outsideAdLayout.setAlpha(1.5f - f);
            outsideAdLayout.setTranslationY(f * viewHeight);
        }
    }

    /**
     * With an ad, the clean list's top is anchored to space_bottom_ad and the recycler is fixed at
     * 120 dp. Without one, the list is anchored to cl_bottom_ad and the recycler fills its parent.
     * The casts require cleanListLayout to sit in a ConstraintLayout and cleanRecycler in a
     * FrameLayout. The params are changed in place and then set again so the views re-layout.
     */
    private void applyBottomAdLayout(boolean showAd) {
        if (cleanListLayout == null || bottomAdLayout == null) {
            return;
        }
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cleanListLayout.getLayoutParams();
        FrameLayout.LayoutParams recyclerParams = (FrameLayout.LayoutParams) cleanRecycler.getLayoutParams();
        if (showAd) {
            params.topToTop = R.id.space_bottom_ad;
            recyclerParams.height = DensityUtils.dp2px(120f);
            bottomAdLayout.setVisibility(View.VISIBLE);
        } else {
            params.topToTop = R.id.cl_bottom_ad;
            recyclerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            bottomAdLayout.setVisibility(View.INVISIBLE);
        }
        cleanListLayout.setLayoutParams(params);
        cleanRecycler.setLayoutParams(recyclerParams);
    }

    /**
     * Shared by the 502 and 503 ads. Both write to the same bottom-card views, so whichever ad
     * loads later overwrites the first. The image and close button are shown only when the ad has
     * at least one image URL. The tag is shown only for a positive resource id.
     */
    private void bindBottomAd(NativeAd<?> ad) {
        if (isDestroyed() || isFinishing() || bottomAdLayout == null) {
            return;
        }
        bottomAdTitle.setVisibility(View.VISIBLE);
        bottomAdDetail.setVisibility(View.VISIBLE);

        bottomAdTitle.setText(ad.getDescription());
        bottomAdTitle.setTextColor(ContextCompat.getColor(this, R.color.textColor_33));
        if (ad.getImageUrlList() != null && !ad.getImageUrlList().isEmpty()) {
            String imageUrl = ad.getImageUrlList().get(0);
            GlideImageLoader.INSTANCE.displayUrlRoundedResourceCorners(this, imageUrl, bottomAdImage, R.color.color_9e9e9e, DensityUtils.dp2px(6F), 0, RoundedCornersTransformation.CornerType.ALL);
            bottomAdImage.setVisibility(View.VISIBLE);
            bottomAdClose.setVisibility(View.VISIBLE);
        }
        int tag = ad.getAdTag();
        if (tag > 0) {
            bottomAdTag.setImageResource(tag);
            bottomAdTag.setVisibility(View.VISIBLE);
        }

        // Clears any click listener on the card before handing the layout to the ad through
        // registerView.
        bottomAdLayout.setOnClickListener(null);
        ad.registerView(bottomAdLayout, bottomAdLayout);
    }

    /**
     * Requested when the user presses clean. Unlike 502, it also changes the layout: success calls
     * applyBottomAdLayout(true) before binding, and failure calls applyBottomAdLayout(false) so
     * the clean list takes the card's space.
     */
    private void loadBottomAd503() {
        AdWorkerParams adWorkerParams = new AdWorkerParams();
        adWorkerParams.setBannerContainer(null);
        adWorker503 = new AdWorker(this, new SceneAdRequest("503"), adWorkerParams, new AdListener() {
            @Override
            public void onAdClicked() {
                StatReporter.reportPageClick("内存清理完成页", "立即领取", "");
                StatReporter.reportAdClick("Xmoss",5, 1, "503", 22, "");
            }

            @Override
            public void onAdFailed(String reason) {
                super.onAdFailed(reason);
                // The log names the ad position id, not the reason string.
                LogUtils2.log(StringBuilderHelper.newBuilder("内存清理广告展示失败：").append("503").toString());
                applyBottomAdLayout(false);

                StatReporter.reportAdResult(30, "Xmoss", "", "503", 0);
            }

            @Override
            public void onAdLoaded() {
                NativeAd ad = adWorker503.getNativeAd();
                // A load with no native ad data goes through onAdFailed, so it gets the same
                // layout fallback and failure stat as a real failure.
                if (ad == null) {
                    onAdFailed("No Native AD Data");
                } else {
                    applyBottomAdLayout(true);
                    bindBottomAd(ad);

                    StatReporter.reportAdResult(30, "Xmoss", "", "503", 1);
                    StatReporter.reportAdShow("Xmoss",5, 1, "503", 22, "");
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                bottomAdLayout.setVisibility(View.INVISIBLE);
            }
        });
        adWorker503.load();
    }

    /**
     * Requested in initData. It binds the bottom card but leaves the clean-list layout alone, and
     * a failure only logs and reports.
     */
    private void loadBottomAd502() {
        AdWorkerParams adWorkerParams = new AdWorkerParams();
        adWorkerParams.setBannerContainer(null);
        adWorker502 = new AdWorker(this, new SceneAdRequest("502"), adWorkerParams, new AdListener() {
            @Override
            public void onAdClicked() {
                StatReporter.reportPageClick("内存清理完成页", "立即领取", "");
                StatReporter.reportAdClick("Xmoss",5, 1, "502", 21, "");
            }

            @Override
            public void onAdFailed(String reason) {
                super.onAdFailed(reason);
                LogUtils2.log(StringBuilderHelper.newBuilder("内存清理广告展示失败：").append("502").toString());

                StatReporter.reportAdResult(29, "Xmoss", "", "502", 0);
            }

            @Override
            public void onAdLoaded() {
                NativeAd ad = adWorker502.getNativeAd();
                if (ad == null) {
                    onAdFailed("No Native AD Data");
                } else {
                    bindBottomAd(ad);

                    StatReporter.reportAdResult(29, "Xmoss", "", "502", 1);
                    StatReporter.reportAdShow("Xmoss",5, 1, "502", 21, "");
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                bottomAdLayout.setVisibility(View.INVISIBLE);
            }
        });
        adWorker502.load();
    }

    /**
     * Fills the post-clean ad card when the ad arrives. The card stays hidden until
     * animateOutsideAdOut shows it, so loading and display are independent. The cast in
     * registerView requires the app_clean_ad_layout view to be a ViewGroup.
     */
    private void loadOutsideAd() {
        AdWorkerParams adWorkerParams = new AdWorkerParams();
        adWorkerParams.setBannerContainer(null);
        adWorker285 = new AdWorker(this, new SceneAdRequest("285"), adWorkerParams, new AdListener() {
            @Override
            public void onAdClicked() {
                StatReporter.reportPageClick("内存清理完成页", "立即领取", "");
                StatReporter.reportAdClick("Xmoss",5, 1, "285", 18, "");
            }

            @Override
            public void onAdFailed(String reason) {
                super.onAdFailed(reason);
                LogUtils2.log(StringBuilderHelper.newBuilder("内存清理广告展示失败：").append("285").toString());
                StatReporter.reportAdResult(16, "Xmoss", "", "285", 0);
            }

            @Override
            public void onAdLoaded() {
                NativeAd ad = adWorker285.getNativeAd();
                if (ad == null) {
                    onAdFailed("No Native AD Data");
                } else {
                    if (isDestroyed() || isFinishing() || outsideAdDesc == null) {
                        return;
                    }
                    outsideAdDesc.setText(ad.getDescription());
                    if (ad.getImageUrlList() != null && !ad.getImageUrlList().isEmpty()) {
                        String imageUrl = (String) ad.getImageUrlList().get(0);
                        Glide.with(outsideAdImage).load(imageUrl).into(outsideAdImage);
                    }
                    // The tag view is looked up on each load rather than kept in a field. It is
                    // set only for a positive resource id, and otherwise shows whatever the layout
                    // gives it.
                    ImageView tagImage = findViewById(R.id.iv_outside_ad_tag);
                    int tag = ad.getAdTag();
                    if (tag > 0) {
                        tagImage.setImageResource(tag);
                    }

                    ad.registerView((ViewGroup) outsideAdLayout, outsideAdLayout);
                    StatReporter.reportAdResult(16, "Xmoss", "", "285", 1);
                    StatReporter.reportAdShow("Xmoss",5, 1, "285", 18, "");
                }
            }
        });
        adWorker285.load();
    }
}
