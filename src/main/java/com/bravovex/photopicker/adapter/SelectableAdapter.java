/*
 * Holds the picker's selection state for a RecyclerView grid of photos grouped in directories: the
 * directory list, the index of the directory on screen, and one ordered list of selected photos
 * shared by every directory. Positions become photos through getCurrentItemPhoto, which skips a
 * leading camera cell while showCamera is true. Taps go through toggleSelected and drags through
 * selectRange and setSelected. Each of these notifies the rows that changed and then calls
 * fireSelectionListener, which reports the count only when it differs from the last count
 * reported.
 */
package com.bravovex.photopicker.adapter;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;

import com.bravovex.common.util.FileUtils;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.photopicker.entity.PhotoDirectory;
import com.bravovex.photopicker.event.Selectable;

import java.util.ArrayList;
import java.util.List;

/**
 * A [RecyclerView.Adapter] that can track a list of selected items.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder>
		extends RecyclerView.Adapter<VH> implements Selectable {

	private static final String TAG = SelectableAdapter.class.getSimpleName();

	/**
	 * Index into photoDirectories of the directory on screen; it is public and stored as given, so
	 * getCurrentPhotos throws if it lies outside the list.
	 */
	public int currentDirectoryIndex = 0;

	/**
	 * 是否有拍照按钮
	 */
	private boolean hasCamera = true;
	private SelectionListener mSelectionListener;
	/**
	 * Count last passed to the listener; it starts at -1 so that the first fire reports even a
	 * count of 0.
	 */
	private int mLastCount = -1;

	protected List<PhotoDirectory> photoDirectories = new ArrayList<>();
	/**
	 * Photos in the order they were chosen, across all directories; contains and remove go through
	 * Photo.equals, which compares only the id, and TopGridAdapter reads this order for its
	 * numbered badges.
	 */
	protected List<Photo> selectedPhotos = new ArrayList<>();

	public void setShowCamera(boolean hasCamera) {
		this.hasCamera = hasCamera;
	}

	public boolean showCamera() {
		// The camera cell takes position 0 only in the first directory; for example, with
		// hasCamera true and currentDirectoryIndex 2 this is false, so no position offset applies.
		return (hasCamera && currentDirectoryIndex == 0);
	}

	@Override
	public boolean isSelected(Photo photo) {
		return getSelectedPhotos().contains(photo);
	}

	@Override
	public void toggleSelection(Photo photo) {
		// Changes the list only, with no row notification and no listener call; the position-based
		// toggleSelected does both.
		if (selectedPhotos.contains(photo)) {
			selectedPhotos.remove(photo);
		} else {
			selectedPhotos.add(photo);
		}
	}

	@Override
	public void clearSelection() {
		selectedPhotos.clear();
	}

	@Override
	public int getSelectedItemCount() {
		return selectedPhotos.size();
	}

	@Override
	@CallSuper
	public void onBindViewHolder(VH holder, int position) {
		// Tags the item view with its holder so a handler given only the view can get the holder
		// back; @CallSuper requires subclasses to keep this.
		holder.itemView.setTag(holder);
	}

	public void setCurrentDirectoryIndex(int currentDirectoryIndex) {
		this.currentDirectoryIndex = currentDirectoryIndex;
	}

	public List<Photo> getCurrentPhotos() {
		// List.get throws IndexOutOfBoundsException while no directories have been set, so callers
		// need setCurrentPhoto first.
		return photoDirectories.get(currentDirectoryIndex).getPhotos();
	}

	public void setCurrentPhoto(List<PhotoDirectory> photoDirectoriesList) {
		// Copies the given directories into this adapter's own list, and the selection is left as
		// it is.
		photoDirectories.clear();
		photoDirectories.addAll(photoDirectoriesList);
	}

	public List<String> getCurrentPhotoPaths() {
		// Paths follow the directory's photo order without the camera offset, so path i matches
		// adapter position i+1 when the camera shows.
		List<String> currentPhotoPaths = new ArrayList<>(getCurrentPhotos().size());
		for (Photo photo : getCurrentPhotos()) {
			currentPhotoPaths.add(photo.getPath());
		}
		return currentPhotoPaths;
	}

	@Override
	public List<Photo> getSelectedPhotos() {
		return selectedPhotos;
	}

	private void fireSelectionListener() {
		// Deduplicates by count: a drag that adds one photo and removes another leaves the size
		// unchanged and reports nothing.
		if (mLastCount != selectedPhotos.size()) {
			mLastCount = selectedPhotos.size();

			if (mSelectionListener != null) {
				mSelectionListener.onDragSelectionChanged(mLastCount);
			}
		}
	}

	public void setSelectionListener(SelectionListener selectionListener) {
		mSelectionListener = selectionListener;
	}

	public final void setSelected(int index, boolean selected) {
		if (showCamera() && index == 0) {
			// 选择的是拍照按钮
			return;
		}

		if (!isIndexSelectable(index)) selected = false;

		Photo photo = getCurrentItemPhoto(index);

		// A damaged file can be neither selected nor deselected here, and it returns before the
		// listener fires.
		if (FileUtils.isPhotoDamaged(photo.getPath())) {
			// 图片已损坏，不可选择
			return;
		}

		// Rows are notified only when membership really changes, so dragging repeatedly over the
		// same cells redraws nothing.
		if (selected) {
			if (!selectedPhotos.contains(photo)) {
				selectedPhotos.add(photo);
				notifyItemChanged(index);
			}
		} else {
			if (selectedPhotos.contains(photo)) {
				selectedPhotos.remove(photo);
				notifyItemChanged(index);
			}
		}

		fireSelectionListener();
	}

	/**
	 * 查询到选中的Photo
	 */
	public Photo getCurrentItemPhoto(int pos) {
		Photo photo;
		// Example: with the camera shown, pos 5 gives photo 4 of the directory, while pos 0 would
		// ask for index -1 and throw, so callers check isIndexSelectable first.
		if (showCamera()) {
			// 选中这个位置之前需要看有没有拍照按钮占去一个位置
			photo = getCurrentPhotos().get(pos - 1);
		} else {
			photo = getCurrentPhotos().get(pos);
		}
		return photo;
	}

	public final boolean toggleSelected(int index) {
		// Returns true only when the photo was added; the camera cell returns false and notifies
		// no row, but still reaches fireSelectionListener, which stays silent if the count is
		// unchanged.
		boolean selectedNow = false;
		if (isIndexSelectable(index)) {
			Photo photo = getCurrentItemPhoto(index);
			if (selectedPhotos.contains(photo)) {
				selectedPhotos.remove(photo);
			} else {
				selectedPhotos.add(photo);
				selectedNow = true;
			}
			notifyItemChanged(index);
		}

		fireSelectionListener();
		return selectedNow;
	}

	public boolean isIndexSelectable(int index) {
		return !(showCamera() && index == 0);
	}

	/**
	 * from and to are the ends of the range, and min and max are outer indices to clear, where -1
	 * means none; e.g. from 3, to 6, min -1, max 8 selects 3 to 6, then deselects 7 and 8.
	 */
	public final void selectRange(int from, int to, int min, int max) {
		if (from == to) {
			// Only this item: deselect the others in the range
			for (int i = (min > -1 ? min : from); i <= (max > -1 ? max : from); i++) {
				// With min and max both -1, the loop covers only from, which it skips, so nothing
				// changes; from itself is never selected on this path.
				if (i != from && isIndexSelectable(i)) {
					Photo photo = getCurrentItemPhoto(i);
					if (selectedPhotos.contains(photo)) {
						selectedPhotos.remove(photo);
						notifyItemChanged(i);
					}
				}
			}

			fireSelectionListener();
			return;
		}
		if (to < from) {
			// Selecting upward (reverse)
			for (int i = to; i <= from; i++) {
				setSelected(i, true);
			}

			// Deselect everything below 'to'
			if (min > -1 && min < to) {
				// Example: from 6, to 3, min 1 selects 3 to 6, then deselects 1 and 2.
				for (int i = min; i < to; i++) {
					if (i != from) {
						setSelected(i, false);
					}
				}
			}

			// Deselect everything above 'from'
			if (max > -1) {
				// Example: from 6, to 3, max 9 clears 7 to 9 after the range is selected.
				for (int i = from + 1; i <= max; i++) {
					setSelected(i, false);
				}
			}
		} else {
			// Selecting downward
			for (int i = from; i <= to; i++) {
				setSelected(i, true);
			}

			// Deselect everything above 'to'
			if (max > -1 && max > to) {
				for (int i = to + 1; i <= max; i++) {
					if (i != from) {
						setSelected(i, false);
					}
				}
			}

			// Deselect everything below 'from'
			if (min > -1) {
				for (int i = min; i < from; i++) {
					setSelected(i, false);
				}
			}
		}
		// Each setSelected call in the loops may already have fired; this final call reports only
		// if the count still differs.
		fireSelectionListener();
	}

	public final void clearSelected() {
		selectedPhotos.clear();
		// Every row is redrawn because any visible cell may have lost its mark.
		notifyDataSetChanged();
		fireSelectionListener();
	}

	public final int getSelectedCount() {
		return selectedPhotos.size();
	}

	public final boolean isIndexSelected(int index) {
		// With the camera shown, position 0 is never selected, and it is rejected before
		// getCurrentItemPhoto would read index -1.
		if (!isIndexSelectable(index)) return false;
		Photo photo = getCurrentItemPhoto(index);
		return selectedPhotos.contains(photo);
	}

	public interface SelectionListener {
		/**
		 * Receives the new number of selected photos, only when it differs from the number last
		 * reported.
		 */
		void onDragSelectionChanged(int count);
	}
}
