/*
 * Mutable record of one product's upload job: uploadfiles holds the photos, and cur_pos, paired
 * with filesCount, tracks progress through them. Each setter stores its value unchecked, so
 * keeping cur_pos and filesCount consistent with uploadfiles is left to the code that drives the
 * upload.
 */
package com.bravovex.print.manager;

import com.bravovex.photopicker.entity.Photo;

import java.util.List;

/**
 * One product waiting for upload: its id, product id, type, count, orientation, the photo files
 * and the position of the next file to upload (cur_pos of filesCount).
 */
public class UploadFilesBean {

    private String id;
    /**
     * Held as a String, while OrderInfo.setCount takes an int.
     */
    private String count;
    private int cur_pos;
    private String type;
    /**
     * Counted in quarter turns, like the orientation in OrderInfo.
     */
    private int orientation;
    private int filesCount;
    private List<Photo> uploadfiles;
    private String pid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getCur_pos() {
        return cur_pos;
    }

    public void setCur_pos(int cur_pos) {
        this.cur_pos = cur_pos;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getFilesCount() {
        return filesCount;
    }

    public void setFilesCount(int filesCount) {
        this.filesCount = filesCount;
    }

    public List<Photo> getUploadfiles() {
        return uploadfiles;
    }

    public void setUploadfiles(List<Photo> uploadfiles) {
        this.uploadfiles = uploadfiles;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
