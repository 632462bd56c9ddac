/*
 * One album: its id, name and cover path, plus its photos in the order they were added. Equality
 * and hash use only the id.
 */
package com.bravovex.photopicker.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One album (MediaStore bucket) and its photos.
 */
public class PhotoDirectory {

    private String id;
    private String coverPath;
    private String name;
    /**
     * Starts empty and is never replaced, so getPhotos never returns null.
     */
    private List<Photo> photos = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The live list: callers regroup it in place.
     */
    public List<Photo> getPhotos() {
        return photos;
    }

    /**
     * The paths of getPhotos(), index for index (null for header rows).
     */
    public List<String> getPhotoPaths() {
        // Builds a new list on each call, sized up front, in the same order as photos.
        List<String> paths = new ArrayList<>(photos.size());
        for (Photo photo : photos) {
            paths.add(photo.getPath());
        }
        return paths;
    }

    public void addPhoto(int id, String path) {
        photos.add(new Photo(id, path));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PhotoDirectory)) return false;
        PhotoDirectory directory = (PhotoDirectory) o;
        // Only the id is compared, so two directories with the same id but other names or photos
        // are equal, and two null ids are equal.
        return id != null ? id.equals(directory.id) : directory.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
