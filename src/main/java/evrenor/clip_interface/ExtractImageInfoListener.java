/*
 * Callback pair: onImageInfo delivers live image state with a caller-chosen value, and imageEnd
 * signals that the default image has finished.
 */
package evrenor.clip_interface;

import com.image.clipimage.HClipZoomImageView;

public interface ExtractImageInfoListener<T> {
    //只会执行一次，且异步,
    //其中的img_info为图片实时信息，比如高缩放的图片宽高，实时的相对原图起始位置，实时的旋转角度
    //返回的T中是外部需要的参数以及处理，比如编辑block_id 删除
    public void onImageInfo(HClipZoomImageView.ImageInfo img_info,T t);

    //默认图片结束,则会执行这个,同步的，直接是UI线程
    public void imageEnd();
}
