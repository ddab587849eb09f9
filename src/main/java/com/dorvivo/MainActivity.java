/*
 * Hosts the home, smart and settings pages in a non-swipeable pager. The bottom navigation drives
 * it, mapping item ids to pages 0, 1 and 2. The gateway list arrives as an intent extra and is
 * read before setContentView. Reports from the base activity move onto the main thread and go to
 * every page in list order. The home page calls back onGatewaySwitch so the smart and settings
 * pages reload for the new gateway. SmartFragment nests the timer and linkage lists in a second
 * pager switched by tabs.
 */
package com.dorvivo;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.fentezo.uilibs.activity.BaseActivity;
import com.fentezo.uilibs.fragment.BaseFragment;
import com.fentezo.uilibs.widget.NoScrollViewPager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.dorvivo.home.HomeFragment;
import com.dorvivo.home.NewHomeFragment;
import com.dorvivo.mine.SettingFragment;
import com.dorvivo.modulesmart.linkage.ui.LinkageFragment;
import com.dorvivo.modulesmart.timer.ui.TimerFragment;
import com.dorvivo.smart_community.bean.ZN_Gateway;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能家居主界面（登录网关后进入）：首页、智能（定时、联动）、设置三页，底部导航切换。
 * 上报转给各页；首页切换网关后刷新其它页。
 */
public class MainActivity extends BaseActivity implements HomeFragment.HomeInteraction {

    /**
     * 社区账号当前房屋下的网关（extra “znGatewayList”），首页的网关列表只显示这些网关
     */
    public List<ZN_Gateway> znGatewayList;

    private NoScrollViewPager mVpMain;
    private BottomNavigationView mBnvMain;
    private MainPagerAdapter mPagerAdapter;
    /**
     * The navigation handler and pager positions both rely on this order: index 0 home, 1 smart, 2
     * settings. onMsgReport also walks the list in this order.
     */
    private final List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Kept as typed fields so refreshSmart and onGatewaySwitch can call reload and refreshUI
     * without casting entries from the list.
     */
    private SmartFragment smartFragment;
    private SettingFragment settingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<ZN_Gateway> list = getIntent().getParcelableArrayListExtra("znGatewayList");
        // A missing extra becomes an empty list, so readers of znGatewayList never get null.
        znGatewayList = list == null ? new ArrayList<>() : list;
        setContentView(R.layout.app_activity_main);
    }

    @Override
    public boolean useBaseTitle() {
        return false;
    }

    @Override
    protected void initView() {
        mVpMain = findViewById(R.id.vp_main);
        mBnvMain = findViewById(R.id.bnv_main);

        NewHomeFragment homeFragment = new NewHomeFragment();
        // The home page reports gateway switches back to this activity through HomeInteraction.
        homeFragment.setHomeInteraction(this);
        smartFragment = new SmartFragment();
        settingFragment = new SettingFragment();
        fragments.add(homeFragment);
        fragments.add(smartFragment);
        fragments.add(settingFragment);

        mPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        mVpMain.setAdapter(mPagerAdapter);
        // 三页都保留，上报随时可以转给它们
        mVpMain.setOffscreenPageLimit(fragments.size());
    }

    @Override
    protected void initListener() {
        // An empty reselect listener means tapping the current item does nothing. Without one,
        // BottomNavigationView would call the selected listener again on reselect.
        mBnvMain.setOnNavigationItemReselectedListener(item -> {
        });
        mBnvMain.setOnNavigationItemSelectedListener(item -> {
            int itemId = item.getItemId();
            if (itemId == R.id.nav_home) {
                // Passing false jumps straight to the page with no scroll animation.
                mVpMain.setCurrentItem(0, false);
            } else if (itemId == R.id.nav_smart) {
                mVpMain.setCurrentItem(1, false);
            } else if (itemId == R.id.nav_setting) {
                mVpMain.setCurrentItem(2, false);
            }
            // Returning true lets the bar show the tapped item as selected.
            return true;
        });
    }

    @Override
    protected void refreshUi() {
    }

    /**
     * 从其它界面（如设备排序、房间管理）回来时，当前页重新读取本地数据
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // The adapter's current page stays null until the pager has set a primary item, hence the
        // check.
        if (mPagerAdapter.getCurrentFragment() != null) {
            // Sending the visible hint again makes the current page run its own on-visible
            // refresh, as SmartFragment does with reload.
            mPagerAdapter.getCurrentFragment().setUserVisibleHint(true);
        }
    }

    @Override
    protected void releaseResources() {
    }

    /**
     * 重新加载智能页的定时与联动
     *
     * @param module 引起刷新的模块，如 "user_mgmt"
     * @param action 引起刷新的动作，如 "fresh_user_permission_smart"
     */
    public void refreshSmart(String module, String action) {
        smartFragment.reload();
    }

    /**
     * 上报在连接的读线程上到达，转到主线程再交给各页（首页收到设备上报时会改动界面）
     */
    @Override
    protected void onMsgReport(String module, String event, int code, String jsonData) {
        // The base class handles the report first, on the calling thread.
        super.onMsgReport(module, event, code, jsonData);
        runOnUiThread(() -> {
            // The activity may be destroyed before the posted task runs; the report is then
            // dropped instead of reaching pages of a dead screen.
            if (isDestroyed()) {
                return;
            }
            // Every page gets every report and filters by module itself. For example,
            // SmartFragment acts only on timer_mgmt and linkage_mgmt.
            for (BaseFragment fragment : fragments) {
                fragment.onMsgReport(module, event, code, jsonData);
            }
        });
    }

    /**
     * 首页切换了网关：其它页的数据属于旧网关，重新加载
     */
    @Override
    public void onGatewaySwitch() {
        smartFragment.reload();
        // The settings page refreshes through refreshUI; the smart page through reload.
        settingFragment.refreshUI();
    }

    /**
     * 智能页：上方标签切换定时与联动两个列表
     */
    public static class SmartFragment extends BaseFragment {

        /**
         * Created together with the fragment, so reload always calls the same two instances the
         * nested pager shows.
         */
        private final TimerFragment timerFragment = new TimerFragment();
        private final LinkageFragment linkageFragment = new LinkageFragment();
        private NoScrollViewPager mVpSmart;
        private MainPagerAdapter mSmartAdapter;

        @Override
        protected int getLayout() {
            return R.layout.app_fragment_smart;
        }

        @Override
        protected boolean useBaseTitle() {
            return true;
        }

        @Override
        protected void initView(View view) {
            setTitle(R.string.app_smart);
            TabLayout tabLayout = findViewById(R.id.tbl_smart);
            mVpSmart = findViewById(R.id.vp_smart);
            List<BaseFragment> pages = new ArrayList<>();
            pages.add(timerFragment);
            pages.add(linkageFragment);
            // The child fragment manager scopes the two lists to this fragment. The shared adapter
            // also gives them visible-hint calls when the tab changes.
            mSmartAdapter = new MainPagerAdapter(getChildFragmentManager(), pages);
            mVpSmart.setAdapter(mSmartAdapter);
            // Both lists stay alive, so reload can refresh the hidden tab as well.
            mVpSmart.setOffscreenPageLimit(pages.size());
            // The timer tab is added selected to match the pager's first page, 0; linkage is added
            // unselected.
            tabLayout.addTab(tabLayout.newTab().setText(R.string.app_timer), true);
            tabLayout.addTab(tabLayout.newTab().setText(R.string.app_linkage), false);
        }

        @Override
        protected void initListener() {
            TabLayout tabLayout = findViewById(R.id.tbl_smart);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Tabs were added in page order, so a tab's position is its pager index: 0
                    // timer, 1 linkage.
                    mVpSmart.setCurrentItem(tab.getPosition(), false);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }

        @Override
        protected void initData() {
        }

        /**
         * 智能页显示时，当前标签的列表重新加载
         */
        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            // Only becoming visible reloads; losing visibility does nothing.
            if (isVisibleToUser) {
                reload();
            }
        }

        /**
         * 两个列表各自只在可见时加载
         */
        public void reload() {
            // The visible hint can arrive before this fragment's view is built. Calls before then
            // return without loading anything.
            if (!hasInitView()) {
                return;
            }
            // Both lists reload, not only the one on the selected tab.
            timerFragment.initData();
            linkageFragment.initData();
        }

        @Override
        public void onMsgReport(String module, String event, int code, String jsonData) {
            // Only timer and linkage management reports trigger a reload; all other modules are
            // ignored.
            if ("timer_mgmt".equals(module) || "linkage_mgmt".equals(module)) {
                FragmentActivity activity = getActivity();
                // getActivity is null once the fragment is detached, and the reload is then
                // dropped.
                if (activity != null) {
                    // Posted to the UI thread. When MainActivity forwards the report it is already
                    // on that thread, so the reload just runs after the current task.
                    activity.runOnUiThread(this::reload);
                }
            }
        }

        @Override
        public void refreshUI() {
            // Callers such as the host's refresh path get the same full reload.
            reload();
        }
    }
}
