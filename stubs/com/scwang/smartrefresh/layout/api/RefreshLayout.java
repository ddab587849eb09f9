// Stand-in for the SmartRefreshLayout v1 library (com.scwang.smartrefresh.layout), not on Maven Central: only the members this project calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A pull-to-refresh container as seen by its listeners.
 */
public interface RefreshLayout {

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Ends a running refresh as successful. */
    RefreshLayout finishRefresh();

    /** Ends a running refresh, telling whether it succeeded. */
    RefreshLayout finishRefresh(boolean success);
}
