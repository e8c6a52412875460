/*
 * A FrameLayout holding references to toolbar, icon, text and content views, all starting null;
 * after inflation it calls the empty initViews hook, getRootView prefers the rootView field over
 * the framework root when that field is set, and setVisibleToToolBar toggles the toolbar.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 申请完成显示
 * 
 * */

public class ShopApplyCompleteView extends FrameLayout {

	private View rootView = null;
	private View toolBar = null;

	private ImageView icon = null;
	private ImageView checkIcon = null;
	private TextView titleText = null;
	private TextView messageText = null;

	private View contentView = null;
	private View buttonView = null;
	private View progressView = null;

	private FrameLayout container = null;

	public ShopApplyCompleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShopApplyCompleteView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		initViews();
	}

	@Override
	public View getRootView() {
		return rootView != null ? rootView : super.getRootView();
	}

	public void setVisibleToToolBar(boolean value) {

		// Hiding uses INVISIBLE, so the toolbar keeps its layout space, and also turns off clicks;
		// showing changes only the visibility.
		if (value) {
			toolBar.setVisibility(VISIBLE);
		} else {
			toolBar.setVisibility(INVISIBLE);
			toolBar.setClickable(false);
		}
	}

	private void initViews() {
	}
}
