// Stand-in for SmartRefreshLayout 1.x (not served by any registry): the refresh layout as the
// refresh listener sees it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /**
     * These return void here, while in the library they return the RefreshLayout for chaining.
     */
    void finishRefresh();

    void finishRefresh(boolean success);

    void setEnableRefresh(boolean enabled);

    void setEnableLoadMore(boolean enabled);
}
