/*
 * Builds the home screen from the stored username and password. On creation it posts a first-page
 * request whose response fills the three bean counts, builds the banner ViewPager with its dot
 * indicator and may open the sign-in dialog. An OK result from that dialog triggers the sign-in
 * request, which toasts the streak and beans gained. Every onResume refreshes the counts through
 * getBox. When there are two or more banners, one background thread advances the pager every five
 * seconds until onDestroy sets isStop. Each request carries a token made by hashing username,
 * password and a fixed suffix with MD5.
 */
package com.bravalor.hsh.trafficpartner.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.bravalor.hsh.trafficpartner.AlertDialogSignIn;
import com.bravalor.hsh.trafficpartner.GeneralMagicBeansActivity;
import com.bravalor.hsh.trafficpartner.HomePageMoHeActivity;
import com.bravalor.hsh.trafficpartner.HomePageSignInActivity;
import com.bravalor.hsh.trafficpartner.R;
import com.bravalor.hsh.trafficpartner.RedEnvelopeMagicBeansActivity;
import com.bravalor.hsh.trafficpartner.XianShiMoDouActivity;
import com.bravalor.hsh.trafficpartner.adapter.BannerAdapter;
import com.bravalor.hsh.trafficpartner.base.BaseFragment;
import com.bravalor.hsh.trafficpartner.interfaces.ThreadInterfaceObj;
import com.bravalor.hsh.trafficpartner.pojo.EncryptionUtils;
import com.bravalor.hsh.trafficpartner.pojo.GetBox;
import com.bravalor.hsh.trafficpartner.pojo.GetFirstPage;
import com.bravalor.hsh.trafficpartner.pojo.GetIn;
import com.bravalor.hsh.trafficpartner.theard.CommonThread;
import com.bravalor.hsh.trafficpartner.util.CustomBitmapLoadCallBack;
import com.bravalor.hsh.trafficpartner.util.IsChineseOrNot;
import com.bravalor.hsh.trafficpartner.util.LoadPicUtil;
import com.bravalor.hsh.trafficpartner.util.ParamUtil;
import com.bravalor.hsh.trafficpartner.util.PreferenceUtils;
import com.bravalor.hsh.trafficpartner.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.bravalor.hsh.trafficpartner.pojo.UrlConfig;

/**
 * 
 * 首页
 * 
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HomePageFragment extends BaseFragment implements View.OnClickListener,ViewPager.OnPageChangeListener{
	private Activity context;
	private TextView top_title_word,qiandao_tv,mohe_tv,ty_modou_tv,xs_modou_tv,hb_modou_tv,ty_modou_num,xs_modou_num,hb_modou_num;
	private LinearLayout sign_in_ll,mohe_ll,general_magic_beans_ll,Limited_time_magic_beans_ll,red_envelope_magic_beans_ll;
	private String username, password ;
	private View rootView;
	private LinearLayout llPointGroup;// 圆点指示器
	private TextView tvDescription;// 图片描述
	/**
	 * Index of the dot that is currently enabled. onPageSelected disables it and enables the dot
	 * for the new page.
	 */
	private int previousPointEnale = 0;
	private ViewPager mViewPager;
	/**
	 * Starts empty so size() is safe before the first response. The server list replaces it
	 * wholesale.
	 */
	private List<GetFirstPage.ImgFirstList> getFirstPage=new ArrayList<GetFirstPage.ImgFirstList>();
	private BitmapUtils bitmapUtils;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		context = getActivity();
		rootView=inflater.inflate(R.layout.fragment_home_page, container, false);
		bitmapUtils=LoadPicUtil.getBitmapUtils(context, R.drawable.defaultimage, R.drawable.defaultimage);
		// The credentials are read once per view creation and reused by every request on this
		// screen.
		username = PreferenceUtils.getPrefString(context, "userName", "");
		password =PreferenceUtils.getPrefString(context, "userPWD", "");
		initView();
		initEvent();
		// onResume follows, so getBox also fires on first display. Both responses write the
		// counts, and whichever arrives last wins.
		getFirstPage(username, password);
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the counts each time the screen comes back, for example after returning from
		// one of the bean screens.
		getBox(username, password);
	}
	private void initView() {
		top_title_word = (TextView) rootView.findViewById(R.id.top_title_word);
		top_title_word.setVisibility(View.VISIBLE);
		top_title_word.setText("首页");
		ty_modou_num = (TextView) rootView.findViewById(R.id.ty_modou_num);
		xs_modou_num = (TextView) rootView.findViewById(R.id.xs_modou_num);
		hb_modou_num = (TextView) rootView.findViewById(R.id.hb_modou_num);
		Typeface iconfont = Typeface.createFromAsset(context.getAssets(),"iconfont/iconfont.ttf");
		qiandao_tv = (TextView) rootView.findViewById(R.id.qiandao_tv);
		qiandao_tv.setTypeface(iconfont);
		qiandao_tv.setTextSize(45);
		
		mohe_tv = (TextView) rootView.findViewById(R.id.mohe_tv);
		mohe_tv.setTypeface(iconfont);
		mohe_tv.setTextSize(45);
		
		ty_modou_tv = (TextView) rootView.findViewById(R.id.ty_modou_tv);
		ty_modou_tv.setTypeface(iconfont);
		ty_modou_tv.setTextSize(45);
		ty_modou_tv.setRotation(-45);
		
		xs_modou_tv = (TextView) rootView.findViewById(R.id.xs_modou_tv);
		xs_modou_tv.setTypeface(iconfont);
		xs_modou_tv.setTextSize(45);
		
		hb_modou_tv = (TextView) rootView.findViewById(R.id.hb_modou_tv);
		hb_modou_tv.setTypeface(iconfont);
		hb_modou_tv.setTextSize(45);
		hb_modou_tv.setRotation(-45);  //信封
		
		sign_in_ll = (LinearLayout) rootView.findViewById(R.id.sign_in_ll);
		mohe_ll = (LinearLayout) rootView.findViewById(R.id.mohe_ll);
		general_magic_beans_ll = (LinearLayout) rootView.findViewById(R.id.general_magic_beans_ll);
		Limited_time_magic_beans_ll = (LinearLayout) rootView.findViewById(R.id.Limited_time_magic_beans_ll);
		red_envelope_magic_beans_ll = (LinearLayout) rootView.findViewById(R.id.red_envelope_magic_beans_ll);
	}
	private void initEvent() {
		sign_in_ll.setOnClickListener(this);
		mohe_ll.setOnClickListener(this);
		general_magic_beans_ll.setOnClickListener(this);
		Limited_time_magic_beans_ll.setOnClickListener(this);
		red_envelope_magic_beans_ll.setOnClickListener(this);
	}
	private void getFirstPage(String username,String password) {
		Map<String, String> map=new HashMap<String,String>();
		map.put("username", username);
		map.put("password", password);
		// The token is the MD5 of username, then password, then a fixed suffix. getIn and getBox
		// build it the same way.
		map.put("token", EncryptionUtils.MD5(username+password+"YOUR_TOKEN_SALT"));
		CommonThread.doPost(context, ParamUtil.setParams(context,map),UrlConfig.getFirstPage, "加载数据中", new ThreadInterfaceObj.OnSuccessListener() {
			@Override
			public void onSuccess(String result) {
				Gson gson=new Gson();
				GetFirstPage jsonData= gson.fromJson(result, GetFirstPage.class);
				// Must be assigned before fill_viewpager, which builds pages and dots from this
				// list.
				getFirstPage=jsonData.getImgFirstList();
				ty_modou_num.setText("剩余："+jsonData.getGeneralBean()+ "颗");
				xs_modou_num.setText("剩余："+jsonData.getLimitBean()+ "颗");
				hb_modou_num.setText("剩余："+jsonData.getRedBean()+ "颗");
				fill_viewpager();
				ShowSignInDialog(jsonData.getFlag(),jsonData.getSumDay(),jsonData.getGiveBean());
			}
			@Override
			public void onFail(String result) {
			}
		});
	}
	private void ShowSignInDialog(String flag,final String sumDay, final String giveBean) {
		// Only "0" opens the dialog. "1" and any other value do nothing.
		if(flag.equals("0")){
			Intent intentAlertDialog = new Intent(getActivity(), AlertDialogSignIn.class);
			intentAlertDialog.putExtra("sumDay", sumDay);
			intentAlertDialog.putExtra("giveBean", giveBean);
			startActivityForResult(intentAlertDialog, AlertDialogSignIn.REQUEST_CODE_SIGNIN);  
		}else if(flag.equals("1")){
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// getIn runs only when the sign-in dialog returns RESULT_OK with the sign-in request code.
		if(resultCode==Activity.RESULT_OK){
			if (requestCode == AlertDialogSignIn.REQUEST_CODE_SIGNIN) {
				String returnValue = data.getStringExtra("returnValue");
				getIn(username, password);
			}
		}
	}
	private void getIn(String username,String password) {
		Map<String, String> map=new HashMap<String,String>();
		map.put("username", username);
		map.put("password", password);
		map.put("token", EncryptionUtils.MD5(username+password+"YOUR_TOKEN_SALT"));
		CommonThread.doPost(context, ParamUtil.setParams(context,map),UrlConfig.getIn, "加载数据中", new ThreadInterfaceObj.OnSuccessListener() {
			@Override
			public void onSuccess(String result) {
				Gson gson=new Gson();
				GetIn jsonData= gson.fromJson(result, GetIn.class);
				ToastUtil.TextToast(context, "连续签到"+jsonData.getSumDay()+"天，今日获得"+jsonData.getGiveBean()+"魔豆", ToastUtil.LENGTH_SHORT);
			}
			@Override
			public void onFail(String result) {
				
			}
		});
	}
	private void getBox(String username,String password) {
		Map<String, String> map=new HashMap<String,String>();
		map.put("username", username);
		map.put("password", password);
		map.put("token", EncryptionUtils.MD5(username+password+"YOUR_TOKEN_SALT"));
		CommonThread.doPost(context, ParamUtil.setParams(context,map),UrlConfig.getBox, "加载数据中", new ThreadInterfaceObj.OnSuccessListener() {
			@Override
			public void onSuccess(String result) {
				Gson gson=new Gson();
				GetBox jsonData= gson.fromJson(result, GetBox.class);
				// Only the counts are refreshed here; the banner is left as it is.
				ty_modou_num.setText("剩余："+jsonData.getGeneralBean()+ "颗");
				xs_modou_num.setText("剩余："+jsonData.getLimitBean()+ "颗");
				hb_modou_num.setText("剩余："+jsonData.getRedBean()+ "颗");
			}
			@Override
			public void onFail(String result) {
				
			}
		});
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.sign_in_ll:
			Intent intent=new Intent(context,HomePageSignInActivity.class);
			context.startActivity(intent);
			break;
		case R.id.mohe_ll:
			Intent intent2=new Intent(context,HomePageMoHeActivity.class);
			context.startActivity(intent2);
			break;
		case R.id.general_magic_beans_ll:
			Intent intent3=new Intent(context,GeneralMagicBeansActivity.class);
			context.startActivity(intent3);
			break;
		case R.id.Limited_time_magic_beans_ll:
			Intent intent4=new Intent(context,XianShiMoDouActivity.class);
			context.startActivity(intent4);
			break;
		case R.id.red_envelope_magic_beans_ll:
			Intent intent5=new Intent(context,RedEnvelopeMagicBeansActivity.class);
			context.startActivity(intent5);
			break;
		default:
			break;
		}
	}
	/**
	 * viewpager数据初始化
	 */
	private void fill_viewpager() {
		// 初始化小圆点和文字描述
		llPointGroup = (LinearLayout) rootView.findViewById(R.id.ll_point_group);
		tvDescription = (TextView) rootView.findViewById(R.id.tv_image_description);
		// 初始化viewpager
		mViewPager = (ViewPager) rootView.findViewById(R.id.vp_banner);
//		获取真实数据 
		if(getFirstPage.size()>0){
			List<ImageView> mImageList = new ArrayList<ImageView>();
			// 循环创建imageView对象 添加到集合中去
			for (GetFirstPage.ImgFirstList banner : getFirstPage) {
				ImageView mImageView = new ImageView(context);
				// 设置scaleType
				mImageView.setScaleType(ImageView.ScaleType.FIT_XY); 
				// The image URL goes through IsChineseOrNot.isChinese, and that result is what
				// gets loaded.
				bitmapUtils.display(mImageView, IsChineseOrNot.isChinese(banner.getImgurl()),new CustomBitmapLoadCallBack(false));		
				mImageList.add(mImageView);
				// 初始化小圆点
				View dot = new View(context);
				dot.setBackgroundResource(R.drawable.point_background);
				// Each dot is 15×15 px with 10 px on its left.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
				params.leftMargin = 10;
				dot.setLayoutParams(params);
				dot.setEnabled(false);// 初始状态 都是灰色
				llPointGroup.addView(dot);
			}
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			@SuppressWarnings("deprecation")
			int height = wm.getDefaultDisplay().getHeight();
			// The height is a 16:10 ratio of the screen width using integer division. For a width
			// of 1080: 1080/16 = 67, and 67*10 = 670.
			RelativeLayout.LayoutParams  params=new RelativeLayout.LayoutParams(width,width/16*10);
			//设置ViewPager的属性
			mViewPager.setLayoutParams(params);
			
			mViewPager.setAdapter(new BannerAdapter(mImageList));
			// 默认选中的文字描述
			tvDescription.setText("");
			// 默认选中第一个小圆点
			llPointGroup.getChildAt(0).setEnabled(true);
			mViewPager.setOnPageChangeListener(this);
			mViewPager.setCurrentItem(0);
			//无限滚动
			if(getFirstPage.size()>1){
				infinite_scroll();
			}
		}else{
			// With no banners, one page with an empty URL and one dot are shown. There is no
			// auto-scroll, and the pager keeps its layout size.
			mViewPager = (ViewPager) rootView.findViewById(R.id.vp_banner);
			List<ImageView> mImageList = new ArrayList<ImageView>();
			ImageView mImageView = new ImageView(context);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY); 
			bitmapUtils.display(mImageView, "",new CustomBitmapLoadCallBack(false));	
			mImageList.add(mImageView);
			// 初始化小圆点
			View dot = new View(context);
			dot.setBackgroundResource(R.drawable.point_background);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
			params.leftMargin = 10;
			dot.setLayoutParams(params);
			dot.setEnabled(false);// 初始状态 都是灰色
			llPointGroup.addView(dot);
			mViewPager.setAdapter(new BannerAdapter(mImageList));
			// 默认选中的文字描述
			tvDescription.setText("");
			// 默认选中第一个小圆点
			llPointGroup.getChildAt(0).setEnabled(true);
			mViewPager.setOnPageChangeListener(this);
			mViewPager.setCurrentItem(0);
		}
	}
	/**
	 * 图片的无限滚动
	 */
	private void infinite_scroll() {
		if (isScrolling) {// 重建视图时不再多开线程，原来的线程接着滚动新的banner
			return;
		}
		// isScrolling is never cleared, so a fragment instance starts at most one scroll thread.
		isScrolling = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// isStop is checked only between five-second sleeps, so the thread may run up to
				// five seconds past onDestroy.
				while (!isStop) {
					SystemClock.sleep(5000);
					// While the root view is hidden, the tick is skipped and the pager is not
					// touched.
					if (rootView.getVisibility() == View.GONE) {
						continue;
					}
					if(!isStop){
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								int current_page=mViewPager.getCurrentItem();
								// Wraps at the end: with 3 banners, page 2 goes to 0, and any
								// other page goes to the next one.
								if(current_page>=getFirstPage.size() - 1){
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
	/**
	 * volatile because onDestroy writes it on the main thread while the scroll thread reads it.
	 */
	private volatile boolean isStop = false;
	/**
	 * Read and written only on the main thread.
	 */
	private boolean isScrolling = false;
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int arg0) {
		if(getFirstPage.size()>0){
        	// The modulo keeps the index within the dot count. Since the adapter has one page per
        	// banner, this equals the position itself.
        	int newPosition=arg0%getFirstPage.size();
            // 设置图片对应的描述内容
            tvDescription.setText("");
            // 把上一个点设置为灰色，当前设置为白色
            llPointGroup.getChildAt(previousPointEnale).setEnabled(false);
            llPointGroup.getChildAt(newPosition).setEnabled(true);
            // 记录当前位置
            previousPointEnale = newPosition;
        }
	}
    @Override
	public void onDestroy() {
		// The flag is set before super.onDestroy so the scroll thread stops posting page changes.
		isStop=true;
		super.onDestroy();
	}
}
