/*
 * Fills the view fields of a coupon list row holder from its inflated layout, and later clears
 * them again. bind looks up each required view by resource id. It casts the ones declared as
 * TextView or LinearLayout, and stores the four plain View fields directly. unbind sets the same
 * fifteen fields back to null. The holder's constructor reaches bind through ButterKnife.bind.
 */
package com.bravovex.print.ui.main.frag.person.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravovex.print.R;

/**
 * Generic over the holder type, so one binder serves ViewHolderItem and any subclass of it.
 */
public class CouponRVAdapter$ViewHolderItem$$ViewBinder<T extends CouponRVAdapter.ViewHolderItem> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.coupon_status, "field 'couponStatus'");
    target.couponStatus = finder.castView(view, R.id.coupon_status, "field 'couponStatus'");
    view = finder.findRequiredView(source, R.id.coupon_title, "field 'couponTitle'");
    target.couponTitle = finder.castView(view, R.id.coupon_title, "field 'couponTitle'");
    view = finder.findRequiredView(source, R.id.coupon_use, "field 'couponUse'");
    target.couponUse = finder.castView(view, R.id.coupon_use, "field 'couponUse'");
    view = finder.findRequiredView(source, R.id.coupon_count, "field 'couponCount'");
    target.couponCount = finder.castView(view, R.id.coupon_count, "field 'couponCount'");
    view = finder.findRequiredView(source, R.id.coupon_count_txt, "field 'couponCountTxt'");
    target.couponCountTxt = finder.castView(view, R.id.coupon_count_txt, "field 'couponCountTxt'");
    view = finder.findRequiredView(source, R.id.coupon_user_for_goods, "field 'couponUserForGoods'");
    target.couponUserForGoods = finder.castView(view, R.id.coupon_user_for_goods, "field 'couponUserForGoods'");
    view = finder.findRequiredView(source, R.id.coupon_time, "field 'couponTime'");
    target.couponTime = finder.castView(view, R.id.coupon_time, "field 'couponTime'");
    view = finder.findRequiredView(source, R.id.coupon_ll_bg, "field 'coupon_ll_bg'");
    target.coupon_ll_bg = finder.castView(view, R.id.coupon_ll_bg, "field 'coupon_ll_bg'");
    view = finder.findRequiredView(source, R.id.coupon_lll_bg, "field 'couponLllBg'");
    target.couponLllBg = finder.castView(view, R.id.coupon_lll_bg, "field 'couponLllBg'");
    // The four divider views are declared as plain View, so no cast is needed before storing them.
    view = finder.findRequiredView(source, R.id.t_left, "field 'tLeft'");
    target.tLeft = view;
    view = finder.findRequiredView(source, R.id.t_bottom, "field 'tBottom'");
    target.tBottom = view;
    view = finder.findRequiredView(source, R.id.t_one, "field 'tOne'");
    target.tOne = view;
    view = finder.findRequiredView(source, R.id.t_right, "field 't_right'");
    target.t_right = view;
    view = finder.findRequiredView(source, R.id.coupon_classfiy, "field 'coupon_classfiy'");
    target.coupon_classfiy = finder.castView(view, R.id.coupon_classfiy, "field 'coupon_classfiy'");
    view = finder.findRequiredView(source, R.id.coupon_use_it, "field 'coupon_use_it'");
    target.coupon_use_it = finder.castView(view, R.id.coupon_use_it, "field 'coupon_use_it'");
  }

  @Override
  public void unbind(T target) {
    target.couponStatus = null;
    target.couponTitle = null;
    target.couponUse = null;
    target.couponCount = null;
    target.couponCountTxt = null;
    target.couponUserForGoods = null;
    target.couponTime = null;
    target.coupon_ll_bg = null;
    target.couponLllBg = null;
    target.tLeft = null;
    target.tBottom = null;
    target.tOne = null;
    target.t_right = null;
    target.coupon_classfiy = null;
    target.coupon_use_it = null;
  }
}
