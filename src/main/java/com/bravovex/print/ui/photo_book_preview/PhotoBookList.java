/*
 * Keeps two empty Photo entries, one first and one last, and inserts each added photo just before
 * the last entry, so added photos stay in order between the two.
 */
package com.bravovex.print.ui.photo_book_preview;

import com.bravovex.photopicker.entity.Photo;

import java.util.ArrayList;

class PhotoBookList extends ArrayList<Photo> {
    public PhotoBookList() {
        Photo photo1 = new Photo();
        Photo photo2 = new Photo();
        super.add(photo1);
        super.add(photo2);
    }


    @Override
    public boolean add(Photo object) {
        // With [a, b], add(x) inserts at size()-1 = 1, giving [a, x, b]. The constructor uses
        // super.add because this method would use index -1 on an empty list and throw.
        add(size() - 1, object);
        return true;
    }
}
