// Stand-in for the SmartRefreshLayout v1 library (com.scwang.smartrefresh.layout), not on Maven Central: only the members this project calls.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Told when the user pulls a refresh layout down far enough to start a refresh.
 */
public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}
