package evrenor.clip_mode;

/**
 * The crop result a BitmapInfo can carry; BitmapInfo only holds the reference.
 */
public class ClipImageInfe {
}
