/*
 * Shows the list of missed alarms taken from MissedAlarmManager, puts the missed count into the
 * title and subtitle, and then clears the manager's record. onCreate sets up a toolbar that
 * extends under the translucent status bar, looks up the views and fills the list. onNewIntent
 * fills the list again when the screen is brought back. Closing the screen by any route opens the
 * main screen with a fade.
 */
package com.fc.clock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.app.XActivity;
import com.fc.clock.component.AppContextHolder;
import com.fc.clock.controller.MissedAlarmManager;
import com.fc.clock.navigation.ActivityIntentFactory;
import com.fc.clock.ui.adapter.AlarmMissRecyclerViewAdapter;
import com.fc.clock.utils.ScreenUtils;

/**
 * 漏闹钟
 *
 */

public class MissingAlarmActivity extends XActivity {
    private RecyclerView recyclerView;
    private TextView subTitleView;
    private AlarmMissRecyclerViewAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setTranslucentStatus(getWindow());
        setContentView(R.layout.activity_alarm_miss);

        setTitle(R.string.miss_alarm_title);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.activitytextColorPrimary));
        int statusHeight = ScreenUtils.getStatusBarHeight();
        // With a translucent status bar the toolbar is drawn under it, so the toolbar grows by the
        // status bar height and pads its content down by the same amount; for example, a 24px
        // status bar turns a 56px toolbar into an 80px one with 24px top padding.
        toolbar.getLayoutParams().height += statusHeight;
        toolbar.setPadding(toolbar.getPaddingLeft(), statusHeight, toolbar.getPaddingRight(),
                toolbar.getPaddingBottom());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // initViews must run before refreshAlarmList, which uses both views that initViews looks
        // up.
        initViews();
        refreshAlarmList();

        getIntent().getStringExtra("click_entrance");

        // The bottom margin equals the navigation bar height so that the list does not sit behind
        // that bar.
        setRootMargins(0, ScreenUtils.getNavigationBarHeight(this));
    }

    /**
     * Changes the existing layout params object in place; it is called from onCreate, before the
     * first layout pass reads these margins.
     */
    private void setRootMargins(int top, int bottom) {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) findViewById(
                R.id.alarm_miss_root).getLayoutParams();
        layoutParams.topMargin = top;
        layoutParams.bottomMargin = bottom;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new launch can reach this existing instance, so the list and count are loaded again
        // here.
        refreshAlarmList();
        intent.getStringExtra("click_entrance");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void refreshAlarmList() {
        // The adapter is created only on the first call, which comes from onCreate; later calls
        // reuse it and only replace its data.
        if (adapter == null) {
            adapter = new AlarmMissRecyclerViewAdapter(this);
            recyclerView.setAdapter(adapter);
            recyclerView.setVerticalScrollBarEnabled(true);
            recyclerView.setOnCreateContextMenuListener(this);
        }

        adapter.setData(MissedAlarmManager.getInstance().getMissedAlarms());

        adapter.notifyDataSetChanged();

        // The count is read before clearAll is called below, and it is the single format argument
        // of both strings; a count of 3 gives 3 in both the title and the subtitle.
        int count = MissedAlarmManager.getInstance().getMissedCount();
        setTitle(String.format(getString (R.string.miss_alarm_title), count));
        // The formatted subtitle is parsed as HTML, so markup in the string resource is rendered.
        subTitleView.setText(Html.fromHtml(String.format(getString(R.string.miss_alarm_sub_title), count)));
        MissedAlarmManager.getInstance().clearAll();
    }

    private void initViews() {
        subTitleView = (TextView) findViewById(R.id.sub_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish, whether it came from back, the toolbar arrow or code, and
        // starts the main screen from the application context.
        Intent intent = ActivityIntentFactory.createMainIntent(AppContextHolder.getContext(), "");
        AppContextHolder.getContext().startActivity(intent);
        // Replaces the default exit animation with a fade.
        overridePendingTransition(android.R.anim.fade_in, R.anim.fade_out);
    }
}
