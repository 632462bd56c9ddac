/*
 * Attaches three views of the address-list fragment after the parent binder has attached its own.
 * bind looks up each id in source and casts it to its field's type, and unbind first lets the
 * parent release its views, then clears these fields.
 */
package com.bravovex.print.ui.main.frag.person;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravovex.print.R;

public class MAddressOAllFragment$$ViewBinder<T extends MAddressOAllFragment> extends AbstractMineFragment$$ViewBinder<T> {
  /**
   * Each of the three ids must be present in source, because the lookups are the required kind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.orders_address_list_rv, "field 'orders_address_list_rv'");
    target.orders_address_list_rv = (RecyclerView) finder.castView(view, R.id.orders_address_list_rv, "field 'orders_address_list_rv'");
    view = finder.findRequiredView(source, R.id.rl_no_address, "field 'rl_no_address'");
    target.rl_no_address = (RelativeLayout) finder.castView(view, R.id.rl_no_address, "field 'rl_no_address'");
    view = finder.findRequiredView(source, R.id.tv_no_address, "field 'tv_no_address'");
    target.tv_no_address = (TextView) finder.castView(view, R.id.tv_no_address, "field 'tv_no_address'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.orders_address_list_rv = null;
    target.rl_no_address = null;
    target.tv_no_address = null;
  }
}
