/*
 * Binds IncomeFragment's three view fields from the inflated layout. It also attaches a click
 * listener to the retry text that forwards taps to the fragment's onClick. unbind reverses this by
 * nulling the fields and removing the listener, and it may run only once.
 */
package com.fc.clock.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class IncomeFragment_ViewBinding implements Unbinder {
	private IncomeFragment target;

	/**
	 * Kept so unbind can detach the click listener after the fragment's field is cleared.
	 */
	private View netErrView;

	@UiThread
	public IncomeFragment_ViewBinding(final IncomeFragment target, View source) {
		this.target = target;
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'",
						RecyclerView.class);

		View view = Utils.findRequiredView(source, R.id.tv_net_err, "field 'mNetErr' and method 'onClick'");
		target.mNetErr = Utils.castView(view, R.id.tv_net_err, "field 'mNetErr'",
						TextView.class);
		netErrView = view;
		// The debouncing listener drops a tap that follows another too quickly, so rapid taps do
		// not start repeated reloads.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});

		target.mNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'mNoData'",
						TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		IncomeFragment target = this.target;
		// A second unbind throws, because target is nulled on the first call.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.recyclerView = null;
		target.mNetErr = null;
		target.mNoData = null;

		netErrView.setOnClickListener(null);
		netErrView = null;
	}
}
