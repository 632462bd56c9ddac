/*
 * Binds the four address-form fields of the fragment after the parent binder has set its own
 * fields, and clears them again on unbind. Each view is looked up as required, so a layout without
 * one of these ids fails at bind time, with the quoted field name in the error. castView then
 * narrows the view to the field's declared type.
 */
package com.bravovex.print.ui.main.frag.person;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravovex.print.R;

// Generated code from Butter Knife. Do not modify!
public class MAddressCreEditFragment$$ViewBinder<T extends com.bravovex.print.ui.main.frag.person.MAddressCreEditFragment> extends AbstractMineFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binds first, so the fields it owns are set before these.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.order_user_name_et, "field 'orderUserNameEt'");
    target.orderUserNameEt = finder.castView(view, R.id.order_user_name_et, "field 'orderUserNameEt'");
    view = finder.findRequiredView(source, R.id.order_user_phone_et, "field 'orderUserPhoneEt'");
    target.orderUserPhoneEt = finder.castView(view, R.id.order_user_phone_et, "field 'orderUserPhoneEt'");
    view = finder.findRequiredView(source, R.id.order_user_addxian, "field 'orderUserAddxianEt'");
    target.orderUserAddxianEt = finder.castView(view, R.id.order_user_addxian, "field 'orderUserAddxianEt'");
    view = finder.findRequiredView(source, R.id.order_user_address_detail, "field 'orderUserAddressDetailEt'");
    target.orderUserAddressDetailEt = finder.castView(view, R.id.order_user_address_detail, "field 'orderUserAddressDetailEt'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields lets the fragment drop its references to the released views.
    target.orderUserNameEt = null;
    target.orderUserPhoneEt = null;
    target.orderUserAddxianEt = null;
    target.orderUserAddressDetailEt = null;
  }
}
