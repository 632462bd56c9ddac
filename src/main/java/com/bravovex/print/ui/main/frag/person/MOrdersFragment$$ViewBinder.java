/*
 * Binds MOrdersFragment's orders RecyclerView. bind lets the parent binder run first, then looks
 * up the required view by id and assigns it. unbind clears the field after the parent has cleared
 * its own fields.
 */
package com.bravovex.print.ui.main.frag.person;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.bravovex.print.R;

public class MOrdersFragment$$ViewBinder<T extends com.bravovex.print.ui.main.frag.person.MOrdersFragment> extends AbstractMineFragment$$ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.orders_list_rv, "field 'ordersListRv'");
    target.ordersListRv = finder.castView(view, R.id.orders_list_rv, "field 'ordersListRv'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.ordersListRv = null;
  }
}
