/*
 * Feeds a ViewPager a list of fragments collected through the nested Holder builder, which is the
 * only way to build it because the constructor is private. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed, and the other pages
 * are kept started.
 */
package com.king.world.health.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over content pages collected with a Holder: new Holder(fm).add(a).add(b).set().
 */
public class ContentFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    private ContentFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public static class Holder {
        private final FragmentManager fragmentManager;
        private final List<Fragment> fragments = new ArrayList<>();

        public Holder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Holder add(Fragment fragment) {
            fragments.add(fragment);
            return this;
        }

        /**
         * The adapter gets the Holder's own list, not a copy, so add calls made after set() also
         * change the adapter's pages.
         */
        public ContentFragmentAdapter set() {
            return new ContentFragmentAdapter(fragmentManager, fragments);
        }
    }
}
