/*
 * Shows the apps loaded by AppListLoader in a four-column grid, lets the user highlight one and,
 * on confirm, dispatches the choice through ActionDispatcher and closes. The starting intent may
 * carry a key, built by AppListLoader.buildKey from package name and label, which marks the
 * preselected item. onCreate reads that key, builds the views and starts loader 0. The loaded list
 * arrives in onLoadFinished and goes to showApps, which stores it and refreshes the adapter.
 * Tapping an item toggles selectedAppKey and selectedApp and redraws the grid; the OK button
 * resolves the selection, which may be null, and dispatches it.
 */
package com.fc.clock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.fc.clock.component.AppContextHolder;
import com.fc.clock.controller.AppListLoader;
import com.fc.clock.event.ActionDispatcher;
import com.fc.clock.utils.ScreenUtils;

import java.util.List;

public class ChoiceAppActivity extends XActivity implements LoaderManager.LoaderCallbacks {
  /**
   * Intent extra that carries the preselected item's key.
   */
  private static String extraKey = "select_app";
  private RecyclerView recyclerView;
  private TextView confirmButton;
  private View progressView;
  private List<AppInfo> appList;
  /**
   * Key of the highlighted item, taken either from the intent or from a tap; selectedApp stays in
   * step with it only after a tap.
   */
  private String selectedAppKey;
  private AppInfo selectedApp;
  private AppListAdapter adapter;

  public static void start(Context context, String selectedApp) {
    // A null context falls back to the application context, which then needs the new-task flag
    // below.
    if (context == null) {
      context = AppContextHolder.getContext();
    }
    Intent intent = new Intent(context, ChoiceAppActivity.class);
    intent.putExtra(extraKey, selectedApp);
    // a context outside an activity needs a new task to start an activity
    if (!(context instanceof Activity)) {
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    readIntent(getIntent());
    ScreenUtils.setTranslucentStatus(getWindow());
    setContentView(R.layout.activity_alarm_select_app);
    initViews();
    // Loader id 0 with no arguments. This activity receives the callbacks, and the result reaches
    // showApps.
    getSupportLoaderManager().initLoader(0, null, this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Only the key is updated here; the highlight changes on the grid at the next
    // notifyDataSetChanged.
    readIntent(intent);
  }

  private void readIntent(Intent intent) {
    selectedAppKey = intent.getStringExtra(extraKey);
  }

  private void initViews() {
    recyclerView = (RecyclerView) findViewById(R.id.select_app_recycler);
    confirmButton = (TextView) findViewById(R.id.btn_ok);
    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // selectedApp is set only by tapping an item, so it is null when nothing was tapped or a
        // tap cleared the selection. A key passed at start highlights an item, so it is resolved
        // from the loaded list here.
        AppInfo choice = selectedApp;
        // appList is null until loading finishes, so confirming before then skips the lookup and
        // dispatches null. For example, if the activity started with a key for an app and the user
        // presses OK without tapping, the matching AppInfo is found here.
        if (choice == null && selectedAppKey != null && appList != null) {
          for (AppInfo info : appList) {
            if (selectedAppKey.equals(AppListLoader.buildKey(info.packageName, info.label))) {
              choice = info;
              break;
            }
          }
        }
        confirmSelection(choice);
      }
    });
    progressView = findViewById(R.id.process);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void finish() {
    super.finish();
    // The transition is set right after super.finish() so it applies to this exit.
    overridePendingTransition(R.anim.fade_in, R.anim.right_drag_out_animte);
  }

  @Override
  public Loader<List<AppInfo>> onCreateLoader(int id, Bundle args) {
    return new AppListLoader(this);
  }

  @Override
  public void onLoadFinished(Loader loader, Object data) {
    // The loader callbacks are raw, so the data is cast here without a check.
    showApps(loader, (List<AppInfo>) data);
  }

  private void confirmSelection(AppInfo appInfo) {
    // The chosen app, possibly null, is the only element of the payload array. The activity then
    // closes.
    ActionDispatcher.getInstance().dispatch(
        -3,
        this,
        7,
        -1,
        new Object[]{appInfo}
    );
    finish();
  }

  public void showApps(Loader<List<AppInfo>> loader, List<AppInfo> appList) {
    this.appList = appList;
    // The adapter and grid layout manager are created on the first load only; later loads reuse
    // them and just refresh.
    if (adapter == null) {
      adapter = new AppListAdapter();
      recyclerView.setAdapter(adapter);
      recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
    }
    // add Recycler view Animation
    if (recyclerView.getVisibility() == View.INVISIBLE) {
      AlphaAnimation translateAnimation = new AlphaAnimation(0, 1);
      translateAnimation.setDuration(1000);
      recyclerView.setVisibility(View.VISIBLE);
      recyclerView.startAnimation(translateAnimation);
    }
    progressView.setVisibility(View.GONE);
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onLoaderReset(Loader loader) {
  }

  class AppListAdapter extends RecyclerView.Adapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindHolder((AppViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createHolder(parent, viewType);
    }

    public AppViewHolder createHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.app_item_layout,
          parent, false);
      AppViewHolder holder = new AppViewHolder(view);
      return holder;
    }

    public void bindHolder(AppViewHolder holder, int position) {
      final AppInfo appInfo = getApp(position);
      if (appInfo == null || holder == null) {
        return;
      }
      holder.nameText.setText(appInfo.appName);
      holder.iconView.setImageDrawable(appInfo.getIcon());
      boolean selected = false;
      // With no selected key nothing is highlighted. Otherwise an item is highlighted when its
      // built key equals the selected key.
      if (selectedAppKey != null) {
        String key = AppListLoader.buildKey(appInfo.packageName, appInfo.label);
        selected = key.equals(selectedAppKey);
      }

      holder.maskView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);


      holder.rootView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          String key = AppListLoader.buildKey(appInfo.packageName, appInfo.label);
          // Tapping the highlighted item clears the selection, and tapping any other item replaces
          // it.
          if (selectedAppKey != null && !selectedAppKey.isEmpty() && selectedAppKey.equals(key)) {
            selectedAppKey = null;
            selectedApp = null;
          } else {
            selectedAppKey = key;
            selectedApp = appInfo;
          }
          // The whole grid is redrawn, because the previously highlighted item's mask has to be
          // hidden too.
          AppListAdapter.this.notifyDataSetChanged();
        }
      });
    }

    private AppInfo getApp(int position) {
      // Returns null before the list loads, although getItemCount is then 0, so no position is
      // requested.
      return appList == null ? null : appList.get(position);
    }

    @Override
    public int getItemCount() {
      return appList == null ? 0 : appList.size();
    }

    class AppViewHolder extends RecyclerView.ViewHolder {

      private View rootView;
      private TextView nameText;
      private ImageView iconView;
      private ImageView maskView;

      public AppViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        nameText = (TextView) itemView.findViewById(R.id.app_name);
        iconView = (ImageView) itemView.findViewById(R.id.app_icon);
        maskView = (ImageView) itemView.findViewById(R.id.app_mask);
        // The mask starts hidden; bindHolder sets its visibility again on every bind.
        maskView.setVisibility(View.INVISIBLE);
      }
    }
  }
}
