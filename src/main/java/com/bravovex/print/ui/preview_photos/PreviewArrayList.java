/*
 * Keeps a shared placeholder Photo at both ends of the list: after construction it holds [p, p],
 * and adding a then b gives [p, a, b, p].
 */
package com.bravovex.print.ui.preview_photos;

import com.bravovex.photopicker.entity.Photo;

import java.util.ArrayList;

/**
 * 预览用的列表：构造时放入两个相同的占位照片，之后的 add 都插在最后一个占位之前
 */

class PreviewArrayList extends ArrayList<Photo> {

    public PreviewArrayList() {
        super();
        superAdd();
    }

    public boolean superAdd() {
        Photo previewPhotoModel1 = new Photo();
        super.add(previewPhotoModel1);
        super.add(previewPhotoModel1);
        return true;
    }

    @Override
    public boolean add(Photo object) {
        // This calls the index-based add, which is not overridden, so it does not recurse; it
        // needs at least one element already present.
        add(size() - 1, object);
        return true;
    }

}
