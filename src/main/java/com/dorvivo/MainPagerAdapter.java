/*
 * Backs a pager with a fixed list of fragments and returns the list entry for each position, so
 * the pages are the caller's own instances. The visible-hint behavior passed to the base adapter
 * sends those pages setUserVisibleHint as the page changes. The fragment given to setPrimaryItem
 * is recorded so the host can reach the page on screen.
 */
package com.dorvivo;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fentezo.uilibs.fragment.BaseFragment;

import java.util.List;

/**
 * 主页分页：每页一个 Fragment。翻页时旧页收到 setUserVisibleHint(false)、新页收到 true，
 * 页面据此在切到前台时刷新。
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private final List<BaseFragment> fragments;
    private Fragment currentFragment;

    @SuppressWarnings("deprecation")
    public MainPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        // Stored by reference, not copied, so the caller and the pager share the same fragment
        // instances.
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (Fragment) object;
    }

    /**
     * 当前显示的页面，第一次布局完成前为 null
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
