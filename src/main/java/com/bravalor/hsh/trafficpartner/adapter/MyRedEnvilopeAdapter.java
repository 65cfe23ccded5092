/*
 * Lists red-envelope bean records, binding each row's type name, time, amount, sender, description
 * and type label through a cached holder. After the text is set, the record's type and flag
 * strings decide which of three views are shown: the amount, the description and a "new" marker.
 * All three start hidden on each bind, and only the matching branch reveals some of them.
 */
package com.bravalor.hsh.trafficpartner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalor.hsh.trafficpartner.R;
import com.bravalor.hsh.trafficpartner.pojo.GetMyRedPckBeanHistory;

import java.util.List;

public class MyRedEnvilopeAdapter extends BaseAdapter {

	private Context context;
	private List<GetMyRedPckBeanHistory.UserBeanHistoryList> list;

	public MyRedEnvilopeAdapter(Context context, List<GetMyRedPckBeanHistory.UserBeanHistoryList> list) {
		super();
		this.context = context;
		this.list = list;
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
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		final ViewHolderMyRedEnvilope holder;
		if (convertView == null) {
			holder = new ViewHolderMyRedEnvilope();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_red_envilope, null);

			holder.item_red_envilope_ll = (LinearLayout) convertView
					.findViewById(R.id.item_red_envilope_ll);
			holder.item_red_envilope_new_tv = (TextView) convertView
					.findViewById(R.id.item_red_envilope_new_tv);
			holder.item_red_envilope_type_tv = (TextView) convertView
					.findViewById(R.id.item_red_envilope_type_tv);
			holder.item_red_envilope_time_tv = (TextView) convertView
					.findViewById(R.id.item_red_envilope_time_tv);
			holder.item_red_envilope_num_tv = (TextView) convertView
					.findViewById(R.id.item_red_envilope_num_tv);
			holder.item_red_envilope_name_tv = (TextView) convertView
					.findViewById(R.id.item_red_envilope_name_tv);
			holder.item_red_envilope_limit_tv = (TextView) convertView
					.findViewById(R.id.item_red_envilope_limit_tv);
			holder.item_red_envilope_laizi_tv = (TextView) convertView
					.findViewById(R.id.item_red_envilope_laizi_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderMyRedEnvilope) convertView.getTag();
		}

		// The amount and description are written here for every row, even though they stay hidden
		// unless a branch below shows them.
		holder.item_red_envilope_type_tv.setText(list.get(position)
				.getBeansTypeName());
		holder.item_red_envilope_time_tv.setText(list.get(position)
				.getInputTime());
		holder.item_red_envilope_num_tv.setText(list.get(position)
				.getBeanUnitName());
		holder.item_red_envilope_limit_tv.setText(list.get(position)
				.getDescription());
		holder.item_red_envilope_laizi_tv
				.setText(list.get(position).getTypeName());
		holder.item_red_envilope_name_tv.setText(list.get(position)
				.getFrom_UserName());

		// 初始化红包显示状态
		holder.item_red_envilope_num_tv.setVisibility(View.GONE);
		holder.item_red_envilope_limit_tv.setVisibility(View.GONE);
		holder.item_red_envilope_new_tv.setVisibility(View.GONE);
		// equals is called on the getter's result, so a record whose type is null throws here, as
		// does a type "2" record whose flag is null.
		if (list.get(position).getType().equals("2")) {
			// Type "2" with flag "0" shows only the marker, and flag "1" shows the amount and
			// description; any other flag leaves all three hidden.
			if (list.get(position).getFlag().equals("0")) {
				holder.item_red_envilope_num_tv.setVisibility(View.GONE);
				holder.item_red_envilope_limit_tv.setVisibility(View.GONE);
				holder.item_red_envilope_new_tv.setVisibility(View.VISIBLE);
			} else if (list.get(position).getFlag().equals("1")) {
				holder.item_red_envilope_num_tv.setVisibility(View.VISIBLE);
				holder.item_red_envilope_limit_tv.setVisibility(View.VISIBLE);
				holder.item_red_envilope_new_tv.setVisibility(View.GONE);

				holder.item_red_envilope_num_tv.setText(list.get(position)
						.getBeanUnitName());
				holder.item_red_envilope_limit_tv.setText(list.get(position)
						.getDescription());
			}
		} else if (list.get(position).getType().equals("3")) {
			holder.item_red_envilope_num_tv.setVisibility(View.VISIBLE);
			holder.item_red_envilope_limit_tv.setVisibility(View.VISIBLE);
			holder.item_red_envilope_new_tv.setVisibility(View.GONE);

			holder.item_red_envilope_num_tv.setText(list.get(position)
					.getBeanUnitName());
			holder.item_red_envilope_limit_tv.setText(list.get(position)
					.getDescription());
		}

		return convertView;
	}

	class ViewHolderMyRedEnvilope {
		public LinearLayout item_red_envilope_ll;
		public TextView item_red_envilope_new_tv;
		public TextView item_red_envilope_type_tv;
		public TextView item_red_envilope_time_tv;
		public TextView item_red_envilope_num_tv;
		public TextView item_red_envilope_name_tv;
		public TextView item_red_envilope_limit_tv;
		public TextView item_red_envilope_laizi_tv;
	}

}
