/*
 * Builds the cells of the points-mall grid, one per product in the given list, each showing the
 * product image, name and current price. The constructor reads the screen width once and derives a
 * square cell size from it. getView then applies that size to every cell and its image. Images
 * load through the xUtils BitmapUtils obtained from LoadPicUtil, with the default mall image set
 * for both of its load states.
 */
package com.bravalor.hsh.trafficpartner.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.bravalor.hsh.trafficpartner.R;
import com.bravalor.hsh.trafficpartner.pojo.ProductionList;
import com.bravalor.hsh.trafficpartner.util.CustomBitmapLoadCallBack;
import com.bravalor.hsh.trafficpartner.util.IsChineseOrNot;
import com.bravalor.hsh.trafficpartner.util.LoadPicUtil;
import com.bravalor.hsh.trafficpartner.util.StringUtils;

import java.util.List;

/**
 * Description:  积分商城适配器
 */
public class ExchangeMallAdapter extends BaseAdapter{

	private Context context;
	private BitmapUtils bitmapUtils;
	private int item_wh;
	private List<ProductionList.LatestPublishList> list;

	@SuppressWarnings("deprecation")
	public ExchangeMallAdapter(Activity context, List<ProductionList.LatestPublishList> list) {
		super();
		this.context = context;
		this.list = list;
		WindowManager wm = (WindowManager) context
		.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// The division runs before the multiplication, so the result is truncated early: a
		// 1085-pixel-wide screen gives 1085 / 10 = 108, and 108 * 3 = 324, the same as a
		// 1080-pixel screen.
		item_wh =width/10*3;
		@SuppressWarnings("unused")
		int height = wm.getDefaultDisplay().getHeight();
		//获取BitmapUtils
		bitmapUtils = LoadPicUtil.getBitmapUtils(context,R.drawable.defaultmallimage ,
				R.drawable.defaultmallimage);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// Inflating with a null root drops the layout parameters written in the item XML, which is
		// why the cell and image sizes are set in code below.
		View view = LayoutInflater.from(context).inflate(R.layout.item_exchange_mall, null);
			LinearLayout item_exchange_mall_ll = (LinearLayout) view.findViewById(R.id.item_exchange_mall_ll);
			TextView item_exchange_mall_tv_name = (TextView) view.findViewById(R.id.item_exchange_mall_tv_name);
			TextView item_exchange_mall_tv_price = (TextView) view.findViewById(R.id.item_exchange_mall_tv_price);
			ImageView item_exchange_mall_iv = (ImageView) view.findViewById(R.id.item_exchange_mall_iv);
			
			// The cell is item_wh wide and as tall as its contents; with item_wh at 324 the image
			// below becomes 319 by 319, leaving a 5-pixel margin.
			AbsListView.LayoutParams ll_params = new  AbsListView.LayoutParams(
					item_wh, AbsListView.LayoutParams.WRAP_CONTENT);
			item_exchange_mall_ll.setLayoutParams(ll_params);
			
			LinearLayout.LayoutParams iv_params = new LinearLayout.LayoutParams(
					item_wh-5, item_wh-5);
			item_exchange_mall_iv.setLayoutParams(iv_params);
			// The image URL passes through IsChineseOrNot.isChinese before BitmapUtils loads it,
			// and every row gets a new callback built with false.
			bitmapUtils.display(item_exchange_mall_iv,IsChineseOrNot.isChinese(list.get(position).getImgurl()),
					new CustomBitmapLoadCallBack(false));
			item_exchange_mall_tv_name.setText(list.get(position).getName());
			String shPrice = list.get(position).getCurprice();
			item_exchange_mall_tv_price.setText(StringUtils.removeDotAfter(shPrice));
			// With one argument, setTextSize uses scaled pixels, so the price shows at 18 sp
			// whatever size the layout gives it.
			item_exchange_mall_tv_price.setTextSize(18);
		
		return view;
	}
}
