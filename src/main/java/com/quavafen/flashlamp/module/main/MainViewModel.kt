/*
 * Loads the main screen's tab configuration through the loader and publishes it on tabsLiveData.
 * On failure it posts an empty list so the observer can show its error state, and loadDefaultTabs
 * posts a fixed two-tab list. prepareFragments turns an observed list into fragments: it sorts by
 * index, maps each entry's type and id to a fragment, and stores id, url and title in that
 * fragment's arguments. It removes entries that produce no fragment, so the caller's list and the
 * result stay the same length and order.
 */
package com.quavafen.flashlamp.module.main

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quavafen.base.ui.BaseFragment
import com.quavafen.flashlamp.R
import com.quavafen.flashlamp.module.fuli.FuLiFragment
import com.quavafen.flashlamp.module.fuli.SceneSdkWebFragment
import com.quavafen.flashlamp.module.home.HomeFragment
import com.quavafen.flashlamp.module.main.bean.IconTabBean
import com.quavafen.flashlamp.module.main.bean.MainTabBean
import com.quavafen.flashlamp.module.mine.MineFragment
import com.quavafen.flashlamp.module.news.NewsFragment
import com.quavafen.flashlamp.module.video.VideoFragment
import java.util.Collections
import java.util.Comparator
import unnamed.HomeReturnHelper
import unnamed.MainTabLoader
import unnamed.TabFragmentFactory

/**
 * 主界面ViewModel
 * 
 * 负责主界面标签数据的加载和Fragment的创建
 * 提供标签配置管理、Fragment实例化等功能
 */
class MainViewModel(val context: Context):ViewModel() {
    /**
     * 加载器
     */
    private val tabLoader = MainTabLoader(context.applicationContext)

    /**
     * 标签的LiveData
     */
    val tabsLiveData = MutableLiveData<List<MainTabBean>>()

    /**
     * 准备Fragment列表
     * 根据标签配置创建对应的Fragment实例，无法创建的标签会从列表中移除
     */
    fun prepareFragments(mainTabBeans: ArrayList<MainTabBean>): List<BaseFragment> {
        val fragments: MutableList<BaseFragment> = ArrayList()
        // Sorts the caller's list in place, so its order afterwards matches the order of the
        // returned fragments.
        Collections.sort(mainTabBeans, TabIndexComparator)
        val iterator = mainTabBeans.iterator()
        while (iterator.hasNext()) {
            var fragment: BaseFragment? = null
            val bundle = Bundle()
            val tabBean = iterator.next()
            when (tabBean.type) {
                1 -> {
                    // For type 1 the factory is asked first; the fixed id table applies only when
                    // it returns null, and ids outside that table get no fragment.
                    fragment = TabFragmentFactory.create(tabBean.id)
                    if (fragment == null) {
                        when (tabBean.id) {
                            HomeReturnHelper.HOME_TAB_ID -> fragment = HomeFragment()
                            3 -> fragment = MineFragment()
                            15 -> fragment = NewsFragment()
                            31 -> fragment = FuLiFragment()
                            16 -> fragment = VideoFragment()
                        }
                    }
                }

                // Types 2 and 4 both map to the web fragment, which gets the tab URL through its
                // arguments; any other type gets no fragment.
                2 -> fragment = SceneSdkWebFragment()
                4 -> fragment = SceneSdkWebFragment()
            }
            if (fragment != null) {
                // MainActivity.selectTab matches against this key_tab_id value.
                bundle.putInt("key_tab_id", tabBean.id)
                bundle.putString("key_tab_url", tabBean.url)
                bundle.putString("key_tab_name", tabBean.title)
                fragment.arguments = bundle
                fragments.add(fragment)
            } else {
                // Removing through the iterator avoids a concurrent-modification error. For
                // example, entries of types 2, 5 and 4 yield two fragments, and the list shrinks
                // to those two entries.
                iterator.remove()
            }
        }
        return fragments
    }

    /**
     * 加载默认的标签配置
     */
    fun loadDefaultTabs() {
        val iconTabBeans: MutableList<MainTabBean> = ArrayList(2)

        var mainTabMineBean = IconTabBean().apply {
            id = 3
            type = 1
            selectedIcon =  R.mipmap.icon_tabbar_mine_select
            normalIcon =  R.mipmap.icon_tabbar_mine_admin
            title =  "我的"
        }
        iconTabBeans.add(mainTabMineBean)

        var mainTabBean = IconTabBean().apply {
            id = HomeReturnHelper.HOME_TAB_ID
            type = 1
            selectedIcon =  R.mipmap.icon_tabbar_home_select
            normalIcon =  R.mipmap.icon_tabbar_home_admin
            title =  "首页"
        }
        iconTabBeans.add(mainTabBean)

        // postValue lets this run off the main thread; the observer receives the list on the main
        // thread.
        tabsLiveData.postValue(iconTabBeans)
    }

        /**
         * 加载标签配置
         * 失败时发送空列表
         */
        fun loadTabs() {
        // A successful load with a null result posts nothing, so the screen stays as it is, e.g.
        // on the initial loading view.
        tabLoader.load({ mainTabBeans ->
            if (mainTabBeans != null) {
                tabsLiveData.postValue(mainTabBeans)
            }
        },{error ->
            tabsLiveData.postValue( ArrayList())
        })
    }

    /**
     * 标签排序比较器
     * index值大的往后面排放
     */
    private object TabIndexComparator : Comparator<MainTabBean> {
        override fun compare(o1: MainTabBean, o2: MainTabBean): Int {
            // Ascending order: a tab with index 1 comes before one with index 3. Equal indexes
            // keep their input order because Collections.sort is stable.
            return o1.index.compareTo(o2.index)
        }
    }
}
