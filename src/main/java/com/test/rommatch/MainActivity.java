/*
 * Builds a fixed list of five permission entries, each with a type, a title and a description, and
 * hands it to the permission list screen as soon as this activity is created. The order in which
 * the entries are added here is the order the list screen receives.
 */
package com.test.rommatch;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.test.rommatch.activity.PermissionListActivity;
import com.test.rommatch.entity.AutoPermission;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The types added are FLOAT, AUTO_START, ACCESS_NOTIFY, MODIFY_SYSTEM and BACKGROUND_JUMP;
        // LOCKSCREEN_SHOW is not among them.
        ArrayList<AutoPermission> list = new ArrayList<>();
        AutoPermission permission = new AutoPermission(AutoPermission.FLOAT);
        permission.setTitle("ddddddddd");
        permission.setDescription("dddddddddsssssss");
        list.add(permission);


        AutoPermission permission2 = new AutoPermission(AutoPermission.AUTO_START);
        permission2.setTitle("ddddddddd1");
        permission2.setDescription("dddddddddsssssss1");
        list.add(permission2);

        AutoPermission permission3 = new AutoPermission(AutoPermission.ACCESS_NOTIFY);
        permission3.setTitle("ddddddddd2");
        permission3.setDescription("dddddddddsssssss2");
        list.add(permission3);

        AutoPermission permission4 = new AutoPermission(AutoPermission.MODIFY_SYSTEM);
        permission4.setTitle("ddddddddd3");
        permission4.setDescription("dddddddddsssssss3");
        list.add(permission4);


        AutoPermission permission5 = new AutoPermission(AutoPermission.BACKGROUND_JUMP);
        permission5.setTitle("ddddddddd4");
        permission5.setDescription("dddddddddsssssss4");
        list.add(permission5);


        // The three-argument overload sends false in the "data1" extra and entrance 0, and opens
        // the list screen for a result with request code 100.
        PermissionListActivity.start(this, list, false);

    }
}
