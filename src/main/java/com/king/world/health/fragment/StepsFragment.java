/*
 * Hosts the step screens as three tabs (day, week and month), each backed by its own child
 * fragment in a ViewPager. initViews builds the titles and fragments, hands them to
 * FragmentAdapter on the child fragment manager, and links the TabLayout to the pager. It needs
 * findViews to have set both views first. Returning from an activity result always switches back
 * to the day tab.
 */
package com.king.world.health.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.king.world.health.R;
import com.king.world.health.adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class StepsFragment extends BaseFragment {

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private FragmentAdapter adapter;

    public static StepsFragment newInstance() {
        return new StepsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_steps,null);
        return mView;
    }

    @Override
    protected void initViews() {
        List<String> strings = new ArrayList<>();
        strings.add(getString(R.string.day));
        strings.add(getString(R.string.week));
        strings.add(getString(R.string.month));
        mTabLayout.addTab(mTabLayout.newTab().setText(strings.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(strings.get(1)));
        mTabLayout.addTab(mTabLayout.newTab().setText(strings.get(2)));
        // Fragment order must match the title order above, so that tab 0 shows daily steps, 1
        // weekly and 2 monthly.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new DailyStepsFragment());
        fragments.add(new WeeklyStepsFragment());
        fragments.add(new MonthlyStepsFragment());
        // Uses the child fragment manager so the pages belong to this fragment rather than to the
        // activity.
        adapter = new FragmentAdapter(getChildFragmentManager(), fragments, strings);
        mViewPager.setAdapter(adapter);
        // Links tab taps and page swipes so the selected tab and the visible page stay in step.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void findViews(View mView) {
        mTabLayout = (TabLayout) mView.findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) mView.findViewById(R.id.view_pager);
    }

    /**
     * Whatever the request or result code, the pager animates back to page 0, the daily view.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mViewPager.setCurrentItem(0, true);
    }
}
