/*
 * Shows a ViewPager of banner images that loops by means of a LoopBannerAdapter and maps pager
 * positions to real list indexes. setData copies the list, rebuilds the indicator views and, on
 * its first call, creates the adapter and centres the pager on its middle position. Auto-scroll
 * works as a chain: a runnable posted 5 s ahead advances one page, and the resulting page
 * selection posts the next run. Dragging breaks the chain, and going idle restarts it. Changes in
 * window visibility reach a main-looper handler that starts or stops scrolling 1 s later. In inset
 * mode the pager is 48 dp narrower and, below Lollipop, is clipped to rounded corners.
 */
package com.fc.clock.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fc.clock.R;
import com.fc.clock.bean.ItemSource;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.ui.adapter.LoopBannerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StoreBannerHeaderView extends FrameLayout {

	/**
	 * This is the delay in milliseconds between automatic page advances.
	 */
	private static final long SCROLL_DELAY = 5000;

	public interface BannerClickListener {
	}

	private ViewPager viewPager;
	private Paint clipPaint;
	private Path clipPath;

	private boolean maskEnabled = false;
	private boolean fromMainPage = false;
	// 是否需要内边距处理
	private boolean insetEnabled = false;
	private List<ItemSource> banners;
	private LinearLayout indicatorLayout;
	private LoopBannerAdapter adapter;
	private BannerClickListener bannerClickListener;
	private View.OnClickListener itemClickListener;
	private int pendingRealPosition = -1; // 刷新数据后，重新定位到原来的页
	/**
	 * The value stays -1 until a page is selected or the getter fills it in.
	 */
	private int currentRealPosition = -1;
	private Runnable autoScrollRunnable;
	private Handler scrollHandler;


	public StoreBannerHeaderView(Context context) {
		this(context, null);

	}

	public StoreBannerHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public void setIsFromMainPage(boolean fromMainPage) {
		this.fromMainPage = fromMainPage;
	}

	public void setPageTransformer(boolean reverseDrawingOrder,ViewPager.PageTransformer transformer) {
		viewPager.setPageTransformer(reverseDrawingOrder, transformer);
	}

	public StoreBannerHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StoreBannerHeaderView);
			insetEnabled = a.getBoolean(R.styleable.StoreBannerHeaderView_insetEnabled, false);
			a.recycle();
		}

		// Both helpers hold the view only through a WeakReference, so a pending post or message
		// does not keep the view reachable.
		autoScrollRunnable = new AutoScrollRunnable(this);
		scrollHandler = new ScrollHandler(this);

		initView();
	}

	public int getCurrentRealPosition() {
		// The real position is filled in lazily from the pager's current item. It stays -1 while
		// the adapter is null, that is, before the first setData.
		if (currentRealPosition == -1 && viewPager != null && adapter != null) {
			currentRealPosition = adapter.getRealPosition(viewPager.getCurrentItem());
		}

		return currentRealPosition;
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.store_banner_layout, this, true);
		viewPager = (ViewPager) findViewById(R.id.store_banner_pager);
		ViewGroup.LayoutParams params = viewPager.getLayoutParams();

		if (insetEnabled) {
			params.width = DisplayUtils.getDisplayWidth(getContext()) - DisplayUtils.dp2px(getContext(), 48f);
		} else {
			params.width = DisplayUtils.getDisplayWidth(getContext());
		}
		// This gives a 234:166 aspect ratio using integer division. For example, a width of 1080
		// gives 1080*166/234 = 766.
		params.height = params.width * 166 / 234;

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			private int currentPosition = -1;
			private boolean isJumping = false;

			@Override
			public void onPageSelected(int position) {
				// Page events can arrive while the banner list is empty, and in that case nothing
				// is mapped.
				if (banners.size() == 0) {
					return;
				}

				currentRealPosition = adapter.getRealPosition(position);
				currentPosition = position;

				// During the silent reposition below, the positions are still updated, but no
				// rescheduling or page callback takes place.
				if (isJumping) {
					return;
				}

				scheduleAutoScroll();
				onRealPageSelected(currentRealPosition);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					viewPager.removeCallbacks(autoScrollRunnable);
				} else if (state == ViewPager.SCROLL_STATE_IDLE) {
					scheduleAutoScroll();

					// Near either end of the looping adapter: jump back to the same page in the middle
					if (currentPosition != -1 && (currentPosition <= 2 || currentPosition >= adapter.getCount() - 3)) {
						int realPosition = adapter.getRealPosition(currentPosition);
						int newPosition = adapter.getMiddlePosition() + realPosition;

						isJumping = true;
						// Both moves are non-smooth, so no scroll is visible. The pager ends up on
						// middle plus the real index.
						viewPager.setCurrentItem(newPosition - 1, false);
						viewPager.setCurrentItem(newPosition, false);
						isJumping = false;
					}
				}
			}
		});

		indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);
		banners = new ArrayList<ItemSource>();

		itemClickListener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				BannerClickListener listener = bannerClickListener;
			}
		};
	}

	private void scrollToNextPage() {
		if (pendingRealPosition != -1) {
			// After a data refresh, the first advance jumps straight to the page after the one
			// that was shown before. For example, a pending value of 2 gives middle plus 3. Only
			// then does stepping resume from the current item.
			int newPosition = adapter.getMiddlePosition() + pendingRealPosition + 1;
			viewPager.setCurrentItem(newPosition, false);
			pendingRealPosition = -1;
		} else {
			int currentPosition = viewPager.getCurrentItem();
			int newPosition = currentPosition + 1;
			viewPager.setCurrentItem(newPosition, true);
		}
	}

	public void setData(List<ItemSource> data) {
		// The shown page is remembered only when earlier data existed. If no page had been
		// selected, pending stays -1 and the normal advance path runs.
		if (banners != null && banners.size() > 0) {
			pendingRealPosition = currentRealPosition;
		}

		// The list is copied, so later changes to the caller's list do not reach the pager. A null
		// list throws here.
		banners = new ArrayList<ItemSource>(data);

		int padding = getResources().getDimensionPixelSize(R.dimen.store_indicator_margin);
		int count = banners.size();
		if (count > 1) {
			indicatorLayout.removeAllViews();
			indicatorLayout.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp;
			for (int i = 0; i < count; i++) {
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER_VERTICAL;
				ImageView indicator = new ImageView(getContext());
				indicator.setScaleType(ImageView.ScaleType.CENTER);
				// Only the gaps between indicators get a margin, and the last one gets none.
				if (i != (count - 1)) {
					lp.rightMargin = padding;
				}
				indicatorLayout.addView(indicator, lp);
			}
		} else {
			indicatorLayout.setVisibility(View.GONE);
		}

		// A pending advance is cancelled before the data is swapped. The call at the end
		// reschedules it when there is more than one banner.
		viewPager.removeCallbacks(autoScrollRunnable);
		if (adapter == null) {
			adapter = new LoopBannerAdapter(getContext(), banners, itemClickListener);
			viewPager.setAdapter(adapter);

			// The first non-empty data starts at the middle position, which leaves room to scroll
			// either way.
			if (banners.size() > 0) {
				int middlePosition = adapter.getMiddlePosition();
				viewPager.setCurrentItem(middlePosition);
			}
		} else {
			adapter.setItems(banners);
		}

		scheduleAutoScroll();
	}

	private void scheduleAutoScroll() {
		// Auto-scroll needs at least two banners. Removing the runnable before posting keeps at
		// most one advance pending.
		if (viewPager != null && banners != null && banners.size() > 1) {
			viewPager.removeCallbacks(autoScrollRunnable);
			viewPager.postDelayed(autoScrollRunnable, SCROLL_DELAY);
		}
	}

	private void onRealPageSelected(int realPosition) {
		// The selected banner is passed on only while the window has focus and the index lies
		// inside the current list.
		if (hasWindowFocus()) {
			if (realPosition >= 0 && realPosition < banners.size()) {
				ItemSource banner = banners.get(realPosition);
				onBannerClicked(banner);
			}
		}
	}

	public void setBannerClickListener(BannerClickListener listener) {
		bannerClickListener = listener;
	}

	private void onBannerClicked(ItemSource banner) {
	}

	public void stopAutoScroll() {
		viewPager.removeCallbacks(autoScrollRunnable);
		// Clearing all handler messages stops a delayed visibility message from restarting
		// scrolling. A later page selection can still schedule it again.
		scrollHandler.removeCallbacksAndMessages(null);
	}

	static class AutoScrollRunnable implements Runnable {
		WeakReference<StoreBannerHeaderView> viewRef;

		public AutoScrollRunnable(StoreBannerHeaderView view) {
			this.viewRef = new WeakReference<StoreBannerHeaderView>(view);
		}

		@Override
		public void run() {
			if (viewRef != null) {
				StoreBannerHeaderView view = viewRef.get();
				if (view != null) {

					Rect result = new Rect();
					boolean visible = view.getGlobalVisibleRect(result);

					// When the view is off screen, the chain stops here, because nothing is
					// rescheduled until a page is selected, the pager goes idle or the window
					// becomes visible.
					if (!visible) {
						return;
					}

					view.scrollToNextPage();
				}
			}
		}
	}

	public void setBannerHeight(int height) {
		ViewGroup.LayoutParams params = viewPager.getLayoutParams();

		if (insetEnabled) {
			// The width follows the same inset rule as initView but uses the screen width. The
			// height is taken as given instead of from the aspect ratio.
			params.width = DisplayUtils.getScreenWidth() - DisplayUtils.dp2px(getContext(), 48f);
		} else {
			params.width = DisplayUtils.getScreenWidth();
		}
		params.height = height;
	}

	public void setBannerSize(int width, int height) {
		ViewGroup.LayoutParams params = viewPager.getLayoutParams();
		params.width = width;
		params.height = height;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (maskEnabled && clipPath != null) {
			// Children are drawn into an offscreen layer, and then clipPath is drawn over them
			// with clipPaint before the layer is merged back.
			int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
			super.dispatchDraw(canvas);
			canvas.drawPath(clipPath, clipPaint);
			canvas.restoreToCount(save);
		} else if (insetEnabled && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && clipPath != null) {
			canvas.clipPath(clipPath);
			// This adds anti-aliasing and bitmap filtering to the paints used for the clipped
			// children.
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			super.dispatchDraw(canvas);
		} else {
			super.dispatchDraw(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// The rounded path is rebuilt on every size change with a 5.5 dp radius on all four
		// corners. Without inset mode clipPath stays null, and dispatchDraw takes the plain
		// branch.
		if (insetEnabled) {
			clipPath = new Path();
			int ovalR = DisplayUtils.dp2px(getContext(), 5.5f);
			clipPath.addRoundRect(new RectF(0, 0, w, h), new float[] { ovalR, ovalR, ovalR, ovalR, ovalR, ovalR, ovalR, ovalR }, Path.Direction.CW);
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);

		// Clearing both message types means only the latest visibility change takes effect.
		// INVISIBLE cancels pending messages and sends nothing.
		scrollHandler.removeMessages(0);
		scrollHandler.removeMessages(1);
		if (visibility == VISIBLE) {
			scrollHandler.sendEmptyMessageDelayed(0, 1000);
		} else if (visibility == GONE) {
			scrollHandler.sendEmptyMessageDelayed(1, 1000);
		}
	}

	static class ScrollHandler extends Handler {
		WeakReference<StoreBannerHeaderView> viewRef;

		public ScrollHandler(StoreBannerHeaderView view) {
			// Binding to the main looper runs handleMessage on the UI thread, where the pager is
			// touched.
			super(Looper.getMainLooper());
			this.viewRef = new WeakReference<StoreBannerHeaderView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			StoreBannerHeaderView headerView = viewRef.get();

			if (headerView != null) {
				switch (msg.what) {
				// Message 0 restarts auto-scroll and message 1 cancels the pending advance.
				case 0:
					headerView.scheduleAutoScroll();
					break;

				case 1:
					if (headerView.viewPager != null) {
						headerView.viewPager.removeCallbacks(headerView.autoScrollRunnable);
					}
					break;
				}
			}
		}
	}
}
