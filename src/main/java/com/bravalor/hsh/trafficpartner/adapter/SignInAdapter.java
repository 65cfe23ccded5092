/*
 * Builds the sign-in grid cells, each showing an image and a price from one entry of the given
 * list. The constructor derives a square cell size of three tenths of the screen width. getView
 * applies that size to every cell, whether newly inflated or recycled through the holder kept in
 * the view's tag. Images load through BitmapUtils from LoadPicUtil, with the default mall image
 * set for both load states.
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
import com.bravalor.hsh.trafficpartner.pojo.GetInInput;
import com.bravalor.hsh.trafficpartner.util.CustomBitmapLoadCallBack;
import com.bravalor.hsh.trafficpartner.util.IsChineseOrNot;
import com.bravalor.hsh.trafficpartner.util.LoadPicUtil;

import java.util.List;

/**
 * Description:  签到适配器
 */
public class SignInAdapter extends BaseAdapter{

	private Context context;
	private BitmapUtils bitmapUtils;
	private int item_wh;
	private List<GetInInput.LatestPublish> list;

	@SuppressWarnings("deprecation")
	public SignInAdapter(Activity context, List<GetInInput.LatestPublish> list) {
		super();
		this.context = context;
		this.list = list;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// The division runs first, so a 720-pixel screen gives 72 * 3 = 216, and a 725-pixel
		// screen gives the same.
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

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolderSignIn holder;
		if (convertView == null) {
			holder= new ViewHolderSignIn();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sign_in, null);

			holder.item_sign_in_ll = (LinearLayout) convertView.findViewById(R.id.item_sign_in_ll);
			holder.item_sign_in_tv_price = (TextView) convertView.findViewById(R.id.item_sign_in_tv_price);
			holder.item_sign_in_iv = (ImageView) convertView.findViewById(R.id.item_sign_in_iv);

			convertView.setTag(holder);
		}else {
			holder = (ViewHolderSignIn) convertView.getTag();
		}

		// The layout parameters are rebuilt on each bind, since inflating with a null parent
		// discarded the ones in the XML; a 216-pixel cell gets a 186 by 186 image, 30 pixels
		// narrower.
		AbsListView.LayoutParams ll_params = new  AbsListView.LayoutParams(
				item_wh, AbsListView.LayoutParams.WRAP_CONTENT);
		holder.item_sign_in_ll.setLayoutParams(ll_params);

		LinearLayout.LayoutParams iv_params = new LinearLayout.LayoutParams(
				item_wh-30, item_wh-30);
		holder.item_sign_in_iv.setLayoutParams(iv_params);
		// The URL passes through IsChineseOrNot.isChinese before loading, and the price is shown
		// exactly as the getter returns it, with no formatting.
		bitmapUtils.display(holder.item_sign_in_iv,IsChineseOrNot.isChinese(list.get(position).getImgurl()),
				new CustomBitmapLoadCallBack(false));
		holder.item_sign_in_tv_price.setText(list.get(position).getCurprice());

		return convertView;
	}

	class ViewHolderSignIn {
		public LinearLayout item_sign_in_ll;
		public TextView item_sign_in_tv_price;
		public ImageView item_sign_in_iv;

	}
}
