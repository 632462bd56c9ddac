package com.bravovex.photopicker.event;

import com.bravovex.photopicker.entity.Photo;

import java.util.List;

/**
 * Interface for a strategy-pattern like selection manager
 */
public interface Selectable {

    boolean isSelected(Photo photo);

    void toggleSelection(Photo photo);

    void clearSelection();

    int getSelectedItemCount();

    List<Photo> getSelectedPhotos();
}
