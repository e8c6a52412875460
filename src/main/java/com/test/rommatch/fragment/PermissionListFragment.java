/*
 * Builds a scrollable list of permission rows in code, without a layout file, from the
 * AutoPermission list passed in the arguments. Each row's button launches that single entry
 * through PermissionLauncher, and the bottom button launches the whole list. Row buttons are kept
 * in stateButtons in list order, so index i of the list and of the buttons refer to the same
 * entry; refreshStates relies on that when it relabels them. onResume drives the flow: it rereads
 * states and closes the activity once all are granted, and otherwise either starts the automatic
 * walk-through once or calls the launcher's next().
 */
package com.test.rommatch.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.test.rommatch.activity.PermissionLauncher;
import com.test.rommatch.activity.PermissionListActivity;
import com.test.rommatch.entity.AutoPermission;
import com.test.rommatch.util.PermissionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * The list of permissions to turn on: one row per entry (icon from its flags, title, and a button
 * that opens its settings screen, or "已开启" once granted) and a button that walks through all
 * of them. States are read again on every resume; when all are granted the screen closes with
 * result true. With the auto-fix flag the walk-through starts as soon as the list first shows.
 */
public class PermissionListFragment extends Fragment {
    private static final String KEY_LIST = "permission_list";
    private static final String KEY_AUTO_FIX = "auto_fix";

    /**
     * Replaced in onCreate by the argument list when one is present; otherwise it stays empty, and
     * an empty list never counts as all granted.
     */
    private ArrayList<AutoPermission> permissions = new ArrayList<>();
    private boolean autoFix;
    /**
     * Becomes true once the automatic walk-through has started, so it runs at most once per
     * fragment instance.
     */
    private boolean autoFixDone;
    /**
     * Filled in onCreateView in the same order as permissions, one button per entry.
     */
    private final ArrayList<Button> stateButtons = new ArrayList<>();

    /**
     * The list and the flag go into the arguments so that they survive the system recreating the
     * fragment.
     */
    public static PermissionListFragment newInstance(ArrayList<AutoPermission> list, boolean autoFix) {
        PermissionListFragment fragment = new PermissionListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_LIST, list);
        args.putBoolean(KEY_AUTO_FIX, autoFix);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            ArrayList<AutoPermission> list = args.getParcelableArrayList(KEY_LIST);
            if (list != null) {
                permissions = list;
            }
            autoFix = args.getBoolean(KEY_AUTO_FIX, false);
        }
        // A non-null saved state means the fragment is being recreated, for example after
        // rotation, and the walk-through already ran for the earlier instance, so it is not
        // started again.
        autoFixDone = savedInstanceState != null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // 16dp of padding around the content; half of it, 8dp, spaces the rows and the title.
        int pad = dp(context, 16);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);

        TextView header = new TextView(context);
        header.setText("为保证闹钟准时提醒，请开启以下权限");
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        header.setTextColor(Color.BLACK);
        header.setPadding(0, 0, 0, pad);
        content.addView(header);

        // The view can be created again for the same fragment instance; without clearing, old
        // buttons would stay at the front and the indexes would no longer match permissions.
        stateButtons.clear();
        for (final AutoPermission permission : permissions) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, pad / 2, 0, pad / 2);

            ImageView icon = new ImageView(context);
            // getFlags is used as a drawable resource id; a value of 0 leaves the icon empty
            // instead of setting that id.
            if (permission.getFlags() != 0) {
                icon.setImageResource(permission.getFlags());
            }
            row.addView(icon, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));

            TextView title = new TextView(context);
            title.setText(permission.getTitle());
            title.setTextColor(Color.DKGRAY);
            title.setPadding(pad / 2, 0, pad / 2, 0);
            // Width 0 with weight 1 gives the title all the space left after the 40dp icon and the
            // button, which pushes the button to the right edge.
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            // Its text and enabled state are set later by refreshStates in onResume, not here.
            Button state = new Button(context);
            state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Launches only this row's entry, wrapped in a one-element list.
                    PermissionLauncher.getInstance().launch(v.getContext(), Collections.singletonList(permission));
                }
            });
            stateButtons.add(state);
            row.addView(state, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            content.addView(row);
        }

        Button fixAll = new Button(context);
        fixAll.setText("一键开启");
        fixAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the fragment's own list, the same one that onResume uses for auto-fix.
                PermissionLauncher.getInstance().launch(v.getContext(), permissions);
            }
        });
        LinearLayout.LayoutParams fixAllParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fixAllParams.topMargin = pad;
        content.addView(fixAll, fixAllParams);

        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);
        return scroll;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so all buttons exist when states are shown; it also
        // runs when the user comes back from a settings screen, which is how a newly granted
        // permission gets picked up.
        if (refreshStates()) {
            // The check lets the fragment sit in another activity; the screen then simply stays
            // open.
            if (getActivity() instanceof PermissionListActivity) {
                ((PermissionListActivity) getActivity()).finishWithResult(true);
            }
            // Returns so that nothing more is launched once everything is granted.
            return;
        }
        // Only the first resume with auto-fix set starts the full launch; every later resume calls
        // next() instead.
        if (autoFix && !autoFixDone) {
            autoFixDone = true;
            PermissionLauncher.getInstance().launch(getContext(), permissions);
        } else {
            PermissionLauncher.getInstance().next(getContext());
        }
    }

    /** Reads every entry's state again and shows it; returns true when all are granted. */
    private boolean refreshStates() {
        Map<Integer, Boolean> status = PermissionUtil.getPermissionStatus(getContext());
        // Starts false for an empty list so an empty screen never closes itself; each entry then
        // ANDs in its own state.
        boolean allGranted = !permissions.isEmpty();
        for (int i = 0; i < permissions.size(); i++) {
            AutoPermission permission = permissions.get(i);
            // Looked up by the entry's type; a type missing from the map, or mapped to false,
            // counts as not granted.
            Boolean granted = status.get(permission.getType());
            boolean on = granted != null && granted;
            // The state is written back to the entry, 1 for granted and 0 for not.
            permission.setState(on ? 1 : 0);
            allGranted &= on;
            // Keeps the index inside the button list when it is shorter than permissions, as
            // before any view exists.
            if (i < stateButtons.size()) {
                Button button = stateButtons.get(i);
                button.setText(on ? "已开启" : "去开启");
                // A granted entry's button is disabled, so it cannot open its settings again.
                button.setEnabled(!on);
            }
        }
        return allGranted;
    }

    /**
     * Converts dp to pixels for the current display; for example, 16dp at density 2.0 gives 32px,
     * and the cast drops any fraction.
     */
    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
