package com.fc.clock.component.app;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the wallet-side tab fragments. Once the view exists, initialize() runs; subclasses load
 * their data there.
 */
public class AppBaseFragment extends Fragment {

    private boolean viewCreated;
    private boolean lazyLoaded;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize();
        viewCreated = true;
        lazyLoadIfShown();
    }

    protected void initialize() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoadIfShown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        lazyLoaded = false;
    }

    private void lazyLoadIfShown() {
        if (viewCreated && !lazyLoaded && getUserVisibleHint()) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    /**
     * Runs once the view exists and the page is first shown to the user (again after the view is
     * made anew): the place for loads that only a shown page needs.
     */
    protected void onLazyLoad() {
    }
}
