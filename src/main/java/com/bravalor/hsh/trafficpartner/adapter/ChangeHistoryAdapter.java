/*
 * Lists order details, each row showing a product image, name, prices, counts and a status, plus
 * up to two action buttons chosen by the status id. getView first hides both buttons, then shows
 * them again with set labels for ids 2, 4, 9 and 11; any other id leaves both hidden. Both buttons
 * report to the BTNListener given at construction, passing the row position, its OrderDetail and
 * the button's current label. The listener therefore tells the actions apart by label text.
 */
package com.bravalor.hsh.trafficpartner.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.bravalor.hsh.trafficpartner.R;
import com.bravalor.hsh.trafficpartner.pojo.OrderDetailList;
import com.bravalor.hsh.trafficpartner.util.CustomBitmapLoadCallBack;
import com.bravalor.hsh.trafficpartner.util.LoadPicUtil;

import java.util.List;

public class ChangeHistoryAdapter extends BaseAdapter {

	private Activity context;
	private List<OrderDetailList.OrderDetail> list;
	/**
	 * Receives every button click; the handlers call it directly, so it must not be null.
	 */
	private BTNListener btnListener;

	private BitmapUtils bitmapUtils;

	public ChangeHistoryAdapter(Activity context,
			List<OrderDetailList.OrderDetail> list, BTNListener btnListener) {
		super();
		this.context = context;
		this.list = list;
		this.btnListener = btnListener;

		//创建图片对象,同时初始化图片缓存配置
		bitmapUtils = LoadPicUtil.getBitmapUtils(context, R.drawable.defaultmallimage,R.drawable.defaultmallimage);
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolderChangeHistory vh;

		// Inflation and view lookups happen only for new rows; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			vh = new ViewHolderChangeHistory();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_change_history, null);

			vh.item_change_history_btn1 = (Button) convertView
					.findViewById(R.id.item_change_history_btn1);

			vh.item_change_history_btn2 = (Button) convertView
					.findViewById(R.id.item_change_history_btn2);

			vh.item_change_history_iv_img = (ImageView) convertView
					.findViewById(R.id.item_change_history_iv_img);

			vh.item_change_history_tv_gift_num = (TextView) convertView
					.findViewById(R.id.item_change_history_tv_gift_num);

			vh.item_change_history_tv_marke_price = (TextView) convertView
					.findViewById(R.id.item_change_history_tv_marke_price);

			vh.item_change_history_tv_modou_price = (TextView) convertView
					.findViewById(R.id.item_change_history_tv_modou_price);

			vh.item_change_history_tv_modou_total = (TextView) convertView
					.findViewById(R.id.item_change_history_tv_modou_total);

			vh.item_change_history_tv_name = (TextView) convertView
					.findViewById(R.id.item_change_history_tv_name);

			vh.item_change_history_tv_num = (TextView) convertView
					.findViewById(R.id.item_change_history_tv_num);

			vh.item_change_history_tv_num_total = (TextView) convertView
					.findViewById(R.id.item_change_history_tv_num_total);

			vh.item_change_history_tv_stutas = (TextView) convertView
					.findViewById(R.id.item_change_history_tv_stutas);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolderChangeHistory) convertView.getTag();
		}

		vh.item_change_history_tv_stutas.setText(list.get(position).getLink_StatusName());
		// The total-count and per-item-count views both show getOdNumber.
		vh.item_change_history_tv_num_total.setText(list.get(position).getOdNumber());
		vh.item_change_history_tv_num.setText(list.get(position).getOdNumber());
		vh.item_change_history_tv_name.setText(list.get(position).getLink_Pname());
		// The total amount is shown with the unit text 魔豆 appended.
		vh.item_change_history_tv_modou_total.setText(list.get(position).getOdActualAmount() + "魔豆");
		vh.item_change_history_tv_modou_price.setText(list.get(position).getActualPrice());
		// setFlags replaces the paint's whole flag set, so anti-aliasing is passed along with
		// strike-through. It is set on every bind, so the market price always appears crossed out.
		vh.item_change_history_tv_marke_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		vh.item_change_history_tv_marke_price.setText(list.get(position).getNormalPrice());
		vh.item_change_history_tv_gift_num.setText(list.get(position).getExpPer());

		bitmapUtils.display(vh.item_change_history_iv_img, list.get(position).getImgurl(), new CustomBitmapLoadCallBack(false));

		// Both buttons are hidden first so that a recycled row does not keep the buttons of its
		// earlier status; the branches below show only what applies.
		vh.item_change_history_btn2.setVisibility(View.GONE);
		vh.item_change_history_btn1.setVisibility(View.GONE);

		// equals is called on this value, so the status id must not be null. The status meanings
		// are listed in the comment below.
		final String link_StatusId = list.get(position).getLink_StatusId();
//		2等待发货
//		4待付款
//		11待评价
//		9运输中待收货
		if (link_StatusId.equals("2")) {
			// Status 2 shows only button 2, with a label that is not an action.
			vh.item_change_history_btn2.setVisibility(View.VISIBLE);
			vh.item_change_history_btn1.setVisibility(View.GONE);
			vh.item_change_history_btn2.setText("等待发货");
		} else if (link_StatusId.equals("4")) {
			// Status 4 shows both buttons: button 2 for payment and button 1 for cancelling the
			// order.
			vh.item_change_history_btn2.setVisibility(View.VISIBLE);
			vh.item_change_history_btn1.setVisibility(View.VISIBLE);
			vh.item_change_history_btn2.setText("付款");
			vh.item_change_history_btn1.setText("取消订单");
		} else if (link_StatusId.equals("9")) {
			// Status 9 shows only button 2, labelled for confirming receipt.
			vh.item_change_history_btn2.setVisibility(View.VISIBLE);
			vh.item_change_history_btn1.setVisibility(View.GONE);
			vh.item_change_history_btn2.setText("确认收货");
		} else if (link_StatusId.equals("11")) {
			vh.item_change_history_btn2.setVisibility(View.VISIBLE);
			// Status 11 shows both buttons. Button 1 deletes the order, and the label of button 2
			// depends on getFlag: "0" gives the awaiting-review label and any other value gives
			// the reviewed label. getFlag must not be null here.
			vh.item_change_history_btn1.setVisibility(View.VISIBLE);
			vh.item_change_history_btn1.setText("删除订单");
			if (list.get(position).getFlag().equals("0")) {
				vh.item_change_history_btn2.setText("待评价");
			} else {
				vh.item_change_history_btn2.setText("已评价");
			}
		} else {
			// Any other status, for example "3", leaves both buttons hidden.
			vh.item_change_history_btn2.setVisibility(View.GONE);
			vh.item_change_history_btn1.setVisibility(View.GONE);
		}

		vh.item_change_history_btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label is read from the clicked button at click time, so it matches what the
				// latest bind set; position is captured by each bind.
				btnListener.btnClick(position, list.get(position), ((Button)v).getText().toString());
			}
		});
		vh.item_change_history_btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnListener.btnClick(position, list.get(position), ((Button)v).getText().toString());
			}
		});

		return convertView;
	}

	class ViewHolderChangeHistory {

		public TextView item_change_history_tv_stutas;
		public TextView item_change_history_tv_num_total;

		public TextView item_change_history_tv_num;
		public TextView item_change_history_tv_name;
		public TextView item_change_history_tv_modou_total;
		public TextView item_change_history_tv_modou_price;
		public TextView item_change_history_tv_marke_price;
		public TextView item_change_history_tv_gift_num;
		public ImageView item_change_history_iv_img;

		public Button item_change_history_btn1;
		public Button item_change_history_btn2;
	}

	/**
	 * btn carries the clicked button's label, which is the only thing that tells the actions
	 * apart.
	 */
	public interface BTNListener {
		void btnClick(int position, OrderDetailList.OrderDetail bean, String btn);
	}
}
