/*
 * Drives the bean purchase list, where each row shows a product image, title, description and
 * price, a checkbox, and a quantity with plus and minus buttons. The row data, the selection
 * flags, and the maps from position to each row's CheckBox and quantity TextView are all static.
 * Every instance and the purchase activity therefore share one copy, which is replaced whenever
 * the constructor or initSelectStatus runs. A quantity change is written back into the data item
 * and followed by a call to MagicBeanPurchaseActivity.getTotal.
 */
package com.bravalor.hsh.trafficpartner.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.bravalor.hsh.trafficpartner.MagicBeanPurchaseActivity;
import com.bravalor.hsh.trafficpartner.R;
import com.bravalor.hsh.trafficpartner.pojo.GetBeanPro;
import com.bravalor.hsh.trafficpartner.util.CustomBitmapLoadCallBack;
import com.bravalor.hsh.trafficpartner.util.LoadPicUtil;
import com.bravalor.hsh.trafficpartner.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
public class MagicBeanPurchaseAdappter extends BaseAdapter{

	private Activity context;
	private BitmapUtils bitmapUtils;
	/**
	 * Because this field is static, the list given to the most recently constructed adapter is the
	 * one that all instances read.
	 */
	private static List<GetBeanPro.BeanList> dataList;

	/**
	 * Keyed by list position. initSelectStatus fills keys 0 to size minus one with false, and
	 * getView unboxes the value stored for its position.
	 */
	private static Map<Integer, Boolean> isSelected;
	private static Map<Integer, CheckBox> allCheckBox;
	private static Map<Integer, TextView> allTextViewNum;
	public static Map<Integer, Boolean> getIsSelected() {
		return isSelected;
	}
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		MagicBeanPurchaseAdappter.isSelected = isSelected;
	}
	public static Map<Integer, CheckBox> getAllCheckBox() {
		return allCheckBox;
	}
	public static void setAllCheckBox(HashMap<Integer, CheckBox> allCheckBox) {
		MagicBeanPurchaseAdappter.allCheckBox = allCheckBox;
	}
	public static Map<Integer, TextView> getAllTextViewNum() {
		return allTextViewNum;
	}
	public static void setAllTextViewNum(Map<Integer, TextView> allTextViewNum) {
		MagicBeanPurchaseAdappter.allTextViewNum = allTextViewNum;
	}

	public MagicBeanPurchaseAdappter(Activity context, List<GetBeanPro.BeanList> dataList) {
		super();
		this.context = context;
		MagicBeanPurchaseAdappter.dataList = dataList;
		//获取BitmapUtils
		bitmapUtils = LoadPicUtil.getBitmapUtils(context,R.drawable.ic_launcher ,
				R.drawable.ic_launcher);
		//初始化CheckBox状态
		initSelectStatus(dataList);
	}
	/**初始化CheckBox选中状态*/
	public static void initSelectStatus(List<GetBeanPro.BeanList> beans) {
		// Replaces all three maps with new, empty ones, so CheckBox and TextView references
		// recorded for earlier rows are dropped; a list of three beans leaves isSelected as
		// {0=false, 1=false, 2=false}.
		isSelected=new HashMap<Integer, Boolean>();
		allCheckBox=new HashMap<Integer, CheckBox>();
		allTextViewNum=new HashMap<Integer, TextView>();
		for (int i = 0; i < beans.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolderMagicBeanPurchase holder;
		if (convertView == null) {
			holder= new ViewHolderMagicBeanPurchase();
			convertView = LayoutInflater.from(context).inflate(R.layout.magic_bean_buy_adapt, null);
			//初始化
			holder.item_change_chb = (CheckBox) convertView.findViewById(R.id.item_change_chb);
			holder.buybean_iv = (ImageView) convertView.findViewById(R.id.buybean_iv);
			holder.beanUnit_tv = (TextView) convertView.findViewById(R.id.beanUnit_tv);
			holder.describe_tv = (TextView) convertView.findViewById(R.id.describe_tv);
			holder.price_tv = (TextView) convertView.findViewById(R.id.price_tv);
			holder.currency_subtract = (ImageButton) convertView.findViewById(R.id.currency_subtract);
			holder.show_text = (TextView) convertView.findViewById(R.id.show_text);
			holder.currency_add = (ImageButton) convertView.findViewById(R.id.currency_add);

			convertView.setTag(holder);
		}else {
			holder = (ViewHolderMagicBeanPurchase) convertView.getTag();
		}

		//加载商品图
		bitmapUtils.display(holder.buybean_iv,
				dataList.get(position).getImgurl(),new CustomBitmapLoadCallBack(false));
		holder.beanUnit_tv.setText(dataList.get(position).getTitle());
		holder.describe_tv.setText(dataList.get(position).getDescribes());
		holder.price_tv.setText(StringUtils.dotTwo(dataList.get(position).getPrice()));
		//将CheckBox存入map集合
		if (allCheckBox.get(position)==null) {
			allCheckBox.put(position, holder.item_change_chb);
		}
		// 回收的行换了位置：数量控件只记在它现在显示的位置下，数量取自这一行的商品
		allTextViewNum.values().remove(holder.show_text);
		allTextViewNum.put(position, holder.show_text);
		// A null quantity shows as "1", the same floor the minus button keeps.
		holder.show_text.setText(dataList.get(position).getNum() == null ? "1" : dataList.get(position).getNum());

		// The checkbox is set from the stored flag on every bind, so a recycled row does not keep
		// the previous position's tick. A position with no key in isSelected would fail at
		// unboxing here, so initSelectStatus must have covered every position first.
		holder.item_change_chb.setChecked(getIsSelected().get(position));
		// The listeners are replaced on each bind, so each one captures the current position and
		// holder. The quantity is parsed from the displayed text, so "2" becomes "3" and is saved
		// into the item before getTotal runs.
		holder.currency_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.show_text.setText(String.valueOf(Integer.parseInt(holder.show_text.getText().toString())+1));
				allTextViewNum.put(position, holder.show_text);
				dataList.get(position).setNum(holder.show_text.getText().toString());

				MagicBeanPurchaseActivity.getTotal();
			}
		});
		holder.currency_subtract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The minus button acts only above 1, so a quantity of 1 stays at 1 and getTotal
				// is not called.
				if(Integer.parseInt(holder.show_text.getText().toString())>1){
					holder.show_text.setText(String.valueOf(Integer.parseInt(holder.show_text.getText().toString())-1));
					allTextViewNum.put(position, holder.show_text);
					dataList.get(position).setNum(holder.show_text.getText().toString());

					MagicBeanPurchaseActivity.getTotal();
				}
			}
		});

		return convertView;
	}

	public void setOnAdapterItemClickListener(OnAdapterItemClickListener mOnItemClickListener){
		this.mOnItemClickListener = mOnItemClickListener;
	}

	/**
	 * 列表项控件缓存
	 */
	public static class ViewHolderMagicBeanPurchase {
		public ImageView buybean_iv;//商品图片
		public ImageButton currency_subtract;//减号
		public ImageButton currency_add;//加号
		public TextView show_text;//数量
		public TextView beanUnit_tv;//商品名称
		public TextView describe_tv;//商品描述
		public TextView price_tv;//商品价格
		public CheckBox item_change_chb;
	}

	private OnAdapterItemClickListener mOnItemClickListener ;

	public interface OnAdapterItemClickListener {
		void onAdapterItemClick();
	}

}
