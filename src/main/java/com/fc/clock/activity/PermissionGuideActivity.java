/*
 * Shows a full-screen guide that tells the user how to grant one permission. The text is either
 * the tips supplied by the caller, or a title and detail chosen by permission type and by the
 * phone's ROM. Callers use startWithType or startWithTips; onCreate reads the matching extra,
 * picks the guide, and a tap on the content layout closes the screen. Each detail method starts
 * from a generic string and, on a recognised ROM, replaces it with the permission_guide_grant
 * template filled in with a ROM-specific step.
 */
package com.fc.clock.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.fc.clock.R;
import com.fc.clock.component.app.BaseActivity;
import com.fc.clock.ui.view.NewGuideView;
import com.fc.clock.utils.rom.RomUtils;

/**权限引导页 */
public class PermissionGuideActivity extends BaseActivity {

	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK so that the guide can be started from a context that is not an
	 * activity, such as a service or the application context.
	 */
	public static void startWithType(Context context, int type) {
		Intent intent = new Intent(context, PermissionGuideActivity.class);
		intent.putExtra("permission_type", type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Same launch as startWithType but with free text; in onCreate, non-empty tips take priority
	 * over any type.
	 */
	public static void startWithTips(Context context, String tips) {
		Intent intent = new Intent(context, PermissionGuideActivity.class);
		intent.putExtra("permission_tips", tips);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private NewGuideView guideView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Portrait is requested only below Android 8.0 (API 26); from 8.0 on, no orientation is
		// requested.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.permission_guide_activity);
		Window window = getWindow();
		if (window != null) {
			// Makes the window fill the screen in both directions instead of taking the size the
			// theme would give it.
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}

		// A missing type reads as 0, which matches no branch below, so with no tips the guide view
		// keeps the visibility set in its layout.
		int permissionType = getIntent().getIntExtra("permission_type", 0);
		final String permissionTips = getIntent().getStringExtra("permission_tips");
		guideView = findViewById(R.id.guide_view_new);
		// Checked in this order: tips first, then types 3, 1, 100 and 32; any other type sets no
		// guide text.
		if (!TextUtils.isEmpty(permissionTips)) {
			guideView.setVisibility(View.VISIBLE);
			guideView.setSubtitleText(permissionTips);
		} else if (permissionType == 3) {
			// 自启动
			showAutoRunGuide();
		} else if (permissionType == 1) {
			// 浮窗
			showFloatingGuide();
		} else if (permissionType == 100) {
			// 后台弹出界面
			showBackgroundStartGuide();
		} else if (permissionType == 32) {
			// 锁屏界面显示
			showLockScreenGuide();
		}

		RelativeLayout contentLayout = findViewById(R.id.float_activity_content);
		// Tapping anywhere on the content layout closes the guide.
		contentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * 显示自启动权限设置引导
	 */
	private void showAutoRunGuide() {
		guideView.setVisibility(View.VISIBLE);
		guideView.setTitleText(R.string.permission_auto_run_title);
		guideView.setSubtitleText(getAutoRunDetail());
	}

	/**
	 * 显示浮窗权限设置引导
	 */
	private void showFloatingGuide() {
		guideView.setVisibility(View.VISIBLE);
		guideView.setTitleText(R.string.permission_floating_title);
		guideView.setSubtitleText(getFloatingDetail());
	}

	/**
	 * 显示后台弹出界面权限设置引导
	 */
	private void showBackgroundStartGuide() {
		guideView.setVisibility(View.VISIBLE);
		guideView.setTitleText(R.string.permission_background_start_title);
		guideView.setSubtitleText(getBackgroundStartDetail());
	}

	/**
	 * 显示锁屏界面显示权限设置引导
	 */
	private void showLockScreenGuide() {
		guideView.setVisibility(View.VISIBLE);
		guideView.setTitleText(R.string.permission_display_on_lock_title);
		guideView.setSubtitleText(getLockScreenDetail());
	}

	/**
	 * MIUI is checked first, then vivo, then OPPO. For example, on MIUI the result is
	 * permission_guide_grant formatted with permission_guide_mi_auto_run. On a ROM that matches
	 * none of the checks, permission_auto_run_detail is returned unchanged.
	 */
	private String getAutoRunDetail() {
		String desc = getString(R.string.permission_auto_run_detail);
		if (RomUtils.isMiui()) {
			desc = getString(R.string.permission_guide_grant, getString(R.string.permission_guide_mi_auto_run));
		} else if (RomUtils.isVivo()) {
			desc = getString(R.string.permission_guide_grant, getString(R.string.permission_guide_vivo_auto_run));
		} else if (RomUtils.isOppo()) {
			desc = getString(R.string.permission_guide_grant, getString(R.string.permission_guide_oppo_auto_run));
		}
		return desc;
	}

	/**
	 * This is the only detail method that also has a Samsung case, checked last.
	 */
	private String getFloatingDetail() {
		String desc = getString(R.string.permission_floating_detail);
		if (RomUtils.isMiui()) {
			desc = getString(R.string.permission_guide_grant, getString(R.string.permission_guide_mi_float_window));
		} else if (RomUtils.isVivo()) {
			desc = getString(R.string.permission_guide_grant, getString(R.string.permission_guide_vivo_float_window));
		} else if (RomUtils.isOppo()) {
			desc = getString(R.string.permission_guide_grant, getString(R.string.permission_guide_oppo_float_window));
		} else if (RomUtils.isSamsung()) {
			desc = getString(R.string.permission_guide_grant, getString(R.string.permission_guide_samsung_float_window));
		}
		return desc;
	}

	/**
	 * Has the same MIUI, vivo and OPPO cases as the auto-run detail, with background-start texts.
	 */
	private String getBackgroundStartDetail() {
		String desc = getString(R.string.permission_background_start_detail);
		if (RomUtils.isMiui()) {
			desc = getString(R.string.permission_guide_grant, getString(R.string.permission_guide_mi_background_start));
		} else if (RomUtils.isVivo()) {
			desc = getString(R.string.permission_guide_grant, getString(R.string.permission_guide_vivo_background_start));
		} else if (RomUtils.isOppo()) {
			desc = getString(R.string.permission_guide_grant, getString(R.string.permission_guide_oppo_background_start));
		}
		return desc;
	}

	/**
	 * Only MIUI and vivo get specific text here; OPPO and every other ROM get the generic detail.
	 */
	private String getLockScreenDetail() {
		String desc = getString(R.string.permission_display_on_lock_detail);
		if (RomUtils.isMiui()) {
			desc = getString(R.string.permission_guide_grant, getString(R.string.permission_guide_mi_display_on_lock));
		} else if (RomUtils.isVivo()) {
			desc = getString(R.string.permission_guide_grant, getString(R.string.permission_guide_vivo_display_on_lock));
		}
		return desc;
	}

	/**
	 * Passes straight to the base class, with no extra handling.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
