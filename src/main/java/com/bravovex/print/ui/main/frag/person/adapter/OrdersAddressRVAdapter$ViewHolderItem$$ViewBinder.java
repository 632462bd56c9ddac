/*
 * Fills each view field of OrdersAddressRVAdapter.ViewHolderItem by looking up its id in a row's
 * view tree, and clears those fields again. bind looks up each id as a required view and casts it
 * to the field's declared type. unbind nulls the same eight fields. ViewHolderItem's constructor
 * calls ButterKnife.bind, which runs this bind, so the holder's fields are set once its
 * constructor returns.
 */
package com.bravovex.print.ui.main.frag.person.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravovex.print.R;
import com.bravovex.print.widget.MineScrollLinearLayout;

public class OrdersAddressRVAdapter$ViewHolderItem$$ViewBinder<T extends OrdersAddressRVAdapter.ViewHolderItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from source, and the quoted text names the field
    // in the message. castView also reports a type mismatch. A layout that drops or retypes any of
    // these ids therefore fails while the holder is built, rather than leaving a field null.
    view = finder.findRequiredView(source, R.id.order_user_name, "field 'orderUserName'");
    target.orderUserName = (TextView) finder.castView(view, R.id.order_user_name, "field 'orderUserName'");
    view = finder.findRequiredView(source, R.id.order_address_detail, "field 'orderAddressDetail'");
    target.orderAddressDetail = (TextView) finder.castView(view, R.id.order_address_detail, "field 'orderAddressDetail'");
    view = finder.findRequiredView(source, R.id.order_user_phone, "field 'orderUserPhone'");
    target.orderUserPhone = (TextView) finder.castView(view, R.id.order_user_phone, "field 'orderUserPhone'");
    view = finder.findRequiredView(source, R.id.order_address_, "field 'orderAddress'");
    target.orderAddress = (TextView) finder.castView(view, R.id.order_address_, "field 'orderAddress'");
    // This id must name the app's MineScrollLinearLayout in the layout, or the cast fails.
    view = finder.findRequiredView(source, R.id.scroll_linearlayout, "field 'scroll_linearlayout'");
    target.scroll_linearlayout = (MineScrollLinearLayout) finder.castView(view, R.id.scroll_linearlayout, "field 'scroll_linearlayout'");
    view = finder.findRequiredView(source, R.id.delete_address, "field 'delete_address'");
    target.delete_address = (TextView) finder.castView(view, R.id.delete_address, "field 'delete_address'");
    view = finder.findRequiredView(source, R.id.edit_address, "field 'edit_address'");
    target.edit_address = (TextView) finder.castView(view, R.id.edit_address, "field 'edit_address'");
    view = finder.findRequiredView(source, R.id.scl_itemview, "field 'scl_itemview'");
    target.scl_itemview = (RelativeLayout) finder.castView(view, R.id.scl_itemview, "field 'scl_itemview'");
  }

  /**
   * After this the eight fields are null, so any later use of them throws NullPointerException.
   */
  @Override public void unbind(T target) {
    target.orderUserName = null;
    target.orderAddressDetail = null;
    target.orderUserPhone = null;
    target.orderAddress = null;
    target.scroll_linearlayout = null;
    target.delete_address = null;
    target.edit_address = null;
    target.scl_itemview = null;
  }
}
