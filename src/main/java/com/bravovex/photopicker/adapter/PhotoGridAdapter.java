/*
 * Drives a RecyclerView grid of photo picker items read from the inherited getCurrentPhotos()
 * list: an optional camera tile at adapter position 0, photo tiles, and text tiles for items whose
 * ispic() is false. Binding loads thumbnails with Glide and paints selection state, a 1-based
 * order badge, a size warning and an uploaded label. Photo taps pass a FastClickUtil debounce and
 * a damaged-file check, then updateView opens ClipPhotoActivity, refuses over maxCount, shows a
 * size dialog, or toggles selection, possibly inserting at PhotoPickerActivity.curPhotoPosition.
 * Each newly selected photo then gets a compressed cache copy from createCacheFile on a background
 * thread.
 */
package com.bravovex.photopicker.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bravovex.common.util.FastClickUtil;
import com.bravovex.common.util.FileUtils;
import com.bravovex.photopicker.PhotoPickerActivity;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.photopicker.entity.PhotoDirectory;
import com.bravovex.photopicker.event.OnItemCheckListener;
import com.bravovex.photopicker.event.OnPhotoClickListener;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.ui.clip.ClipPhotoActivity;
import com.bravovex.print.util.AppUtil;
import com.bravovex.print.util.FileTypeUtil;
import com.bravovex.print.util.HLLog;
import com.bravovex.print.util.ImageUtils;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.widget.CommonDialog;
import com.bravovex.print.widget.CusDialogView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends SelectableAdapter<RecyclerView.ViewHolder> {

	/**
	 * View types returned by getItemViewType; photo and camera tiles share the photo layout, text
	 * tiles use photopicker_item_text.
	 */
	public static final int ITEM_TYPE_CAMERA = 100;
	public static final int ITEM_TYPE_PHOTO = 101;
	public static final int ITEM_TYPE_TEXT = 102;
	private LayoutInflater inflater;
	private OnItemCheckListener onItemCheckListener = null;
	private OnPhotoClickListener onPhotoClickListener = null;
	private View.OnClickListener onCameraClickListener = null;
	private boolean hasCheckBox = true;
	/**
	 * Names of files already uploaded, held as one string; onBindViewHolder labels a tile uploaded
	 * when its file name occurs anywhere inside it.
	 */
	private String uploadFilesNames = "";
	private Photo cameraPhoto = null;
	private GridLayoutManager layoutManager;
	private Context mContext;

	/**
	 * Size limit of the current product, passed to ImageUtils.showPhotoSizeTip both for the
	 * warning icon and for updateView's dialog check; empty or null disables both.
	 */
	private String limitProductSize;
	private Product mProduct = null;

	/**
	 * updateView calls mProduct.getType() for any photo not yet selected, so a product must be set
	 * before such a photo is tapped.
	 */
	public void setmProduct(Product mProduct) {
		this.mProduct = mProduct;
		if (mProduct != null) {
			limitProductSize = mProduct.getSize_limit();
		}
	}

	public PhotoGridAdapter(Context mContext, List<PhotoDirectory> photoDirectories) {
		this.photoDirectories = photoDirectories;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	public void setLayoutManager(GridLayoutManager layoutManager) {
		this.layoutManager = layoutManager;
	}

	public void setUploadFilesNames(String uploadFilesNames){
		this.uploadFilesNames = uploadFilesNames;
	}


	public void setCameraPhoto(Photo cameraPhoto){
		this.cameraPhoto = cameraPhoto;
	}

	@Override
	public int getItemViewType(int position) {
		// With the camera shown at position 0, adapter position p maps to item index p - 1.
		if(showCamera()&&position==0){
			return ITEM_TYPE_CAMERA;
		}else if(showCamera()){
			return getCurrentPhotos().get(position - 1).ispic() ? ITEM_TYPE_PHOTO : ITEM_TYPE_TEXT;
		}else {
			if (getCurrentPhotos().get(position).ispic()) {
				return ITEM_TYPE_PHOTO;
			}else {
				return ITEM_TYPE_TEXT;
			}
		}
	}

	@Override
	public void toggleSelection(Photo photo) {

		super.toggleSelection(photo);

	}

	/**
	 * The camera tile reuses the photo layout with its selection overlays hidden and the icon
	 * centered, and forwards clicks to onCameraClickListener; when hasCheckBox is false every
	 * photo tile also hides those overlays.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		if(viewType == ITEM_TYPE_TEXT){
			View view = inflater.inflate(R.layout.photopicker_item_text, parent, false);
			holder = new PhotoTypeHolder(view);
		}else {
			View view = inflater.inflate(R.layout.photopicker_item_picker_photo, parent, false);
			holder = new PhotoViewHolder(view);
			if(viewType == ITEM_TYPE_CAMERA){
				((PhotoViewHolder) holder).vSelected.setVisibility(View.GONE);
				((PhotoViewHolder) holder).iv_cover.setVisibility(View.GONE);
				((PhotoViewHolder) holder).ivPhoto.setScaleType(ImageView.ScaleType.CENTER);
				((PhotoViewHolder) holder).ivPhoto.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						if(onCameraClickListener != null){
							onCameraClickListener.onClick(v);
						}
					}
				});
			}
			if (!hasCheckBox) {
				((PhotoViewHolder) holder).vSelected.setVisibility(View.GONE);
				((PhotoViewHolder) holder).iv_cover.setVisibility(View.GONE);
			}
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);

		if(getItemViewType(position)==ITEM_TYPE_PHOTO) {
			Photo photo;
			if(showCamera()) {
				photo = getCurrentPhotos().get(position - 1);
			}else {
				photo = getCurrentPhotos().get(position);
			}
			LogUtil.gx("path","photoPath == " + photo.getPath());
			final File photoFile = new File(photo.getPath());
			// thumbnail(0.1f) shows a tenth-size load of the same file while the full
			// center-cropped image decodes.
			Glide.with(mContext)
					.load(photoFile)
					.centerCrop()
					.thumbnail(0.1f)
					.placeholder(R.mipmap.ic_photo_black_48dp) //占位图在URL为null时显示，在加载完成前显示
					.error(R.mipmap.ic_broken_image_black_48dp) //在URL加载失败时显示
					.into(((PhotoViewHolder) holder).ivPhoto);

			// Final copies for the click listeners; isChecked is frozen at bind time, which stays
			// correct because every selection change below rebinds the affected tiles.
			final Photo boundPhoto = photo;
			final boolean isChecked = isSelected(photo);

			((PhotoViewHolder) holder).vSelected.setSelected(isChecked);
			((PhotoViewHolder) holder).ivPhoto.setSelected(isChecked);
			((PhotoViewHolder) holder).iv_cover.setSelected(isChecked);

			((PhotoViewHolder) holder).vWarning.setVisibility(View.GONE);

			// vWarning was reset to GONE just above because holders are recycled; it shows only
			// when a product is set, its size limit is non-empty and showPhotoSizeTip flags this
			// file.
			if (mProduct != null){
				if (!TextUtils.isEmpty(limitProductSize)) {
					if (ImageUtils.showPhotoSizeTip(limitProductSize, photo.getPath())){
						((PhotoViewHolder) holder).vWarning.setVisibility(View.VISIBLE);
					}
				}
			}

			// The uploaded label forces the cover into its selected look even for an unselected
			// photo; otherwise the text is cleared so a recycled holder keeps no stale label.
			if(uploadFilesNames.contains(photoFile.getName())){
				((PhotoViewHolder) holder).iv_cover.setSelected(true);
				((PhotoViewHolder) holder).iv_cover.setText(mContext.getString(R.string.photo_uploaded));
			}else {
				((PhotoViewHolder) holder).iv_cover.setText("");
			}


			((PhotoViewHolder) holder).ivPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unselected photos use the 150 ms window and selected ones the 300 ms one;
					// both share FastClickUtil's single timestamp, so a tap on any tile also
					// throttles the next tap elsewhere.
					boolean isFastClick = false;
					if(selectedPhotos != null && !selectedPhotos.contains(boundPhoto)){
						isFastClick = FastClickUtil.isFastClickIn150M();
					}else{
						isFastClick = FastClickUtil.isFastClickIn200M();
					}
					if(!isFastClick) {

						if(FileUtils.isPhotoDamaged(boundPhoto.getPath())){
							Toast.makeText(mContext,"该图片已损坏",Toast.LENGTH_SHORT).show();
						}else {
							updateView(boundPhoto, position, isChecked);
						}

					}
				}
			});

			((PhotoViewHolder) holder).ivPhoto.setOnLongClickListener(new View.OnLongClickListener() {
				// Long press reports the raw adapter position plus showCamera() so the listener
				// can shift the index itself, and returns true so no click follows.
				@Override public boolean onLongClick(View v) {
					if (onPhotoClickListener != null) {
						onPhotoClickListener.onClick(v, position, showCamera());
					}
					if (onItemCheckListener != null) {

						onItemCheckListener.onLongClick(position);
					}
					return true;
				}
			});

			((PhotoViewHolder) holder).vSelected.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					boolean isFastClick = false;
					if(selectedPhotos != null && !selectedPhotos.contains(boundPhoto)){
						isFastClick = FastClickUtil.isFastClickIn150M();
					}else{
						isFastClick = FastClickUtil.isFastClickIn200M();
					}

					if(!isFastClick) {

						if (FileUtils.isPhotoDamaged(boundPhoto.getPath())) {
							Toast.makeText(mContext, "该图片已损坏", Toast.LENGTH_SHORT).show();
						} else {
							updateView(boundPhoto, position, isChecked);
						}
					}

				}
			});
			// Badge shows the 1-based place in selectedPhotos: the third selected photo reads 3.
			// INVISIBLE rather than GONE keeps the tile's layout fixed.
			if(isChecked) {

				int photo_pos = selectedPhotos.indexOf(photo);
				((PhotoViewHolder) holder).bt_selected.setText(""+(photo_pos+1));
				((PhotoViewHolder) holder).bt_selected.setVisibility(View.VISIBLE);
			}else {
				((PhotoViewHolder) holder).bt_selected.setVisibility(View.INVISIBLE);
			}
		}else if(getItemViewType(position)==ITEM_TYPE_CAMERA) {
			((PhotoViewHolder) holder).ivPhoto.setImageResource(R.drawable.photopicker_camera);
		}else{
			// Text tiles show their item's text; the setText index is shifted by one when the
			// camera tile is present.
			LogUtil.gx("text","text == " + getCurrentPhotos().get(position).getText());
			((PhotoTypeHolder) holder).iv_text.setText(getCurrentPhotos().get(showCamera() ? position - 1 : position).getText());
		}
	}

	public void setPhotoDirectoryList(List<PhotoDirectory> photoDirectorys) {
		setCurrentPhoto(photoDirectorys);
	}

	/**
	 * Applies one tap in a fixed order: clip mode exits first, then the maxCount limit, then, for
	 * a photo not yet selected, the size dialog, and only then the selection change that the
	 * dialog's cancel button repeats.
	 */
	private void updateView(Photo boundPhoto, int position, boolean isChecked) {

		String type = FileTypeUtil.getFileType(boundPhoto.getPath());
		HLLog.v("yanggz", "--------------------=" + type);

		// mContext must be the PhotoPickerActivity itself; any other Context makes this cast throw
		// ClassCastException.
		PhotoPickerActivity activity=(PhotoPickerActivity)mContext;
		// Any pickerFlag other than -1 sends the photo to ClipPhotoActivity with request code 1
		// and leaves the selection untouched.
		if(activity.pickerFlag!=-1){
			Intent intent=new Intent(activity,ClipPhotoActivity.class);
			intent.putExtra(PhotoPickerActivity.KEY_PICKER_FLAG,activity.pickerFlag);
			intent.putExtra("path",boundPhoto.getPath());
			activity.startActivityForResult(intent,1);
			return;
		}

		// Projected count after this tap: with maxCount 9 and 9 selected, tapping an unselected
		// photo gives 10 and is refused, while tapping a selected one gives 8 and proceeds. A
		// maxCount of 1 skips the check.
		if(activity.maxCount>1) {
			//选择的图片超过maxCount时提示
			int socount=selectedPhotos.size()+(isChecked?-1:1);
			if(socount>activity.maxCount ) {
				((PhotoPickerActivity) mContext).showToast(activity.getString(R.string.over_max_count_tips, activity.maxCount));
				return;
			}
		}

		// Orientation is read from the file only while the stored value is 0, so it is kept after
		// the first nonzero read.
		if(selectedPhotos!=null&&!selectedPhotos.contains(boundPhoto)){//没选中

			//读取图片旋转角度
			if(boundPhoto.getOriginal_orientation() == 0){
				int degree = ImageUtils.readPictureDegree(boundPhoto.getPath());
				boundPhoto.setOriginal_orientation(degree);
			}
			// Label for the dialog's cancel button; product type "2" blanks it.
			String cancel = "继续选择";
			if(mProduct.getType().equals("2")){
				cancel = "";
			}
			if (!TextUtils.isEmpty(limitProductSize)) {
				// A flagged photo is only selected through the dialog: the return after showing it
				// skips the direct path at the end of the method.
				if (ImageUtils.showPhotoSizeTip(limitProductSize, boundPhoto.getPath())) {

					final PhotoPickerActivity activity1 = activity;
					final Photo boundPhoto1 = boundPhoto;
					final int position1 = position;
					final boolean isChecked1 = isChecked;

					// Only cancelListener acts; sureListener is empty, so confirming the dialog
					// leaves the photo unselected.
					CusDialogView.showCenterDialog(activity, "", "" + activity.getString(R.string.string_litle_size_tip, ImageUtils.limitSize2String(limitProductSize)), cancel, "确定", new CusDialogView.DialogLisSureCancel() {
						@Override
						public void initDialog(CommonDialog mCusDialogView) {
						}

						@Override
						public void sureListener(View v) {
						}

						@Override
						public void cancelListener(View v) {
							// When startHollowTextAct returns true, nothing is selected here.
							if (!activity1.startHollowTextAct(boundPhoto1)) {

								boolean ok=true;
								if (onItemCheckListener != null) {
									// The item-check listener can veto the change; it receives the
									// selection size from before this tap.
									ok=onItemCheckListener.OnItemCheck(position1, boundPhoto1, isChecked1, getSelectedPhotos().size());
								}
								if (ok) {
									if (selectedPhotos != null && !selectedPhotos.contains(boundPhoto1)) {
										// SHA-1 of the file is computed once per Photo; a failure
										// is only logged and leaves it empty, so the selection
										// still goes ahead.
										if (TextUtils.isEmpty(boundPhoto1.getSha1())) {
											try {
												String sha1 = FileUtils.sha1File(boundPhoto1.getPath());
												boundPhoto1.setSha1(sha1);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

										// Insert mode: the photo goes in at curPhotoPosition
										// instead of at the end. The badge numbers of later photos
										// shift, so the whole visible range is rebound. This path
										// and the direct path below also record curRSelPosition.
										if(PhotoPickerActivity.curPhotoPosition!=-1&&PhotoPickerActivity.curRSelPosition==-1){
											PhotoPickerActivity.curRSelPosition=position1;
											selectedPhotos.add(PhotoPickerActivity.curPhotoPosition,boundPhoto1);

											// Rebinding the visible range refreshes every shown
											// badge: first 3 and last 14 give 12 items starting at
											// position 3.
											int first_visible_pos = layoutManager.findFirstVisibleItemPosition();
											int end_visible_pos = layoutManager.findLastVisibleItemPosition();
											if (end_visible_pos == -1) {
												end_visible_pos = layoutManager.findLastVisibleItemPosition();
											}
											if (end_visible_pos == -1) {
												end_visible_pos = layoutManager.findLastVisibleItemPosition();
											}

											notifyItemRangeChanged(first_visible_pos, (end_visible_pos - first_visible_pos) + 1);
											// The cache copy starts after the list change because
											// createCacheFile skips photos it cannot find in
											// selectedPhotos.
											createCacheFile(boundPhoto1);

										}else{
											toggleSelection(boundPhoto1);
											notifyItemChanged(position1);
											createCacheFile(boundPhoto1);
										}

									} else {
										// Reached if the photo is already selected when the cancel
										// button is pressed: the tap deselects it, clears
										// curPhotoPosition to leave insert mode, and rebinds the
										// visible range since later badges drop by one.
										PhotoPickerActivity.curPhotoPosition=-1;
										toggleSelection(boundPhoto1);
										int first_visible_pos = layoutManager.findFirstVisibleItemPosition();
										int end_visible_pos = layoutManager.findLastVisibleItemPosition();
										if (end_visible_pos == -1) {
											end_visible_pos = layoutManager.findLastVisibleItemPosition();
										}
										if (end_visible_pos == -1) {
											end_visible_pos = layoutManager.findLastVisibleItemPosition();
										}

										notifyItemRangeChanged(first_visible_pos, (end_visible_pos - first_visible_pos) + 1);

									}
								}
							}
						}
					});

					return;
				}
			}
		}
		// Direct path, used for photos already selected and for unselected ones the size check
		// does not flag; it mirrors the dialog's cancel handler.
		if (!activity.startHollowTextAct(boundPhoto)) {

			boolean ok=true;
			if (onItemCheckListener != null) {
				ok=onItemCheckListener.OnItemCheck(position, boundPhoto, isChecked, getSelectedPhotos().size());
			}
			if (ok) {
				if (selectedPhotos != null && !selectedPhotos.contains(boundPhoto)) {
					if (TextUtils.isEmpty(boundPhoto.getSha1())) {
						try {
							String sha1 = FileUtils.sha1File(boundPhoto.getPath());
							boundPhoto.setSha1(sha1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if(PhotoPickerActivity.curPhotoPosition!=-1&&PhotoPickerActivity.curRSelPosition==-1) {
						PhotoPickerActivity.curRSelPosition=position;
						selectedPhotos.add(PhotoPickerActivity.curPhotoPosition, boundPhoto);

						int first_visible_pos = layoutManager.findFirstVisibleItemPosition();
						int end_visible_pos = layoutManager.findLastVisibleItemPosition();
						if (end_visible_pos == -1) {
							end_visible_pos = layoutManager.findLastVisibleItemPosition();
						}
						if (end_visible_pos == -1) {
							end_visible_pos = layoutManager.findLastVisibleItemPosition();
						}

						notifyItemRangeChanged(first_visible_pos, (end_visible_pos - first_visible_pos) + 1);
						createCacheFile(boundPhoto);
					}else{
						// Outside insert mode the photo is toggled in and only this tile is
						// rebound.
						toggleSelection(boundPhoto);
						notifyItemChanged(position);
						createCacheFile(boundPhoto);
					}
				} else {
					// Deselecting the photo in the insert slot lets the next pick go there again.
					if (selectedPhotos.indexOf(boundPhoto) == PhotoPickerActivity.curPhotoPosition) {
						PhotoPickerActivity.curRSelPosition = -1;
					}
					// Removing a photo lowers the badge of every photo after it, so the whole
					// visible range is rebound.
					toggleSelection(boundPhoto);
					int first_visible_pos = layoutManager.findFirstVisibleItemPosition();
					int end_visible_pos = layoutManager.findLastVisibleItemPosition();
					if (end_visible_pos == -1) {
						end_visible_pos = layoutManager.findLastVisibleItemPosition();
					}
					if (end_visible_pos == -1) {
						end_visible_pos = layoutManager.findLastVisibleItemPosition();
					}

					notifyItemRangeChanged(first_visible_pos, (end_visible_pos - first_visible_pos) + 1);
				}
			}
		}
	}

	/**
	 * On a new thread, writes a copy of a selected photo scaled to at most 480 px on its longest
	 * side under MyApp.TEMP_IMAGE_CACHE. The cachePath and orientation are set on the worker, then
	 * again on the main thread on whichever list entry equals the photo. Photos that already have
	 * a cache path, or are no longer selected when the thread runs, are skipped.
	 */
	public void createCacheFile(final Photo photo) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				if(TextUtils.isEmpty(photo.getCachePath())) {
					try {
						// Checked again on the worker because the user may deselect the photo
						// before the thread starts.
						if (selectedPhotos != null && selectedPhotos.size() > 0 && selectedPhotos.contains(photo)) {
							File orginal = new File(MyApp.TEMP_IMAGE_CACHE);
							if (!orginal.exists()) {
								orginal.mkdirs();
							}
							File cachefile = new File(orginal.getPath(), System.currentTimeMillis() + ".aaaa");

							// 生成最大边长480的压缩图片
							Bitmap compressed = ImageUtils.compressByMaxSide(photo.getPath(), 480);
							if (compressed != null) {
								AppUtil.saveBitmap(cachefile.getAbsolutePath(), compressed);
							}
							// When compressByMaxSide returns null nothing is saved, the file does
							// not exist and cachePath stays empty, so a later call will try again.
							if (cachefile != null && cachefile.exists()) {
								int degree = ImageUtils.readPictureDegree(photo.getPath());
								photo.setCachePath(cachefile.getAbsolutePath());
								photo.setOriginal_orientation(degree);
								final String cachePath = cachefile.getAbsolutePath();
								final int cacheDegree = degree;
								// The list entry is updated on the main looper, the thread on
								// which the tap handlers change selectedPhotos.
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										int index = selectedPhotos == null ? -1 : selectedPhotos.indexOf(photo);
										if (index >= 0) {
											selectedPhotos.get(index).setCachePath(cachePath);
											selectedPhotos.get(index).setOriginal_orientation(cacheDegree);
										}
									}
								});
							}
						}
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}
	/**
	 * An empty directory list yields no photos; the camera tile adds one, so 20 photos with the
	 * camera shown gives 21.
	 */
	@Override
	public int getItemCount() {
		int numbet = photoDirectories.size() == 0 ? 0 : getCurrentPhotos().size();
		return showCamera() ? numbet + 1 : numbet;
	}

	public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
		this.onItemCheckListener = onItemCheckListener;
	}

	public void setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
		this.onPhotoClickListener = onPhotoClickListener;
	}

	public void setOnCameraClickListener(View.OnClickListener onCameraClickListener) {
		this.onCameraClickListener = onCameraClickListener;
	}

	/**
	 * Paths come out in selection order, the same order the badges show.
	 */
	public ArrayList<String> getSelectedPhotoPaths() {
		ArrayList<String> selectedPhotoPaths = new ArrayList<>(getSelectedItemCount());

		for (Photo photo : selectedPhotos) {
			selectedPhotoPaths.add(photo.getPath());
		}

		return selectedPhotoPaths;
	}

	/**
	 * Lazily creates the list, so callers never receive null.
	 */
	@Override
	public List<Photo> getSelectedPhotos() {
		if (selectedPhotos == null) {
			selectedPhotos = new ArrayList<>();
		}
		for(int i=0;i<selectedPhotos.size();i++){

		}
		return selectedPhotos;
	}

	public List<PhotoDirectory> getPhotoDirector(){
		return photoDirectories;
	}

	/**
	 * Keeps the given list itself; later insertions go into that same list.
	 */
	public void setSelectedPhotos(List<Photo> photos) {
		this.selectedPhotos = photos;
	}

	public void setShowCheckBox(boolean showCheckBox) {
		this.hasCheckBox = showCheckBox;
	}

	/**
	 * Holds the photo tile views: tv_cover serves as both selection overlay and uploaded label,
	 * and bt_selected is the order badge.
	 */
	public static class PhotoViewHolder extends RecyclerView.ViewHolder {
		private ImageView ivPhoto;
		private TextView iv_cover;
		private View vSelected;
		private View vWarning;
		private TextView bt_selected;

		public PhotoViewHolder(View itemView) {
			super(itemView);
			ivPhoto = (ImageView)itemView.findViewById(R.id.iv_photo);
			iv_cover = (TextView) itemView.findViewById(R.id.tv_cover);
			iv_cover.setTypeface(MyApp.Instance().tf_lantingdahei);
			vSelected = itemView.findViewById(R.id.v_selected);
			vWarning = itemView.findViewById(R.id.v_warning);
			bt_selected= (TextView) itemView.findViewById(R.id.bt_selected);
			bt_selected.setTypeface(MyApp.Instance().tf_lantingdahei);
		}
	}
	public static class PhotoTypeHolder extends RecyclerView.ViewHolder {
		private TextView iv_text;
		public PhotoTypeHolder(View itemView) {
			super(itemView);
			iv_text = (TextView)itemView.findViewById(R.id.tv_text);
			iv_text.setTypeface(MyApp.Instance().tf_lantingdahei);
		}
	}
}
