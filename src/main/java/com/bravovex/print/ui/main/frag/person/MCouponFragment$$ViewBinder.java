/*
 * Binds the coupon screen's list view, empty-tip layout and empty-text view after the parent
 * binder has bound its own views, and clears the same three fields on unbind. findRequiredView
 * makes each lookup fail when the id is absent from the bound layout, and castView converts the
 * found view to the field's declared type.
 */
package com.bravovex.print.ui.main.frag.person;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravovex.print.R;

public class MCouponFragment$$ViewBinder<T extends com.bravovex.print.ui.main.frag.person.MCouponFragment> extends com.bravovex.print.ui.main.frag.person.AbstractMineFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.coupon_list_rv, "field 'couponListRv'");
    target.couponListRv = finder.castView(view, R.id.coupon_list_rv, "field 'couponListRv'");
    view = finder.findRequiredView(source, R.id.no_coupon_tip, "field 'noCouponTip'");
    target.noCouponTip = finder.castView(view, R.id.no_coupon_tip, "field 'noCouponTip'");
    view = finder.findRequiredView(source, R.id.tv_none_coupon, "field 'tv_none_coupon'");
    target.tv_none_coupon = finder.castView(view, R.id.tv_none_coupon, "field 'tv_none_coupon'");
  }

  @Override public void unbind(T target) {
    // The parent clears its fields first, then these three are nulled so the fragment holds no
    // view references after unbind.
    super.unbind(target);

    target.couponListRv = null;
    target.noCouponTip = null;
    target.tv_none_coupon = null;
  }
}
