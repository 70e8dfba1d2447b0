/*
 * Wraps one GET request on the inherited network model and adapts its success and failure
 * callbacks to two small interfaces. The caller passes both listeners to load. The base class runs
 * the request, and this class only forwards either the parsed list or the server error.
 */
package unnamed;

import android.content.Context;

import com.quavafen.base.network.BaseNetModel;
import com.quavafen.base.network.CommonServerError;
import com.quavafen.base.network.NetworkResultHelper;
import com.quavafen.flashlamp.module.main.bean.MainTabBean;

import java.util.List;

/**
 * Loads the main screen's tab list from the backend. Exactly one of the two callbacks runs, on the
 * main thread.
 */
public class MainTabLoader extends BaseNetModel {

    public interface OnTabsLoaded {
        void onLoaded(List<MainTabBean> tabs);
    }

    public interface OnTabsError {
        void onError(Throwable error);
    }

    public MainTabLoader(Context context) {
        super(context);
    }

    public void load(OnTabsLoaded onSuccess, OnTabsError onError) {
        // Passes null as the parameters, so the tab list is fetched without arguments.
        addRequestSimple("tool-appbase-service/api/common/getTabList", METHOD_GET, null,
                new NetworkResultHelper<List<MainTabBean>>() {
                    @Override
                    public void onSuccess(List<MainTabBean> data) {
                        onSuccess.onLoaded(data);
                    }

                    @Override
                    public void onFail(CommonServerError error) {
                        onError.onError(error);
                    }
                });
    }
}
