/*
 * Shows the user's bean history, one row per record, with its type name, time, amount unit,
 * sending user's name, description and type label. Each row's views are cached in a holder stored
 * as the view's tag. getView inflates only when no recycled row is offered and otherwise just
 * rebinds the six text fields.
 */
package com.bravalor.hsh.trafficpartner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravalor.hsh.trafficpartner.R;
import com.bravalor.hsh.trafficpartner.pojo.GetMyBeanHistory;

import java.util.List;

public class MagicBeansRecordAdapter extends BaseAdapter{

	private Context context;
	private List<GetMyBeanHistory.UserBeanHistory> list;

	/**
	 * Accepts any Context, since it is used only to obtain a LayoutInflater.
	 */
	public MagicBeansRecordAdapter(Context context, List<GetMyBeanHistory.UserBeanHistory> list) {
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolderMagicBeansRecord holder;
		if (convertView == null) {
			holder= new ViewHolderMagicBeansRecord();
			// With a null parent, the root's layout parameters from the XML are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_magic_beans_record, null);

			holder.item_magic_bean_type_tv = (TextView) convertView.findViewById(R.id.item_magic_bean_type_tv);
			holder.item_magic_bean_time_tv = (TextView) convertView.findViewById(R.id.item_magic_bean_time_tv);
			holder.item_magic_bean_num_tv = (TextView) convertView.findViewById(R.id.item_magic_bean_num_tv);
			holder.item_magic_bean_name_tv = (TextView) convertView.findViewById(R.id.item_magic_bean_name_tv);
			holder.item_magic_bean_limit_tv = (TextView) convertView.findViewById(R.id.item_magic_bean_limit_tv);
			holder.item_magic_bean_laizi_tv = (TextView) convertView.findViewById(R.id.item_magic_bean_laizi_tv);

			convertView.setTag(holder);
		}else {
			holder = (ViewHolderMagicBeansRecord) convertView.getTag();
		}
		
		// Every field is set on each bind, so a recycled row shows nothing from its earlier
		// position. getItemId returns the position, so ids shift whenever the list changes.
		holder.item_magic_bean_type_tv.setText(list.get(position).getBeansTypeName());
		holder.item_magic_bean_time_tv.setText(list.get(position).getInputTime());
		holder.item_magic_bean_num_tv.setText(list.get(position).getBeanUnitName());
		holder.item_magic_bean_name_tv.setText(list.get(position).getFrom_UserName());
		holder.item_magic_bean_limit_tv.setText(list.get(position).getDescription());
		holder.item_magic_bean_laizi_tv.setText(list.get(position).getTypeName());

		return convertView;
	}

	class ViewHolderMagicBeansRecord {
		public TextView item_magic_bean_type_tv;
		public TextView item_magic_bean_time_tv;
		public TextView item_magic_bean_num_tv;
		public TextView item_magic_bean_name_tv;
		public TextView item_magic_bean_limit_tv;
		public TextView item_magic_bean_laizi_tv;
	}

}
