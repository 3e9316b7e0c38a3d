package com.king.world.health.fragment;

/**
 * The heart-rate page of TestFragment's pager: the same page as HeartRateFragment.
 */
public class HeartRateDataFragment extends HeartRateFragment {

    public static HeartRateDataFragment newInstance() {
        return new HeartRateDataFragment();
    }
}
