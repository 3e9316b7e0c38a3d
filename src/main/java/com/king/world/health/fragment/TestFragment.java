/*
 * Hosts a vertical pager of three child pages (walk, sleep and heart rate data) and lets its owner
 * step through them with nextPage and lastPage. The current page is kept in index, which the
 * page-change listener and both step methods update, so button steps and swipes share one
 * position.
 */
package com.king.world.health.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.garsavan.library.system.widget.MyVerticalViewPager;
import com.garsavan.library.utils.LogUtil;
import com.king.world.health.R;
import com.king.world.health.adapter.ContentFragmentAdapter;

public class TestFragment extends BaseFragment {


    private MyVerticalViewPager viewPager;
    /**
     * Must equal the number of pages added in findViews, because nextPage uses it as the upper
     * bound.
     */
    private int pageNum = 3;
    private int index;

    public static TestFragment newInstance() {
        TestFragment testFragment = new TestFragment();
        return testFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_test,container,false);
    }

    @Override
    protected void findViews(View viewGroup) {
        viewPager =  viewGroup.findViewById(R.id.vertical_viewpager);
        // The child fragment manager makes the pages belong to this fragment rather than to its
        // activity.
        ContentFragmentAdapter.Holder holder = new ContentFragmentAdapter.Holder(getChildFragmentManager());
        holder.add(WalkDataFragment.newInstance()).add(SleepDataFragment.newInstance()).add(HeartRateDataFragment.newInstance());
        viewPager.setAdapter(holder.set());
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Updated from page selection, so index also follows swipes as well as nextPage
                // and lastPage.
                index = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    @Override
    protected void initViews() {

    }
    public void nextPage(){
        // With three pages, index stays in 0 to 2. From 2 the test 2 < 2 fails and nothing moves;
        // from 1, index becomes 2 before setCurrentItem is called.
        if (index < pageNum-1){
            viewPager.setCurrentItem(++index);
        }
    }
    public void lastPage(){
        if (index > 0){
            viewPager.setCurrentItem(--index);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i("wl","111111111111111111");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.i("wl","22222222222222222222");
    }
}
