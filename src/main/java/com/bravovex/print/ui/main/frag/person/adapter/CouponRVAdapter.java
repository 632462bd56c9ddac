/*
 * Shows coupons in a RecyclerView as one header row followed by one row per entry of mList, so
 * adapter position p displays mList.get(p - 1). The header opens a coupon-code dialog and reports
 * the entered code through onHeadClick. Each coupon row is colored by its status and sub_type, and
 * gets a caption whenever its sub_type differs from the previous entry's. In selection mode,
 * tapping a row adds it to mListSelect and drops any earlier pick of the same sub_type.
 * isSelStatus, isNoUse and mListSelect are read on every bind and their setters do not refresh, so
 * the caller must notify the adapter after changing them.
 */
package com.bravovex.print.ui.main.frag.person.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.coupon.Coupon;
import com.bravovex.print.manager.controller.ShowDialogCon;
import com.bravovex.print.ui.main.frag.person.MCouponFragment;
import com.bravovex.print.util.DensityUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CouponRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receiver of row and header events. Row taps are wired only while it is set, but the header
     * dialog's callback calls it directly, so it must be set before a code is entered there.
     */
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Held by reference as passed in, so the caller's later changes to the list show on the next
     * refresh.
     */
    private List<Coupon> mList;
    private MCouponFragment mMCouponFragment;
    private Context mContext;
    /**
     * Coupons currently picked; membership is tested with contains, so matching follows Coupon's
     * equals.
     */
    private List<Coupon> mListSelect;
    /**
     * True while the list is used to choose coupons: rows become selectable and the per-row use
     * button is hidden.
     */
    private boolean isSelStatus;
    /**
     * View type codes; getItemViewType returns the first only for position 0.
     */
    private static int COUPON_HEAD = 0;
    private static int COUPON_ITEM = 1;
    /**
     * When true, every coupon row is repainted gray at the end of binding, overriding status and
     * selection colors.
     */
    private boolean isNoUse;

    /**
     * Starts with an empty selection; mContext supplies resources and is cast to Activity when the
     * header dialog opens.
     */
    public CouponRVAdapter(MCouponFragment mMCouponFragment, Context mContext, List<Coupon> mList) {
        this.mMCouponFragment = mMCouponFragment;
        this.mContext = mContext;
        this.mList = mList;
        mListSelect = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == COUPON_HEAD) {
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.coupons_list_head, null);
            holder = new HeadViewHolder(convertView);
        } else if (viewType == COUPON_ITEM) {
            View itemLayoutView = MyApp.Instance().mInflater.inflate(R.layout.frag_main_person_coupon_itemv, null);
            ViewHolderItem viewHolder = new ViewHolderItem(itemLayoutView);
            holder = viewHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        // With an empty list the header is the only row (item count 1), so binding position 0 is
        // when the fragment's empty-list tip is shown. Nothing in this adapter hides it again.
        if (position == 0 && mList.size() == 0) {
            mMCouponFragment.noCouponTip.setVisibility(View.VISIBLE);
        }
        if (viewHolder instanceof HeadViewHolder) {
            ((HeadViewHolder) viewHolder).order_user_amail_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is seeded with the header's current text. When it returns a code,
                    // the text is replaced and the listener's onHeadClick runs.
                    ShowDialogCon.showCouponCode((Activity) mContext, ((HeadViewHolder) viewHolder).order_user_amail_num.getText().toString(), new ShowDialogCon.CallBack() {
                        @Override
                        public void bakcCode(String code) {
                            ((HeadViewHolder) viewHolder).order_user_amail_num.setText(code);
                            mOnItemClickLitener.onHeadClick();

                        }
                    }, true);

                }
            });
        } else if (viewHolder instanceof ViewHolderItem) {
            final ViewHolderItem mViewHolderItem = (ViewHolderItem) viewHolder;
            // Positions are shifted by the header. For example, position 3 shows mList index 2,
            // its previous entry is index 1, and its next entry is index 3, which exists only if
            // the list holds at least four coupons.
            final Coupon mCoupon = mList.get(position - 1);
            Coupon mCouponPre = null;
            Coupon mCouponNext = null;
            if (position - 2 >= 0) {
                mCouponPre = mList.get(position - 2);
            }
            if (position <= mList.size() - 1) {
                mCouponNext = mList.get(position);
            }
            // Rows are recycled, so the status badge is made visible again before the status
            // branches, which may hide it.
            initView(mViewHolderItem);
            // Each status value sets the badge label and background. Statuses 0, 1, 2 and 6 draw
            // the row gray; statuses 3, 4 and 5 use the active palette only when sub_type is
            // nonzero.
            if (mCoupon.getStatus() == 0) {//已使用
                mViewHolderItem.couponStatus.setText("已使用");
                mViewHolderItem.couponStatus.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.coupon_status_gray_bg));
                mViewHolderItem.couponTitle.setTextColor(mContext.getResources().getColor(R.color.color_coupon_gray));
                setViewColor(false, false, false, mViewHolderItem);

            } else if (mCoupon.getStatus() == 1) {//已过期
                mViewHolderItem.couponStatus.setText("已过期");
                mViewHolderItem.couponStatus.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.coupon_status_gray_bg));
                mViewHolderItem.couponTitle.setTextColor(mContext.getResources().getColor(R.color.color_coupon_gray));
                setViewColor(false, false, false, mViewHolderItem);

            } else if (mCoupon.getStatus() == 2) {//未开始
                mViewHolderItem.couponStatus.setText("未开始");
                mViewHolderItem.couponStatus.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.coupon_status_gray_bg));
                mViewHolderItem.couponTitle.setTextColor(mContext.getResources().getColor(R.color.color_coupon_gray));
                setViewColor(false, false, false, mViewHolderItem);

            } else if (mCoupon.getStatus() == 3) {//正常
                mViewHolderItem.couponStatus.setText("正常");
                mViewHolderItem.couponStatus.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.coupon_status_bg));
                // Status 3 with a nonzero sub_type hides both the badge and couponUse. With
                // sub_type 0 the badge shows a not-applicable label and the row goes gray.
                if (mCoupon.getSub_type() != 0) {
                    mViewHolderItem.couponStatus.setVisibility(View.GONE);
                    mViewHolderItem.couponUse.setVisibility(View.GONE);
                    setViewColor(true, false, false, mViewHolderItem);
                } else {
                    mViewHolderItem.couponStatus.setText("不适用");
                    mViewHolderItem.couponStatus.setVisibility(View.VISIBLE);
                    setViewColor(false, false, false, mViewHolderItem);
                }

            } else if (mCoupon.getStatus() == 4) {//快过期
                mViewHolderItem.couponStatus.setText("快过期");
                mViewHolderItem.couponStatus.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.coupon_status_black_bg));
                if (mCoupon.getSub_type() != 0) {
                    setViewColor(true, false, true, mViewHolderItem);

                } else {
                    setViewColor(false, false, false, mViewHolderItem);

                }
            } else if (mCoupon.getStatus() == 5) {//5新到
                mViewHolderItem.couponStatus.setText("新到");
                mViewHolderItem.couponStatus.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.coupon_status_bg));
                if (mCoupon.getSub_type() != 0) {
                    setViewColor(true, false, false, mViewHolderItem);
                } else {
                    setViewColor(false, false, false, mViewHolderItem);
                }

            } else if (mCoupon.getStatus() == 6)//不适用
            {
                mViewHolderItem.couponStatus.setText("不适用");
                mViewHolderItem.couponStatus.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.coupon_status_gray_bg));
                mViewHolderItem.couponTitle.setTextColor(mContext.getResources().getColor(R.color.color_coupon_gray));
                setViewColor(false, false, false, mViewHolderItem);

            }

            mViewHolderItem.couponCountTxt.setText(mCoupon.getUnit());
            mViewHolderItem.couponTitle.setText(mCoupon.getName());
            mViewHolderItem.couponCount.setText(mCoupon.getCount());
            mViewHolderItem.couponUserForGoods.setText(mCoupon.getProducts());

            // Only the first ten characters are kept, a form like YYYY-MM-DD. A split on '-' that
            // gives three parts is rejoined with dots; any other shape is shown unchanged. Both
            // date fields must be non-null, since length() is called on them.
            String dataStart = mCoupon.getDate_start();
            if (dataStart.length() > 10) {
                dataStart = dataStart.substring(0, 10);
            }
            String date_end = mCoupon.getDate_end();
            if (date_end.length() > 10) {
                date_end = date_end.substring(0, 10);
            }
            String[] startData = dataStart.split("-");
            String[] endData = date_end.split("-");
            if (startData.length == 3 && endData.length == 3) {
                mViewHolderItem.couponTime.setText("有效期：" + startData[0] + "." + startData[1] + "." + startData[2] + " - " + endData[0] +
                        "." + endData[1] + "." + endData[2]);
            } else {
                mViewHolderItem.couponTime.setText("有效期：" + dataStart + " - " + date_end);
            }
            mViewHolderItem.couponUse.setVisibility(View.VISIBLE);


            // A row that continues the previous entry's sub_type hides its top divider and caption
            // and gets a 1px top margin. The first row of each sub_type run instead shows sub_name
            // as a caption under a 30dp gap. Grouping therefore works only when equal sub_types
            // are adjacent in mList.
            if (mCouponPre != null && mCoupon.getSub_type() == mCouponPre.getSub_type()) {
                mViewHolderItem.tOne.setVisibility(View.INVISIBLE);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mViewHolderItem.tOne.getLayoutParams();
                lp.setMargins(0, 1, 0, 0);
                mViewHolderItem.coupon_classfiy.setVisibility(View.GONE);

            } else if (mCouponPre == null || mCoupon.getSub_type() != mCouponPre.getSub_type()) {//需要显示
                mViewHolderItem.tOne.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mViewHolderItem.tOne.getLayoutParams();
                lp.setMargins(0, DensityUtil.dip2px(mContext, 30), 0, 0);
                mViewHolderItem.coupon_classfiy.setVisibility(View.VISIBLE);
                mViewHolderItem.coupon_classfiy.setText(mCoupon.getSub_name());
            }

            // The bottom divider shows only on the last row of a sub_type run, which includes the
            // final entry of the list.
            if (mCouponNext != null && mCoupon.getSub_type() == mCouponNext.getSub_type()) {
                mViewHolderItem.tBottom.setVisibility(View.INVISIBLE);

            } else {
                mViewHolderItem.tBottom.setVisibility(View.VISIBLE);

            }
            // couponUse ends hidden here whatever the status branch did. Only the selected path of
            // setViewColor below shows it again.
            mViewHolderItem.couponUse.setVisibility(View.GONE);

            // In selection mode, selectable coupons are repainted over their status colors.
            // Selected ones get the highlighted style; the others get the active style, with the
            // dark badge for status 4.
            if (canSelCoupon(mCoupon)) {
                if (!mListSelect.contains(mCoupon)) {
                    if (mCoupon.getStatus() == 4) {
                        setViewColor(true, false, true, mViewHolderItem);
                    } else {
                        setViewColor(true, false, false, mViewHolderItem);
                    }
                } else {
                    setViewColor(true, true, false, mViewHolderItem);
                }
            }
            // The use button is offered only outside selection mode and ignores sub_type 0
            // coupons. Its tap reads the holder's position at click time and reports it minus one,
            // which is the coupon's index in mList.
            if (isSelStatus) {
                mViewHolderItem.coupon_use_it.setVisibility(View.GONE);
            } else {
                mViewHolderItem.coupon_use_it.setVisibility(View.VISIBLE);
                mViewHolderItem.coupon_use_it.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCoupon.getSub_type() != 0) {
                            int pos = viewHolder.getPosition();
                            if (mOnItemClickLitener != null) {
                                mOnItemClickLitener.onItemClick(viewHolder.itemView, pos - 1);
                            }
                        }
                    }

                });
            }

            // Row taps are wired only if a listener was set before this bind. A tap on a
            // selectable coupon marks the fragment as checked, swaps out any selected coupon of
            // the same sub_type, and redraws every row. Tapping a coupon that is already selected
            // does not deselect it.
            if (mOnItemClickLitener != null) {
                mViewHolderItem.coupon_ll_bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (canSelCoupon(mCoupon)) {
                            mMCouponFragment.ischeck = true;
                            if (!mListSelect.contains(mCoupon)) {//此种类型的优惠券，只能选一张
                                removeTypeOther(mCoupon);
                                mListSelect.add(mCoupon);
                            }
                            notifyDataSetChanged();
                        }
                    }

                });
            }
            // Runs last so that the all-gray look wins over every color set above.
            if (isNoUse) {
                setViewColor(false, false, false, mViewHolderItem);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? COUPON_HEAD : COUPON_ITEM;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still gives a count of 1.
        return mList.size() + 1;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Cancels any animation left on a row as it leaves the window, before the row can be
        // reused.
        holder.itemView.clearAnimation();
        if (holder instanceof ViewHolderItem) {
            ViewHolderItem oldholder2 = (ViewHolderItem) holder;
        }

    }

    /**
     * 移除相同类型的优惠券
     *
     * @param mCoupon 当前选中的优惠券
     */

    private void removeTypeOther(Coupon mCoupon) {
        // Removes through the iterator so the list can be edited while it is walked. Afterwards no
        // selected coupon shares mCoupon's sub_type, which lets the tap handler keep one pick per
        // sub_type.
        int type = mCoupon.getSub_type();
        Iterator ite = mListSelect.iterator();
        while (ite.hasNext()) {
            Coupon mCouponSel = (Coupon) ite.next();
            if (mCouponSel.getSub_type() == type) {
                ite.remove();
            }
        }


    }

    private void initView(ViewHolderItem mViewHolderItem) {
        mViewHolderItem.couponStatus.setVisibility(View.VISIBLE);
    }

    /**
     * onItemClick receives the row view and the coupon's index in mList, not its adapter position.
     * onHeadClick fires after a code is entered in the header dialog.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int pos);

        void onHeadClick();
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    /**
     * 设置Item 的背景色值
     *
     * @param isFocus 优惠券可用标志
     * @param isSel   优惠券是否被选中
     */
    private void setViewColor(boolean isFocus, boolean isSel, boolean isexpire, ViewHolderItem mViewHolderItem) {
        if (isFocus) {
            mViewHolderItem.t_right.setBackgroundColor(mContext.getResources().getColor(R.color.color_coupon));
            mViewHolderItem.tBottom.setBackgroundColor(mContext.getResources().getColor(R.color.color_coupon));
            mViewHolderItem.tLeft.setBackgroundColor(mContext.getResources().getColor(R.color.color_coupon));
            mViewHolderItem.tOne.setBackgroundColor(mContext.getResources().getColor(R.color.color_coupon));
            mViewHolderItem.coupon_classfiy.setTextColor(mContext.getResources().getColor(R.color.color_coupon));
            if (isSel) {
                mViewHolderItem.couponTitle.setTextColor(mContext.getResources().getColor(R.color.white));
                mViewHolderItem.couponCount.setTextColor(mContext.getResources().getColor(R.color.white));
                mViewHolderItem.couponCountTxt.setTextColor(mContext.getResources().getColor(R.color.white));
                mViewHolderItem.couponUserForGoods.setTextColor(mContext.getResources().getColor(R.color.white));
                mViewHolderItem.couponUse.setTextColor(mContext.getResources().getColor(R.color.white));
                mViewHolderItem.coupon_ll_bg.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.coupon_sel_bg));
                mViewHolderItem.couponTime.setTextColor(mContext.getResources().getColor(R.color.white));
                mViewHolderItem.couponUse.setTextColor(0xffffffff);
                mViewHolderItem.couponUse.setVisibility(View.VISIBLE);
                mViewHolderItem.couponStatus.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.coupon_status_black_bg));
                mViewHolderItem.coupon_use_it.setBackgroundColor(mContext.getResources().getColor(R.color.color_coupon));
            } else {
                mViewHolderItem.couponTitle.setTextColor(mContext.getResources().getColor(R.color.black));
                mViewHolderItem.couponCount.setTextColor(mContext.getResources().getColor(R.color.color_coupon));
                mViewHolderItem.couponCountTxt.setTextColor(mContext.getResources().getColor(R.color.color_coupon));
                mViewHolderItem.couponUserForGoods.setTextColor(mContext.getResources().getColor(R.color.black));
                mViewHolderItem.couponUse.setTextColor(mContext.getResources().getColor(R.color.color_coupon));
                mViewHolderItem.coupon_ll_bg.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.coupon_ybg));
                mViewHolderItem.couponTime.setTextColor(mContext.getResources().getColor(R.color.coupon_time_gray));
                if (isexpire) {
                    mViewHolderItem.couponStatus.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.coupon_status_black_bg));
                } else {
                    mViewHolderItem.couponStatus.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.coupon_status_bg));
                }

                mViewHolderItem.coupon_use_it.setBackgroundColor(mContext.getResources().getColor(R.color.color_coupon));

            }
        } else {
            mViewHolderItem.coupon_classfiy.setTextColor(mContext.getResources().getColor(R.color.color_coupon_gray));
            mViewHolderItem.couponTime.setTextColor(mContext.getResources().getColor(R.color.coupon_time_gray));
            mViewHolderItem.couponTitle.setTextColor(mContext.getResources().getColor(R.color.color_coupon_gray));
            mViewHolderItem.couponCount.setTextColor(mContext.getResources().getColor(R.color.color_coupon_gray));
            mViewHolderItem.couponCountTxt.setTextColor(mContext.getResources().getColor(R.color.color_coupon_gray));
            mViewHolderItem.couponUserForGoods.setTextColor(mContext.getResources().getColor(R.color.color_coupon_gray));
            mViewHolderItem.couponUse.setTextColor(mContext.getResources().getColor(R.color.color_coupon_gray));
            mViewHolderItem.coupon_ll_bg.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.coupon_bbg));
            mViewHolderItem.coupon_use_it.setBackgroundColor(mContext.getResources().getColor(R.color.color_coupon_gray));
            mViewHolderItem.t_right.setBackgroundColor(mContext.getResources().getColor(R.color.color_coupon_gray));
            mViewHolderItem.tBottom.setBackgroundColor(mContext.getResources().getColor(R.color.color_coupon_gray));
            mViewHolderItem.tLeft.setBackgroundColor(mContext.getResources().getColor(R.color.color_coupon_gray));
            mViewHolderItem.tOne.setBackgroundColor(mContext.getResources().getColor(R.color.color_coupon_gray));
            mViewHolderItem.couponStatus.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.coupon_status_gray_bg));
        }
    }

    /**
     * Returns the adapter's own list rather than a copy, so callers see the current picks and can
     * change them.
     */
    public List<Coupon> getmListSelect() {
        return mListSelect;
    }

    /**
     * The adapter keeps the passed list itself and adds to or removes from it on row taps.
     */
    public void setmListSelect(List<Coupon> mListSelect) {
        this.mListSelect = mListSelect;
    }

    /**
     * Rows change only after the caller refreshes the adapter.
     */
    public void setIsSelStatus(boolean isSelStatus) {
        this.isSelStatus = isSelStatus;
    }

    /**
     * A coupon is selectable only in selection mode and with a nonzero sub_type, so sub_type 0
     * coupons never are.
     */
    private boolean canSelCoupon(Coupon mCoupon) {
        return isSelStatus && mCoupon.getSub_type() != 0;
    }

    public void setIsNoUse(boolean isNoUse) {
        this.isNoUse = isNoUse;
    }

    public boolean isNoUse() {
        return isNoUse;
    }

    public void notifySelectCoupon(String couponIdSelect) {
        // Brackets and quotes are stripped and the rest is split on commas; an input such as
        // ["12","34"] becomes 12 and 34.
        String[] idarray = couponIdSelect.replace("[", "").replace("]", "").replace("\"", "").split(",");
        for (Coupon mCoupon : mList) {
            int cid = mCoupon.getCoupon_id();
            if (mListSelect.contains(mCoupon)) {
                continue;
            }
            // A coupon is added when its id equals the first id, or the second id when exactly two
            // are given. Coupons already selected are skipped, no same-sub_type removal happens,
            // and the rows are not redrawn.
            if (String.valueOf(cid).equals(idarray[0])) {
                mListSelect.add(mCoupon);
            } else if (idarray.length == 2 && String.valueOf(cid).equals(idarray[1])) {
                mListSelect.add(mCoupon);
            }
        }
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {

        TextView order_user_amail_num;

        public HeadViewHolder(View itemView) {
            super(itemView);
            order_user_amail_num = (TextView) itemView.findViewById(R.id.order_user_amail_num);
            order_user_amail_num.setTypeface(MyApp.Instance().tf_lantingdahei);
        }
    }

    public static class ViewHolderItem extends RecyclerView.ViewHolder {

        @Bind(R.id.coupon_title)
        TextView couponTitle; //优惠券名字
        @Bind(R.id.coupon_use)
        TextView couponUse; //优惠券是否可以使用
        @Bind(R.id.coupon_count)
        TextView couponCount;//优惠券面值大小
        @Bind(R.id.coupon_count_txt)
        TextView couponCountTxt; //优惠券面值单位（元、折）
        @Bind(R.id.coupon_user_for_goods)
        TextView couponUserForGoods; //优惠券适用商品范围
        @Bind(R.id.coupon_time)
        TextView couponTime;//优惠券使用时间
        @Bind(R.id.coupon_status)
        TextView couponStatus; // 优惠券状态（已使用，已过期，快过期，未开始，正常）
        /**
         * Row background, whose drawable shows the palette and whose tap selects the coupon.
         */
        @Bind(R.id.coupon_ll_bg)
        LinearLayout coupon_ll_bg;
        @Bind(R.id.coupon_lll_bg)
        LinearLayout couponLllBg;
        /**
         * Four divider views painted in the row palette. tOne and tBottom also mark the start and
         * end of a sub_type run.
         */
        @Bind(R.id.t_left)
        View tLeft;
        @Bind(R.id.t_bottom)
        View tBottom;
        @Bind(R.id.t_one)
        View tOne;
        @Bind(R.id.t_right)
        View t_right;
        @Bind(R.id.coupon_classfiy)
        TextView coupon_classfiy;//优惠券的类型
        @Bind(R.id.coupon_use_it)
        TextView coupon_use_it;//优惠券的按钮去使用

        ViewHolderItem(View itemLayoutView) {
            super(itemLayoutView);
            // Must run before the setTypeface calls below, because the fields stay null until it
            // fills them.
            ButterKnife.bind(this, itemLayoutView);
            couponTitle.setTypeface(MyApp.Instance().tf_lantingdahei);
            couponCount.setTypeface(MyApp.Instance().tf_lantingdahei);
            couponCountTxt.setTypeface(MyApp.Instance().tf_lantingdahei);
            couponUserForGoods.setTypeface(MyApp.Instance().tf_lantingdahei);
            couponTime.setTypeface(MyApp.Instance().tf_lantingdahei);
            coupon_classfiy.setTypeface(MyApp.Instance().tf_lantingdahei);
            couponStatus.setTypeface(MyApp.Instance().tf_lantingdahei);
            coupon_use_it.setTypeface(MyApp.Instance().tf_lantingdahei);
        }
    }

}
