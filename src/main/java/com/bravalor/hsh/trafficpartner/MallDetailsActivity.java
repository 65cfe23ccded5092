/*
 * Shows one shop product and lets the user pick a type and a quantity before ordering. onCreate
 * binds the views, reads the product id from the launching intent and the saved login, and calls
 * getProductionjk to post them. Its success callback parses the JSON with Gson, fills the text,
 * HTML and comment views, rebuilds the type chips and the banner pager, and resets the quantity to
 * 1. The fields choseColor and choseNum hold the current selection, which the buy button checks
 * and forwards with the parsed production to ConfirmOrderActivity. Pulling the scroll view either
 * way repeats the same request, and one background thread advances the banner until onDestroy sets
 * isStop.
 */
package com.bravalor.hsh.trafficpartner;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.bravalor.hsh.trafficpartner.adapter.BannerAdapter;
import com.bravalor.hsh.trafficpartner.base.BaseActivity;
import com.bravalor.hsh.trafficpartner.interfaces.ThreadInterfaceObj.OnSuccessListener;
import com.bravalor.hsh.trafficpartner.pojo.EncryptionUtils;
import com.bravalor.hsh.trafficpartner.pojo.GetProductionBean;
import com.bravalor.hsh.trafficpartner.pojo.GetProductionBean.ColorProductList;
import com.bravalor.hsh.trafficpartner.pojo.GetProductionBean.ImgDetailList;
import com.bravalor.hsh.trafficpartner.pojo.GetProductionBean.Production;
import com.bravalor.hsh.trafficpartner.theard.CommonThread;
import com.bravalor.hsh.trafficpartner.util.CustomBitmapLoadCallBack;
import com.bravalor.hsh.trafficpartner.util.IsChineseOrNot;
import com.bravalor.hsh.trafficpartner.util.LoadPicUtil;
import com.bravalor.hsh.trafficpartner.util.ParamUtil;
import com.bravalor.hsh.trafficpartner.util.PreferenceUtils;
import com.bravalor.hsh.trafficpartner.util.StringUtils;
import com.bravalor.hsh.trafficpartner.util.ToastUtil;
import com.bravalor.hsh.trafficpartner.view.AutoNewLineTextView;
import com.bravalor.hsh.trafficpartner.view.AutoNewLineTextView.onTextViewClickListener;
import com.bravalor.hsh.trafficpartner.view.LineBreakLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.bravalor.hsh.trafficpartner.pojo.UrlConfig;

/** 商品详情页面
 */
@SuppressLint("SetJavaScriptEnabled") @TargetApi(Build.VERSION_CODES.HONEYCOMB) public class 
MallDetailsActivity extends BaseActivity implements OnClickListener 
,OnRefreshListener2<ScrollView>,OnPageChangeListener,onTextViewClickListener
{
	private TextView top_title_word;
	private LinearLayout return_ll;
	private PullToRefreshScrollView sc_particulars;
	private TextView preferential_price_tv;
	private TextView market_price_tv;
	private Button commodity_buy_butt;
	private TextView comment_name_tv;
	private TextView comment_time_tv;
	private TextView comment_content_tv;
	private ImageView comment_name_iv;
	private ImageButton numb_add;
	private ImageButton numb_subtract;
	private TextView numb_show_text;
	private LinearLayout more_ll;
	private ViewPager mViewPager;
	private WebView webview_details;
	private TextView tvDescription;
	private LinearLayout llPointGroup;
	private TextView total_integral_tv;
	private TextView productname_tv;
	private TextView inventory_tv;
	private TextView integral_multiple_tv;
	private BitmapUtils bitmapUtils;
	private String productId;
	private String username;
	private String password;
	private TextView jiantou_tv;
	private TextView limit_numb_tv;
	private LinearLayout color_classify_ll;
	/**
	 * Purchase limit as text from the server; limit_numbint holds it parsed, and 0 means the add
	 * button has no upper bound.
	 */
	private String limit_numb;
	/**
	 * Index of the banner dot that is currently enabled; onPageSelected disables this one before
	 * enabling the new page's dot, and fill_viewpager resets it to 0 whenever it rebuilds the
	 * dots.
	 */
	private int previousPointEnale = 0;
	private int limit_numbint;
	private LinearLayout limit_purchase_ll;
	private LinearLayout particulars_numb_ll;
	/**
	 * Banner images from the last response; onPageSelected and the auto-scroll thread also read
	 * its size as the page count.
	 */
	private List<ImgDetailList> getFirstPage =new ArrayList<ImgDetailList> ();
	private LinearLayout giving_integral_ll;
	/**
	 * Type options from the last response; its order matches autoNLTV, so one chip index picks the
	 * same entry in both.
	 */
	private List<ColorProductList> colorProductList =new ArrayList<ColorProductList>();
	private LineBreakLayout mFlowLayout;
	/**
	 * One chip per entry of colorProductList, rebuilt by initMyChildViews; onTextViewClick
	 * recolors all of them on each selection.
	 */
	private AutoNewLineTextView[] autoNLTV;
	/**
	 * Starts as an empty Production so the buy handler has an object to read before the first
	 * response; each successful load replaces it.
	 */
	protected Production production = new GetProductionBean.Production();
	/**
	 * Name of the selected type; empty means none is picked, which blocks the order when the
	 * product has types.
	 */
	private String choseColor="";
	/**
	 * Quantity as text; set to "1" on each successful load and changed afterwards only by the plus
	 * and minus buttons.
	 */
	private String choseNum="";
	/**
	 * Set only in onDestroy; the auto-scroll loop checks it before and after each 3 second sleep.
	 */
	private boolean isStop=false;
	/**
	 * Set once by infinite_scroll and never cleared, so later reloads reuse the running thread
	 * instead of starting another.
	 */
	private boolean isScrolling=false;// 自动滚动的线程只开一个

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_details);
		// initView must run before the request because the success callback writes into the views
		// it looks up; its initMyChildViews call sees an empty type list and leaves the chip
		// layout empty until data arrives.
		initView();
		initEvent();
		
		productId = getIntent().getStringExtra("pId");
		// Created before the request because the success callback uses it for the comment avatar
		// and the banner images.
		bitmapUtils = LoadPicUtil.getBitmapUtils(MallDetailsActivity.this,R.drawable.defaultimage, R.drawable.defaultimage);
		
		username = PreferenceUtils.getPrefString(MallDetailsActivity.this, "userName", "");
		password = PreferenceUtils.getPrefString(MallDetailsActivity.this, "userPWD", "");
		// Credentials default to empty strings when none are saved; they are kept in fields so the
		// pull-to-refresh handlers can send them again.
		getProductionjk(username, password);
	}
	
	@Override
	public void initView() {
		return_ll = (LinearLayout)findViewById(R.id.return_ll);
		return_ll.setVisibility(View.VISIBLE);
		more_ll = (LinearLayout) findViewById(R.id.more_ll);
		top_title_word = (TextView) findViewById(R.id.top_title_word);
		top_title_word.setVisibility(View.VISIBLE);
		top_title_word.setText("商品详情");
		integral_multiple_tv = (TextView) findViewById(R.id.integral_multiple_tv);
		total_integral_tv = (TextView) findViewById(R.id.total_integral_tv);
		limit_numb_tv = (TextView) findViewById(R.id.limit_numb_tv);
		Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		jiantou_tv = (TextView) findViewById(R.id.jiantou_tv);
		jiantou_tv.setTypeface(iconfont);
		jiantou_tv.setTextSize(15);
        jiantou_tv.setRotation(90);
		sc_particulars = (PullToRefreshScrollView) findViewById(R.id.sc_particulars);
		// Mode.BOTH with both label sets enabled, so pulling down and pulling up each trigger a
		// full reload.
		initListView(Mode.BOTH, true, true);
		productname_tv = (TextView) findViewById(R.id.productname_tv);
		preferential_price_tv = (TextView) findViewById(R.id.preferential_price_tv);
		inventory_tv = (TextView) findViewById(R.id.inventory_tv);
		market_price_tv = (TextView) findViewById(R.id.market_price_tv);
		market_price_tv.getPaint().setFlags(market_price_tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中间横删除线
		webview_details = (WebView)findViewById(R.id.webview_details);
		WebSettings webSettings = webview_details.getSettings();
		// JavaScript is enabled so that scripts in the product's HTML description can run when the
		// success callback loads it.
		webSettings.setJavaScriptEnabled(true);
		comment_name_tv = (TextView) findViewById(R.id.comment_name_tv);
		comment_name_iv = (ImageView) findViewById(R.id.comment_name_iv);
		comment_time_tv = (TextView) findViewById(R.id.comment_time_tv);
		comment_content_tv = (TextView) findViewById(R.id.comment_content_tv);
		commodity_buy_butt = (Button) findViewById(R.id.commodity_buy_butt);
		numb_add = (ImageButton) findViewById(R.id.numb_add);
		numb_show_text = (TextView) findViewById(R.id.numb_show_text);
		numb_subtract = (ImageButton) findViewById(R.id.numb_subtract);
		mFlowLayout = (LineBreakLayout) findViewById(R.id.mallDetails);
		initMyChildViews();
	}
	/**
     * 具体实现LineBreakLayot的子布局
     */
	private void initMyChildViews() {
		// Sized from the current list before the loop, so index i holds the chip for
		// colorProductList.get(i); an empty list gives a zero-length array.
		autoNLTV=new AutoNewLineTextView[colorProductList.size()];
        // Clearing first lets a reload replace the chips rather than add a second set.
        mFlowLayout.removeAllViews();
        AutoNewLineTextView autoNewLineTextView;
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 5;
        lp.rightMargin = 5;
        lp.topMargin = 5;
        lp.bottomMargin = 5;

        for (int i = 0; i < colorProductList.size(); ++i)
        {
            autoNewLineTextView = new AutoNewLineTextView(MallDetailsActivity.this);
            autoNewLineTextView.setTag(i);
            autoNewLineTextView.setBackgroundResource(R.drawable.backgroud_black_frame);
            autoNewLineTextView.setGravity(Gravity.CENTER);
            autoNewLineTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            autoNewLineTextView.setPadding(10, 10, 10, 10);
            // The chip's view id is the type's id, which must be a numeric string or
            // Integer.parseInt throws.
            autoNewLineTextView.setId(Integer.parseInt(colorProductList.get(i).getId()));
            autoNewLineTextView.setText(colorProductList.get(i).getName());
            autoNLTV[i]=autoNewLineTextView;
            // Every chip reports its clicks to this activity's onTextViewClick.
            autoNewLineTextView.setonTextViewClickListener(this);
            mFlowLayout.addView(autoNewLineTextView, lp);
        }
    }

	private void initEvent() {
		return_ll.setOnClickListener(this);
		commodity_buy_butt.setOnClickListener(this);
		numb_add.setOnClickListener(this);
		numb_subtract.setOnClickListener(this);
		more_ll.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		// Only the five views registered in initEvent reach this switch.
		switch (arg0.getId()) {
		case R.id.more_ll:
			Intent intent = new Intent(MallDetailsActivity.this, CommentListActivity.class);
			intent.putExtra("productId", productId);
			startActivity(intent);
			break;
		case R.id.commodity_buy_butt://立刻购买
			Intent intent_confirm = new Intent(MallDetailsActivity.this, ConfirmOrderActivity.class);
			intent_confirm.putExtra("production", production);
			// When the product has type options, both a type and a quantity are required;
			// otherwise only the quantity is checked and an empty type is sent.
			if (production.getColorProductList().size()>0) {
				if (StringUtils.isEmpty(choseColor)) {//--------必须选类型
					ToastUtil.TextToast(MallDetailsActivity.this, "类型不能为空", ToastUtil.LENGTH_SHORT);
					return;
				}
				  if (StringUtils.isEmpty(choseNum)) {//----------必须选数量
						ToastUtil.TextToast(MallDetailsActivity.this, "数量不能为空", ToastUtil.LENGTH_SHORT);
						return;
					}
				  intent_confirm.putExtra("choseColor", choseColor);
				  intent_confirm.putExtra("choseNum", choseNum);
				  startActivity(intent_confirm);
			}else {
				if (StringUtils.isEmpty(choseNum)) {//----------必须选数量
					ToastUtil.TextToast(MallDetailsActivity.this, "数量不能为空", ToastUtil.LENGTH_SHORT);
					return;
				}
				  intent_confirm.putExtra("choseColor", "");
				  intent_confirm.putExtra("choseNum", choseNum);
				  startActivity(intent_confirm);
			}
			break;
		case R.id.numb_subtract://点击减按钮
			 // The lower bound is 1: from 2 the display drops to 1, and at 1 nothing changes.
			 if (Integer.parseInt(numb_show_text.getText().toString())>1) {
				 numb_show_text.setText(String.valueOf(Integer.parseInt(numb_show_text.getText().toString())-1));
				 choseNum = numb_show_text.getText().toString();
			}
			break;
		case R.id.numb_add://点击加的按钮
			// A nonzero limit caps the count. For example, with a limit of 3 the display goes 1,
			// 2, 3, and a fourth press shows the toast instead.
			if (limit_numbint!=0) {//----------- 当限购数量不为0时
				if (Integer.parseInt(numb_show_text.getText().toString())<limit_numbint) {
					numb_show_text.setText(String.valueOf(Integer.parseInt(numb_show_text.getText().toString())+1));
					choseNum = numb_show_text.getText().toString();
				}else {
					ToastUtil.TextToast(MallDetailsActivity.this, "不能大于限购件数", ToastUtil.LENGTH_SHORT);
				}
			}else {//----------- 当限购数量为0时
				numb_show_text.setText(String.valueOf(Integer.parseInt(numb_show_text.getText().toString())+1));
				choseNum = numb_show_text.getText().toString();
			}
			break;
		case R.id.return_ll:
			finish();
			break;
		}
	}
	
	/**
	 * 获取商品详情
	 * @param username
	 * @param password
	 */
	private void getProductionjk(String username,String password) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);
		// The token is the MD5 of the username, the password and a fixed suffix; pid selects the
		// product to load.
		map.put("token", EncryptionUtils.MD5(username+password+"TOKEN_SALT_PLACEHOLDER"));
		map.put("pid", productId);
		// Both callbacks end with onRefreshComplete, so a pull-to-refresh indicator closes whether
		// the request succeeds or fails.
		CommonThread.doPost(MallDetailsActivity.this, ParamUtil.setParams(
				MallDetailsActivity.this, map), UrlConfig.getProduction,
				"加载数据中", new OnSuccessListener() {

					@Override
					public void onSuccess(String result) {
						Gson gson = new Gson();
						GetProductionBean getProductionBean = gson.fromJson(result, GetProductionBean.class);
						production = getProductionBean.getProduction();
						//----------banner页面
						getFirstPage = getProductionBean.getProduction().getImgDetailList();
						
						productname_tv.setText(getProductionBean.getProduction().getName());
						preferential_price_tv.setText(StringUtils.removeDotAfter(getProductionBean.getProduction().getCurprice()));
						inventory_tv.setText(getProductionBean.getProduction().getStock());//库存
						market_price_tv.setText(StringUtils.removeDotAfter(getProductionBean.getProduction().getPrice()));
						// With a null base URL, relative links in the HTML have no page address to
						// resolve against.
						webview_details.loadDataWithBaseURL(null, getProductionBean.getProduction().getContent(), "text/html", "UTF-8", null);
						integral_multiple_tv.setText(getProductionBean.getProduction().getIntegralMultiple());
						total_integral_tv.setText(getProductionBean.getProduction().getIntegral());
						// Once shown, the bonus-points row is not hidden by a later reload, even
						// if the points text becomes empty.
						if (!total_integral_tv.getText().toString().equals("")) {//---------------判断是否有积分赠送
							giving_integral_ll = (LinearLayout) findViewById(R.id.giving_integral_ll);
							giving_integral_ll.setVisibility(View.VISIBLE);
						}
						limit_numb_tv.setText(getProductionBean.getProduction().getLimitPurchase());
						limit_numb = limit_numb_tv.getText().toString();
						// The limit must be numeric or parseInt throws inside the callback.
						limit_numbint = Integer.parseInt(limit_numb);
						// Both branches show the quantity row; only the limit row depends on
						// whether the limit is "0".
						if (limit_numb.equals("0")) {//-----------获取的值是0时
							limit_purchase_ll = (LinearLayout)findViewById(R.id.limit_purchase_ll);
							limit_purchase_ll.setVisibility(View.GONE);
							
							particulars_numb_ll = (LinearLayout)findViewById(R.id.particulars_numb_ll);
							particulars_numb_ll.setVisibility(View.VISIBLE);
						}else {//---------------------值不为0时
							limit_purchase_ll = (LinearLayout)findViewById(R.id.limit_purchase_ll);
							limit_purchase_ll.setVisibility(View.VISIBLE);
							
							particulars_numb_ll = (LinearLayout)findViewById(R.id.particulars_numb_ll);
							particulars_numb_ll.setVisibility(View.VISIBLE);
						}
						// Each load resets the quantity to 1 and matches the display to it, so the
						// buy button has a quantity after any successful load.
						choseNum="1";
						numb_show_text.setText(choseNum);
						//--------------颜色分类
						colorProductList =  getProductionBean.getProduction().getColorProductList();
						List<ColorProductList> colorProduct =  getProductionBean.getProduction().getColorProductList();
						System.out.println("------colorProduct-->>>>---"+colorProduct.size());
						if (colorProduct.size()>0) {
							color_classify_ll = (LinearLayout) findViewById(R.id.color_classify_ll);
							color_classify_ll.setVisibility(View.VISIBLE);
							initMyChildViews();
						}
						//---------评论列表
						if (getProductionBean.getCommentList().size()>0) {
							comment_name_tv.setText(getProductionBean.getCommentList().get(0).getNickName());
							comment_time_tv.setText(getProductionBean.getCommentList().get(0).getInputTime());
							comment_content_tv.setText(getProductionBean.getCommentList().get(0).getContent());
							bitmapUtils.display(comment_name_iv,
									IsChineseOrNot.isChinese(getProductionBean.getCommentList().get(0).getUserimg()), 
									new CustomBitmapLoadCallBack(true));
						}
						
						fill_viewpager();//加载首页的广告
						sc_particulars.onRefreshComplete();
					}

					@Override
					public void onFail(String result) {
						sc_particulars.onRefreshComplete();
					}
				});

	}
	private void fill_viewpager () {
		// Views are looked up on every call; the dots and the adapter are rebuilt each time so
		// they stay in step with getFirstPage.
		llPointGroup = (LinearLayout) findViewById(R.id.point_group_ll);
		tvDescription = (TextView) findViewById(R.id.description_tv);
		mViewPager =  (ViewPager)findViewById(R.id.bannervp);
		//刷新时清除之前添加的指示点
		llPointGroup.removeAllViews();
		// Matches the dot enabled below at index 0.
		previousPointEnale = 0;

		if (getFirstPage.size()>0) 
		{
			List<ImageView> mImageList = new ArrayList<ImageView>();
			for(ImgDetailList banner : getFirstPage){
				ImageView mImageView = new ImageView(this);
				mImageView.setScaleType(ScaleType.FIT_XY);
				bitmapUtils.display(mImageView,
						banner.getImgurl(), 
						new CustomBitmapLoadCallBack(false));
				mImageList.add(mImageView);
                //添加底部指示器
                View dot = new View(this);
                dot.setBackgroundResource(R.drawable.point_background);
                // Each dot is 15 by 15 pixels with a 10 pixel left gap, and all start disabled
                // until one is selected.
                LayoutParams params = new LayoutParams(15, 15);
                params.leftMargin = 10;
                dot.setLayoutParams(params);
                dot.setEnabled(false);
                llPointGroup.addView(dot);
			}
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();

			// Height is width / 16 * 10 in integer steps. For example, a width of 1080 gives 67 *
			// 10 = 670 pixels.
			mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(width, width / 16 * 10));

			mViewPager.setAdapter(new BannerAdapter(mImageList));
			tvDescription.setText("");
			//默认描述文件和指示点默认选中
			llPointGroup.getChildAt(0).setEnabled(true);
			//---注册ViewPager页面监听器----
			mViewPager.setOnPageChangeListener(this);
			//默认显示第一页
			mViewPager.setCurrentItem(0);
			// A single image needs no rotation, so the auto-scroll thread starts only when there
			// are two or more.
			if (getFirstPage.size()>1) {
				infinite_scroll();//无限滚动
			}

		}else {
			// With no images a single page and dot are still built, so getChildAt(0) finds a dot;
			// onPageSelected ignores this page because getFirstPage is empty.
			mViewPager =  (ViewPager)findViewById(R.id.bannervp);
			List<ImageView> mImageList = new ArrayList<ImageView>();
			ImageView mImageView = new ImageView(this);
			mImageView.setScaleType(ScaleType.FIT_XY);
			bitmapUtils.display(mImageView,
					"", 
					new CustomBitmapLoadCallBack(false));
			mImageList.add(mImageView);
            //添加底部指示器
            View dot = new View(this);
            dot.setBackgroundResource(R.drawable.point_background);
            LayoutParams params = new LayoutParams(15, 15);
            params.leftMargin = 10;
            dot.setLayoutParams(params);
            dot.setEnabled(false);
            llPointGroup.addView(dot);
            mViewPager.setAdapter(new BannerAdapter(mImageList));
            tvDescription.setText("");
            //默认描述文件和指示点默认选中
            llPointGroup.getChildAt(0).setEnabled(true);
            //---注册ViewPager页面监听器----
            mViewPager.setOnPageChangeListener(this);
            //默认显示第一页
            mViewPager.setCurrentItem(0);			
		}
	}
	/**
	 * 每3秒自动切换到下一张banner
	 */
	private void infinite_scroll() {
		// Later reloads also call this method, and this check keeps a second loop from starting.
		if (isScrolling) {
			return;
		}
		isScrolling=true;
		new Thread(new Runnable() {	
			@Override
			public void run() {
				while(!isStop)
				{
					// The sleep runs on the background thread, and page changes are posted to the
					// UI thread, where the pager must be changed.
					SystemClock.sleep(3000);
					// The tick is skipped if the pager is hidden or the activity was destroyed
					// during the sleep, which is why isStop is checked again after waking.
					if(mViewPager.getVisibility()!=View.GONE && !isStop)
					{
						runOnUiThread(new Runnable() {
							public void run() {
								int current_page = mViewPager.getCurrentItem();
								// Wraps from the last page to the first. For example, with 3
								// images the pages go 0, 1, 2, 0, using the size of whatever list
								// the latest load set.
								if(current_page >= getFirstPage.size()-1){
									mViewPager.setCurrentItem(0);
								}else{
									mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1);
								}
							}
						});
					}
				}
			}
		}).start();
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// With no banner images the placeholder page keeps its dot enabled and nothing else
		// changes.
		if (getFirstPage.size()>0) { 
			// The modulo maps the selected position onto the dot count. For example, position 4
			// with 3 images selects dot 1.
			int newPosition = arg0 % getFirstPage.size();
			tvDescription.setText("");
			//取消上一个点的选中，选中当前点
			llPointGroup.getChildAt(previousPointEnale).setEnabled(false);
			llPointGroup.getChildAt(newPosition).setEnabled(true);
			previousPointEnale = newPosition;
		}
	}

	@Override
	public void onDestroy() {
		// The scroll thread sees this only after its current sleep, and its second check prevents
		// any page change after that.
		isStop=true;
		super.onDestroy();
	}


	/** 刷新、加载外部代码
	 * 
	 */
	private void initListView(Mode mode, boolean isStart, boolean isEnd) {
		// 设置刷新模式
		sc_particulars.setMode(mode);
		// 下拉刷新设置说明
		ILoadingLayout startLabels = sc_particulars
				.getLoadingLayoutProxy(isStart, false);
		// These labels apply only to the top, pull-down indicator, because only the start flag is
		// passed to this proxy.
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
		// 上拉加载更多设置说明
		ILoadingLayout endLabels = sc_particulars.getLoadingLayoutProxy(false,
				isEnd);
		// These labels apply only to the bottom, pull-up indicator.
		endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
		// 扩展的刷新监听，可以同时设置上拉、下拉
		sc_particulars.setOnRefreshListener(this);

	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		// Pull-down reloads the whole product with the saved credentials.
		getProductionjk(username, password);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull-up sends the same request again rather than loading more content.
		getProductionjk(username, password);
	}

	@Override
	public void onTextViewClick(int pos, String text) {
		// Every chip is reset to black first, so exactly one chip ends up highlighted.
		for (int i = 0; i < autoNLTV.length; i++) {
			autoNLTV[i].setTextColor(getResources().getColor(R.color.black));
			autoNLTV[i].setBackgroundResource(R.drawable.backgroud_black_frame);
		}
		autoNLTV[pos].setTextColor(getResources().getColor(R.color.red));
		autoNLTV[pos].setBackgroundResource(R.drawable.backgroud_blue_frame);
		// pos must index both autoNLTV and colorProductList, which initMyChildViews filled in the
		// same order.
		choseColor=colorProductList.get(pos).getName();
	}

}
