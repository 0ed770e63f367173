/*
 * Same list-backed pager adapter as BaseViewPagerAdapter, but for framework android.app fragments,
 * built on FragmentPagerAdapterApp. Replacing the list removes the old fragments from the manager
 * and executes that removal at once before the data change is announced.
 */
package com.weldatra.sdk.base;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import java.util.List;

public class BaseViewPagerAdapterApp extends FragmentPagerAdapterApp {
    private List<Fragment> fragmentList;
    private CharSequence[] titles;
    private FragmentManager fm;

    /**
     * Old fragments are removed only when both a previous list and a manager exist, and the
     * removal completes before notifyDataSetChanged runs.
     */
    public void setFragments(List<Fragment> fragments) {
        if (fragmentList != null && fm != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            //循环移除掉旧的fragment
            for (Fragment fragment : fragmentList) {
                transaction.remove(fragment);
            }
            //提交
            transaction.commitAllowingStateLoss();
            //执行任务
            fm.executePendingTransactions();
        }
        this.fragmentList = fragments;
        notifyDataSetChanged();
    }

    public BaseViewPagerAdapterApp(FragmentManager fm, List<Fragment> fragmentList, CharSequence[] titles) {
        super(fm);
        this.fm = fm;
        this.fragmentList = fragmentList;
        this.titles = titles;
    }

    public BaseViewPagerAdapterApp(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fm = fm;
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int i) {
        return fragmentList != null ? fragmentList.get(i) : null;
    }

    @Override
    public int getCount() {
        // A null list reports zero pages.
        return fragmentList != null ? fragmentList.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles stay null when the two-argument constructor is used. Otherwise the array must
        // cover every position.
        return titles != null ? titles[position] : null;
    }
}
