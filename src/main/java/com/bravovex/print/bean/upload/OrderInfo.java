package com.bravovex.print.bean.upload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One product of an order as committed in order_info: product id, type, count, orientation
 * (quarter turns), its uploaded photos and the texts per layout (title_mapper). mapPhotos
 * collects the photos by pid + only_id while uploading.
 */
public class OrderInfo {

    private String pid;
    private String type;
    private int count;
    private int orientation;
    private List<PhotosEntity> photos = new ArrayList<PhotosEntity>();
    private Map<String, PhotosEntity> mapPhotos = new HashMap<String, PhotosEntity>();
    private Map<String, String> title_mapper = new HashMap<String, String>();

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public List<PhotosEntity> getPhotos() {
        if (photos == null) {
            photos = new ArrayList<PhotosEntity>();
        }
        return photos;
    }

    public void setPhotos(List<PhotosEntity> photos) {
        this.photos = photos;
    }

    public Map<String, PhotosEntity> getMapPhotos() {
        if (mapPhotos == null) {
            mapPhotos = new HashMap<String, PhotosEntity>();
        }
        return mapPhotos;
    }

    public void setMapPhotos(Map<String, PhotosEntity> mapPhotos) {
        this.mapPhotos = mapPhotos;
    }

    public Map<String, String> getTitle_mapper() {
        if (title_mapper == null) {
            title_mapper = new HashMap<String, String>();
        }
        return title_mapper;
    }

    /**
     * One uploaded photo: id ("mask" for a mask image), count, server path, crop rect, layout,
     * index in a book and orientation in quarter turns.
     */
    public static class PhotosEntity {
        private String id;
        private int count;
        private String path;
        private String rect;
        private int layout;
        private int index;
        private int orientation;

        public void setId(String id) {
            this.id = id;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setRect(String rect) {
            this.rect = rect;
        }

        public void setLayout(int layout) {
            this.layout = layout;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }
    }
}
