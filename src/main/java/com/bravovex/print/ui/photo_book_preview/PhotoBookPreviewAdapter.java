/*
 * Shows a selected photo list as a flip book of two-page spreads. Spread 0 is the cover on the
 * right page, spread p shows photos 2p-1 and 2p, and the spread where 2p equals the list size is
 * the back page on the left. Each getView call remembers the last position to judge the scroll
 * direction. It then has Glide load the next spread's two photos into shared bitmap fields tagged
 * with that spread, so a later getView for that spread can draw them at once. Callers set the
 * cover bitmap and back-page path as public fields.
 */
package com.bravovex.print.ui.photo_book_preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.R;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.http.HttpInterface;

import java.util.ArrayList;

public class PhotoBookPreviewAdapter extends BaseAdapter {
	private ArrayList<Photo> list;
	private Context context;
	private String TAG = "PhotoBookPreviewAdapter";
	/**
	 * Drawn on the cover spread's right page when non-null; otherwise a bundled drawable is used.
	 */
	public Bitmap homePagePath;
	/**
	 * Appended to HttpInterface.BACKEND_DOWNLOAD_IMAGE to load the back page; empty or null falls
	 * back to a bundled drawable.
	 */
	public String endpagePath;
	/**
	 * Bitmaps prefetched for the next spread's left (2p-1) and right (2p) pages; each is drawn
	 * once and then set to null.
	 */
	private Bitmap nextBitmap, nextBitmap2;
	/**
	 * Spread each prefetched bitmap was loaded for, so it is not drawn on a different spread.
	 */
	private int nextBitmapPos = -1, nextBitmap2Pos = -1;
	ViewHolder viewHolder;
	/**
	 * Updated on every getView call together with lastPos, the position of the previous call.
	 */
	private int nextPos = 1;
	private int lastPos = 0;
	private boolean lastpage = true;

	public PhotoBookPreviewAdapter(ArrayList<Photo> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public int getCount() {
		// One cover spread plus one per photo pair: 6 photos give 4 spreads (cover, photos 1-2,
		// photos 3-4, back page), while 5 photos give 3, and since 2p never equals an odd size no
		// back page is drawn.
		return list.size() / 2 + 1;
	}

	public Object getItem(int i) {
		return i;
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = View.inflate(context, R.layout.photo_book_item, null);
			viewHolder = new ViewHolder();
			viewHolder.left_image = (ImageView) view
					.findViewById(R.id.left_image);
			viewHolder.right_image = (ImageView) view
					.findViewById(R.id.right_image);
			viewHolder.photo_book_item = (LinearLayout) view.findViewById(R.id.photo_book_item);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// A position at or past the last one counts as scrolling forward, so the next spread is
		// position+1; a smaller one counts as backward and gives position-1.
		if (position >= lastPos) {
			lastPos = position;
			nextPos = position + 1;
		} else if (position <= lastPos) {
			lastPos = position;
			nextPos = position - 1;
		}

		// Prefetches only when both pages of the next spread are inner photos: with 6 photos,
		// position 1 gives nextPos 2, 3 > 0 and 4 < 5, so photos 4 and 3 load; nextPos 3 would
		// need index 6 and is skipped.
		if (nextPos * 2 - 1 > 0 && nextPos*2 < list.size() - 1) {
			// 提前加载下一个图片，作为双页位图

			LogUtil.gx(TAG, "pos === " + position + " == nextPos === " + nextPos + " nextposition == " + nextPos * 2 + " nextposition2 == " + (nextPos * 2 - 1));
			// Frozen in a final local because the Glide callbacks run later, when nextPos may
			// already point elsewhere.
			final int prefetchPos = nextPos;
			// The cached path is preferred over the original path whenever it is set; every page
			// load below makes the same choice.
			if (list.get(nextPos * 2).getCachePath() != null) {
				Glide.with(context.getApplicationContext())
						.load(list.get(nextPos * 2).getCachePath()).asBitmap().into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						nextBitmap2 = resource;
						nextBitmap2Pos = prefetchPos;
					}
				});
			} else {
				Glide.with(context)
						.load(list.get(nextPos * 2).getPath()).asBitmap().into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						nextBitmap2 = resource;
						nextBitmap2Pos = prefetchPos;
					}
				});
			}

			if (list.get(nextPos * 2 - 1).getCachePath() != null) {
				Glide.with(context)
						.load(list.get(nextPos * 2 - 1).getCachePath()).asBitmap().into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						nextBitmap = resource;
						nextBitmapPos = prefetchPos;
					}
				});
			} else {
				Glide.with(context)
						.load(list.get(nextPos * 2 - 1).getPath()).asBitmap().into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						nextBitmap = resource;
						nextBitmapPos = prefetchPos;
					}
				});
			}
		}

		// Spread 0 hides the left page so the cover stands alone on the right.
		if (position == 0) {
				viewHolder.left_image.setVisibility(View.INVISIBLE);
				viewHolder.right_image.setVisibility(View.VISIBLE);
			if (homePagePath == null) {
				viewHolder.right_image
						.setImageResource(R.mipmap.blue_book_up_image);
			} else {
				viewHolder.right_image.setImageBitmap(homePagePath);
			}
		} else if (position*2 == list.size()) {
			viewHolder.left_image.setVisibility(View.VISIBLE);
			viewHolder.right_image.setVisibility(View.INVISIBLE);
			if (TextUtils.isEmpty(endpagePath)){
				viewHolder.left_image.setImageResource(R.mipmap.blue_book_down_image);
			}else {
				// Held in a final local for the asynchronous callback, since the viewHolder field
				// is replaced on each getView.
				final ImageView endImage = viewHolder.left_image;
				Glide.with(context).load(HttpInterface.BACKEND_DOWNLOAD_IMAGE + endpagePath).asBitmap()
						.into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
								endImage.setImageBitmap(resource);
							}
						});
			}
		} else if (position * 2 - 1 >= 0 ) {
			viewHolder.left_image.setVisibility(View.VISIBLE);
			viewHolder.right_image.setVisibility(View.VISIBLE);
			// Uses the prefetched bitmap only when it was loaded for this exact spread, and clears
			// it so a later visit loads through Glide again.
			if (nextBitmap != null && nextBitmapPos == position) {
				viewHolder.left_image.setImageBitmap(nextBitmap);
				nextBitmap = null;
			} else {
				if (list.get(position * 2 - 1).getCachePath() != null) {
					Glide.with(context).load(list.get(position * 2 - 1).getCachePath()).asBitmap().into(viewHolder.left_image);
				} else {
					Glide.with(context).load(list.get(position * 2 - 1).getPath()).asBitmap().into(viewHolder.left_image);
				}
			}
			if (nextBitmap2 != null && nextBitmap2Pos == position) {
				viewHolder.right_image.setImageBitmap(nextBitmap2);
				nextBitmap2 = null;
			} else {
				if (list.get(position * 2).getCachePath() != null) {
					Glide.with(context).load(list.get(position * 2).getCachePath()).asBitmap().into(viewHolder.right_image);
				} else {
					Glide.with(context).load(list.get(position * 2).getPath()).asBitmap().into(viewHolder.right_image);
				}
			}

		}  else {
			viewHolder.left_image.setVisibility(View.VISIBLE);
			viewHolder.right_image.setImageResource(0);
		}

		return view;
	}

	class ViewHolder {
		ImageView left_image;
		ImageView right_image;
		LinearLayout photo_book_item;
	}
}
