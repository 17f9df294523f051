/*
 * Supplies a pager with pages from a list of fragments and optional titles; the page count is the
 * list size, and new fragments are appended at the end.
 */
package com.obralix.nokalite.nokalite.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabsAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    protected List<Fragment> fragments;
    protected List<String> titles;

    public FragmentTabsAdapter(FragmentManager fm) {
        this(fm, null, null);
    }

    public FragmentTabsAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        // A null list is swapped for a new empty one, so right after construction isEmpty() is
        // false and getCount() returns 0 from the list size.
        this.fragments = fragments == null ? new ArrayList<>() : fragments;
        this.titles = titles;
    }

    public void addFragment(Fragment fragment) {
        if (isEmpty()) {
            fragments = new ArrayList<>();
        }
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int arg0) {
        return isEmpty() ? null : fragments.get(arg0);
    }

    @Override
    public int getCount() {
        return isEmpty() ? 0 : fragments.size();
    }

    /**
     * Empty here means a null list, not a list with no entries.
     */
    public boolean isEmpty() {
        return (fragments == null);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no titles list there is no title; otherwise it needs an entry for every position.
        return titles == null ? null : titles.get(position);
    }
}
