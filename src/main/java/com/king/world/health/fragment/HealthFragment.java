/*
 * Hosts four health pages (heart rate, sleep, blood pressure, blood oxygen) in one content frame
 * and switches between them with four tab buttons. setTabSelection creates each page the first
 * time it is chosen, then only hides and shows it, so each page stays alive once opened. The
 * underline views line_1 to line_4 mark the selected tab, and onResume also reads them to tell
 * which tab is current. The watch type stored in preferences decides whether the blood pressure
 * and blood oxygen tabs are shown. refreshData forwards a refresh to each page that already
 * exists.
 */
package com.king.world.health.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.king.world.health.R;
import com.king.world.health.application.MyApplication;
import com.king.world.health.utils.SharedPreferencesUtils;

public class HealthFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout rlyt_blood, rlyt_blood_oxygen;
    private Button btn_heart_rate, btn_sleep, btn_blood, btn_blood_oxygen;
    /**
     * Tab underlines. Exactly one is visible after setTabSelection, which makes them the record of
     * the current tab.
     */
    private View line_1,line_2,line_3,line_4;
    /**
     * Each page reference stays null until its tab is first selected; hideFragments and
     * refreshData skip null pages.
     */
    private HeartRateFragment heartRateFragment;
    private SleepFragment sleepFragment;
    private BloodPressureFragment bloodPressureFragment;
    private BloodOxygenFragment bloodOxygenFragment;
    private FragmentManager fragmentManager;

    /**
     * Takes no arguments, so the result is the same as calling the constructor directly.
     */
    public static HealthFragment newInstance() {
        HealthFragment fragment = new HealthFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_health_data, container, false);
    }

    @Override
    protected void findViews(View rootView) {
        btn_heart_rate = (Button) rootView.findViewById(R.id.btn_heart_rate);
        btn_sleep = (Button) rootView.findViewById(R.id.btn_sleep);
        btn_blood = (Button) rootView.findViewById(R.id.btn_blood);
        btn_blood_oxygen = (Button) rootView.findViewById(R.id.btn_blood_oxygen);
        line_1 = rootView.findViewById(R.id.line_1);
        line_2 = rootView.findViewById(R.id.line_2);
        line_3 = rootView.findViewById(R.id.line_3);
        line_4 = rootView.findViewById(R.id.line_4);
        rlyt_blood = (RelativeLayout) rootView.findViewById(R.id.rlyt_blood);
        rlyt_blood_oxygen = (RelativeLayout) rootView.findViewById(R.id.rlyt_blood_oxygen);
    }

    @Override
    protected void initViews() {
        btn_heart_rate.setOnClickListener(this);
        btn_sleep.setOnClickListener(this);
        btn_blood.setOnClickListener(this);
        btn_blood_oxygen.setOnClickListener(this);
        // Must be assigned before the setTabSelection call below, which begins a transaction on
        // it. Transactions use the manager this fragment belongs to, so the pages are added into
        // flyt_content alongside this fragment.
        fragmentManager = getFragmentManager();
        // Opens the heart-rate page first, so that page is created before any other.
        setTabSelection(0);

    }

    @Override
    public void onResume() {
        super.onResume();
        // 不同类型的手表显示不同的功能
        if(SharedPreferencesUtils.getWatchType().equals("11") ||
                SharedPreferencesUtils.getWatchType().equals("20")){
            if(MyApplication.isSupportBlood){
                rlyt_blood.setVisibility(View.VISIBLE);
            }else {
                rlyt_blood.setVisibility(View.GONE);
            }
            rlyt_blood_oxygen.setVisibility(View.GONE);
            // A current tab that has just been hidden is detected from its underline: line_4 means
            // oxygen, and line_3 with the blood row gone means blood pressure. Either case
            // switches back to heart rate.
            if (line_4.getVisibility() == View.VISIBLE
                    || (rlyt_blood.getVisibility() == View.GONE && line_3.getVisibility() == View.VISIBLE)) {
                setTabSelection(0);
            }
        }else if (SharedPreferencesUtils.getWatchType().equals("14")) {
            // Type "14" shows both extra tabs and leaves the current selection alone.
            rlyt_blood.setVisibility(View.VISIBLE);
            rlyt_blood_oxygen.setVisibility(View.VISIBLE);
        } else {
            rlyt_blood.setVisibility(View.GONE);
            rlyt_blood_oxygen.setVisibility(View.GONE);
            // With both extra tabs hidden, a selection on either of them goes back to heart rate so
            // no hidden page stays on screen.
            if (line_3.getVisibility() == View.VISIBLE || line_4.getVisibility() == View.VISIBLE) {
                setTabSelection(0);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_heart_rate:
                setTabSelection(0);
                break;
            case R.id.btn_sleep:
                setTabSelection(1);
                // Besides switching pages, the sleep tab shows an overlay looked up in the host
                // activity, not in this fragment's view. That view must exist in the activity
                // layout, or findViewById returns null and setVisibility throws.
                if(SharedPreferencesUtils.getMask4Status()){
                    getActivity().findViewById(R.id.llyt_mask4).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_blood:
                setTabSelection(2);
                break;
            case R.id.btn_blood_oxygen:
                setTabSelection(3);
                break;
            default:
                break;
        }
    }

    /**
     * Selects tab 0 to 3 in one transaction: reset all tab styles, hide every existing page, then
     * highlight the chosen button and add or show its page. Hiding first keeps two pages from
     * being visible at once. The colour, bold and underline settings in each case repeat the reset
     * with the chosen tab marked, so each case leaves exactly one underline visible. Any other
     * index only hides the pages and commits.
     */
    private void setTabSelection(int index) {
        // 每次选中之前先清除掉上次的选中状态
        clearSelection();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        switch (index) {
            case 0:

                btn_heart_rate.setTextColor(getResources().getColor(R.color.progress_bg_red));
                btn_sleep.setTextColor(getResources().getColor(R.color.text_black));
                btn_blood.setTextColor(getResources().getColor(R.color.text_black));
                btn_blood_oxygen.setTextColor(getResources().getColor(R.color.text_black));
                btn_heart_rate.getPaint().setFakeBoldText(true);
                btn_sleep.getPaint().setFakeBoldText(false);
                btn_blood.getPaint().setFakeBoldText(false);
                btn_blood_oxygen.getPaint().setFakeBoldText(false);
                line_1.setVisibility(View.VISIBLE);
                line_2.setVisibility(View.GONE);
                line_3.setVisibility(View.GONE);
                line_4.setVisibility(View.GONE);
                if (heartRateFragment == null) {
                    heartRateFragment = new HeartRateFragment();
                    // First selection: the page is created and added to the content frame; from
                    // then on the same instance is shown.
                    transaction.add(R.id.flyt_content, heartRateFragment);
                } else {
                    transaction.show(heartRateFragment);
                }
                break;
            case 1:
                btn_sleep.setTextColor(getResources().getColor(R.color.progress_bg_blue));
                btn_heart_rate.setTextColor(getResources().getColor(R.color.text_black));
                btn_blood.setTextColor(getResources().getColor(R.color.text_black));
                btn_blood_oxygen.setTextColor(getResources().getColor(R.color.text_black));
                btn_heart_rate.getPaint().setFakeBoldText(false);
                btn_sleep.getPaint().setFakeBoldText(true);
                btn_blood.getPaint().setFakeBoldText(false);
                btn_blood_oxygen.getPaint().setFakeBoldText(false);
                line_2.setVisibility(View.VISIBLE);
                line_1.setVisibility(View.GONE);
                line_3.setVisibility(View.GONE);
                line_4.setVisibility(View.GONE);
                if (sleepFragment == null) {
                    sleepFragment = new SleepFragment();
                    transaction.add(R.id.flyt_content, sleepFragment);
                } else {
                    transaction.show(sleepFragment);
                }
                break;
            case 2:
                btn_sleep.setTextColor(getResources().getColor(R.color.text_black));
                btn_heart_rate.setTextColor(getResources().getColor(R.color.text_black));
                btn_blood.setTextColor(getResources().getColor( R.color.text_yellow));
                btn_blood_oxygen.setTextColor(getResources().getColor(R.color.text_black));
                btn_heart_rate.getPaint().setFakeBoldText(false);
                btn_sleep.getPaint().setFakeBoldText(false);
                btn_blood.getPaint().setFakeBoldText(true);
                btn_blood_oxygen.getPaint().setFakeBoldText(false);
                line_2.setVisibility(View.GONE);
                line_1.setVisibility(View.GONE);
                line_3.setVisibility(View.VISIBLE);
                line_4.setVisibility(View.GONE);
                if (bloodPressureFragment == null) {
                    bloodPressureFragment = new BloodPressureFragment();
                    transaction.add(R.id.flyt_content, bloodPressureFragment);
                } else {
                    transaction.show(bloodPressureFragment);
                }
                break;
            case 3:
                btn_sleep.setTextColor(getResources().getColor(R.color.text_black));
                btn_heart_rate.setTextColor(getResources().getColor(R.color.text_black));
                btn_blood.setTextColor(getResources().getColor(R.color.text_black));
                btn_blood_oxygen.setTextColor(getResources().getColor(R.color.text_blue_new2));
                btn_heart_rate.getPaint().setFakeBoldText(false);
                btn_sleep.getPaint().setFakeBoldText(false);
                btn_blood.getPaint().setFakeBoldText(false);
                btn_blood_oxygen.getPaint().setFakeBoldText(true);
                line_2.setVisibility(View.GONE);
                line_1.setVisibility(View.GONE);
                line_3.setVisibility(View.GONE);
                line_4.setVisibility(View.VISIBLE);
                if (bloodOxygenFragment == null) {
                    bloodOxygenFragment = new BloodOxygenFragment();
                    transaction.add(R.id.flyt_content, bloodOxygenFragment);
                } else {
                    transaction.show(bloodOxygenFragment);
                }
            default:
                break;
        }
        // The hides and the add or show are committed together, so no frame shows zero or two
        // pages.
        transaction.commit();
    }

    /**
     * Only pages already created can be hidden; a page never added has nothing to hide.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (heartRateFragment != null) {
            transaction.hide(heartRateFragment);
        }
        if (sleepFragment != null) {
            transaction.hide(sleepFragment);
        }
        if (bloodPressureFragment != null) {
            transaction.hide(bloodPressureFragment);
        }
        if (bloodOxygenFragment != null) {
            transaction.hide(bloodOxygenFragment);
        }
    }

    /**
     * Resets colours and underlines but not the bold flags, which each case in setTabSelection
     * sets explicitly.
     */
    private void clearSelection() {
        btn_heart_rate.setTextColor(getResources().getColor(R.color.text_black));
        btn_sleep.setTextColor(getResources().getColor(R.color.text_black));
        btn_blood.setTextColor(getResources().getColor(R.color.text_black));
        btn_blood_oxygen.setTextColor(getResources().getColor(R.color.text_black));
        line_1.setVisibility(View.GONE);
        line_2.setVisibility(View.GONE);
        line_3.setVisibility(View.GONE);
        line_4.setVisibility(View.GONE);
    }

    /**
     * Only pages already created are asked to refresh; pages whose tabs were never opened are
     * skipped.
     */
    public void refreshData() {
        if(heartRateFragment != null){
            heartRateFragment.reFresh();
        }
        if(sleepFragment != null){
            sleepFragment.reFresh();
        }
        if(bloodPressureFragment != null){
            bloodPressureFragment.reFresh();
        }
        if(bloodOxygenFragment != null){
            bloodOxygenFragment.reFresh();
        }
    }
}
