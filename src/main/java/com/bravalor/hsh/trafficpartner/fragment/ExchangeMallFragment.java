/*
 * Shows a pull-to-refresh grid of exchangeable products, loaded page by page from
 * UrlConfig.productionList and sorted by sales or by price. onCreateView reads the stored
 * credentials and fetches the first unsorted page through productionListFirst. Tapping a sort bar
 * switches to productionList, which keeps its own list, page counter and direction for each sort.
 * Pull-down reloads the active list from page 1 and pull-up asks for its next page. Each success
 * appends the page, rebuilds the adapter and turns off pull-up once the last page arrives; each
 * failure rolls the page counter back. Tapping an item opens MallDetailsActivity with the item's
 * id.
 */
package com.bravalor.hsh.trafficpartner.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bravalor.hsh.trafficpartner.MallDetailsActivity;
import com.bravalor.hsh.trafficpartner.R;
import com.bravalor.hsh.trafficpartner.adapter.ExchangeMallAdapter;
import com.bravalor.hsh.trafficpartner.base.BaseFragment;
import com.bravalor.hsh.trafficpartner.interfaces.ThreadInterfaceObj.OnSuccessListener;
import com.bravalor.hsh.trafficpartner.pojo.EncryptionUtils;
import com.bravalor.hsh.trafficpartner.pojo.ProductionList;
import com.bravalor.hsh.trafficpartner.pojo.ProductionList.LatestPublishList;
import com.bravalor.hsh.trafficpartner.theard.CommonThread;
import com.bravalor.hsh.trafficpartner.util.ParamUtil;
import com.bravalor.hsh.trafficpartner.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.bravalor.hsh.trafficpartner.pojo.UrlConfig;

public class ExchangeMallFragment extends BaseFragment implements
		OnClickListener, OnItemClickListener,
		OnRefreshListener2<GridView> {
	private TextView top_title_word;
	private LinearLayout mall_footbar_sales_ll, mall_footbar_price_ll;
	private TextView mall_footbar_sales, mall_footbar_price;
	private ImageView blue_line_sales, blue_line_price;
	private boolean isFirst = true; // 尚未点击排序按钮时为 true
	private boolean isPriceASC = true, isSaleASC = true, isSalePrice = true; // 判断是升序还是降序,判断是点了按销量还是按价格排序
	protected ExchangeMallAdapter adapter;
	private PullToRefreshGridView exm_sale_price_gv;
	private Activity context;
	/**
	 * Items for the initial unsorted load and for the sales sort, gathered across pages; the
	 * adapter is built over this same list, so clearing it empties the grid on the next notify.
	 */
	private List<LatestPublishList> sale_list = new ArrayList<LatestPublishList>();
	/**
	 * Items for the price sort; only productionList fills it, and only while isSalePrice is false.
	 */
	private List<LatestPublishList> price_list = new ArrayList<LatestPublishList>();
	private View rootView;
	/**
	 * Sent as "odirection" and always either "asc" or "desc"; each sort keeps its own value.
	 */
	private String odirectionSale = "asc", odirectionPrice = "asc";
	/**
	 * Page counters start at 1; currentItemSale and currentItemPrice hold the list size before the
	 * latest append, so the grid can jump to the first new item.
	 */
	private int sale_page = 1, price_page = 1, currentItemPrice = 0,
			currentItemSale = 0;;
	private String username, password;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		rootView = inflater.inflate(R.layout.fragment_exchange_mall, container,
				false);
		// Both default to empty; they go into every request and into the token.
		username = PreferenceUtils.getPrefString(context, "userName", "");
		password = PreferenceUtils.getPrefString(context, "userPWD", "");
		initView();
		initEvent();
		// The first load sends no odirection or oftype and pages through sale_page.
		productionListFirst(username, password);
		// With isSaleASC true, the first tap on the sales bar requests "asc" and shows the exm_asc
		// icon.
		isSaleASC = true;
		isFirst = true;
		return rootView;
	}

	private void initView() {
		top_title_word = (TextView) rootView.findViewById(R.id.top_title_word);
		top_title_word.setVisibility(View.VISIBLE);
		top_title_word.setText("兑换商城");
		mall_footbar_sales_ll = (LinearLayout) rootView
				.findViewById(R.id.mall_footbar_sales_ll);
		mall_footbar_sales = (TextView) rootView
				.findViewById(R.id.mall_footbar_sales);
		blue_line_sales = (ImageView) rootView.findViewById(R.id.blue_line_sales);
		mall_footbar_price_ll = (LinearLayout) rootView
				.findViewById(R.id.mall_footbar_price_ll);
		mall_footbar_price = (TextView) rootView
				.findViewById(R.id.mall_footbar_price);
		blue_line_price = (ImageView) rootView.findViewById(R.id.blue_line_price);
		// Both sort labels start with the exm_desc icon; setBounds must be called first because
		// setCompoundDrawables draws each drawable at the bounds it already has.
		Drawable drawable = getResources().getDrawable(R.drawable.exm_desc);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		mall_footbar_sales.setCompoundDrawables(null, null, drawable, null);
		mall_footbar_price.setCompoundDrawables(null, null, drawable, null);
		exm_sale_price_gv = (PullToRefreshGridView) rootView.findViewById(R.id.exm_sale_price_gv);
		// Pull is enabled at both ends until a response shows that the last page has been reached.
		initListView(Mode.BOTH,true,true);
	}

	private void initEvent() {
		mall_footbar_sales_ll.setOnClickListener(this);
		mall_footbar_price_ll.setOnClickListener(this);
	}
	
	public void setNormalButtons() {
		mall_footbar_sales.setTextColor(getResources().getColor(R.color.black));
		blue_line_sales.setVisibility(View.GONE);
		mall_footbar_price.setTextColor(getResources().getColor(R.color.black));
		blue_line_price.setVisibility(View.GONE);
	}
	
	/**
	 * Index 0 underlines sales, 1 underlines price, and any other value leaves both cleared.
	 */
	public void setCheckedButtons(int index) {
		setNormalButtons();
		switch (index) {
		case 0:
			blue_line_sales.setVisibility(View.VISIBLE);
			break;
		case 1:
			blue_line_price.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View arg0) {
		// From now on, pulls go through productionList with sort parameters instead of
		// productionListFirst.
		isFirst = false;
		switch (arg0.getId()) {
	
		case R.id.mall_footbar_sales_ll:
			isSalePrice = true;
			// Resets the price toggle so that the next tap on price starts again at "asc".
			isPriceASC = true;
			// The toggle alternates: first tap "asc", second "desc", third "asc", and so on.
			if (isSaleASC) {
				isSaleASC = false;
				Drawable drawable = getResources().getDrawable(R.drawable.exm_asc);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mall_footbar_sales.setCompoundDrawables(null, null, drawable, null);
				odirectionSale = "asc";
				sale_page = 1;
				// The new order starts at page 1 with an empty list rather than adding to rows in
				// the old order.
				sale_list.clear();
			} else {
				isSaleASC = true;
				Drawable drawable = getResources().getDrawable(R.drawable.exm_desc);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mall_footbar_sales.setCompoundDrawables(null, null, drawable, null);
				odirectionSale = "desc";
				sale_page = 1;
				sale_list.clear();
			}
			setCheckedButtons(0);
			break;
		case R.id.mall_footbar_price_ll:
			isSalePrice = false;
			// Resets the sales toggle so that the next tap on sales starts again at "asc".
			isSaleASC = true;
			if (isPriceASC) {
				isPriceASC = false;
				Drawable drawable = getResources().getDrawable(R.drawable.exm_asc);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				mall_footbar_price.setCompoundDrawables(null, null, drawable,
						null);
				odirectionPrice = "asc";
				price_page = 1;
				price_list.clear();
			} else {
				isPriceASC = true;
				Drawable drawable = getResources().getDrawable(R.drawable.exm_desc);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				mall_footbar_price.setCompoundDrawables(null, null, drawable,
						null);
				odirectionPrice = "desc";
				price_page = 1;
				price_list.clear();
			}
			setCheckedButtons(1);
			break;
		default:
			break;
		}
		if (adapter != null) {// 清空的列表可能正在显示
			adapter.notifyDataSetChanged();
		}
		// Requests page 1 in the newly chosen order.
		productionList(username, password);

	}

	/**
	 * Sets the pull mode; isStart and isEnd choose whether the header or footer labels are set. It
	 * runs again after every load, which also registers the listeners again.
	 */
	private void initListView(Mode mode,boolean isStart,boolean isEnd){
		exm_sale_price_gv.setMode(mode);
		if(isStart){
			ILoadingLayout startLabels = exm_sale_price_gv
					.getLoadingLayoutProxy(isStart, false);
			startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
			startLabels.setRefreshingLabel("正在载入...");// 刷新时
			startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
		}
		if(isEnd){
			ILoadingLayout endLabels = exm_sale_price_gv
					.getLoadingLayoutProxy(false, isEnd);
			endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
			endLabels.setRefreshingLabel("正在载入...");// 刷新时
			endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
		}
		
		exm_sale_price_gv.setOnRefreshListener(this);
		exm_sale_price_gv.setOnItemClickListener(this);
	}
	private void productionListFirst(String username, final String password) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);
		// token = MD5(用户名 + 密码 + 密钥)
		map.put("token",
				EncryptionUtils.MD5(username + password + "APP_SECRET_PLACEHOLDER"));
		// Uses sale_page, so pull-up on the unsorted view advances the same counter the sales sort
		// uses.
		map.put("currentPageIndex", sale_page + "");
		CommonThread.doPost(context, ParamUtil.setParams(context, map),
				UrlConfig.productionList, "加载数据中",
				new OnSuccessListener() {

					@Override
					public void onSuccess(String result) {
						Gson gson = new Gson();
						ProductionList jsonData = gson.fromJson(result,
								ProductionList.class);
						// Saves the size before appending; for example, with 20 items and page 2
						// arriving, the grid is later moved to item 20, the first new one.
						currentItemSale = sale_list.size();
						sale_list.addAll(jsonData.getLatestPublishList());
						// A new adapter is made over the same list on every page, and then the
						// position is restored with setSelection.
						adapter = new ExchangeMallAdapter(context, sale_list);
						exm_sale_price_gv.setAdapter(adapter);
						exm_sale_price_gv.onRefreshComplete();
						adapter.notifyDataSetChanged();
						 exm_sale_price_gv.getRefreshableView()
						 .setSelection(currentItemSale);
						// The page count is compared as a string with the current page; for
						// example, "3" equals sale_page 3, so pull-up is turned off and only
						// pull-down stays.
						if (jsonData.getPageCount().equals(
								sale_page + "")) {
							initListView(Mode.PULL_FROM_START,true,false);
						} else {
							initListView(Mode.BOTH,true,true);
						}
					}

					@Override
					public void onFail(String result) {
						// Undoes the increment from pull-up so the next pull asks for the same
						// page again; page 1 is never decremented.
						if (sale_page > 1) {// 没加载到的页下次重新加载
							sale_page--;
						}
						exm_sale_price_gv.onRefreshComplete();
					}
				});
	}

	private void productionList(String username, String password) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);
		map.put("token",
				EncryptionUtils.MD5(username + password + "APP_SECRET_PLACEHOLDER"));
		// oftype "2" goes with the sales sort and "1" with the price sort, each with its own page
		// and direction.
		if (isSalePrice) {
			map.put("currentPageIndex", sale_page + "");
			map.put("odirection", odirectionSale);
			map.put("oftype", "2");
		} else {
			map.put("currentPageIndex", price_page + "");
			map.put("odirection", odirectionPrice);
			map.put("oftype", "1");
		}
		CommonThread.doPost(context, ParamUtil.setParams(context, map),
				UrlConfig.productionList, "加载数据中",
				new OnSuccessListener() {

					@Override
					public void onSuccess(String result) {
						Gson gson = new Gson();
						ProductionList jsonData = gson.fromJson(result,
								ProductionList.class);
						// isSalePrice is read when the response arrives, so the page is added to
						// the sort that is active at that moment.
						if (isSalePrice) {
							currentItemSale = sale_list.size();
							sale_list.addAll(jsonData.getLatestPublishList());
							adapter = new ExchangeMallAdapter(context, sale_list);
						} else {
							currentItemPrice = price_list.size();
							price_list.addAll(jsonData.getLatestPublishList());
							adapter = new ExchangeMallAdapter(context, price_list);
						}
						exm_sale_price_gv.setAdapter(adapter);
						exm_sale_price_gv.onRefreshComplete();
						adapter.notifyDataSetChanged();
						if (isSalePrice) {
							 exm_sale_price_gv.getRefreshableView()
							 .setSelection(currentItemSale);
							if (jsonData
									.getPageCount()
									.equals(sale_page + "")) {
								initListView(Mode.PULL_FROM_START,true,false);
							} else {
								initListView(Mode.BOTH,true,true);
							}
						} else {
							 // Same handling as the sales branch, but with the price counters and
							 // list.
							 exm_sale_price_gv.getRefreshableView()
							 .setSelection(currentItemPrice);
							if (jsonData
									.getPageCount()
									.equals(price_page + "")) {
								initListView(Mode.PULL_FROM_START,true,false);
							} else {
								initListView(Mode.BOTH,true,true);
							}
						}
					}

					@Override
					public void onFail(String result) {
						// Rolls back only the counter of the sort that is active now.
						if (isSalePrice && sale_page > 1) {// 没加载到的页下次重新加载
							sale_page--;
						} else if (!isSalePrice && price_page > 1) {
							price_page--;
						}
						exm_sale_price_gv.onRefreshComplete();
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Before any sort tap, pull-down repeats the unsorted first-page load.
		if (isFirst) {
			sale_list.clear();
			sale_page = 1;
			productionListFirst(username, password);
		} else {
			if (isSalePrice) {
				sale_list.clear();
				sale_page = 1;
				productionList(username, password);
			} else {
				price_list.clear();
				price_page = 1;
				productionList(username, password);
			}
		}
		if (adapter != null) {// 清空的列表可能正在显示
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// The page is incremented before the request; onFail undoes this if the load fails.
		if (isFirst) {
			sale_page++;
			productionListFirst(username, password);
		} else {
			if (isSalePrice) {
				sale_page++;
				productionList(username, password);
			} else {
				price_page++;
				productionList(username, password);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The adapter's item is cast to LatestPublishList; its id is passed to the details screen
		// as "pId".
		LatestPublishList latestPublishList = (LatestPublishList) arg0.getItemAtPosition(arg2);
		Intent intent = new Intent(context,MallDetailsActivity.class);
		intent.putExtra("pId",latestPublishList.getId());
		context.startActivity(intent);
	}
}
