/*
 * Lists wallpaper choices in a RecyclerView. Position 0 is a photo entry drawn from a resource.
 * Every other position is a wallpaper loaded either from a theme through DrawableLoader or from an
 * image path through ImageLoader. selectedPosition marks one wallpaper with a check mark. The
 * payload form of onBindViewHolder refreshes only that check, so a payload notification after
 * setSelectedPosition avoids reloading images. Clicks report the holder's current adapter position
 * to the registered listener.
 */
package com.fc.clock.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fc.clock.R;
import com.fc.clock.imageloader.ImageLoader;
import com.fc.clock.ui.WallPaperSettingActivity;
import com.fc.clock.utils.DrawableLoader;

import java.util.List;

public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	private LayoutInflater inflater;
	private List<WallPaperSettingActivity.WallpaperItem> wallpapers;
	private OnItemClickListener itemListener;
	/**
	 * -1 means no wallpaper is selected, and the bind code never shows a check for it.
	 */
	private int selectedPosition = -1;

	public WallpaperAdapter(Context context, List<WallPaperSettingActivity.WallpaperItem> wallpapers) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.wallpapers = wallpapers;
	}

	public void setOnItemClickListener(OnItemClickListener itemListener) {
		this.itemListener = itemListener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// getItemViewType gives type 0 only at position 0, so only the first row uses the photo
		// layout.
		if (viewType == 0) {
			View view = inflater.inflate(R.layout.item_setting_wallpaper_myphoto, parent, false);
			RecyclerView.ViewHolder holder = new MyPhotoViewHolder(view);
			return holder;
		} else {
			View view = inflater.inflate(R.layout.item_setting_wallpaper, parent, false);
			RecyclerView.ViewHolder holder = new WallpaperViewHolder(view);
			return holder;
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof MyPhotoViewHolder) {
			ImageView myphotoIcon = ((MyPhotoViewHolder) holder).photoView;
			myphotoIcon.setImageResource(wallpapers.get(position).drawableRes);
		} else if (holder instanceof WallpaperViewHolder) {
			// An empty image path means the wallpaper comes from a theme name and code.
			if (TextUtils.isEmpty(wallpapers.get(position).imagePath)) {
				Drawable dw = DrawableLoader.getInstance().loadDrawable(wallpapers.get(position).themeName,
						wallpapers.get(position).themeCode);
				((WallpaperViewHolder) holder).iconView.setImageDrawable(dw);
			} else {
				((WallpaperViewHolder) holder).iconView.setImageDrawable(null);
				((WallpaperViewHolder) holder).iconView.setBackgroundColor(context.getResources().getColor(R.color.photo_background));
				// Clearing the image first stops a recycled row from showing its previous picture
				// behind the background colour while the new image loads. The holder's context
				// must be an Activity for this cast.
				ImageLoader.loadImage((Activity) holder.itemView.getContext(), wallpapers.get(position).imagePath, 0,
						((WallpaperViewHolder) holder).iconView);
			}

			// Only the selected wallpaper row shows the check, and -1 never matches.
			if (selectedPosition == position && selectedPosition != -1) {
				((WallpaperViewHolder) holder).chooseView.setVisibility(View.VISIBLE);
			} else {
				((WallpaperViewHolder) holder).chooseView.setVisibility(View.GONE);
			}
		}
		// The listener is attached only if it was set before binding, and a new click handler
		// replaces the old one on every bind.
		if (itemListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read at click time so that inserts or removals after binding
					// do not report a stale index.
					int pos = holder.getAdapterPosition();
					itemListener.onItemClick(holder.itemView, pos);
				}
			});
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, List payloads) {
		// An empty payload means a full rebind. Any payload only toggles the check mark.
		if (payloads.isEmpty()) {
			onBindViewHolder(holder, position);
		} else {
			if (selectedPosition == position && selectedPosition != -1) {
				((WallpaperViewHolder) holder).chooseView.setVisibility(View.VISIBLE);
			} else {
				((WallpaperViewHolder) holder).chooseView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getItemCount() {
		// wallpapers must be non-null, since its size is read directly.
		return wallpapers.size();
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	class WallpaperViewHolder extends RecyclerView.ViewHolder {
		private View rootView;
		private ImageView iconView, chooseView;

		public WallpaperViewHolder(View itemView) {
			super(itemView);
			rootView = itemView;
			iconView = (ImageView) rootView.findViewById(R.id.wallpaper_icon);
			chooseView = (ImageView) rootView.findViewById(R.id.wallpaper_choose);
		}
	}

	/**
	 * Only stores the index. The caller has to notify the adapter for the check marks to change.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	class MyPhotoViewHolder extends RecyclerView.ViewHolder {
		private View rootView;
		private ImageView photoView;

		public MyPhotoViewHolder(View itemView) {
			super(itemView);
			rootView = itemView;
			photoView = (ImageView) rootView.findViewById(R.id.my_photos);
		}
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		}
		return 1;
	}
}
