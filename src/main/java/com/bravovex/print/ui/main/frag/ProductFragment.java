/*
 * Shows the home product list. It first reads cached ProductSimple rows from the local database,
 * then posts to the category URL and, on a 200 reply, drops web-type rows that have no URL. The
 * result is shown through ProductAdapter, and the database cache is replaced with it. The reply
 * also supplies the pull-down background colour and image. When there is neither data nor network,
 * MainActivity's no-network overlay is shown, and a tap on it retries. On create it also fetches
 * the user's addresses and, if there is exactly one, saves it as the cart's bottom address. Two
 * buttons open PhotoPickerActivity with a product parsed from a fixed JSON literal.
 */
package com.bravovex.print.ui.main.frag;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bravovex.common.my_weiget.LoadingProgress;
import com.bravovex.photopicker.PhotoPickerActivity;
import com.bravovex.print.R;
import com.bravovex.print.base.BaseFrag;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.address.Address;
import com.bravovex.print.bean.address.Addressls;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.bean.product.ProductListDropdown;
import com.bravovex.print.bean.product.ProductSimple;
import com.bravovex.print.bean.product.ProductSimpleList;
import com.bravovex.print.manager.controller.http.HttpResponInter;
import com.bravovex.print.manager.controller.http.MineHttpReqRspCM;
import com.bravovex.print.ui.main.MainActivity;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.PrivacyManager;
import com.bravovex.print.util.SpUtil;
import com.bravovex.print.util.ToastUtil;
import com.bravovex.print.util.http.BaseResult;
import com.bravovex.print.util.http.HttpInterface;
import com.bravovex.print.util.http.NetUtil;
import com.bravovex.print.util.http.OkHttpClientManager;
import com.lidroid.xutils.XUtilDbHelper;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONObject;

public class ProductFragment extends BaseFrag {

	private final String TAG = "ProductFragment";
	
	/**
	 * The inflated view is kept, so later onMyCreateView calls reuse the same widgets and skip the
	 * setup inside this block.
	 */
	private View view;
	public RecyclerView mRecyclerView;
	private ProductAdapter mAdapter;
	private RecyclerView.LayoutManager layout;
	
	private List<ProductSimple> mProductSimples;
	
	private ImageView back1,back2;
	private Button btShow,btPhotoBooks,btBabyBooks;

	@Override
	public void onMyCreate(Bundle savedInstanceState) {

		// Cleared here and set in onMyStop, so only resumes after a stop trigger a reload from
		// that flag.
		iscanregetdata = false;
		getListAddress();
		getData();
	}

	@Override
	public View onMyCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view==null) {
			view = View.inflate(getActivity(), R.layout.frag_main_product, null);
			btShow = (Button) view.findViewById(R.id.bt_showpop);
			back1 = (ImageView) view.findViewById(R.id.product_list_back_one);
			back2 = (ImageView) view.findViewById(R.id.product_list_back_two);
			mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_product);
			
			layout = new LinearLayoutManager(getActivity());
			mRecyclerView.setLayoutManager(layout);
			mRecyclerView.setHasFixedSize(true);

			btPhotoBooks = (Button) view.findViewById(R.id.bt_photoBooks);
			btBabyBooks = (Button) view.findViewById(R.id.bt_babyBooks);

			OverScrollDecoratorHelper.setUpOverScroll(mRecyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
			
		}
		
		// The adapter is made here only if getData has already filled the list; otherwise the
		// network reply creates it.
		if (mAdapter == null && mProductSimples != null) {
			mAdapter = new ProductAdapter(getActivity());
			mAdapter.setProductSimples(mProductSimples);
			mRecyclerView.setAdapter(mAdapter);
		}
		
		// If there is data, the overlay is hidden. If there is none and no network, the retry
		// overlay is shown. If there is none but the network is up, nothing is done here and
		// getData's callbacks decide.
		if (mProductSimples!=null&&mProductSimples.size()>0) {
			((MainActivity) getActivity()).showNoNet(false);
		}else if (!NetUtil.isNetworkAvailable(MyApp.mContext)) {
			showRetryOverlay();
		}


		// Both book buttons share this one Product, parsed once per view creation.
		String jsonString = "{\"product_id\":\"53\",\"desc\":\"试问人生自古谁没冲洗过一张5寸的照片？最经典的照片冲印尺寸，同时赋予全新材质—绒面，在我们尝试了几十种材质后，我们觉得这就是我们想要的感觉，就像触摸一件奢华的礼服。\",\"name\":\"5英寸\",\"color\":\"#85C02F\",\"quantity\":10000,\"thumb\":\"admin\\/images\\/d3f803ad-2374-49d8-a064-33caaf3319cf.jpg\",\"type\":\"9\",\"price\":\"0.59\",\"size_limit\":\"{700,1000}\",\"attribute\":{},\"quantity_limit\":\"0\",\"title1\":\"照片冲印\",\"title2\":\"print\",\"title3\":\"PHOTO\",\"unit_str\":\"\\/张\",\"inch\":{\"length\":\"5\",\"width\":\"5\"},\"cm\":{\"length\":\"12.7 cm \",\"width\":\" 8.9\"},\"preview\":{\"preview_bg_url\":\"admin\\/images\\/0531f276-e453-462a-b2c3-e7c5b41b4dc9.jpg\",\"preview_image_rect\":\"{{2,2},{511,730}}\",\"preview_bg_size\":\"{515,734}\"},\"images\":[\"admin\\/images\\/d3f803ad-2374-49d8-a064-33caaf3319cf.jpg\",\"admin\\/images\\/04e9c719-9ae8-4b19-8f28-68192cd288b0.jpg\",\"admin\\/images\\/a2c74a4f-b4bb-46b8-9cad-c3b3d867682f.jpg\"],\"free\":false,\"child\":[]}";
		Gson gson = new Gson();
		final Product p= gson.fromJson(jsonString, Product.class);
		btPhotoBooks.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProductFragment.this.getContext(), PhotoPickerActivity.class);
				// The picker is capped at 31 photos here and at 58 for the baby-book button, with
				// the same product bean.
				intent.putExtra("max_count", 31);
				intent.putExtra("extra_photo_product_bean", p);
				startActivity(intent);
			}
		});
		btBabyBooks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ProductFragment.this.getContext(), PhotoPickerActivity.class);
				intent.putExtra("max_count", 58);
				intent.putExtra("extra_photo_product_bean", p);
				startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Tapping the overlay retries only when the network is available again; otherwise the tap does
	 * nothing and the overlay stays.
	 */
	private void showRetryOverlay() {
		((MainActivity) getActivity()).showNoNet(true);
		((MainActivity) getActivity()).neterrorrelat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkAvailable(MyApp.mContext)) {
					((MainActivity) getActivity()).showNoNet(false);
					getData();
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results, including the WebViewActivity result the adapter requests, are only logged
		// here.
		LogUtil.gx(TAG,"requestcode ==== "+requestCode);
	}

	public void rollToTop() {
		if (mRecyclerView != null) {
			mRecyclerView.smoothScrollToPosition(0);
		}
	}
	
	/**
	 * An empty list is first refilled from the database. The request is sent when that cache has
	 * rows or the network is up. With cached rows and no network, the failure leaves those rows on
	 * screen, because onError shows the overlay only for an empty list.
	 */
	public void getData(){
		if (mProductSimples==null||mProductSimples.size()==0) {
			mProductSimples = XUtilDbHelper.getInstance(MyApp.mContext).search(ProductSimple.class);
		}
		if ((mProductSimples!=null&&mProductSimples.size()!=0)||NetUtil.isNetworkAvailable(MyApp.mContext)) {
		
		String url = HttpInterface.getCategoryUrl();
		Map<String,String> mParams = new HashMap<>();
		OkHttpClientManager.postAsyn(url, mParams, new OkHttpClientManager.ResultCallback<BaseResult<ProductSimpleList>>() {
			@Override
			public void onError(Request request, Exception e) {
				// The instanceof check also ensures the cast inside showRetryOverlay succeeds when
				// the fragment has been detached.
				if ((mProductSimples==null||mProductSimples.size()==0) && getActivity() instanceof MainActivity) {
					showRetryOverlay();
				}
			}

			@Override
			public void onAfter() {
				super.onAfter();
				// The loading dialog is dismissed here and again in onResponse, so it closes on
				// both success and error.
				LoadingProgress.dismiss();
			}

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);

			}

			@Override
			public void onResponse(BaseResult<ProductSimpleList> response) {
				LoadingProgress.dismiss();
				// Any other code leaves the current list and adapter untouched.
				if (response.getC()==200) {
					mProductSimples =  response.getResult().getList();
					if (mProductSimples!=null&&mProductSimples.size()!=0) {
						//移除webview类型但Url为空的项
						int size = mProductSimples.size();
						// After a removal, size and i are both decremented, so the element that
						// shifts into slot i is checked too. Example: for [A(type "0", empty URL),
						// B], i=0 removes A, size becomes 1, i goes back to 0, and B is then
						// checked.
						for (int i = 0; i < size; i++) {
							if (mProductSimples.get(i).getType().equals("0")) {
								if (TextUtils.isEmpty(mProductSimples.get(i).getUrl())) {
									mProductSimples.remove(i);
									size--;
									i--;
								}
							}
						}
						if(mProductSimples!=null){
							if (mAdapter == null) {
								mAdapter = new ProductAdapter(getActivity());
								mAdapter.setProductSimples(mProductSimples);
								mRecyclerView.setAdapter(mAdapter);
							}else{
								mAdapter.setProductSimples(mProductSimples);
								mAdapter.notifyDataSetChanged();
							}
						
							//存库
							XUtilDbHelper.getInstance(MyApp.mContext).drop(ProductSimple.class);
							XUtilDbHelper.getInstance(MyApp.mContext).saveAll(mProductSimples);
							
							// A second refresh 300 ms later redraws the rows again after layout.
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									if (mAdapter!=null) {
										mAdapter.notifyDataSetChanged();
									}
								}
							}, 300);
						}
						ProductListDropdown mDropdown = response.getResult().getDrop_down();
						if (mDropdown!=null) {
							//mDropdown  下拉背景色和背面图片
							if (mDropdown.getColor()!=null) {
								// The colour string must be one Color.parseColor accepts, or it
								// throws.
								back1.setBackgroundColor(Color.parseColor(mDropdown.getColor()));
							}
							if (mDropdown.getImage()!=null) {
								Glide.with(MyApp.mContext)
										.load(HttpInterface.BACKEND_DOWNLOAD_IMAGE + mDropdown.getImage())
										.placeholder(R.mipmap.default_image)
										.into(back2);
							}
						}
						// On the first launch only, the list is nudged 500 ms after loading by 18%
						// of the screen width; with s_w of 1080 that is 194 px. The flag is then
						// saved so it does not repeat.
						if (!SpUtil.readIsFrist()) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									mRecyclerView.smoothScrollBy(0, (int) (MyApp.s_w * 0.18));
									SpUtil.saveIsFrist();
								}
							}, 500);
						}
					}else {
						// Shown when a 200 reply carries no rows.
						ToastUtil.show("暂无数据");
					}
				}
			}
		}, null);

		}else {
			((MainActivity) getActivity()).showNoNet(true);
		}
	}


	/**
	 * Runs only for a logged-in user; errors and the end of the request are ignored.
	 */
	public void getListAddress(){
		if (MyApp.USERID !=null) {
			MineHttpReqRspCM.getInstance().getAddressList(this, MyApp.USERID, new HttpResponInter() {
				@Override
				public void onError(Request request, Exception e,	Object showErrorMsg) {
				}
				@Override
				public void onAfter() {
				}
				@Override
				public void onResponse(Object response) {
					Addressls mAddressls = (Addressls) response;
					if (mAddressls != null) {
						List<Address> mAddresslistVar = mAddressls.getList();
						// Only a list with exactly one address is saved; none or several are
						// skipped.
						if (mAddresslistVar != null && mAddresslistVar.size() > 0 && mAddresslistVar.size() == 1) {
							Address mAddress = mAddresslistVar.get(0);
							// The IDs come from the nested province, city and district objects.
							// Any exception while filling is printed, and the partly filled object
							// is still saved below.
							JSONObject mJSONObject = new JSONObject();
							try {
								mJSONObject.put("province", mAddress.getProvince().getId());
								mJSONObject.put("city", mAddress.getProvince().getCity().getId());
								mJSONObject.put("district", mAddress.getProvince().getCity().getDistrict().getId());
								mJSONObject.put("telephone", mAddress.getPhone());
								mJSONObject.put("address_desc", mAddress.getProvince().getCity().getDistrict().getField().getName());
								mJSONObject.put("firstname", mAddress.getUsername());
							} catch (Exception e) {
								e.printStackTrace();
							}
							String name = mAddress.getUsername();
							// Long names are cut for the label, so "ABCDEFG" becomes "ABCDE..."
							// while a 5-character name stays whole.
							if (name.length() > 5) {
								name = name.substring(0, 5) + "...";
							}
							// Stores the address ID, the JSON and a "name phone" display label.
							ShoppingCarDbManager.saveBottomAddress(mAddress.getAid(), mJSONObject.toString(), name + " " + mAddress.getPhone());
						}

					}
				}
			});
		}
	}

	private boolean iscanregetdata = false;
	@Override
	public void onMyResume() {
		super.onMyResume();
		// Every resume after the first stop reloads. The privacy check below can also reload an
		// empty list, so both calls may run.
		if (iscanregetdata) {
			getData();
		}
		if (PrivacyManager.isPrivacyAgreed()){
			if (mProductSimples==null||mProductSimples.size()==0){
				getData();
			}
		}
		// The delayed redraw reapplies the rows after returning to the screen.
		if (mAdapter!=null&&mRecyclerView!=null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();
				}
			}, 300);
		}
	}
	@Override
	public void onMyPause() {
		LogUtil.gx(TAG, "onPause");
	}
	
	@Override
	public void onMyStop() {
		LogUtil.gx(TAG, "onStop");
		// Set on stop so the next onMyResume refetches.
		iscanregetdata = true;
	}
	
	@Override
	public void onMyDestroy() {
		LogUtil.gx(TAG, "onDestroy");
	}
}
