/*
 * Backs a ViewPager with a list of fragments and an optional list of page titles, both indexed by
 * the same page position. The constructor replaces a null fragment list with an empty one,
 * addFragment appends to it, and getItem, getCount and getPageTitle read the two lists by
 * position.
 */
package com.obralix.nokalite.nokalite.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    protected List<Fragment> mFragments;
    protected List<String> mTitles;

    public FragmentListPagerAdapter(FragmentManager fm) {
        this(fm, null, null);
    }

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments == null ? new ArrayList<Fragment>() : fragments;
        this.mTitles = titles;
    }

    /**
     * Appends at the end, so the new fragment's page position equals the list size before the
     * call.
     */
    public void addFragment(Fragment fragment){
        if (isEmpty()){
            mFragments = new ArrayList<>();
        }
        mFragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return isEmpty() ? null : mFragments.get(position);
    }

    @Override
    public int getCount() {
        return isEmpty() ? 0 : mFragments.size();
    }

    public boolean isEmpty(){
        // Only a null list counts as empty; a list with zero entries is not empty here, and
        // getCount then returns its size of 0.
        return mFragments == null ;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null if titles is null, which the one-argument constructor passes; throws if it is
        // shorter than the fragment list.
        return mTitles == null ? null : mTitles.get(position);
    }

}
