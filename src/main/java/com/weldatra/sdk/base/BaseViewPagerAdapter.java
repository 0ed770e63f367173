/*
 * Pager adapter that serves support-library fragments from a list, with optional page titles. When
 * the list is replaced, it first removes the old fragments from the fragment manager and runs that
 * removal at once, so the cached fragments that FragmentPagerAdapter finds by tag are not reused
 * for the new pages.
 */
package com.weldatra.sdk.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class BaseViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList;
    private CharSequence[] titles;
    private FragmentManager fm;

    /**
     * Removal is only done when a previous list and a manager both exist. Calling
     * executePendingTransactions forces the removal to finish before notifyDataSetChanged makes
     * the pager instantiate pages again.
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

    public BaseViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, CharSequence[] titles) {
        super(fm);
        this.fm = fm;
        this.fragmentList = fragmentList;
        this.titles = titles;
    }

    public BaseViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fm = fm;
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int i) {
        // A null list gives a count of 0, so the pager never asks for an item in that state.
        return fragmentList != null ? fragmentList.get(i) : null;
    }

    @Override
    public int getCount() {
        return fragmentList != null ? fragmentList.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The two-argument constructor leaves titles null, and then every page title is null. The
        // array is indexed directly, so it needs at least as many entries as there are fragments.
        return titles != null ? titles[position] : null;
    }
}
