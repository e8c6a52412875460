/*
 * Shows two pages of records, income and withdrawals, in a ViewPager driven by a two-tab
 * TabLayout. Both pages are IncomeFragment instances, told apart by an int "type" argument.
 * initContent builds the pager before it attaches the tab listener, so a direct selectTab(0) call
 * styles the first selection. selectTab swaps the left and right tab backgrounds and logs an
 * analytics event for the chosen tab. Views come from butterknife's @BindView fields.
 */
package com.fc.clock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.fc.clock.R;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.app.XActivity;
import com.fc.clock.component.app.AppBaseFragment;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.ui.fragment.IncomeFragment;
import com.fc.clock.widget.CommonHeaderView;

import java.util.ArrayList;
import java.util.List;

/**收入明细 */
public class RecordDetailActivity extends XActivity {
    @BindView(R.id.header_chv)
    CommonHeaderView mHeaderChv;
    @BindView(R.id.tab)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager pager;


    /**
     * Two instances of the same fragment class; initPager gives the first type 0 and the second
     * type 1.
     */
    private IncomeFragment incomeFragment = new IncomeFragment();
    private IncomeFragment withdrawFragment = new IncomeFragment();

    private RecordPagerAdapter pagerAdapter;

    /**
     * Indexes match the fragments list: 0 is income and 1 is withdrawal.
     */
    private String[] tabTitles = {"收入明细", "提现明细"};
    private List<AppBaseFragment> fragments = new ArrayList<>();

    public static void start(Activity activity){
        activity.startActivity(new Intent(activity,RecordDetailActivity.class));
    }

    @Override
    protected void initContent(@Nullable Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // initPager must run first, because the listener set up in initTabs needs tabs that
        // already exist.
        initPager();
        initTabs();
    }

    private void initTabs() {
        // A tap on a tab restyles it and moves the pager to that page. A swipe also arrives here,
        // because setupWithViewPager selects the matching tab when the page changes.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTab(tab.getPosition());
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The header's back button closes the screen.
        mHeaderChv.setOnBackClickListener(new CommonHeaderView.OnBackClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }
        });
    }

    private void initPager() {
        Bundle incomeArgs = new Bundle();
        incomeArgs.putInt("type",0); //收入
        incomeFragment.setArguments(incomeArgs);

        Bundle withdrawArgs = new Bundle();
        withdrawArgs.putInt("type",1);//提现
        withdrawFragment.setArguments(withdrawArgs);

        fragments.add(incomeFragment);
        fragments.add(withdrawFragment);
        pagerAdapter = new RecordPagerAdapter(getSupportFragmentManager(),fragments);
        pager.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab per adapter page, so custom tab views can only be set
        // after this call.
        mTabLayout.setupWithViewPager(pager);

        int count = pagerAdapter.getCount();

        // Here count is 2: each tab gets the custom item layout and the title from tabTitles at
        // the same index.
        for (int i = 0; i < count; i++){
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(R.layout.view_tab_item);
            TextView txt = tab.getCustomView().findViewById(R.id.tab_title);
            txt.setText(tabTitles[i]);//0 收入 1 提现
        }
        // The tab listener is not attached yet, so the first page is styled by this direct call,
        // which also logs the income event once when the screen opens.
        selectTab(0);
    }

    private void selectTab(int position) {
        // Only positions 0 and 1 have styling; any other position, or a tab without a custom view,
        // is ignored.
        if (position > 1 || position < 0) return;
        TabLayout.Tab tab = mTabLayout.getTabAt(position);

        if (tab == null || tab.getCustomView() == null) return;

        View tabTitle = tab.getCustomView().findViewById(R.id.tab_title);
        tabTitle.setSelected(true);
        // Each case sets both tabs' container backgrounds: position 0 gets left-selected and
        // right-unselected, and position 1 gets the reverse.
        switch (position){
            case 0:
                Analytics.logEvent(new EventBuilder().setAction("click_my_record_income"));
                tab.getCustomView().findViewById(R.id.tab_container)
                        .setBackgroundResource(R.drawable.tab_left_select);
                mTabLayout.getTabAt(1).getCustomView()
                        .findViewById(R.id.tab_container)
                        .setBackgroundResource(R.drawable.tab_right_unselected);

                break;
            case 1:
                Analytics.logEvent(new EventBuilder().setAction("click_my_record_withdraw"));
                mTabLayout.getTabAt(0).getCustomView().findViewById(R.id.tab_container).setBackgroundResource(R.drawable.tab_left_unselect);
                tab.getCustomView().findViewById(R.id.tab_container).setBackgroundResource(R.drawable.tab_right_selected);
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_record;
    }


    /**
     * Keeps a reference to the list it is given, not a copy, and serves fragments by index.
     */
    public static class RecordPagerAdapter extends FragmentPagerAdapter{
        private List<AppBaseFragment> fragments;

        /**
         * Supplies the text that setupWithViewPager gives each tab; the activity then puts a
         * custom view on each tab.
         */
        private String[] titles = {"收入明细","提现明细"};


        public RecordPagerAdapter(FragmentManager fm, List<AppBaseFragment> fragmentList) {
            super(fm);
            this.fragments = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            // Position must be below getCount; a larger index throws from List.get.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
