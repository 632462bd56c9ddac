/*
 * Photo-book layout config read from JSON into a tree. BookEntity holds one Entity per layout
 * code. Each Entity gives a page width and height and a list of bands, and each band holds a
 * layout id, a mask, photo slots, an optional text slot and a display name. Entity and its nested
 * types are Parcelable, so a chosen layout and the photos placed in it can be handed between
 * screens. Each writeToParcel writes in a fixed order that its Parcel constructor reads back the
 * same way.
 */
package com.bravovex.print.bean.photobook;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import book_text.BookText;
import util.Frame;

/**
 * Photo-book layouts from the config ("sysinfo_os_value"): one Entity per layout code
 * (ss, sh, bs, bh, zs, zb), each a page size and its bands (pages) with image slots, a mask and
 * an optional text slot.
 */
public class PhotoBookModel {

    /**
     * Null when the config holds no book section, so callers check it before picking a layout.
     */
    private BookEntity book;

    public BookEntity getBook() {
        return book;
    }

    public static class BookEntity {
        /**
         * Gson fills this field from either the "ssX" key or the "ss" key; if both are present,
         * the one that appears last in the JSON wins.
         */
        @SerializedName(value = "ssX", alternate = {"ss"})
        private Entity ssX;
        /**
         * The other codes bind only to keys with their exact field names; a missing key leaves the
         * field null.
         */
        private Entity sh;
        private Entity bs;
        private Entity bh;
        private Entity zs;
        private Entity zb;

        public Entity getSsX() {
            return ssX;
        }

        public Entity getSh() {
            return sh;
        }

        public Entity getBs() {
            return bs;
        }

        public Entity getBh() {
            return bh;
        }

        public Entity getZs() {
            return zs;
        }

        public Entity getZb() {
            return zb;
        }

        public static class Entity implements Parcelable {
            /**
             * Page size in the config's own units; the frames of the image slots are laid out
             * against it.
             */
            private int width;
            private int height;
            /**
             * Bands in config order; null when the key is absent.
             */
            private List<BandEntity> band;

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }

            public List<BandEntity> getBand() {
                return band;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes two ints and then the band list; the constructor below reads them in the
                // same order.
                dest.writeInt(width);
                dest.writeInt(height);
                dest.writeTypedList(band);
            }

            /**
             * Only this constructor is declared, so the class has no no-argument constructor.
             */
            protected Entity(Parcel in) {
                width = in.readInt();
                height = in.readInt();
                // Rebuilds each band through BandEntity.CREATOR; it gives null if a null list was
                // written.
                band = in.createTypedArrayList(BandEntity.CREATOR);
            }

            public static final Creator<Entity> CREATOR = new Creator<Entity>() {
                @Override
                public Entity createFromParcel(Parcel source) {
                    return new Entity(source);
                }

                @Override
                public Entity[] newArray(int size) {
                    return new Entity[size];
                }
            };

            /** One page: layout id, mask image, photo slots, text slot and its display name. */
            public static class BandEntity implements Parcelable {
                /**
                 * Layout id of the page, as given by the config.
                 */
                private int id;
                /**
                 * Mask image reference as a string; nothing here loads or checks it.
                 */
                private String mask;
                private List<ImagesEntity> images;
                /**
                 * Optional text slot; it can be null, and the parcel code handles that case.
                 */
                private BookText text;
                /**
                 * The only band field with a setter, so it can be assigned after the config is
                 * loaded.
                 */
                private String indexName;

                public int getId() {
                    return id;
                }

                public String getMask() {
                    return mask;
                }

                public List<ImagesEntity> getImages() {
                    return images;
                }

                public BookText getText() {
                    return text;
                }

                public String getIndexName() {
                    return indexName;
                }

                public void setIndexName(String indexName) {
                    this.indexName = indexName;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(id);
                    // The order id, mask, images, text, indexName must match the constructor
                    // below.
                    dest.writeString(mask);
                    dest.writeTypedList(images);
                    // writeParcelable also records the concrete class, so a null text is written
                    // as null and read back as null.
                    dest.writeParcelable(text, flags);
                    dest.writeString(indexName);
                }

                /**
                 * Reads fields in the order writeToParcel wrote them.
                 */
                protected BandEntity(Parcel in) {
                    id = in.readInt();
                    mask = in.readString();
                    images = in.createTypedArrayList(ImagesEntity.CREATOR);
                    // The class loader of BookText is passed so the recorded class can be found
                    // when the text is read back.
                    text = in.readParcelable(BookText.class.getClassLoader());
                    indexName = in.readString();
                }

                public static final Creator<BandEntity> CREATOR = new Creator<BandEntity>() {
                    @Override
                    public BandEntity createFromParcel(Parcel source) {
                        return new BandEntity(source);
                    }

                    @Override
                    public BandEntity[] newArray(int size) {
                        return new BandEntity[size];
                    }
                };

                /** A photo slot: its frame on the page and the photo placed in it. */
                public static class ImagesEntity extends Frame implements Parcelable {
                    /**
                     * Set when a photo is placed in the slot, as with only_id and cachPath; all
                     * three are null until their setters are called.
                     */
                    private String photoUrl;
                    private String only_id;
                    /**
                     * A second string kept next to photoUrl; the two are set and read separately.
                     */
                    private String cachPath;

                    public String getPhotoUrl() {
                        return photoUrl;
                    }

                    public void setPhotoUrl(String photoUrl) {
                        this.photoUrl = photoUrl;
                    }

                    public String getOnly_id() {
                        return only_id;
                    }

                    public void setOnly_id(String only_id) {
                        this.only_id = only_id;
                    }

                    public String getCachPath() {
                        return cachPath;
                    }

                    public void setCachPath(String cachPath) {
                        this.cachPath = cachPath;
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        // Frame's part is written first, so readFrame must run first in the
                        // constructor for the three strings that follow to line up.
                        writeFrame(dest);
                        dest.writeString(photoUrl);
                        dest.writeString(only_id);
                        dest.writeString(cachPath);
                    }

                    /**
                     * Reads in the same order as writeToParcel: the frame data, then photoUrl,
                     * only_id and cachPath.
                     */
                    protected ImagesEntity(Parcel in) {
                        readFrame(in);
                        photoUrl = in.readString();
                        only_id = in.readString();
                        cachPath = in.readString();
                    }

                    /**
                     * Used by BandEntity's createTypedArrayList to rebuild every slot of a page.
                     */
                    public static final Creator<ImagesEntity> CREATOR = new Creator<ImagesEntity>() {
                        @Override
                        public ImagesEntity createFromParcel(Parcel source) {
                            return new ImagesEntity(source);
                        }

                        @Override
                        public ImagesEntity[] newArray(int size) {
                            return new ImagesEntity[size];
                        }
                    };
                }
            }
        }
    }
}
