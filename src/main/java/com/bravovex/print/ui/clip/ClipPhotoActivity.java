/*
 * Shows a picked photo in one of two crop views, chosen by the picker flag, and on confirm writes
 * the cropped bitmap to a new JPEG in the temporary image cache. The file path goes back to the
 * caller under the "path" extra with RESULTCODE_CLIP_PHOTO, while cancel finishes without setting
 * a result.
 */
package com.bravovex.print.ui.clip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravovex.photopicker.PhotoPickerActivity;
import com.bravovex.print.R;
import com.bravovex.print.base.BaseAppCompatAc;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.util.AppUtil;
import com.bravovex.print.util.ImageUtils;
import com.bravovex.print.widget.clip.ClipImageLayout;
import com.bravovex.print.widget.clip.RectClipImageLayout;

import java.io.File;

import net.bither.util.NativeUtil;

/**
 * 图片剪切页面
 */
public class ClipPhotoActivity extends BaseAppCompatAc {
    /**
     * Result code this screen sets together with the "path" extra when a crop is confirmed.
     */
    public static int RESULTCODE_CLIP_PHOTO = 2001;// 裁剪页面
    private ClipImageLayout mClipImageLayout;
    private Button bt_cancel, bt_ok;
    private TextView tv_top_tip;
    private Intent intent;
    private String path;
    /**
     * Stays -1 when the intent has no picker flag; only 0 selects the rectangular crop layout, and
     * every other value uses ClipImageLayout.
     */
    private int pickFlag = -1;
    private RectClipImageLayout rectClipImageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        path = intent.getStringExtra("path");
        pickFlag = intent.getIntExtra(PhotoPickerActivity.KEY_PICKER_FLAG, -1);
        if (pickFlag == 0) {
            setContentView(R.layout.rect_clip_layout);
            rectClipImageLayout = (RectClipImageLayout) findViewById(R.id.id_RectclipImageLayout);
            rectClipImageLayout.setImageBitmap(ImageUtils.getCompressByNarrowSideBitmap(path, 1080));
        } else {
            setContentView(R.layout.clip_layout);
            mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
            mClipImageLayout.setImageBitmap(ImageUtils.getCompressByNarrowSideBitmap(path, 1080));
        }
        bt_cancel = (Button) findViewById(R.id.bt_cancel);

        tv_top_tip = (TextView) findViewById(R.id.tv_top_tip);

        tv_top_tip.setTypeface(MyApp.Instance().tf_lantingdahei);
        bt_cancel.setTypeface(MyApp.Instance().tf_lantingdahei);

        bt_ok = (Button) findViewById(R.id.bt_ok);
        bt_ok.setTypeface(MyApp.Instance().tf_lantingdahei);

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap;
                // clip is called on whichever layout onCreate inflated for the same pickFlag,
                // since the other layout field stays null.
                if (pickFlag == 0) {
                    bitmap = rectClipImageLayout.clip();
                } else {
                    bitmap = mClipImageLayout.clip();
                }
                // The cache directory is created on demand, and the millisecond timestamp gives
                // each crop its own file name.
                File orginal_path = new File(MyApp.TEMP_IMAGE_CACHE);
                if (!orginal_path.exists()) {
                    orginal_path.mkdirs();
                }
                File jpegTrueFile = new File(orginal_path, System.currentTimeMillis() + ".jpg");
                // Both branches retry the write until the file exists, at most ten times: count
                // runs from 1 to 10 and the loop stops when it reaches 11.
                int count = 1;
                // On a compatible CPU the native writer saves at quality 50; otherwise saveBitmap
                // is used and skipped for a null bitmap, which leaves the loop to run out its ten
                // passes.
                if (AppUtil.hasCompatibleCPU()) {
                    while (!jpegTrueFile.exists() && count != 11) {
                        NativeUtil.compressFileBitmap(bitmap, 50, jpegTrueFile.getAbsolutePath(), true);
                        System.out.println("------- 裁切路径 -------" + jpegTrueFile.getAbsolutePath() + " ----count = " + count);
                        count++;
                    }

                } else {
                    while (!jpegTrueFile.exists() && count != 11) {
                        if(bitmap != null){
                            AppUtil.saveBitmap(jpegTrueFile.getAbsolutePath(), bitmap);
                        }
                        System.out.println("------- 裁切路径 -------" + jpegTrueFile.getAbsolutePath() + " ----count = " + count);
                        count++;
                    }

                }

                // This new local Intent shadows the field that holds the launching intent and
                // carries only the output path.
                Intent intent = new Intent();
                intent.putExtra("path", jpegTrueFile.getAbsolutePath());
                setResult(RESULTCODE_CLIP_PHOTO, intent);
                finish();
            }
        });
    }
}
