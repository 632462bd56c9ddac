/*
 * Connects each view field of AccountFragment to its view in a layout, and clears those fields
 * again. bind looks up each id in source through the ButterKnife finder, casts the view to the
 * field's declared type and stores it on target. unbind sets the same 30 fields back to null.
 * AccountFragment calls ButterKnife.bind right after inflating its layout and ButterKnife.unbind
 * in onMyDestroy, so the fields hold views only between those two calls. Every lookup is required,
 * so a layout that lacks any one of these ids fails the whole bind instead of leaving that field
 * null.
 */
package com.bravovex.print.ui.main.frag;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravovex.print.R;

/**
 * T is bounded by AccountFragment so the binder can write the fragment's package-private fields
 * directly, which is why this type has to stay in the fragment's package.
 */
public class AccountFragment$$ViewBinder<T extends AccountFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each found view is stored on target before the
        // next lookup replaces it.
        View view;
        // topline is declared as a plain View, so the found view is stored without castView; every
        // other field goes through castView to its declared widget type.
        view = (View) finder.findRequiredView(source, R.id.my_topline, "field 'topline'");
        target.topline = view;
        // The last argument is only the text used in the failure message when the id is missing or
        // has the wrong widget type. It names the field, not the id.
        view = (View) finder.findRequiredView(source, R.id.hi_vip, "field 'viewvip'");
        target.viewvip = finder.castView(view, R.id.hi_vip, "field 'viewvip'");
        view = (View) finder.findRequiredView(source, R.id.hi_user_avatar, "field 'hi_user_avatar'");
        target.hi_user_avatar = finder.castView(view, R.id.hi_user_avatar, "field 'hi_user_avatar'");
        view = (View) finder.findRequiredView(source, R.id.hi_user_name, "field 'hi_user_name'");
        target.hi_user_name = finder.castView(view, R.id.hi_user_name, "field 'hi_user_name'");
        view = (View) finder.findRequiredView(source, R.id.coupon_search_ll, "field 'coupon_search_ll'");
        target.coupon_search_ll = finder.castView(view, R.id.coupon_search_ll, "field 'coupon_search_ll'");
        // castView takes its target type from the field's declaration, here TextView. If the
        // layout gives this id another widget class, the failure happens during bind, not at first
        // use.
        view = (View) finder.findRequiredView(source, R.id.person_myorders_intoview, "field 'personMyordersIntoview'");
        target.personMyordersIntoview = finder.castView(view, R.id.person_myorders_intoview, "field 'personMyordersIntoview'");
        view = (View) finder.findRequiredView(source, R.id.person_mycoupon_intoview, "field 'personMycouponIntoview'");
        target.personMycouponIntoview = finder.castView(view, R.id.person_mycoupon_intoview, "field 'personMycouponIntoview'");
        view = (View) finder.findRequiredView(source, R.id.person_mycoupon_intoview_num, "field 'personMycouponIntoviewNum'");
        target.personMycouponIntoviewNum = finder.castView(view, R.id.person_mycoupon_intoview_num, "field 'personMycouponIntoviewNum'");
        view = (View) finder.findRequiredView(source, R.id.person_myaddress_intoview, "field 'personMyaddressIntoview'");
        target.personMyaddressIntoview = finder.castView(view, R.id.person_myaddress_intoview, "field 'personMyaddressIntoview'");
        view = (View) finder.findRequiredView(source, R.id.person_myshare_intoview, "field 'personMyshareIntoview'");
        target.personMyshareIntoview = finder.castView(view, R.id.person_myshare_intoview, "field 'personMyshareIntoview'");
        view = (View) finder.findRequiredView(source, R.id.person_myfeekback_intoview, "field 'personMyfeekbackIntoview'");
        target.personMyfeekbackIntoview = finder.castView(view, R.id.person_myfeekback_intoview, "field 'personMyfeekbackIntoview'");
        view = (View) finder.findRequiredView(source, R.id.person_myfeekback_intoview_num, "field 'personMyfeekbackIntoviewnum'");
        target.personMyfeekbackIntoviewnum = finder.castView(view, R.id.person_myfeekback_intoview_num, "field 'personMyfeekbackIntoviewnum'");
        view = (View) finder.findRequiredView(source, R.id.coupon_search_et, "field 'coupon_search_et'");
        target.coupon_search_et = finder.castView(view, R.id.coupon_search_et, "field 'coupon_search_et'");
        view = (View) finder.findRequiredView(source, R.id.rl_user_title, "field 'rl_user_title'");
        target.rl_user_title = finder.castView(view, R.id.rl_user_title, "field 'rl_user_title'");
        view = (View) finder.findRequiredView(source, R.id.rl_avatar_name, "field 'rl_avatar_name'");
        target.rl_avatar_name = finder.castView(view, R.id.rl_avatar_name, "field 'rl_avatar_name'");
        // Field and id names differ here: the red share icon is looked up under iv_order_red.
        // Renaming either the field or the layout id must keep this pair in step, and failures are
        // reported as field 'red_share'.
        view = (View) finder.findRequiredView(source, R.id.iv_order_red, "field 'red_share'");
        target.red_share = finder.castView(view, R.id.iv_order_red, "field 'red_share'");
        view = (View) finder.findRequiredView(source, R.id.tv_person_about, "field 'tv_person_about'");
        target.tv_person_about = finder.castView(view, R.id.tv_person_about, "field 'tv_person_about'");
        view = (View) finder.findRequiredView(source, R.id.tv_account_order, "field 'tv_account_order'");
        target.tv_account_order = finder.castView(view, R.id.tv_account_order, "field 'tv_account_order'");
        view = (View) finder.findRequiredView(source, R.id.tv_account_order_status, "field 'tv_account_order_status'");
        target.tv_account_order_status = finder.castView(view, R.id.tv_account_order_status, "field 'tv_account_order_status'");
        view = (View) finder.findRequiredView(source, R.id.tv_account_name, "field 'tv_account_name'");
        target.tv_account_name = finder.castView(view, R.id.tv_account_name, "field 'tv_account_name'");
        view = (View) finder.findRequiredView(source, R.id.tv_account_coupon, "field 'tv_account_coupon'");
        target.tv_account_coupon = finder.castView(view, R.id.tv_account_coupon, "field 'tv_account_coupon'");
        view = (View) finder.findRequiredView(source, R.id.tv_coupon_status, "field 'tv_coupon_status'");
        target.tv_coupon_status = finder.castView(view, R.id.tv_coupon_status, "field 'tv_coupon_status'");
        view = (View) finder.findRequiredView(source, R.id.tv_account_address, "field 'tv_account_address'");
        target.tv_account_address = finder.castView(view, R.id.tv_account_address, "field 'tv_account_address'");
        view = (View) finder.findRequiredView(source, R.id.tv_address_status, "field 'tv_address_status'");
        target.tv_address_status = finder.castView(view, R.id.tv_address_status, "field 'tv_address_status'");
        view = (View) finder.findRequiredView(source, R.id.tv_account_share, "field 'tv_account_share'");
        target.tv_account_share = finder.castView(view, R.id.tv_account_share, "field 'tv_account_share'");
        view = (View) finder.findRequiredView(source, R.id.tv_share_status, "field 'tv_share_status'");
        target.tv_share_status = finder.castView(view, R.id.tv_share_status, "field 'tv_share_status'");
        view = (View) finder.findRequiredView(source, R.id.tv_account_feelback, "field 'tv_account_feelback'");
        target.tv_account_feelback = finder.castView(view, R.id.tv_account_feelback, "field 'tv_account_feelback'");
        view = (View) finder.findRequiredView(source, R.id.tv_feelback_status, "field 'tv_feelback_status'");
        target.tv_feelback_status = finder.castView(view, R.id.tv_feelback_status, "field 'tv_feelback_status'");
        // ll_account_view is found under R.id.account_view and typed as LinearLayout. The fragment
        // attaches its own click listener to it in setOnViewClick.
        view = (View) finder.findRequiredView(source, R.id.account_view, "field 'll_account_view'");
        target.ll_account_view = finder.castView(view, R.id.account_view, "field 'll_account_view'");
        view = (View) finder.findRequiredView(source, R.id.tv_privacy_policy, "field 'tv_privacy_policy'");
        target.tv_privacy_policy = finder.castView(view, R.id.tv_privacy_policy, "field 'tv_privacy_policy'");
    }

    /**
     * Releases the views of a destroyed layout. After this runs, any use of these fields, for
     * example from a network callback that answers late, sees null.
     */
    @Override
    public void unbind(T target) {
        // The fields are cleared in the same order they are bound, and each bound field is
        // cleared. changVipIco's null check on viewvip covers this unbound state.
        target.topline = null;
        target.viewvip = null;
        target.hi_user_avatar = null;
        target.hi_user_name = null;
        target.coupon_search_ll = null;
        target.personMyordersIntoview = null;
        target.personMycouponIntoview = null;
        target.personMycouponIntoviewNum = null;
        target.personMyaddressIntoview = null;
        target.personMyshareIntoview = null;
        target.personMyfeekbackIntoview = null;
        target.personMyfeekbackIntoviewnum = null;
        target.coupon_search_et = null;
        target.rl_user_title = null;
        target.rl_avatar_name = null;
        target.red_share = null;
        target.tv_person_about = null;
        target.tv_account_order = null;
        target.tv_account_order_status = null;
        target.tv_account_name = null;
        target.tv_account_coupon = null;
        target.tv_coupon_status = null;
        target.tv_account_address = null;
        target.tv_address_status = null;
        target.tv_account_share = null;
        target.tv_share_status = null;
        target.tv_account_feelback = null;
        target.tv_feelback_status = null;
        target.ll_account_view = null;
        target.tv_privacy_policy = null;
    }
}
