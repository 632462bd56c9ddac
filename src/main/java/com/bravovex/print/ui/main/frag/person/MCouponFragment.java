/*
 * Shows the user's coupons in a RecyclerView, in a mode read from the fragment bundle: browsing,
 * where a tap opens a product or product list; selecting, where the picks go back to the calling
 * activity; and coupon-code binding. getMyCoupon fetches the coupons and flattens each grouped
 * result into Coupon rows, stored in a list the adapter shares, then restores or auto-picks the
 * selection. A receiver registered in onMyCreate and removed in onMyDestroy reloads the list on
 * demand. backFinish packs the adapter's selection into a result intent and finishes the host
 * activity.
 */
package com.bravovex.print.ui.main.frag.person;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.bravovex.common.my_weiget.LoadingProgress;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.coupon.Coupon;
import com.bravovex.print.bean.coupon.CouponNet;
import com.bravovex.print.bean.coupon.Coupons;
import com.bravovex.print.manager.controller.http.HttpResponInter;
import com.bravovex.print.ui.main.frag.person.adapter.CouponRVAdapter;
import com.bravovex.print.ui.productdetail.ProductDetailActivity;
import com.bravovex.print.ui.productlist.ProductListActivity;
import com.bravovex.print.util.AppUtil;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.StringUtils;
import com.bravovex.print.util.UtilGsonTransform;
import com.bravovex.print.util.log;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class MCouponFragment extends AbstractMineFragment {
	public final static String COUPON_CODE_HASDATA = "COUPON_CODE_HASDATA";
	/**
	 * Bundle keys read in onMyAttach: the code in code mode, and the product JSON and preselected
	 * ids in select mode.
	 */
	public final static String COUPON_CODE = "COUPON_CODE";
	public final static String COUPON_ID_SELECTS = "COUPON_ID_SELECTS";
	public static final String PRODUCE_JSONSTR = "PRODUCE_JSONSTR";
	/**
	 * Mode values compared with viewType, which onMyAttach reads from the bundle's VIEW_TYPE key.
	 */
	public static final int VIEW_TYPE_CODE = 3;
	public static final int VIEW_TYPE_SELECT = 1;
	public static final int VIEW_TYPE_CODE_HASDATA = 4;
	public static final int VIEW_TYPE_NORMAL = 0;
	/**
	 * Returned to the caller as the is_check_coupon extra in backFinish.
	 */
	public boolean ischeck = false;
	/**
	 * Inflated once and reused, so later onMyCreateView calls return the same view and ButterKnife
	 * rebinds its fields.
	 */
	private View view;

	private final String TAG = "MCouponFragment";

	/**
	 * Coupon list type sent with every request: "0" by default, "2" in select mode, where it also
	 * turns on auto-selecting a lone usable coupon.
	 */
	public String type = "0";
	CouponRVAdapter mCouponRVAdapter;

	@Bind(R.id.coupon_list_rv)
	RecyclerView couponListRv;
	@Bind(R.id.no_coupon_tip)
	public RelativeLayout noCouponTip;
	LinearLayoutManager mLinearLayoutManager;
	/**
	 * Backing list handed to the adapter's constructor; it is cleared and refilled in place so the
	 * adapter keeps seeing the same list.
	 */
	List<Coupon> mCouponss;
	public String codeCoupon, productJsonStr;
	/**
	 * Caller's preselection; applied on the first load with data and then set to null so later
	 * reloads keep the user's current picks.
	 */
	public String couponIdSelectS;

	@Bind(R.id.tv_none_coupon)
	TextView tv_none_coupon;
	private IntentFilter filter_hideagree;
	/**
	 * Set while a request is running so another getMyCoupon call does nothing until a response or
	 * error handler clears it.
	 */
	public boolean ISGETDATAFROMNET;

	@Override
	public void setUiTitle(View view, String leftInfo, int leftImageId, String centerInfo, String rightInfo, int rightImageId, OnClickTitleBar mOnClickTitleBar) {
		// The given arguments are ignored: the title is fixed, the back arrow finishes the
		// activity, and tapping the title opens the phone-binding fragment with this fragment's
		// bundle.
		super.setUiTitle(null, null, R.mipmap.back, "优惠劵", null, 0, new OnClickTitleBar() {
			@Override
			public void onClickTB_RightClick(View view) {
			}

			@Override
			public void onClickTB_LeftClick(View view) {
				finishActivity();
			}

			@Override
			public void onClickTB_CenterClick(View v) {
				mFragmentCreator.createFragmentMine("MINE_COUPON_BIND_PNONE_FRAGMENT_TAG", true, mBundle, getFragmentManager());
			}
		});
	}

	@Override
	public void onMyAttach(Activity activity) {
		super.onMyAttach(activity);
		// Without a bundle, viewType and the mode fields keep whatever values they already hold.
		if (mBundle != null) {
			viewType = mBundle.getInt(VIEW_TYPE);
			if (viewType == VIEW_TYPE_CODE) {// 绑定优惠码
				codeCoupon = mBundle.getString(COUPON_CODE);
			} else if (viewType == VIEW_TYPE_SELECT) {// 选择优惠券
				productJsonStr = mBundle.getString(PRODUCE_JSONSTR);
				couponIdSelectS = mBundle.getString(COUPON_ID_SELECTS);
				type = "2";
			} else if (viewType == VIEW_TYPE_CODE_HASDATA) {// 优惠码绑定成功

			}
		}
		log.logSingleOut("======viewType=====" + viewType + "======codeCoupon=====" + codeCoupon + "======couponIdSelect=====" + couponIdSelectS + "======productJsonStr=====" + productJsonStr);
	}

	@Override
	public void onMyCreate(Bundle savedInstanceState) {
		super.onMyCreate(savedInstanceState);
		LogUtil.gx(TAG, "onCreate");
		// Registered at create so reload broadcasts reach the fragment until onMyDestroy removes
		// the receiver.
		registReceiver();
	}

	@Override
	public View onMyCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.gx(TAG, "onCreateView");
		if (view == null) {
			view = MyApp.Instance().mInflater.inflate(R.layout.frag_main_person_coupon, null);
		}
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onMyResume() {
		super.onMyResume();
		LogUtil.gx(TAG, "onMyResume");
		// In select mode the adapter switches to selection, and both title buttons return the
		// picks through backFinish; the right one is hidden but still wired.
		if (viewType == VIEW_TYPE_SELECT) {
			if (mCouponRVAdapter != null) {
				mCouponRVAdapter.setIsSelStatus(true);
			}
			if (titleManager != null) {
				titleManager.getTv_right().setText("完成");
				titleManager.getTv_right().setVisibility(View.GONE);
				titleManager.getTv_right().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						backFinish();
					}
				});
				titleManager.getTv_left().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						backFinish();
					}
				});
			}
		}

	}

	@Override
	public void onMyPause() {
		super.onMyPause();
		LogUtil.gx(TAG, "onPause");
	}

	@Override
	public void onMyStop() {
		super.onMyStop();
		LogUtil.gx(TAG, "onStop");
	}

	@Override
	public void onMyDestroy() {
		super.onMyDestroy();
		LogUtil.gx(TAG, "onDestroy");
		// The receiver is removed before the views are unbound, so no reload can start against
		// views that are about to go.
		unRegistReceiver();
		ButterKnife.unbind(this);
	}

	public static final String RELOAD_COUPON = "reload_coupon";

	private void registReceiver() {
		filter_hideagree = new IntentFilter();
		filter_hideagree.addAction(RELOAD_COUPON);
		// Registered on the host activity, so getActivity must be non-null when onMyCreate runs.
		getActivity().registerReceiver(receiver_hideagree, filter_hideagree);
	}

	private void unRegistReceiver() {
		if (receiver_hideagree != null) {
			getActivity().unregisterReceiver(receiver_hideagree);
		}
	}

	private BroadcastReceiver receiver_hideagree = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(RELOAD_COUPON)) {// 重新加载优惠券
				getMyCoupon();
			}
		}
	};

	@Override
	public void onKeyBackMine(int iBack) {
		// Hardware back in every mode goes through backFinish, which always sets a result and
		// finishes.
		backFinish();
	}

	@Override
	public void initData(View view) {
		super.initData(view);
		// Must exist before initView passes it to the adapter's constructor.
		mCouponss = new ArrayList<>();
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		couponListRv.setHasFixedSize(true);
		tv_none_coupon.setTypeface(MyApp.Instance().tf_lantingdahei);
		mLinearLayoutManager = new LinearLayoutManager(activity);
		mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		couponListRv.setLayoutManager(mLinearLayoutManager);
		mCouponRVAdapter = new CouponRVAdapter(this, activity, mCouponss);
		couponListRv.setAdapter(mCouponRVAdapter);
		couponListRv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mCouponRVAdapter.setOnItemClickLitener(new CouponRVAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, final int position) {
				// Only browse mode reacts to taps. A product id that is non-blank and not "0"
				// opens that product's detail; otherwise the list screen gets the category id
				// under the same extra key.
				if (viewType == VIEW_TYPE_NORMAL) {
					final String productId = mCouponss.get(position).getProduct_id();
					if (StringUtils.isNotBlank(productId) && !"0".equals(productId)) {
						AppUtil.goToActivity(activity, ProductDetailActivity.class, new AppUtil.IntentData() {
							@Override
							public void setIntentData(Intent mIntent) {
								mIntent.putExtra("com.hoolai.happyyin_product.id", productId);
							}
						});
					} else {
						AppUtil.goToActivity(activity, ProductListActivity.class, new AppUtil.IntentData() {
							@Override
							public void setIntentData(Intent mIntent) {
								mIntent.putExtra("com.hoolai.happyyin_product.id", mCouponss.get(position).getCategory_id());
							}
						});
					}
				}
			}

			@Override
			public void onHeadClick() {
				// Tapping the list header reloads the coupons.
				getMyCoupon();
			}
		});
	}

	@Override
	public void getNetData(View view) {
		super.getNetData(view);
		getMyCoupon();
	}

	public void getMyCoupon() {
		if (!ISGETDATAFROMNET) {
			ISGETDATAFROMNET = true;
			LoadingProgress.show(activity, "");
			mineHttpReqRspCM.getMyCoupon(this, MyApp.USERID, type, productJsonStr, codeCoupon, new HttpResponInter() {
				@Override
				public void onResponse(Object response) {
					List<CouponNet> mCouponslist = null;
					// ButterKnife.unbind nulls noCouponTip, so a response arriving after
					// onMyDestroy is dropped without touching any view.
					if (noCouponTip != null) {
						ISGETDATAFROMNET = false;
						Coupons mCouponVar = (Coupons) response;
						if (mCouponVar != null) {
							// The cached VIP flag is only raised here, never cleared.
							if (!MyApp.Instance().isvip) {
								MyApp.Instance().isvip = mCouponVar.isVip_status();// 更新缓存的数据是否是vip用户的标识
							}
							MyApp.mContext.sendBroadcast(new Intent("change_vip_ico"));// 刷新主界面的图标
							mCouponslist = mCouponVar.getList();
							if (mCouponslist != null && mCouponslist.size() > 0) {
								List<Coupon> mlist = transCouponsList(mCouponslist);
								mCouponss.clear();
								mCouponss.addAll(mlist);// 实际数据
								// 只有一张可用优惠券时自动选中
								if (type.equals("2")) {//可使用优惠券
									int listsize = mCouponVar.getList().size();
									int canusenum = 0;
									for (int i = 0; i < listsize; i++) {
										if (mCouponVar.getList().get(i).getSub_type() != 0) {
											canusenum += mCouponVar.getList().get(i).getSub_list().size();
										}
									}
									if (canusenum == 1) {
										for (Coupon canUse : mlist) {
											if (canUse.getSub_type() != 0) {
												mCouponRVAdapter.getmListSelect().add(canUse);
												break;
											}
										}
									}
								}
								// Caller ids are applied once. Otherwise each previously selected
								// coupon is swapped for the row in the new list with the same
								// coupon_id, each row used at most once; picks whose id is gone
								// are dropped, so the selection only points at rows now shown.
								if (couponIdSelectS != null) {
									mCouponRVAdapter.notifySelectCoupon(couponIdSelectS);//更新选中数据
									couponIdSelectS = null;
								} else {
									List<Coupon> selects = new ArrayList<Coupon>();
									List<Coupon> cSelects = mCouponRVAdapter.getmListSelect();
									if (cSelects != null && cSelects.size() > 0) {//选中项换成新数据中的同一优惠券
										for (Coupon sel : cSelects) {
											for (Coupon coupon : mCouponss) {
												if (sel.getCoupon_id() == coupon.getCoupon_id() && !selects.contains(coupon)) {
													selects.add(coupon);
													break;
												}
											}
										}
										mCouponRVAdapter.setmListSelect(selects);
									}
								}
								mCouponRVAdapter.notifyDataSetChanged();// 更新到UI
								isHasFirstGetNetData = false;
								mCouponRVAdapter.setIsNoUse(false);
								noCouponTip.setVisibility(View.GONE);

								getActivity().sendBroadcast(new Intent("reload_data"));// 刷新主界面数据
								int size = mCouponslist.size();
								int count = 0;
								for (int i = 0; i < size; i++) {
									if (mCouponslist.get(i).getSub_list() != null && mCouponslist.get(i).getSub_list().size() > 0 ) {
										int size2 = mCouponslist.get(i).getSub_list().size();
										for (int j = 0; j < size2; j++) {
											if (mCouponslist.get(i).getSub_list().get(j).getStatus() > 2) {
												count ++;
												continue;
											}
										}
									}
								}
							} else {
								// An empty result clears both the rows and the selection so
								// nothing stale stays selected.
								mCouponss.clear();
								mCouponRVAdapter.getmListSelect().clear();
								mCouponRVAdapter.notifyDataSetChanged();
								noCouponTip.setVisibility(View.VISIBLE);
							}
						} else {
							noCouponTip.setVisibility(View.VISIBLE);
						}
						LoadingProgress.dismiss();
						// A non-null but empty list also shows the empty text; a null list leaves
						// it as it was.
						if (mCouponslist != null && mCouponslist.size() == 0) {
							noCouponTip.setVisibility(View.VISIBLE);
							tv_none_coupon.setVisibility(View.VISIBLE);
						}
					}
				}

				@Override
				public void onError(Request request, Exception e, Object showErrorMsg) {
					// In code mode a non-blank error message closes the activity.
					if (showErrorMsg != null && StringUtils.isNotBlank(showErrorMsg.toString())) {
						if (viewType == VIEW_TYPE_CODE) {
							finishActivity();
						}
					}
					// The flag is reset and the spinner dismissed only while views are still
					// bound.
					if (noCouponTip != null) {
						noCouponTip.setVisibility(View.VISIBLE);
						ISGETDATAFROMNET = false;
						LoadingProgress.dismiss();
					}
				}

				@Override
				public void onAfter() {
				}
			});
		}
	}

	private List<Coupon> transCouponsList(List<CouponNet> mCouponslist) {
		// Makes one Coupon per sub entry, copying the group's sub_name and sub_type onto each;
		// groups of 2 and 3 entries give 5 rows. Every group's sub list and every entry's
		// product_to_category must be non-null. product_ids comes from the entry, product_id from
		// its category link.
		List<Coupon> mlist = new ArrayList<>();
		for (CouponNet mCouponNet : mCouponslist) {
			List<CouponNet.SubListEntity> mListSub = mCouponNet.getSub_list();
			for (CouponNet.SubListEntity mSubCoupon : mListSub) {
				Coupon mCoupon = new Coupon();
				mCoupon.setSub_name(mCouponNet.getSub_name());
				mCoupon.setSub_type(mCouponNet.getSub_type());
				mCoupon.setCoupon_id(mSubCoupon.getCoupon_id());
				mCoupon.setName(mSubCoupon.getName());
				mCoupon.setDate_start(mSubCoupon.getDate_start());
				mCoupon.setDate_end(mSubCoupon.getDate_end());
				mCoupon.setProducts(mSubCoupon.getProducts());
				mCoupon.setCategory_id(mSubCoupon.getProduct_to_category().getCategory_id());
				mCoupon.setType(mSubCoupon.getProduct_to_category().getType());
				mCoupon.setStatus(mSubCoupon.getStatus());
				mCoupon.setUnit(mSubCoupon.getUnit());
				mCoupon.setCount(mSubCoupon.getCount());
				mCoupon.setRecommend(mSubCoupon.getRecommend());// 是否是设计师推荐
				mCoupon.setProduct_ids(mSubCoupon.getProduct_id());
				mCoupon.setProduct_id(mSubCoupon.getProduct_to_category().getProduct_id());
				mlist.add(mCoupon);
			}
		}
		return mlist;
	}

	private void getCacheCouponData() {
		String userCouponData = rpcDataManCon.readUsFileCacheDataInCurThread("HI_COUPON_LIST");
		List<Coupon> mList = UtilGsonTransform.fromJson(userCouponData, new TypeToken<List<Coupon>>() {
		}.getType());
		if (mList != null && mList.size() > 0) {
			// In select mode cached coupons get sub_type 0 and the label 不可用, the value the
			// auto-select count treats as not usable.
			if (viewType == VIEW_TYPE_SELECT) {
				for (Coupon mCoupon : mList) {
					mCoupon.setSub_type(0);
					mCoupon.setSub_name("不可用");
				}
			}
			mCouponss.addAll(mList);
			noCouponTip.setVisibility(View.GONE);
		}
	}

	private void backFinish() {
		// This local is the adapter's selection, not the field of the same name.
		List<Coupon> mCouponss = mCouponRVAdapter.getmListSelect();
		String[] name_coupon1=new String[mCouponss.size()];
		// Ids are written as a JSON-style string array: one pick with id 5 gives ["5"], ids 5 and
		// 9 give ["5","9"], and no picks give an empty string with an empty name array.
		String ids = "";
		if (mCouponss.size() == 1) {
			ids = "[\"" + mCouponss.get(0).getCoupon_id() + "\"]";
			name_coupon1[0] = mCouponss.get(0).getName();
		} else if (mCouponss.size() > 0) {
			for (int i = 0; i < mCouponss.size(); i++) {
				Coupon mCoupon = mCouponss.get(i);
				if (i == 0)
					ids = "[\"" + mCoupon.getCoupon_id() + "\",";
				else if (i == mCouponss.size() - 1) {
					ids += "\"" + mCoupon.getCoupon_id() + "\"]";
				} else {
					ids += "\"" + mCoupon.getCoupon_id() + "\",";
				}
				name_coupon1[i] = mCoupon.getName();
			}
		}
		log.logSingleOut("===ids=====" + ids);
		Intent mIntent = new Intent();
		mIntent.putExtra("coupon_name", name_coupon1);
		mIntent.putExtra("coupon_id", ids);
		mIntent.putExtra("is_check_coupon", ischeck);
		// The result code is RESULT_CANCELED in every case, so the caller reads the extras
		// whatever the outcome.
		getActivity().setResult(Activity.RESULT_CANCELED, mIntent);
		getActivity().finish();
	}


}
