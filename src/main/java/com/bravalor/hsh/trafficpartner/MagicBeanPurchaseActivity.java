/*
 * Lists purchasable bean products in a pull-to-refresh list that loads page by page, lets the user
 * pick rows, and turns the picks into a payment order. onResume resets all state and loads page 1
 * through getBean, which appends rows to dataList and creates the adapter once. Row picks live in
 * the adapter's static isSelected map, keyed by dataList index, and are changed by row taps and
 * the select-all button. Every change calls getTotal, which rebuilds selectList and the price
 * total. "Buy now" posts selectList as a JSON order and opens PaymentActivity with the total and
 * the returned order.
 */
package com.bravalor.hsh.trafficpartner;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravalor.hsh.trafficpartner.adapter.MagicBeanPurchaseAdappter;
import com.bravalor.hsh.trafficpartner.base.BaseActivity;
import com.bravalor.hsh.trafficpartner.interfaces.ThreadInterfaceObj;
import com.bravalor.hsh.trafficpartner.pojo.EncryptionUtils;
import com.bravalor.hsh.trafficpartner.pojo.GetBeanPro;
import com.bravalor.hsh.trafficpartner.pojo.SubmitBean;
import com.bravalor.hsh.trafficpartner.pojo.SubmitOrder;
import com.bravalor.hsh.trafficpartner.theard.CommonThread;
import com.bravalor.hsh.trafficpartner.util.ParamUtil;
import com.bravalor.hsh.trafficpartner.util.PreferenceUtils;
import com.bravalor.hsh.trafficpartner.util.StringUtils;
import com.bravalor.hsh.trafficpartner.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.bravalor.hsh.trafficpartner.pojo.UrlConfig;

@TargetApi(11)
public class MagicBeanPurchaseActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
	 AdapterView.OnItemClickListener {
	
    /**
     * The 1-based page requested next. A failed load moves it back.
     */
    private int page = 1;
    /**
     * When true, the next select-all press selects every row; when false, it clears them. It is
     * the opposite of what the icon shows.
     */
    private boolean isSelectAll = true;
    private PullToRefreshListView magicbean_buy_lv;
	private Button all_chose_btn;
	/**
	 * Static so the static getTotal can write the total. It points at the view of the most
	 * recently created instance.
	 */
	private static TextView buybean_total_tv;
	private TextView buybean_purchase_now_tv;
	/**
	 * Static and set to null on every resume, so getBean builds a fresh adapter on the first page
	 * that arrives.
	 */
	private static MagicBeanPurchaseAdappter adapter;
	private static List<GetBeanPro.BeanList> selectList = new ArrayList<GetBeanPro.BeanList>();//选中的需要结算的魔豆商品
	/**
	 * Every loaded product in display order. An item's index here is its key in the adapter's
	 * isSelected and quantity maps.
	 */
	private static List<GetBeanPro.BeanList> dataList = new ArrayList<GetBeanPro.BeanList>();
	private LinearLayout return_ll;
	private TextView top_title_word;
	private TextView jiantou_tv;
	private ImageView magicbean_iv;
	private String username;
	private String password;
	/**
	 * The formatted total from the last getTotal call, sent to PaymentActivity as shown on screen,
	 * for example "28.00".
	 */
	private static String moneyNumb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_magic_bean_purchase);
		initView();
		initEvent();
	}
	@Override
	protected void onResume() {
		super.onResume();
		Drawable allChoseBtnDrawable = getResources().getDrawable(R.drawable.smyk_no);
		allChoseBtnDrawable.setBounds(0, 0, allChoseBtnDrawable.getMinimumWidth(), allChoseBtnDrawable.getMinimumHeight());
    	all_chose_btn.setCompoundDrawables(allChoseBtnDrawable, null, null, null);
		// Everything is reset before loading page 1, so returning from PaymentActivity starts with
		// an empty selection and a zero total.
		page = 1;
		isSelectAll = true;
		dataList.clear();
		if(adapter!=null){// 列表还连着上次的适配器
			// The old adapter still wraps this same list, and a ListView must be notified when its
			// adapter's data changes.
			adapter.notifyDataSetChanged();
		}
		adapter = null;
		selectList.clear();
		moneyNumb = "0";
		username = PreferenceUtils.getPrefString(this, "userName", "");
		password = PreferenceUtils.getPrefString(this, "userPWD", "");
		getBean(username, password);
	}
	@Override
	public void initView() {
		return_ll = (LinearLayout) findViewById(R.id.return_ll);
		return_ll.setVisibility(View.VISIBLE);
		 top_title_word = (TextView) findViewById(R.id.top_title_word);
		top_title_word.setVisibility(View.VISIBLE);
		top_title_word.setText("魔豆购买");
		Typeface typeface = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		jiantou_tv = (TextView) findViewById(R.id.jiantou_tv);
		jiantou_tv.setTypeface(typeface);
		jiantou_tv.setTextSize(15);
		jiantou_tv.setRotation(90f);
		magicbean_iv = (ImageView) findViewById(R.id.magicbean_iv);
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
	    final int width = windowManager.getDefaultDisplay().getWidth();
	    // The integer division runs before the multiply. For a width of 1080 the height is
	    // 1080/18=60, then 60*10=600. For a width of 1000 it is 55*10=550, not 555.
	    LinearLayout.LayoutParams magicbean_iv_lp = new LinearLayout.LayoutParams(width,width/18*10);
	    magicbean_iv.setLayoutParams(magicbean_iv_lp);
		all_chose_btn = (Button) findViewById(R.id.all_chose_btn);
		 //修改图标的大小
		Drawable allChoseDrawable = getResources().getDrawable(R.drawable.smyk_no);
		allChoseDrawable.setBounds(0, 0, allChoseDrawable.getMinimumWidth(), allChoseDrawable.getMinimumHeight());
		all_chose_btn.setCompoundDrawables(allChoseDrawable, null, null, null);
		buybean_total_tv = (TextView) findViewById(R.id.buybean_total_tv);
		buybean_purchase_now_tv = (TextView) findViewById(R.id.buybean_purchase_now_tv);
		magicbean_buy_lv = (PullToRefreshListView)findViewById(R.id.magicbean_buy_lv);
		// BOTH allows pull-down to reload and pull-up to fetch the next page. getBean narrows this
		// once the last page has arrived.
		initListView(PullToRefreshBase.Mode.BOTH,true,true);
	}
	private void initEvent() {
		return_ll.setOnClickListener(this);
		buybean_purchase_now_tv.setOnClickListener(this);
		all_chose_btn.setOnClickListener(this);
		magicbean_buy_lv.setOnItemClickListener(this);
	}
	/**
	 * This is called again after each page loads to switch modes. The relevant labels are reset
	 * and the listener is reattached each time.
	 */
	private void initListView( PullToRefreshBase.Mode mode, boolean isPullLabelsStart, boolean isPullLabelsEnd) {
		magicbean_buy_lv.setMode(mode);
			//设置下拉刷新时的文字  
		if (isPullLabelsStart) {
			ILoadingLayout startLabels = magicbean_buy_lv.getLoadingLayoutProxy(isPullLabelsStart,
			        false);
			      // 加载时显示顶部提示前的文本  
			      startLabels.setPullLabel("下拉刷新...");
			      startLabels.setRefreshingLabel("正在载入...");
			      startLabels.setReleaseLabel("放开刷新...");
		}
		if (isPullLabelsEnd) {
		//设置上拉加载时候的文字  
			ILoadingLayout endLabels = magicbean_buy_lv.getLoadingLayoutProxy(false,
			        isPullLabelsEnd);
			  // 加载时显示底部提示前的文本  
			  endLabels.setPullLabel("上拉刷新...");
			  endLabels.setRefreshingLabel("正在载入...");
			  endLabels.setReleaseLabel("放开刷新...");
		}
		magicbean_buy_lv.setOnRefreshListener(this);
	}
	/**
	 * 将被选中的商品存入selectList并计算总价
	 */
	public static void getTotal() {
		// selectList is rebuilt from scratch on every call, so it always mirrors the current
		// checkbox state.
		selectList.clear();
		Map<Integer,Boolean> isSelectedMap = MagicBeanPurchaseAdappter.getIsSelected();
		Map<Integer, TextView> allTextViewNum = MagicBeanPurchaseAdappter.getAllTextViewNum();
		// This relies on isSelected holding a Boolean for every key from 0 to size-1, each key
		// matching the same dataList index.
		for (int i = 0; i < isSelectedMap.size(); i++) {
			if (isSelectedMap.get(i)) {
				GetBeanPro.BeanList bean = dataList.get(i);
				// Only rows that have been shown have a quantity TextView, so only their typed
				// quantity is copied into the bean.
				if (allTextViewNum.get(i) != null)// 未显示过的行数量为1
					bean.setNum(allTextViewNum.get(i).getText().toString());
				selectList.add(bean);
			}
		}
		int length = selectList.size();
		if (length != 0) {
				double totalnew = 0;
				for (int i = 0; i < length; i++) {
					if (selectList.get(i).getNum() == null) {
						totalnew += Double.parseDouble(selectList.get(i).getPrice())*1;
					} else {
						// Example: a price of "12.5" with num "2", plus a price of "3" with a null
						// num, gives 25+3=28, which is shown as "28.00". A num that is not an
						// integer makes parseInt throw.
						totalnew += Double.parseDouble(selectList.get(i).getPrice())*Integer.parseInt(selectList.get(i).getNum());
					}
				}
				buybean_total_tv.setText(String.format("%.2f", totalnew));
				moneyNumb = buybean_total_tv.getText().toString();
		} else {
			buybean_total_tv.setText("0.00");
			moneyNumb = buybean_total_tv.getText().toString();
		}
	}
	
	private void getBean(String username, String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		params.put("token",
				EncryptionUtils.MD5(username + password + "TOKEN_SALT_PLACEHOLDER"));
		// The page number goes as a decimal string, for example "2".
		params.put("currentPageIndex", page+"");// 当前页数
		CommonThread.doPost(MagicBeanPurchaseActivity.this, ParamUtil.setParams(MagicBeanPurchaseActivity.this, params),
				UrlConfig.getBeanPro, "正在加载",new ThreadInterfaceObj.OnSuccessListener() {
					@Override
					public void onSuccess(String result) {
						Gson gson = new Gson();
						GetBeanPro jsonData = gson.fromJson(result,
								GetBeanPro.class);
						if(!StringUtils.isEmpty(jsonData.getMessage())){
							ToastUtil.TextToast(MagicBeanPurchaseActivity.this, jsonData.getMessage(),ToastUtil.LENGTH_SHORT);
	                    }
						// This captures the row count before appending, so after the refresh the
						// list scrolls to the position equal to the old count, near the seam
						// between old and new rows.
						int currentPage = dataList.size();
						dataList.addAll(jsonData.getBeanList());
						if(adapter==null){
							adapter = new MagicBeanPurchaseAdappter(MagicBeanPurchaseActivity.this, dataList);
							magicbean_buy_lv.setAdapter(adapter);
						}
						// This runs after the append, so selection state covers the new rows
						// before getTotal walks the map.
						MagicBeanPurchaseAdappter.initSelectStatus(dataList);
						getTotal();
						// This stops the refresh spinner. onFail calls it too, so the list never
						// stays in the refreshing state.
						magicbean_buy_lv.onRefreshComplete();
						adapter.notifyDataSetChanged();
						magicbean_buy_lv.getRefreshableView()
						.setSelection(currentPage);
						// pageCount is compared as a string. With pageCount "3" and page 3, only
						// pull-down remains, so pulling up can no longer ask for a page past the
						// end.
						if (jsonData.getPageCount().equals(page+"")) {
							initListView(PullToRefreshBase.Mode.PULL_FROM_START,true, false);
						} else {
							initListView(PullToRefreshBase.Mode.BOTH,true, true);
						}
						
					}
					@Override
					public void onFail(String result) {
						// This undoes the page++ from onPullUpToRefresh, so the same page is asked
						// for on the next pull-up.
						if (page > 1) {// 没加载到的页下次重新加载
							page--;
						}
						magicbean_buy_lv.onRefreshComplete();
					}
				});
	}
	
	/**
	 * The order is built from selectList as of the last getTotal call. The credentials are those
	 * read from preferences in onResume.
	 */
	private void submitBeanO(String username, String password) {
		SubmitOrder submitOrder = new SubmitOrder();
		List<SubmitOrder.ODBeanList> list_odBeanList = new ArrayList<SubmitOrder.ODBeanList>();
		for (int i = 0; i < selectList.size(); i++) {
			String sid = selectList.get(i).getId();
			String sp = selectList.get(i).getPrice();
			String sbn = selectList.get(i).getNum();
			SubmitOrder.ODBeanList odBeanList = new SubmitOrder.ODBeanList();
			// The quantity stays null for selected rows that were never shown, even though
			// getTotal priced them as 1.
			odBeanList.setBeanNumber(sbn);
			odBeanList.setId(sid);
			odBeanList.setPrice(sp);
			list_odBeanList.add(odBeanList);
		}
		submitOrder.setOdBeanList(list_odBeanList);
		submitOrder.setPassword(password);
		submitOrder.setToken(EncryptionUtils.MD5(username+password+"TOKEN_SALT_PLACEHOLDER"));
		submitOrder.setUsername(username);
		// Device fields come from preferences written elsewhere and are sent as "" when absent.
		submitOrder.setAddress(PreferenceUtils.getPrefString(MagicBeanPurchaseActivity.this, "address", ""));
		submitOrder.setImei(PreferenceUtils.getPrefString(MagicBeanPurchaseActivity.this, "imei", ""));
		submitOrder.setIp(PreferenceUtils.getPrefString(MagicBeanPurchaseActivity.this, "ip", ""));
		submitOrder.setProductModel(PreferenceUtils.getPrefString(MagicBeanPurchaseActivity.this, "productModel", ""));
		submitOrder.setVersion(PreferenceUtils.getPrefString(MagicBeanPurchaseActivity.this, "version", ""));
		// Unlike getBean, this sends the whole object as JSON through setParamsJson instead of
		// form parameters.
		CommonThread.doPost(MagicBeanPurchaseActivity.this, ParamUtil.setParamsJson(submitOrder),
				UrlConfig.submitBeanOrder, "正在提交", new ThreadInterfaceObj.OnSuccessListener() {
					@Override
					public void onSuccess(String result) {
						Gson gson = new Gson();
						SubmitBean submitBean = gson.fromJson(result, SubmitBean.class);
						SubmitBean.AllBeanOrder allBeanOrder = submitBean.getAllBeanOrder();
						Intent intent = new Intent(MagicBeanPurchaseActivity.this, PaymentActivity.class);
						intent.putExtra("moneyNumb", moneyNumb);
						// putExtra only accepts this object because it is Serializable or
						// Parcelable.
						intent.putExtra("allBeanOrder", allBeanOrder);
						startActivity(intent);
					}
					@Override
					public void onFail(String result) {
					}
				});
    }
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.return_ll:
			finish();
			break;
		case R.id.all_chose_btn:
			if (isSelectAll) {
				  // 让图标跟着文字走！
		        Drawable allChoseBtnDrawable = getResources().getDrawable(R.drawable.smyk_yes);
		        allChoseBtnDrawable.setBounds(0, 0, allChoseBtnDrawable.getMinimumWidth(), allChoseBtnDrawable.getMinimumHeight());
		        all_chose_btn.setCompoundDrawables(allChoseBtnDrawable, null, null, null);
		        // Every dataList index is marked, including rows not yet shown. Only rows that
		        // already have a CheckBox are ticked visually, and the rest read their state from
		        // the map when drawn.
		        for (int i = 0; i < dataList.size(); i++) {
		        	MagicBeanPurchaseAdappter.getIsSelected().put(i, true);//设置状态为选中
		        	if (MagicBeanPurchaseAdappter.getAllCheckBox().get(i) != null)// 未显示过的行还没有CheckBox
		        		MagicBeanPurchaseAdappter.getAllCheckBox().get(i).setChecked(true);
                }
		        // The flag flips so the next press reverses this action. getTotal then recomputes
		        // the total from the new map.
		        isSelectAll = false;
			} else {
				 // 让图标跟着文字走！
		        Drawable allChoseBtnDrawable = getResources().getDrawable(R.drawable.smyk_no);
		        allChoseBtnDrawable.setBounds(0, 0, allChoseBtnDrawable.getMinimumWidth(), allChoseBtnDrawable.getMinimumHeight());
		        all_chose_btn.setCompoundDrawables(allChoseBtnDrawable, null, null, null);
		        for (int i = 0; i < dataList.size(); i++) {
		        	MagicBeanPurchaseAdappter.getIsSelected().put(i, false);//设置状态为未选中
		        	if (MagicBeanPurchaseAdappter.getAllCheckBox().get(i) != null)// 未显示过的行还没有CheckBox
		        		MagicBeanPurchaseAdappter.getAllCheckBox().get(i).setChecked(false);
                }
		        isSelectAll = true;
			}
			getTotal();
			break;
		case R.id.buybean_purchase_now_tv:
			//立即购买
			if (selectList.size() > 0) {
				submitBeanO(username, password);
			} else {
				ToastUtil.TextToast(MagicBeanPurchaseActivity.this, "没有需要结算的商品", ToastUtil.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		//下拉刷新
		dataList.clear();
		// Pull-down keeps the current adapter, so getBean reuses it and only notifies it, unlike
		// onResume which discards it.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		selectList.clear();
		page = 1;
		getBean(username, password);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		//上拉加载
		selectList.clear();
		// selectList is cleared here, but the successful load rebuilds it through getTotal.
		page++;
		getBean(username, password);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		MagicBeanPurchaseAdappter.ViewHolderMagicBeanPurchase holder = (MagicBeanPurchaseAdappter.ViewHolderMagicBeanPurchase) arg1.getTag();
		holder.item_change_chb.toggle();
		// The list position counts the header row at 0, so the first product is at position 1 and
		// is stored under key 0.
		MagicBeanPurchaseAdappter.getIsSelected().put(position-1, holder.item_change_chb.isChecked());
		// 让图标跟着文字走！
		int checkAllNum = 0;
		for (int i = 0; i < MagicBeanPurchaseAdappter.getIsSelected().size(); i++) {
			if (MagicBeanPurchaseAdappter.getIsSelected().get(i)) {
				checkAllNum++;
			}
		}
		// Example: with 3 rows all checked the count is 3, the icon switches to selected, and the
		// next select-all press clears every row. Any unchecked row sets the opposite state.
		if (MagicBeanPurchaseAdappter.getIsSelected().size() == checkAllNum) {
			Drawable allChoseBtnDrawable = getResources().getDrawable(R.drawable.smyk_yes);
			allChoseBtnDrawable.setBounds(0, 0, allChoseBtnDrawable.getMinimumWidth(), allChoseBtnDrawable.getMinimumHeight());
			all_chose_btn.setCompoundDrawables(allChoseBtnDrawable, null, null,	 null);
			isSelectAll = false;
		} else {
			Drawable allChoseBtnDrawables = getResources().getDrawable(R.drawable.smyk_no);
			allChoseBtnDrawables.setBounds(0, 0, allChoseBtnDrawables.getMinimumWidth(), allChoseBtnDrawables.getMinimumHeight());
			all_chose_btn.setCompoundDrawables(allChoseBtnDrawables, null, null, null);
			isSelectAll = true;
		}
		getTotal();
	}
}
