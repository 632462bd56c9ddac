/*
 * Draws a second grid over the photos of a PhotoGridAdapter, reading that adapter's directories,
 * current directory, camera setting and selection list, and keeping no state of its own. Positions
 * use the same camera offset as the grid, and each selected photo shows a button with its 1-based
 * place in the selection order.
 */
package com.bravovex.photopicker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.R;

public class TopGridAdapter extends RecyclerView.Adapter<TopGridAdapter.PhotoViewHolder> {

	/**
	 * These types only tell the camera cell from a photo; onCreateViewHolder inflates one layout
	 * for both, and onBindViewHolder leaves the camera cell unbound.
	 */
	public static final int ITEM_TYPE_CAMERA = 100;
	public static final int ITEM_TYPE_PHOTO = 101;

	private Context mContext;
	private PhotoGridAdapter photoGridAdapter;
	private LayoutInflater inflater;

	public TopGridAdapter(Context mContext, PhotoGridAdapter photoGridAdapter) {
		this.mContext = mContext;
		this.photoGridAdapter = photoGridAdapter;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getItemViewType(int position) {
		return (photoGridAdapter.showCamera() && position == 0) ? ITEM_TYPE_CAMERA : ITEM_TYPE_PHOTO;
	}

	@Override
	public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.photopicker_top_item_picker_photo, parent, false);
		PhotoViewHolder holder = new PhotoViewHolder(itemView);
		return holder;
	}

	@Override
	public int getItemCount() {
		// The empty check avoids getCurrentPhotos throwing when no directories are loaded; e.g. 10
		// photos in directory 0 with the camera on gives 11 items.
		int photoCount = photoGridAdapter.photoDirectories.size() == 0 ? 0 : photoGridAdapter.getCurrentPhotos().size();
		return photoGridAdapter.showCamera() ? photoCount + 1 : photoCount;
	}

	@Override
	public void onBindViewHolder(PhotoViewHolder holder, int position) {
		if (getItemViewType(position) == ITEM_TYPE_PHOTO) {
			Photo photo;
			if (photoGridAdapter.showCamera()) {
				photo = photoGridAdapter.getCurrentPhotos().get(position - 1);
			} else {
				photo = photoGridAdapter.getCurrentPhotos().get(position);
			}
			boolean isChecked = photoGridAdapter.isSelected(photo);
			if (isChecked) {
				// indexOf matches by Photo id, and the number is 1-based, so the third photo
				// selected shows "3".
				int photo_pos = photoGridAdapter.selectedPhotos.indexOf(photo);
				holder.bt_selected.setText(photo_pos + 1 + "");
				holder.bt_selected.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the button's space, so the cell's layout does
				// not shift when a photo is deselected.
				holder.bt_selected.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 图片的Holder
	 */
	public static class PhotoViewHolder extends RecyclerView.ViewHolder {
		private Button bt_selected;

		public PhotoViewHolder(View itemView) {
			super(itemView);
			bt_selected = (Button) itemView.findViewById(R.id.bt_selected);
		}
	}
}
