/*
 * Hosts the main tabbed screen. On creation it injects routed extras, registers on the event bus,
 * shows the loading view and asks MainViewModel for tab beans. Each time the tab LiveData emits,
 * it rebuilds the tab strip, pager adapter and fragment list. An empty emission switches to the
 * error view, whose retry button loads the tabs again. Event-bus handlers set the settingAdPending
 * and permissionGuidePending flags and preload the settings-exit ad, and onResume consumes those
 * flags to show that ad or run the delayed return-home step.
 */
package com.quavafen.flashlamp.module.main

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.quavafen.base.ui.BaseFragment
import com.quavafen.base.utils.PreferenceUtils
import com.quavafen.base.utils.StatusBarUtils
import com.quavafen.flashlamp.R
import com.quavafen.flashlamp.module.main.adapter.MainSectionsPagerAdapter
import com.quavafen.flashlamp.module.main.view.MainTabView
import com.quavafen.flashlamp.module.main.view.NoSlideViewPager
import com.quavafen.flashlamp.module.permission.widget.PermissionMultiGuideDialog
import com.xmiles.sceneadsdk.adcore.ad.listener.AdListener
import com.xmiles.sceneadsdk.adcore.core.AdWorker
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest
import com.xmiles.sceneadsdk.utils.PxUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import unnamed.ActivationHelper
import unnamed.AppStatsHelper
import unnamed.BackFlashSettingEvent
import unnamed.CallingEvent
import unnamed.ChannelStore
import unnamed.ClickEvent
import unnamed.DebugLogger
import unnamed.DelayUtils
import unnamed.FlashlightController
import unnamed.HomeReturnHelper
import unnamed.PermissionGuideEvent
import unnamed.StatLogger

/**
 * 应用主界面Activity
 * 
 * 管理主界面的标签页展示、权限引导、广告展示等功能
 * 支持底部导航栏切换和多个功能模块的管理
 */
class MainActivity : AppCompatActivity() {

    /**
     * Filled by ARouter injection in onCreate and onNewIntent; when true, onCreate writes an extra
     * debug log line.
     */
    @Autowired(name = "LAUNCH_FORM_AUTO_LAUNCH")
    @JvmField
    var autoLaunch = false

    /** Tab的适配器 */
    private var pagerAdapter: MainSectionsPagerAdapter? = null

    /** 标签页对应的Fragment列表 */
    private var fragments: List<BaseFragment>? = null

    /** 当前选中的标签位置 */
    private var currentPosition = 0

    /** 权限引导结束后待回到首页 */
    private var permissionGuidePending = false

    /** 回到前台时是否展示退出设置页广告 */
    private var settingAdPending = false

    /** 主界面ViewModel */
    private lateinit var viewModel: MainViewModel

    /** 退出设置页广告 */
    private var settingAd: AdWorker? = null

    /**
     * 选中指定标签
     */
    @Autowired(name = "tabId")
    @JvmField
    var tabId = -1

    /**
     * 指定标签位置
     */
    @Autowired(name = "tabIndex")
    @JvmField
    var tabIndex = -1


    /**
     * 获取当前显示的Fragment
     */
    private val currentFragment: BaseFragment?
        get() = getFragmentAt(currentPosition)

    /**
     * 获取指定位置的Fragment
     */
    private fun getFragmentAt(index: Int): BaseFragment? {
        // Out-of-range, negative or pre-load positions return null instead of throwing; e.g. with
        // 3 fragments, index 3 fails the index <= 2 check.
        if (fragments != null && fragments!!.isNotEmpty() && index >= 0 && index <= fragments!!.size - 1) {
            return fragments!![index]
        }
        return null
    }

    /**
     * 刷新标签配置
     */
    private fun refreshTabs() {
        viewModel.loadTabs()
    }

    /**
     * 显示退出设置页的广告
     */
    private fun showSettingAdIfNeeded() {
        // The video path is tried only while the first-load flag is false; onAdLoaded or
        // onAdFailed sets it, so attempts stop after the first load finishes either way.
        if (!PreferenceUtils.getBoolean("back_flash_setting_first_load_video")) {

            //显示退出后的激励视频广告
            val event = BackFlashSettingEvent()
            event.isVideo = true
            // Calls the bus handler directly, so settingAdPending is also overwritten with this
            // new event's isPending value.
            backFlashSettingAd(event)
        }
    }

    /**
     * 选中指定标签
     */
    private fun selectTab(tabId: Int) {
        // The adapter is null until the first non-empty tab list arrives, so earlier tab requests
        // are ignored.
        if (pagerAdapter == null) {
            return
        }
        // Matches the id that prepareFragments stored under key_tab_id; if no fragment matches,
        // the current page stays unchanged.
        for (i in 0 until pagerAdapter!!.count) {
            val fragment = pagerAdapter!!.getItem(i)
            val fragmentArguments = fragment.arguments
            if (fragmentArguments != null && fragmentArguments.getInt("key_tab_id") == tabId) {
                findViewById<NoSlideViewPager>(R.id.view_pager).setCurrentItem(i, true)
                return
            }
        }
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // Built directly with the application context, so each initData call gets a new instance.
        viewModel = MainViewModel(applicationContext)
        // 观察标签列表数据
        viewModel.tabsLiveData.observe(this, Observer { mainTabBeans ->
            val arrayList = ArrayList(mainTabBeans)
            // 错误显示
            if (mainTabBeans.isEmpty()) {
                // loadTabs posts an empty list when the loader fails, so empty is treated as the
                // no-network state.
                findViewById<View>(R.id.error_view).visibility = View.VISIBLE
                findViewById<View>(R.id.loading_view).visibility = View.GONE

            } else {
                findViewById<View>(R.id.error_view).visibility = View.GONE
                findViewById<View>(R.id.loading_view).visibility = View.GONE
                findViewById<MainTabView>(R.id.tab_view).setTabs(arrayList)
                //适配器fragment

                fragments = viewModel.prepareFragments(arrayList)
                pagerAdapter = MainSectionsPagerAdapter(supportFragmentManager)
                pagerAdapter!!.fragments = fragments
                findViewById<MainTabView>(R.id.tab_view).bindAdapter(pagerAdapter!!)
                findViewById<NoSlideViewPager>(R.id.view_pager).adapter = pagerAdapter
                // A limit equal to the tab count keeps every page alive, so switching tabs does
                // not destroy and recreate fragments.
                findViewById<NoSlideViewPager>(R.id.view_pager).offscreenPageLimit = fragments!!.size
                pagerAdapter!!.notifyDataSetChanged()
                //更新index
                findViewById<MainTabView>(R.id.tab_view).updateTabs(arrayList)
                // tabId stays -1 unless it was routed in, so only a positive id causes a jump once
                // tabs exist.
                if (tabId > 0) {
                    selectTab(tabId)
                }
            }
        })

        // 加载标签
        refreshTabs()
    }

    /**
     * 初始化视图组件
     */
    private fun initView() {

        // Starts in the loading state; the observer in initData hides the loading view when any
        // list arrives.
        findViewById<View>(R.id.error_view).visibility = View.GONE
        findViewById<View>(R.id.loading_view).visibility = View.VISIBLE
        fragments = ArrayList<BaseFragment>()
        val tabView = findViewById<MainTabView>(R.id.tab_view)
        tabView.setupWithViewPager(findViewById<NoSlideViewPager>(R.id.view_pager))
        findViewById<NoSlideViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Keeps currentPosition in step with the shown page, because currentFragment and
            // onBackPressed read it.
            override fun onPageSelected(position: Int) {
                if (findViewById<MainTabView>(R.id.tab_view) == null) return
                findViewById<MainTabView>(R.id.tab_view).setSelectedPosition(position)
                currentPosition = position
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // 无网络时点击重试
        findViewById<View>(R.id.error_view).findViewById<View>(R.id.no_network_retry_view).setOnClickListener {
           // The retry goes through the same LiveData, so a successful retry rebuilds everything
           // in the observer.
           viewModel.loadTabs()
        }
    }

    /**
     * 显示权限引导对话框
     */
    fun showPermissionGuide(isMainActivity: Boolean) {
        // Domestic and review channels skip the guide entirely; the same two checks gate the
        // return-home step in onResume.
        if (ChannelStore.isDomestic() || ChannelStore.isReview()) {
            return
        }
        PermissionMultiGuideDialog.show(this, isMainActivity)
    }

    /**
     * 显示观看完成后的祝贺Toast
     */
    fun showCongratsToast() {
        val toast = Toast(this@MainActivity)
        toast.duration = Toast.LENGTH_LONG
        // Pins the toast 10dp from the left edge and 100dp from the top, instead of the default
        // toast position.
        toast.setGravity(Gravity.TOP or Gravity.START, PxUtils.dip2px(10f), PxUtils.dip2px(100f))
        val toastView = TextView(this)
        toastView.text = "恭喜完成设置，看个视频休息一下吧"
        toastView.setBackgroundResource(R.drawable.toast_bg)
        val padding = PxUtils.dip2px(3f)
        toastView.setPadding(padding, padding, padding, padding)
        toastView.setTextColor(Color.WHITE)
        toast.setView(toastView)
        toast.show()
    }

    /**
     * 退出设置页的广告
     */
    @Subscribe
    fun backFlashSettingAd(event: BackFlashSettingEvent) {
        // Stored before any early return, so an event that asks for no ad still sets or clears the
        // flag that onResume checks.
        settingAdPending = event.isPending

        if (!event.isInterstitial && !event.isVideo) {
            return
        }
        val firstVideoDone = PreferenceUtils.getBoolean("back_flash_setting_first_video_done")
        // Video events always use code 20006. Interstitial events use 20002 and are dropped until
        // the video-done flag is set, which onAdShowed or onAdFailed does.
        val adCode = if (event.isVideo) {
            //退出首次激励视频的特殊处理
            "20006"
        } else {
            //没看过视频，不展示插屏
            if (!firstVideoDone) {
                return
            }
            "20002"
        }

        val workerParams = AdWorkerParams()
        workerParams.setBannerContainer(null)
        // Each call replaces settingAd, so onResume can show only the most recently requested ad.
        settingAd = AdWorker(this, SceneAdRequest(adCode), workerParams, object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                PreferenceUtils.putBoolean("back_flash_setting_first_load_video", true)
            }

            override fun onAdShowed() {
                super.onAdShowed()
                if (event.isVideo) {
                    StatLogger.log("退出设置页播放激励视频广告")
                    showCongratsToast()
                    PreferenceUtils.putBoolean("back_flash_setting_first_video_done", true)
                } else {
                    StatLogger.log("退出设置页播放插屏广告")
                }
            }

            override fun onAdFailed(msg: String?) {
                // A failure sets both flags, so neither the first-video path nor the interstitial
                // gate keeps waiting on a video that could not load.
                PreferenceUtils.putBoolean("back_flash_setting_first_load_video", true)
                PreferenceUtils.putBoolean("back_flash_setting_first_video_done", true)
            }
        })
        // This method never calls show; display happens in onResume, and only when
        // settingAdPending is set and the ad is ready.
        settingAd!!.load()
    }

    /**
     * 拨打电话灯光监听
     */
    @Subscribe
    fun callingFlashLight(callingEvent: CallingEvent) {
        // Any other code is ignored and leaves the flashlight as it was.
        when (callingEvent.code) {
            CallingEvent.RINGING -> FlashlightController.turnOn("call")
            CallingEvent.IDLE -> FlashlightController.turnOff()
        }
    }

    /**
     * 处理返回按键
     */
    override fun onBackPressed() {
        val currentFragment = currentFragment
        // A fragment that returns true has handled the back press, so the activity neither logs it
        // nor finishes.
        if (currentFragment != null && currentFragment.onBackPressed()) {
            return
        }
        StatLogger.logWithTarget("返回键", title as String)
        super.onBackPressed()
    }

    /**
     * Activity创建生命周期
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setLightStatusBar(this, false)
        setContentView(R.layout.activity_main)
        // Injection runs before initData, so tabId is already set when the observer checks it
        // after the first tab list.
        ARouter.getInstance().inject(this)
        // Registering delivers any pending sticky ClickEvent to preNotificationJumpEvent;
        // onDestroy unregisters to match.
        EventBus.getDefault().register(this)

        initView()
        initData()
        showPermissionGuide(true)

        StatLogger.log("首页展示")
        if (autoLaunch) {
            DebugLogger.log("展示首页")
        }

        showSettingAdIfNeeded()
    }

    /**
     * Activity销毁生命周期
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 处理新的Intent
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent comes before injection so ARouter reads the new intent's extras rather than
        // those of the launching intent.
        setIntent(intent)
        ARouter.getInstance().inject(this)
        selectTab(tabId)
    }

    /**
     * Activity恢复生命周期
     */
    override fun onResume() {
        super.onResume()
        // The flag is checked again after the 1000 ms delay along with the RESUMED state. Leaving
        // the screen within that second cancels the step, and clearing the flag makes it run once
        // per guide event.
        if (permissionGuidePending) {
            DelayUtils.postDelayed({
                if (permissionGuidePending && lifecycle.currentState == Lifecycle.State.RESUMED) {
                    permissionGuidePending = false
                    StatLogger.log("结束引导回到首页")
                    if (!ChannelStore.isDomestic() && !ChannelStore.isReview()) {
                        HomeReturnHelper.returnHome(this@MainActivity)
                    }
                }

            }, 1000L)
        }
        if (!ChannelStore.isDomestic() && !ChannelStore.isReview()) {
            ActivationHelper.setActive(true)
            AppStatsHelper.report()
        }

        // The flag is cleared before the attempt, so each request gets one try on the next resume;
        // an ad that is not ready yet is skipped, not retried. Only the domestic check applies
        // here.
        if (settingAdPending) {
            settingAdPending = false
            if (!ChannelStore.isDomestic()) {
                if (settingAd != null && settingAd!!.isReady()) {
                    settingAd!!.show(this)
                }
            }
        }

    }

    /**
     * 通知拉起跳转事件处理
     */
    @Subscribe(sticky = true)
    fun preNotificationJumpEvent(event: ClickEvent) {
        // The source only picks the log label; this handler does not switch tabs.
        if (TextUtils.equals(event.source, "手电筒")) {
            StatLogger.logWithSource("拉起APP-进入手电筒TAB页", event.source)
        } else {
            StatLogger.logWithSource("拉起APP-进入首页", event.source)
        }
        // Removing the sticky event stops it from being redelivered on a later registration, such
        // as by a recreated activity.
        EventBus.getDefault().removeStickyEvent(event)
    }

    /**
     * 前置权限引导事件处理
     */
    @Subscribe
    fun prePermissionGuideEvent(event: PermissionGuideEvent) {
        // Only sets the flag; onResume performs the delayed return-home step.
        permissionGuidePending = true
    }
}
