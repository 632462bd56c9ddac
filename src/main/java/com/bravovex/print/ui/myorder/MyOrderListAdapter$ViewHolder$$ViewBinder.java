/*
 * Copies view references from an inflated order-list item layout into the fields of a
 * MyOrderListAdapter.ViewHolder, and clears them again on unbind. bind looks up each view by its
 * resource id through the ButterKnife Finder. The Finder fails with a message naming the field if
 * a required view is absent, and then casts the view to the field's declared type. unbind nulls
 * the same eleven fields that bind sets, so the two lists have to stay in step whenever a field is
 * added or removed.
 */
package com.bravovex.print.ui.myorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravovex.print.R;

public class MyOrderListAdapter$ViewHolder$$ViewBinder<T extends MyOrderListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_order_list_item_name, "field 'tv_order_list_item_name'");
    target.tv_order_list_item_name = finder.castView(view, R.id.tv_order_list_item_name, "field 'tv_order_list_item_name'");
    view = finder.findRequiredView(source, R.id.tv_order_list_item_num, "field 'tv_order_list_item_num'");
    target.tv_order_list_item_num = finder.castView(view, R.id.tv_order_list_item_num, "field 'tv_order_list_item_num'");
    view = finder.findRequiredView(source, R.id.tv_order_list_item_price, "field 'tv_order_list_item_price'");
    target.tv_order_list_item_price = finder.castView(view, R.id.tv_order_list_item_price, "field 'tv_order_list_item_price'");
    view = finder.findRequiredView(source, R.id.tv_order_list_item_detail, "field 'tv_order_list_item_detail'");
    target.tv_order_list_item_detail = finder.castView(view, R.id.tv_order_list_item_detail, "field 'tv_order_list_item_detail'");
    view = finder.findRequiredView(source, R.id.iv_order_list_item, "field 'iv_order_list_item'");
    target.iv_order_list_item = finder.castView(view, R.id.iv_order_list_item, "field 'iv_order_list_item'");
    view = finder.findRequiredView(source, R.id.rl_order_detail_layout, "field 'rl_order_detail_layout'");
    target.rl_order_detail_layout = finder.castView(view, R.id.rl_order_detail_layout, "field 'rl_order_detail_layout'");
    view = finder.findRequiredView(source, R.id.tv_order_number, "field 'tv_order_number'");
    target.tv_order_number = finder.castView(view, R.id.tv_order_number, "field 'tv_order_number'");
    // There is no castView for the four border lines because their fields are declared as plain
    // View, so the found view is assigned directly.
    view = finder.findRequiredView(source, R.id.top_line, "field 'top_line'");
    target.top_line = view;
    view = finder.findRequiredView(source, R.id.bottom_line, "field 'bottom_line'");
    target.bottom_line = view;
    view = finder.findRequiredView(source, R.id.left_line, "field 'left_line'");
    target.left_line = view;
    view = finder.findRequiredView(source, R.id.right_line, "field 'right_line'");
    target.right_line = view;
  }

  @Override
  public void unbind(T target) {
    // Dropping these references lets the item views be released once the holder is unbound. The
    // holder's other fields, which it looks up itself with findViewById, are not touched here.
    target.tv_order_list_item_name = null;
    target.tv_order_list_item_num = null;
    target.tv_order_list_item_price = null;
    target.tv_order_list_item_detail = null;
    target.iv_order_list_item = null;
    target.rl_order_detail_layout = null;
    target.tv_order_number = null;
    target.top_line = null;
    target.bottom_line = null;
    target.left_line = null;
    target.right_line = null;
  }
}
