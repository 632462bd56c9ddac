/*
 * Connects PhotoBookPreViewActivity's view fields to the views in its layout. bind looks up each
 * of the seven ids in the given source, casts each view to its field's type and stores it. unbind
 * clears the same seven fields. The activity calls ButterKnife.bind(this) in initView before it
 * uses any of these fields.
 */
package com.bravovex.print.ui.photo_book_preview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravovex.print.R;

public class PhotoBookPreViewActivity$$ViewBinder<T extends PhotoBookPreViewActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is not found in source, and the quoted field
        // description goes into its message; castView reports a view of the wrong type the same
        // way.
        view = (View) finder.findRequiredView(source, R.id.activity_left_image, "field 'left_image'");
        target.left_image = (ImageView) finder.castView(view, R.id.activity_left_image, "field 'left_image'");

        view = (View) finder.findRequiredView(source, R.id.activity_right_image, "field 'right_image'");
        target.right_image = (ImageView) finder.castView(view, R.id.activity_right_image, "field 'right_image'");

        view = (View) finder.findRequiredView(source, R.id.photo_book_bottom, "field 'photo_book_bottom'");
        target.photo_book_bottom = (RelativeLayout) finder.castView(view, R.id.photo_book_bottom, "field 'photo_book_bottom'");

        view = (View) finder.findRequiredView(source, R.id.tv_photo_left, "field 'tv_photo_left'");
        target.tv_photo_left = (TextView) finder.castView(view, R.id.tv_photo_left, "field 'tv_photo_left'");

        view = (View) finder.findRequiredView(source, R.id.tv_photo_right, "field 'tv_photo_right'");
        target.tv_photo_right = (TextView) finder.castView(view, R.id.tv_photo_right, "field 'tv_photo_right'");

        view = (View) finder.findRequiredView(source, R.id.bootm_recycler, "field 'bootm_recycler'");
        target.bootm_recycler = (RecyclerView) finder.castView(view, R.id.bootm_recycler, "field 'bootm_recycler'");

        view = (View) finder.findRequiredView(source, R.id.tv_current_page, "field 'tv_current_page'");
        target.tv_current_page = (TextView) finder.castView(view, R.id.tv_current_page, "field 'tv_current_page'");
    }

    @Override
    public void unbind(final T target) {
        // Drops the references so the activity no longer holds these views; nothing here checks
        // that bind ran first.
        target.left_image = null;
        target.right_image = null;
        target.photo_book_bottom = null;
        target.tv_photo_left = null;
        target.tv_photo_right = null;
        target.bootm_recycler = null;
        target.tv_current_page = null;
    }
}
