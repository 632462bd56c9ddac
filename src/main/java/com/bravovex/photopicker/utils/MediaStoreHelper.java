/*
 * Runs a MediaStore image query through a CursorLoader and turns the rows into a list of
 * PhotoDirectory. Only JPEG and PNG rows are queried, plus GIF when the args ask for it. Index 0
 * always holds the all-photos directory, even when the query finds nothing. The albums follow as
 * grouped by bucket, and the list goes to the caller's callback. The loader delivers the results,
 * so the callback runs once per delivery.
 */
package com.bravovex.photopicker.utils;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.bravovex.photopicker.entity.PhotoDirectory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static android.provider.MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME;
import static android.provider.MediaStore.Images.ImageColumns.BUCKET_ID;
import static android.provider.MediaStore.MediaColumns.DATA;
import static android.provider.MediaStore.MediaColumns.DATE_ADDED;
import static android.provider.MediaStore.MediaColumns.MIME_TYPE;
import static android.provider.MediaStore.MediaColumns.SIZE;
import static android.provider.MediaStore.MediaColumns._ID;

/**
 * Loads the device's images from MediaStore, grouped by album. Directory 0 is "所有照片" (every
 * image, newest first); the albums follow in the order of their newest image.
 */
public class MediaStoreHelper {

    public final static int INDEX_ALL_PHOTOS = 0;
    public final static String EXTRA_SHOW_GIF = "show_gif";
    private final static int LOADER_ID = 0;

    /**
     * DATE_ADDED and MIME_TYPE are used only in the sort and the selection, so they need no
     * projection column.
     */
    private final static String[] IMAGE_PROJECTION = {_ID, DATA, BUCKET_ID, BUCKET_DISPLAY_NAME, SIZE};

    /**
     * Queries again on every call (restartLoader), and again whenever MediaStore changes.
     */
    public static void getPhotoDirs(FragmentActivity activity, Bundle args, PhotosResultCallback resultCallback) {
        // restartLoader drops any loader under this id and its callbacks, so only the latest
        // request delivers results.
        activity.getSupportLoaderManager().restartLoader(LOADER_ID, args, new PhotoDirLoaderCallbacks(activity, resultCallback));
    }

    private static class PhotoDirLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        private FragmentActivity activity;
        private PhotosResultCallback resultCallback;

        PhotoDirLoaderCallbacks(FragmentActivity activity, PhotosResultCallback resultCallback) {
            this.activity = activity;
            this.resultCallback = resultCallback;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // With no args, or without the flag, GIFs are left out.
            boolean showGif = args != null && args.getBoolean(EXTRA_SHOW_GIF, false);
            // Without GIF this gives "mime_type=? or mime_type=?" with two args. With GIF it adds
            // a third placeholder, matched by the three-entry array below.
            String selection = MIME_TYPE + "=? or " + MIME_TYPE + "=?" + (showGif ? " or " + MIME_TYPE + "=?" : "");
            String[] selectionArgs = showGif
                    ? new String[]{"image/jpeg", "image/png", "image/gif"}
                    : new String[]{"image/jpeg", "image/png"};
            // Sorted newest first, which sets each album's cover and the album order below.
            return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                    selection, selectionArgs, DATE_ADDED + " DESC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (data == null) {
                return;
            }
            PhotoDirectory all = new PhotoDirectory();
            all.setId("ALL");
            all.setName("所有照片");
            Map<String, PhotoDirectory> buckets = new LinkedHashMap<>();

            // The loader may deliver a cursor that was already read, so it is rewound before the
            // loop.
            data.moveToPosition(-1);
            while (data.moveToNext()) {
                int imageId = data.getInt(data.getColumnIndexOrThrow(_ID));
                String path = data.getString(data.getColumnIndexOrThrow(DATA));
                long size = data.getLong(data.getColumnIndexOrThrow(SIZE));
                // Rows with no file path or a size of zero or less are skipped in every directory.
                if (TextUtils.isEmpty(path) || size <= 0) {
                    continue;
                }
                String bucketId = data.getString(data.getColumnIndexOrThrow(BUCKET_ID));
                // LinkedHashMap keeps insertion order, so each album comes in where its newest
                // image first appears. That image becomes its cover.
                PhotoDirectory directory = buckets.get(bucketId);
                if (directory == null) {
                    directory = new PhotoDirectory();
                    directory.setId(bucketId);
                    directory.setName(data.getString(data.getColumnIndexOrThrow(BUCKET_DISPLAY_NAME)));
                    directory.setCoverPath(path);
                    buckets.put(bucketId, directory);
                }
                // Each image goes into its own album and into the all-photos directory alike.
                directory.addPhoto(imageId, path);
                all.addPhoto(imageId, path);
            }
            // With no images the all-photos cover stays null, and the adapter then shows a blank
            // cover.
            if (all.getPhotoPaths().size() > 0) {
                all.setCoverPath(all.getPhotoPaths().get(0));
            }
            List<PhotoDirectory> directories = new ArrayList<>();
            directories.add(INDEX_ALL_PHOTOS, all);
            directories.addAll(buckets.values());
            // A null callback makes the load do nothing visible.
            if (resultCallback != null) {
                resultCallback.onResultCallback(directories);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }

    public interface PhotosResultCallback {
        void onResultCallback(List<PhotoDirectory> directories);
    }
}
