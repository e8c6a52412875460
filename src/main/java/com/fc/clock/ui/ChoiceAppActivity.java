/*
 * Lets the user pick one installed app from a four-column grid and reports the choice through
 * ActionDispatcher when OK is pressed. The caller passes the key of the app chosen before as an
 * extra. The list comes from AppListLoader through the support LoaderManager, and onLoadFinished
 * creates the adapter once, fades the grid in and hides the progress view. Tapping an item toggles
 * selectedKey and selectedApp together and redraws the grid, so the mask marks the items whose key
 * matches.
 */
package com.fc.clock.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.app.AppInfo;
import com.fc.clock.app.XActivity;
import com.fc.clock.component.AppContext;
import com.fc.clock.controller.AppListLoader;
import com.fc.clock.event.ActionDispatcher;
import com.fc.clock.utils.SystemBarUtils;

import java.util.List;

public class ChoiceAppActivity extends XActivity implements LoaderManager.LoaderCallbacks<List<AppInfo>> {
    /**
     * Name of the extra that carries the preselected key; it is read again in onNewIntent.
     */
    private static String selectExtraKey = "select_app";

    private RecyclerView recyclerView;
    private View progressView;

    private List<AppInfo> apps;
    private String selectedKey;
    private AppListAdapter adapter;
    private AppInfo selectedApp;
    private TextView okButton;

    /**
     * A null context falls back to the AppContext instance, and a context that is not an Activity
     * needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void start(Context context, String selected) {
        if (context == null) {
            context = AppContext.getInstance();
        }
        Intent intent = new Intent(context, ChoiceAppActivity.class);
        intent.putExtra(selectExtraKey, selected);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readExtras(getIntent());
        SystemBarUtils.applyImmersiveStatusBar(getWindow());
        setContentView(R.layout.activity_alarm_select_app);
        initViews();
        // Loader id 0 with no args; onCreateLoader builds an AppListLoader whatever the id.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    /**
     * Only selectedKey is updated; the grid shows the new mark when the rows are next bound.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readExtras(intent);
    }

    /**
     * A missing extra leaves selectedKey null, so no item is marked.
     */
    private void readExtras(Intent intent) {
        selectedKey = intent.getStringExtra(selectExtraKey);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.select_app_recycler);
        okButton = (TextView) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // selectedApp is set only by a tap, so OK sends null when nothing was tapped, even
                // if a preselected key marks an item, or when the tapped item was toggled off.
                confirmSelection(selectedApp);
            }
        });
        progressView = findViewById(R.id.process);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Every close, including Back, plays the fade-in and right-drag-out transition.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.right_drag_out_animte);
    }

    @Override
    public Loader<List<AppInfo>> onCreateLoader(int id, Bundle args) {
        return new AppListLoader(this);
    }

    /**
     * Dispatches event -3 with the values 7 and -1 and the possibly null app as the only payload
     * element, then closes.
     */
    private void confirmSelection(AppInfo app) {
        ActionDispatcher.getInstance().dispatch(
                -3,
                this,
                7,
                -1,
                new Object[]{app});
        finish();
    }

    @Override
    public void onLoadFinished(Loader<List<AppInfo>> loader, List<AppInfo> data) {
        // Each load replaces the list, while the adapter and the 4-column layout are created only
        // on the first load.
        apps = data;
        if (adapter == null) {
            adapter = new AppListAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        }
        // The grid fades in over 1000 ms only while it is INVISIBLE; it is set VISIBLE here, so
        // later loads skip the fade.
        if (recyclerView.getVisibility() == View.INVISIBLE) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(1000);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.startAnimation(alphaAnimation);
        }
        progressView.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<List<AppInfo>> loader) {
    }

    class AppListAdapter extends RecyclerView.Adapter {

        class AppViewHolder extends RecyclerView.ViewHolder {
            private TextView nameView;
            private ImageView iconView;
            private ImageView maskView;
            private View rootView;


            public AppViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                nameView = (TextView) itemView.findViewById(R.id.app_name);
                iconView = (ImageView) itemView.findViewById(R.id.app_icon);
                maskView = (ImageView) itemView.findViewById(R.id.app_mask);
                // The selection mask starts hidden, and bindItem sets it for every row it binds.
                maskView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((AppViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItemView(parent, viewType);
        }

        public AppViewHolder inflateItemView(ViewGroup parent, int type) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View itemView = inflater.inflate(R.layout.app_item_layout, parent, false);
            AppViewHolder holder = new AppViewHolder(itemView);
            return holder;
        }

        public void bindItem(AppViewHolder holder, int position) {
            final AppInfo app = getItem(position);
            // A null holder or item leaves the row as it was last bound.
            if (app == null || holder == null) return;
            // The row shows label, while the selection key is built from packageName and
            // className.
            holder.nameView.setText(app.label);
            holder.iconView.setImageDrawable(app.getIcon());
            boolean isSelectedApp = false;
            // A row is marked only when its key equals selectedKey; a null selectedKey marks none.
            if (selectedKey != null) {
                String key = AppListLoader.buildKey(app.packageName, app.className);
                if (key.equals(selectedKey)) {
                    isSelectedApp = true;
                }
            }
            holder.maskView.setVisibility(isSelectedApp ? View.VISIBLE : View.INVISIBLE);


            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String key = AppListLoader.buildKey(app.packageName, app.className);
                    // A tap on the selected item clears both fields, and a tap on any other item
                    // replaces both. An empty selectedKey counts as no match, so the tap selects
                    // the item.
                    if (selectedKey != null && !selectedKey.isEmpty() && selectedKey.equals(key)) {
                        selectedKey = null;
                        selectedApp = null;
                    } else {
                        selectedKey = key;
                        selectedApp = app;
                    }
                    // All rows are redrawn so that the old mark disappears along with the new one
                    // being set.
                    notifyDataSetChanged();
                }
            });
        }

        private AppInfo getItem(int position) {
            return apps == null ? null : apps.get(position);
        }

        @Override
        public int getItemCount() {
            // Until the first load finishes, apps is null and the grid has no rows.
            return apps == null ? 0 : apps.size();
        }

    }
}
