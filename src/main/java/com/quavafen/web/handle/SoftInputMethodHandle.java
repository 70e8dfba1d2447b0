/*
 * Detects the soft keyboard opening and closing from changes in an Activity's visible window
 * height, and reports each change to web pages as an "AppSoftInputChanged" message. A protocol
 * whose type is "registerSoftInputChangeListener", arriving with an Activity context, registers at
 * most one KeyboardHeightObserver per Activity. From then on, every global layout pass runs
 * checkKeyboardState. That method compares the visible height with the root view height and sends
 * a JSON payload only when the open or closed state flips.
 */
package com.quavafen.web.handle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.quavafen.base.AppContext;
import com.quavafen.base.utils.DensityUtils;
import com.quavafen.web.protocol.BaseModuleProtocolHandle;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class SoftInputMethodHandle extends BaseModuleProtocolHandle {

    @Override
    public boolean doLaunchSelf(Context context, String protocol) {
        // Malformed JSON only prints the stack trace and leaves jsonObject null, which returns
        // false. Every path of this method returns false, including after registration.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(protocol);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return false;
        }
        String type = jsonObject.optString("type");
        if(TextUtils.isEmpty(type)){
            return false;
        }
        //监听键盘弹出事件
        if (type.equals("registerSoftInputChangeListener")) {
            // Other contexts are ignored, because the observer needs the Activity's content
            // FrameLayout.
            if (context instanceof Activity) {
                KeyboardHeightObserver.observeSoftInput((Activity) context);
            }
        }
        return false;
    }

    public static class KeyboardHeightObserver {
        /**
         * Weak keys let an entry disappear once its Activity is garbage collected. add returns
         * false for an Activity already present, and that blocks a second observer.
         */
        private static final Set<Activity> OBSERVED = Collections.newSetFromMap(new WeakHashMap<>());
        /**
         * First child of android.R.id.content, i.e. the root of the layout the Activity set. Its
         * root view and window frame are what get measured.
         */
        private View contentView;

        private int lastVisibleHeight;// 可视区域高度
        private FrameLayout.LayoutParams contentParams;
        private boolean firstLayout = true;
        /**
         * Starts true, so layout passes with the keyboard hidden send nothing until the keyboard
         * has opened once.
         */
        private boolean collapsed = true;
        private int fullHeight;//activity页面视图高度
        private int keyboardHeight;
        private int softInputHeight;

        private KeyboardHeightObserver(Activity activity) {
            // The new instance is not stored anywhere. The layout listener registered on the view
            // tree holds the only reference and keeps it alive.
            contentView = ((FrameLayout) activity.findViewById(android.R.id.content))
                    .getChildAt(0);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (firstLayout) {
                                fullHeight = contentView.getHeight();
                                firstLayout = false;
                            }
                            checkKeyboardState();
                        }
                    });
            contentParams = (FrameLayout.LayoutParams) contentView
                    .getLayoutParams();
        }

        public static void observeSoftInput(Activity activity) {
            // 同一页面只注册一次，重复注册会叠加监听、重复通知
            if (OBSERVED.add(activity)) {
                new KeyboardHeightObserver(activity);
            }
        }

        //获取窗口可视区域高度
        private int getVisibleHeight() {
            Rect frame = new Rect();
            // The visible frame shrinks when the keyboard covers part of the window, so
            // top-to-bottom gives the uncovered height in pixels.
            contentView.getWindowVisibleDisplayFrame(frame);
            return frame.bottom - frame.top;
        }

        private void checkKeyboardState() {
            int visibleHeight = getVisibleHeight();
            // lastVisibleHeight starts at 0, so the first check always continues.
            if(visibleHeight == lastVisibleHeight) {
                return;
            }
            //根视图高度
            int rootViewHeight = contentView.getRootView().getHeight();
            //屏幕高度与可视区域高度差
            int diff = rootViewHeight - visibleHeight;
            //阈值：屏幕高度的1/4,超过这个值认为键盘打开
            int threshold = rootViewHeight / 4;
            // Example: root height 2400 px and visible height 1500 px give a diff of 900, which is
            // above the threshold of 600, so the keyboard counts as open. A visible height of 2300
            // px gives a diff of 100, so it counts as closed.
            if (diff > threshold) {//键盘已弹起，
                Log.e("SoftHideKeyBoardUtil", "键盘弹出");
                // A repeated open reading returns before lastVisibleHeight is updated. Only a
                // state change reaches the message below.
                if(!collapsed) {
                    return;
                }
                collapsed = false;
                // Measured only on the first opening and then reused, including in closing
                // messages. Example: app screen height 2340 and visible height 1500 give 840.
                if(keyboardHeight == 0) {
                    //获得设备屏幕可用高度
                    int availableScreenHeight = ScreenUtils.getAppScreenHeight();
                    //键盘高度=屏幕高度-可视区域高度
                    keyboardHeight = Math.abs(availableScreenHeight - visibleHeight);
                }
            } else {
                Log.e("SoftHideKeyBoardUtil", "键盘收起");
                if (collapsed) {
                    return;
                }
                collapsed = true;
            }
            //不论键盘已经打开还是收起，都需要更新lastVisibleHeight属性
            lastVisibleHeight = visibleHeight;
            Log.e("SoftHideKeyBoardUtil", "当前可用高度" + lastVisibleHeight);

            JSONObject jsonObject = new JSONObject();
            try {
                // isCollapse is the new state. keyboardHeight is in pixels. The third field
                // converts that height to dp and subtracts AppContext's bottom height.
                jsonObject.put("isCollapse", collapsed);
                jsonObject.put("keyboardHeight", keyboardHeight);
                jsonObject.put("keyboardHeightWithBottomHeightInDp", DensityUtils.px2dp(keyboardHeight) - AppContext.getInstance().getBottomHeight());
                Log.e("SoftHideKeyBoardUtil", "传递参数" + jsonObject.toString());
                SceneAdSdk.notifyWebPageMessage("AppSoftInputChanged", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
