/*
 * Hosts the permission list fragment and carries both its inputs and its outcome. start packs a
 * permission list, a boolean flag and an entrance number into the intent, opens this screen for a
 * result and posts a statistics event; onCreate unpacks them and adds the fragment once. Going
 * back, or calling finishWithResult, returns RESULT_OK with the flag in "data1". Every finish
 * releases the accessibility manager and marks the list as closed in PermissionLauncher. onDestroy
 * posts an event.
 */
package com.test.rommatch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;

import com.base.util.ui.ActivityConfigurator;
import com.ft.lib_common.event.EventBus;
import com.ft.lib_common.event.EventMessage;
import com.imusic.ringshow.accessibilitysuper.manager.AccessibilityPlusManager;
import com.test.rommatch.R;
import com.test.rommatch.entity.AutoPermission;
import com.test.rommatch.entity.StatEvent;
import com.test.rommatch.fragment.PermissionListFragment;

import java.util.ArrayList;

public class PermissionListActivity extends AppCompatActivity {
    /**
     * Starts empty, so the fragment still gets a non-null list when the intent carries none.
     */
    private ArrayList<AutoPermission> permissionList = new ArrayList<>();
    private boolean autoFinish = false;
    private boolean dataFlag;
    /**
     * Extra key shared by start and onCreate for the parcelable permission list.
     */
    public static final String KEY_DATA_LIST = "dataListKey";

    /**
     * Static, so it reflects whichever instance last resumed or paused, not one particular
     * instance.
     */
    private static boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityConfigurator.configure(this);
        setContentView(R.layout.activity_permission_list);
        ArrayList<AutoPermission> data = getIntent().getParcelableArrayListExtra(KEY_DATA_LIST);
        // A missing list extra leaves the field empty instead of failing; otherwise the extra's
        // entries are copied into the field.
        if (data != null) {
            permissionList.clear();
            permissionList.addAll(data);
        }
        // Missing extras default to false and 0; 0 is also what the shorter start overload sends.
        dataFlag = getIntent().getBooleanExtra("data1", false);
        entrance = getIntent().getIntExtra("entrance", 0);

        // After recreation the fragment manager restores the fragment under this tag, so this
        // check keeps a second copy from being added.
        if (getSupportFragmentManager().findFragmentByTag(PermissionListFragment.class.getSimpleName()) == null) {
            PermissionListFragment fragment = PermissionListFragment.newInstance(permissionList, dataFlag);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_layout, fragment, PermissionListFragment.class.getSimpleName())
                    .commit();
        }
    }

    /**
     * Assigned only in onCreate, from the "entrance" extra, and read through getEntrance.
     */
    private int entrance;

    public int getEntrance() {
        return this.entrance;
    }

    public static void start(Activity activity, ArrayList<AutoPermission> permissionList, boolean flag) {
        start(activity, permissionList, flag, 0);
    }

    public static void start(Activity activity, ArrayList<AutoPermission> permissionList, boolean flag, int entrance) {
        Intent intent = new Intent(activity, PermissionListActivity.class);
        intent.putParcelableArrayListExtra(KEY_DATA_LIST, permissionList);
        intent.putExtra("data1", flag);
        intent.putExtra("entrance", entrance);
        // The caller's onActivityResult sees request code 100. startActivityForResult is why an
        // Activity is needed here rather than a plain Context.
        activity.startActivityForResult(intent, 100);

        // The label is the entrance as text (entrance 3 gives the label "3"). The event is posted
        // with code -2 right after the start request.
        StatEvent statEvent = new StatEvent().setEvent("show_alarm_access_page").setLabel(String.valueOf(entrance));
        EventBus.post(new EventMessage(-2, statEvent));
    }

    @Override
    public void finish() {
        // Runs on every path that finishes this activity, back press and finishWithResult
        // included.
        AccessibilityPlusManager.getInstance().release();
        PermissionLauncher.setListClosed(true);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back always reports false in "data1" rather than the default cancelled result.
        finishWithResult(false);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The result code is always RESULT_OK, so callers tell outcomes apart by the "data1" extra,
     * not by the result code.
     */
    public void finishWithResult(boolean flag) {
        Intent intent = new Intent();
        intent.putExtra("data1", flag);
        setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        // Posted with code 1 and no payload, before super.onDestroy runs.
        EventBus.post(new EventMessage(1));
        super.onDestroy();

    }
}
