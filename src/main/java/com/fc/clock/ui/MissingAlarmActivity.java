/*
 * Lists missed alarms under a toolbar whose title and subtitle show the missed count. refreshData
 * runs on create and on each new intent: it fills the adapter from MissedAlarmManager, formats
 * both texts with the count, then clears the manager. Each batch of missed alarms is therefore
 * shown once, and a later refresh lists only the alarms missed since. Every close goes through
 * finish, which also starts MainActivity.
 */
package com.fc.clock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.fc.clock.activity.MainActivity;
import com.fc.clock.R;
import com.fc.clock.app.XActivity;
import com.fc.clock.component.AppContext;
import com.fc.clock.controller.MissedAlarmManager;
import com.fc.clock.ui.adapter.AlarmMissRecyclerViewAdapter;
import com.fc.clock.utils.SystemBarUtils;

/**
 *
 * miss alarm list
 */
public class MissingAlarmActivity extends XActivity {

    private TextView subtitleView;

    private RecyclerView recyclerView;

    private AlarmMissRecyclerViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtils.applyImmersiveStatusBar(getWindow());
        setContentView(R.layout.activity_alarm_miss);
        setTitle(R.string.miss_alarm_title);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.activitytextColorPrimary));
        // The status-bar height is added to both the toolbar height and its top padding so the
        // title sits below the immersive bar; a height of 0 changes neither.
        int statusBarHeight = SystemBarUtils.getStatusBarHeightIfVisible();
        toolbar.getLayoutParams().height += statusBarHeight;
        toolbar.setPadding(toolbar.getPaddingLeft(), statusBarHeight, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // bindViews must run before refreshData, which uses recyclerView and subtitleView.
        bindViews();
        refreshData();
        getIntent().getStringExtra("click_entrance");
        // A bottom margin equal to the navigation bar height keeps the list above that bar, and
        // the top margin is set to 0.
        applyMargins(0, SystemBarUtils.getNavigationBarHeight(this));
    }

    /**
     * The cast requires the root view to sit in a CoordinatorLayout.
     */
    private void applyMargins(int top, int bottom) {
        View view = findViewById(R.id.alarm_miss_root);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = top;
        layoutParams.bottomMargin = bottom;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refreshData();
        intent.getStringExtra("click_entrance");

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void refreshData() {
        // The adapter and its list settings are created only on the first refresh; later refreshes
        // reuse them.
        if (null == adapter) {
            // 添加适配器
            adapter = new AlarmMissRecyclerViewAdapter(this);
            recyclerView.setAdapter(adapter);
            recyclerView.setVerticalScrollBarEnabled(true);
            recyclerView.setOnCreateContextMenuListener(this);
        }
        adapter.setAlarms(MissedAlarmManager.getInstance().getMissedAlarms());
        adapter.notifyDataSetChanged();
        // The count is read before clearAll, so the title and subtitle show the count for the
        // batch just listed.
        int count = MissedAlarmManager.getInstance().getMissedCount();
        setTitle(String.format(getString(R.string.miss_alarm_title), count));
        // Both resource strings are format patterns filled with the count, for example 3, and the
        // subtitle is parsed as HTML so that markup in it is rendered.
        subtitleView.setText(Html.fromHtml(String.format(getString(R.string.miss_alarm_sub_title), count)));
        MissedAlarmManager.getInstance().clearAll();

    }

    private void bindViews() {
        subtitleView = (TextView) findViewById(R.id.sub_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, including the toolbar arrow through onBackPressed, starts MainActivity from
        // the application context with an empty second argument.
        Intent i = MainActivity.createDefaultIntent(AppContext.getInstance(), "");
        AppContext.getInstance().startActivity(i);
        overridePendingTransition(android.R.anim.fade_in, R.anim.fade_out);
    }
}
