/*
 * Shows an inflated guide panel that grows in from zero scale when it is attached to a window, and
 * offers a matching shrink-out exit animation that callers start and observe through a listener.
 * The scale pivot is the horizontal screen centre and half the guide height, in pixels. A hand
 * icon can slide to the right in a looping animation, which is built on first start and thrown
 * away on stop. Both scale animations exist once construction finishes, so the listener setters
 * and startExitAnimation can be called at any time after that.
 */
package com.fc.clock.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.utils.FontUtils;

public class GuideView extends RelativeLayout{

	private ImageView switchView;
	private ImageView handIcon;
	private ObjectAnimator handAnimator;
	private ScaleAnimation enterAnimation;
	private ScaleAnimation exitAnimation;
	private int centerX;
	private int centerY;

	public GuideView(Context context) {
		this(context, null);
	}

	public GuideView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GuideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing this with attachToRoot true puts the layout's views inside this RelativeLayout,
		// so the returned group is this view.
		ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.guide_view, this, true);

		switchView = (ImageView) viewGroup.findViewById(R.id.guide_view_switch);
		handIcon = (ImageView) viewGroup.findViewById(R.id.rate_hand_icon);
		
		initAnimations();
		setFont(viewGroup);
	}
	
	private void setFont(ViewGroup viewGroup) {
		TextView mainText = (TextView) viewGroup.findViewById(R.id.guide_view_main_tx);
		TextView text = (TextView) viewGroup.findViewById(R.id.guide_view_text);
		FontUtils.resetFonts(mainText,text);
	}

	private void initAnimations() {
		if (enterAnimation == null || exitAnimation == null) {
			// The pivot is in absolute pixels. For example, a 1080 px wide screen gives centerX
			// 540.
			centerX = DisplayUtils.getScreenWidth() / 2;
			centerY = getResources().getDimensionPixelSize(R.dimen.guide_view_height) / 2;

			// The view scales from 0 to 1 over 700 ms and from 1 to 0 over 300 ms, both about the
			// same pivot.
			enterAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, centerX, centerY);
			enterAnimation.setDuration(700);

			exitAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, centerX, centerY);
			exitAnimation.setDuration(300);
		}
	}

	public void clearExitAnimationListener() {
		exitAnimation.setAnimationListener(null);
	}

	public void setExitAnimationListener(Animation.AnimationListener listener) {
		exitAnimation.setAnimationListener(listener);
	}

	public void startHandAnimation() {
		if (handAnimator == null) {
			// The hand moves by the switch bitmap width minus its right margin. For example, a 120
			// px bitmap with a 20 px margin gives 100 px. This requires a BitmapDrawable and
			// margin layout params, or the cast throws.
			int offset = ((BitmapDrawable) switchView.getDrawable()).getBitmap().getWidth() - ((MarginLayoutParams) switchView.getLayoutParams()).rightMargin;
			handAnimator = ObjectAnimator.ofFloat(handIcon, "translationX", new float[] { 0, offset });
			handAnimator.setDuration(2000);
			handAnimator.setRepeatCount(ValueAnimator.INFINITE);
		}

		handAnimator.start();
	}

	public void startExitAnimation() {
		startAnimation(exitAnimation);
	}

	public void stopHandAnimation() {
		if (handAnimator != null) {
			handAnimator.cancel();
			// Setting it to null makes the next start rebuild the animator and recompute the
			// offset.
			handAnimator = null;
		}
	}
	
	public boolean isExitAnimating() {
		// This is true only while the exit animation has started and not yet ended.
		return exitAnimation != null ? (exitAnimation.hasStarted() && !exitAnimation.hasEnded()) : false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The view scales in again on every attach to a window.
		startAnimation(enterAnimation);
	}
}
