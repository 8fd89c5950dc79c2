/*
 * Grid adapter that shows an array of image URLs and sizes each cell from the screen width, which
 * the constructor reads once. getView reuses or inflates a cell and sizes it by how many URLs
 * there are. It then loads the URL with Glide at that size. The fields itemSize, url and
 * newViewInflated are shared by all getView calls, so each call overwrites them. newViewInflated
 * ties the inflation of a cell at any position to whether position 0 gets loaded.
 */
package com.bridarix.app.ui.activity.impl.fridend.dongtai.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.bridarix.app.R;

public class MyGridAdapter extends BaseAdapter {
	/**
	 * Backing array; getCount treats null as empty.
	 */
	private String[] files;
	private LayoutInflater mLayoutInflater;
	/* 用来控制GridView每一个Item的宽高 */
	private int itemSize;
	private ImageSize targetImageSize;
	private String url;
	/**
	 * Set whenever a cell is inflated and cleared only after position 0 starts a load, so position
	 * 0 loads again only if some cell was inflated since its last load.
	 */
	private boolean newViewInflated = false;


	private Context context;
	/**
	 * Screen width in pixels, read from the default display at construction and not updated later.
	 */
	private final int width;


	public MyGridAdapter(String[] files, Context context) {
		this.files = files;
		this.mLayoutInflater = LayoutInflater.from(context); //初始化以下
		this.context = context;
		WindowManager wm = (WindowManager) context
				.getSystemService(context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();

	}

	@Override
	public int getCount() {
		return files == null ? 0 : files.length;
	}

	@Override
	public String getItem(int position) {
		return files[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		final  MyGridViewHolder viewHolder;

		// No recycled view, so a new cell is inflated and its views are kept in a holder stored as
		// the tag; later reuse then skips findViewById.
		if (convertView == null) {

			newViewInflated = true;
			viewHolder = new MyGridViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.gridview_item,
					parent, false);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.album_image);
			convertView.setTag(viewHolder);
			viewHolder.itemContainer = (LinearLayout) convertView.findViewById(R.id.sss);
		} else {
			viewHolder = (MyGridViewHolder) convertView
					.getTag();
		}

		url = getItem(position);


		// With two or more images each cell is a quarter of the width, so a 1080 px screen gives
		// 270 px cells.
		if (getCount() >= 2) {
			itemSize = width / 4;
			viewHolder.itemContainer.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
			targetImageSize = new ImageSize(width / 7, width / 7);
		}
		// A single image gets a larger cell, a third of the width, so 1080 px gives 360 px.
		if (getCount() == 1) {
			itemSize = width / 3;
			viewHolder.itemContainer.setLayoutParams(new AbsListView.LayoutParams(width / 3, width / 3));
			targetImageSize = new ImageSize(width / 7, width / 7);
		}


		// A null or empty URL loads nothing, and a reused cell keeps its old image.
		if (url != null && !url.isEmpty()) {

			// Position 0 loads into a SimpleTarget that sets the bitmap on the holder's ImageView,
			// and only when the flag is set; otherwise only a log line is written.
			if (position == 0) {
				if (newViewInflated) {
					Log.i("aaa", "刷新bool");

					Glide.with(context).load(url).asBitmap().override(itemSize, itemSize).placeholder(R.drawable.empty_photo).into(new SimpleTarget<Bitmap>() {

						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							viewHolder.imageView.setImageBitmap(resource);
						}
					});
					newViewInflated = false;
				} else {
					Log.i("aaa", "刷新");
				}

			} else {

				// Other positions load straight into the ImageView, resized to itemSize, with a
				// cross-fade and the empty_photo placeholder.
				Glide.with(context)
						.load(url)
						.override(itemSize, itemSize).crossFade().placeholder(R.drawable.empty_photo).into(viewHolder.imageView);

			}
		}

		return convertView;
	}

	private static class MyGridViewHolder {
		ImageView imageView;

		FrameLayout frameLayout;
		LinearLayout itemContainer;

	}
}
