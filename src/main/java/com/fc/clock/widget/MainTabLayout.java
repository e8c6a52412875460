/*
 * Bottom tab bar kept in step with a ViewPager. setup must be called after inflation: it pairs
 * each tab entry with a tab view by index, wires clicks to move the pager and page changes to
 * selectTab, and selects tab 0. selectTab restyles the old and new tab and notifies the listener;
 * a click moves the pager, whose page-change callback then selects the tab, and also reports the
 * click. A type-4 tab shows a floating animation until it is first selected, which is remembered
 * in shared preferences.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.controller.ConfigController;
import com.fc.clock.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainTabLayout extends FrameLayout implements View.OnClickListener {

  private ViewPager viewPager;

  private List<View> tabViews = new ArrayList<>();
  private List<MainActivity.TabItem> tabItems = new ArrayList<>();

  /**
   * -1 means nothing is selected yet, so the first selectTab skips restyling an old tab.
   */
  private int selectedIndex = -1;

  /**
   * Stub of the type-4 tab's floating animation, kept so selecting that tab can hide it.
   */
  private ViewStub floatAnimationStub;

  public MainTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Adds the bar's tab views as children, which setup later looks up by id; clipping is turned
    // off so children may draw outside the bar's bounds.
    inflate(getContext(), R.layout.view_main_tab, this);
    setClipChildren(false);
    setClipToPadding(false);
  }

  /**
   * tabs must hold at least as many entries as tab views added here, in page order: five, or four
   * when the third tab is hidden.
   */
  public void setup(ViewPager viewPager, List<MainActivity.TabEntry> tabs) {
    this.viewPager = viewPager;
    tabItems.clear();
    for (MainActivity.TabEntry tab : tabs) {
      tabItems.add(tab.tab);
    }

    // Views are added in layout order, so a list index equals a pager page.
    tabViews.add(findViewById(R.id.tab_1));
    tabViews.add(findViewById(R.id.tab_2));
    View tab3 = findViewById(R.id.tab_3);
    boolean showTab3 = ConfigController.getInstance().isThirdTabEnabled();
    if (showTab3) {
      tabViews.add(tab3);
    } else {
      // The hidden third tab is left out of tabViews, so it gets no click listener and later tabs
      // move down one index.
      tab3.setVisibility(GONE);
    }
    tabViews.add(findViewById(R.id.tab_4));
    tabViews.add(findViewById(R.id.tab_5));

    // Every tab starts unselected; selectTab(0) below then highlights the first one.
    for (int i = 0; i < tabViews.size(); i++) {
      View tabView = tabViews.get(i);
      tabView.setOnClickListener(this);
      updateTabView(i, tabView, false);
    }

    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {

      }

      @Override
      public void onPageSelected(int i) {
        selectTab(i);
      }
    });
    selectTab(0);
  }

  private OnMainTabListener mainTabListener;

  public void setOnMainTabListener(OnMainTabListener mainTabListener) {
    this.mainTabListener = mainTabListener;
  }

  private void selectTab(int position) {
    // Selecting the tab already shown returns early, so each selection reaches the listener once.
    if (selectedIndex == position) {
      return;
    }

    if (selectedIndex >= 0) {
      View tabView = tabViews.get(selectedIndex);
      updateTabView(selectedIndex, tabView, false);
    }

    View view = tabViews.get(position);
    if (view != null) {
      updateTabView(position, view, true);
      selectedIndex = position;
    }

    // The tab type reported comes from the entry at the same index as the view.
    if (mainTabListener != null) {
      MainActivity.TabItem tabItem = tabItems.get(position);
      mainTabListener.onTabSelected(view, position, tabItem.tabType);
    }
  }

  public int getTabType() {
    if (selectedIndex >= 0) {
      return tabItems.get(selectedIndex).tabType;
    }
    return 0;
  }

  private void updateTabView(int position, View tabView, boolean selected) {
    TextView icon = tabView.findViewById(R.id.tab_icon);
    TextView name = tabView.findViewById(R.id.tab_name);
    MainActivity.TabItem tabItem = tabItems.get(position);

    icon.setBackgroundResource(selected ? tabItem.selectedIconRes : tabItem.unselectedIconRes);
    name.setText(tabItem.titleRes);

    // Text color, and for type 2 also the icon text color, switches between two fixed ARGB values
    // by selection state.
    name.setTextColor(selected ? 0xFFFF630E : 0xFF999999);

    switch (tabItem.tabType) {
      case 2:
        // Calendar tab shows today's day of month
        icon.setText(String.valueOf(Calendar.getInstance().get(Calendar.DATE)));
        icon.setTextColor(selected ? 0xFFFFFFFF : 0xFF999999);
        break;
      case 4:
        // The flag starts true and turns false the first time the type-4 tab is selected; until
        // then, each unselected restyle inflates the stub's animation.
        boolean first = PrefsHelper.getInstance("file_common")
                .getBoolean("key_first_click_tab_wallet", true);
        if (selected) {
          if (floatAnimationStub != null) {
            // After inflation, setVisibility on a ViewStub applies to its inflated view, so this
            // hides the animation.
            floatAnimationStub.setVisibility(View.GONE);
          }
          if (first) {
            PrefsHelper.getInstance("file_common").putBoolean("key_first_click_tab_wallet", false);
          }
        } else {
          if (first) {
            floatAnimationStub = tabView.findViewById(R.id.float_animation);
            if (floatAnimationStub != null) {
              floatAnimationStub.inflate();
            }
          }
        }
        break;
    }
  }

  /**
   * Moves the pager to every index whose type matches, so with duplicates the last one wins and an
   * unknown type changes nothing; the highlight follows through onPageSelected.
   */
  public void setTabByType(int tabType) {
    for (int i = 0; i < tabItems.size(); i++) {
      MainActivity.TabItem tabItem = tabItems.get(i);
      if (tabItem.tabType == tabType) {
        viewPager.setCurrentItem(i);
      }
    }
  }

  @Override
  public void onClick(View view) {
    // Maps the clicked view back to its page; only views registered in setup carry this listener.
    int position = tabViews.indexOf(view);
    viewPager.setCurrentItem(position);
    MainActivity.TabItem tabItem = tabItems.get(position);

    if (mainTabListener != null) {
      mainTabListener.onTabClick(view, position, tabItem.tabType);
    }
  }


  public interface OnMainTabListener {

    void onTabSelected(View view, int tabIndex, int tabType);

    void onTabClick(View view, int tabIndex, int tabType);
  }
}
