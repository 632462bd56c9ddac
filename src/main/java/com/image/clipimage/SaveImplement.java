/*
 * Writes a Bitmap to disk as a JPEG at quality 20 and returns the path of the written file. Each
 * save call chooses a folder: the three-argument save uses the app's external cache folder, or the
 * internal one, plus "/imageCache/", and the four-argument save uses the folder the caller passes.
 * saveBitmap then requires more than 10 MB free on external storage, creates the folder, builds
 * the file name from imgName or the current time in milliseconds, and hands off to saveImage for
 * compression. The free-space check overwrites static StatFs fields that every instance shares.
 */
package com.image.clipimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class SaveImplement {
    /**
     * Set only by the one-argument constructor; saveBitmap passes it to makeMemory.
     */
    private Context mContext;
    private String mPath;
    /**
     * These static fields and availbleblocks hold the results of the latest memorySurplus call,
     * are shared by all instances and are overwritten on each call.
     */
    private static long totalblock;
    private static long blocksize;
    private static StatFs stat;


    public SaveImplement() {

    }

    public SaveImplement(Context context) {
        super();
        mContext = context;
    }

    /**
     * Records the chosen folder in mPath before saving; a null imgName gets a time-based file
     * name.
     */
    public String save(Bitmap bitmap, String imgName, Context context) throws IOException {
        mPath = getDiskCacheDir(context) + "/imageCache/";
        //图片本地缓存
        String path = saveBitmap(bitmap, imgName, mPath);
        return path;
    }

    public String getDiskCacheDir(Context context) {
        String cachePath = "";
        //考虑到有些手机没有sdcard,所以会有异常
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            // getExternalCacheDir can return null even when storage reports as mounted; calling
            // getPath on that null throws, which sends the code to the internal cache folder.
            try {
                cachePath = context.getExternalCacheDir().getPath();
            } catch (NullPointerException e) {
                //获取内部缓存文件夹
                cachePath = context.getCacheDir().getPath();
            }
        } else {
            // Reached only when external storage is removable and not mounted.
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * path is used exactly as given: saveBitmap appends the file name directly, so path must end
     * with a separator, e.g. "/x/" and "a" give "/x/a.jpg".
     */
    public String save(Bitmap bitmap, String imgName, Context context, String path) throws IOException {
        //图片本地缓存
        String urlpath = saveBitmap(bitmap, imgName, path);
        return urlpath;
    }

    /**
     * 压缩和保存图片
     */
    public String saveImage(Bitmap bmp, String imgPath, int quality) throws IOException {
        FileOutputStream fos = null;
        try {
            try {
                // A file that cannot be opened, e.g. because its folder is missing, is rethrown as
                // a new FileNotFoundException carrying the original message.
                fos = new FileOutputStream(imgPath);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                throw new FileNotFoundException(ex.toString());
            }
            // JPEG quality runs from 0 to 100; a false return becomes an IOException, so no path
            // is returned for a failed compress.
            if (bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos)) {
                Log.d("SaveImplement", "-------Save succesfully-------");
            } else {
                Log.d("SaveImplement", "-------Save defeated-------");
                throw new IOException("bitmap compress failed: " + imgPath);
            }
        } finally {
            // Runs on success and failure alike, so the stream is closed even when compress fails;
            // fos is still null only if opening the file failed.
            if (fos != null) {
                fos.flush();
                fos.close();
            }
        }
        return imgPath;
    }

    // 根据图片路径和图片类型构造保存路径并save

    public String saveBitmap(Bitmap bm, String imgName, String path) throws IOException {
        // Stops before touching the disk unless makeMemory finds more than 10 MB free.
        if (!makeMemory(mContext)) {
            throw new IOException("memory not foot");
        }
        makeRootDirectory(path);
        String stringBuilder;
        if (imgName == null) {
            // Example: path "/x/" with time 1234 gives "/x/1234.jpg".
            stringBuilder = "" + System.currentTimeMillis();
        } else {
            stringBuilder = imgName;
        }
        String imgPath = path + stringBuilder + ".jpg";
        // Quality is fixed at 20 of 100, which gives small files with visible loss of detail.
        String stategy = saveImage(bm, imgPath, 20);
        return stategy;
    }

    /**
     * 创建图片文件夹
     *
     * @param filePath void
     */
    public void makeRootDirectory(String filePath) {
        File file = null;
        try {
            // Any exception here is swallowed; the method never reports whether the folder exists
            // afterwards.
            file = new File(filePath);
            if (!file.exists()) {
                // mkdirs creates any missing parent folders as well. If it still fails, the later
                // FileOutputStream throws FileNotFoundException.
                file.mkdirs();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 判断剩余空间是否大于10MB
     */
    public static boolean makeMemory(Context mContext) {
        boolean isEnough = false;
        // Strictly greater than 10: exactly 10 MB free counts as not enough.
        if (memorySurplus(mContext) > 10) {
            isEnough = true;
        }

        return isEnough;
    }

    /**
     * 计算SDCard上的剩余空间（MB）
     */

    @SuppressLint("NewApi")
    public static long memorySurplus(Context context) {
        long SDCardSize = 0;
        File path = Environment.getExternalStorageDirectory();
        stat = new StatFs(path.toString());
        // API 17 added the long getters; older levels use the int versions, whose values are
        // stored in the long fields, so the product below is computed in long.
        if (Build.VERSION.SDK_INT >= 17) {
            blocksize = stat.getBlockSizeLong();
            totalblock = stat.getBlockCountLong();
            availbleblocks = stat.getAvailableBlocksLong();
            // Example: 262144 free blocks of 4096 bytes give 1073741824 bytes, and dividing twice
            // by 1024 gives 1024 MB; the division truncates toward zero.
            SDCardSize = availbleblocks * blocksize / 1024 / 1024;
        } else {
            blocksize = stat.getBlockSize();
            totalblock = stat.getBlockCount();
            availbleblocks = stat.getAvailableBlocks();
            SDCardSize = availbleblocks * blocksize / 1024 / 1024;
        }

        return SDCardSize;

    }

    private static long availbleblocks;


    /**
     * Turns a byte count into a readable size string with Android's Formatter, using the context's
     * locale.
     */
    private static String formatsize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }
}
