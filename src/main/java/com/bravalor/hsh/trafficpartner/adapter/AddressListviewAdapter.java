/*
 * Shows a list of addresses, each row with a default checkbox, an edit control and a delete
 * control, and passes user actions to one OnItemClickListener. The constructor fills a
 * position-to-boolean map from each address's isDefault flag. The map is a static field, so all
 * instances and the static getMap and setMap share it, and creating a new adapter replaces it.
 * getView sets the checkbox from that map by row position. Deletion asks for confirmation in a
 * dialog before it calls onDelete.
 */
package com.bravalor.hsh.trafficpartner.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalor.hsh.trafficpartner.R;
import com.bravalor.hsh.trafficpartner.pojo.AddressListBean.AddressBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressListviewAdapter extends BaseAdapter{
	private List<AddressBean> addressBeans;
	private Context mContext;
	/**
	 * Keyed by list position; true marks the default address.
	 */
	private static Map<Integer, Boolean> map;
	/**
	 * @return the map
	 */
	public static Map<Integer, Boolean> getMap() {
		return map;
	}

	/**
	 * @param map the map to set
	 */
	public static void setMap(Map<Integer, Boolean> map) {
		// Replaces the shared map for every instance; getView reads the new map the next time it
		// binds a row.
		AddressListviewAdapter.map = map;
	}

	public AddressListviewAdapter(Context context, List<AddressBean> addresses){
		mContext = context;
		addressBeans = addresses;
		// Creating an adapter clears the shared state by assigning a fresh map, which is then
		// filled from the given list.
		map = new HashMap<Integer, Boolean>();
		initData(addressBeans);
	}

	private void initData(List<AddressBean> addresses) {
		for(int i = 0; i < addresses.size(); i++){
			// Only the exact string "1" counts as default; any other value, including null, maps
			// to false. For example, flags "0", "1", "0" give {0=false, 1=true, 2=false}.
			if("1".equals(addresses.get(i).getIsDefault())){
				map.put(i, true);
			}else{
				map.put(i, false);
			}
		}
	}

	@Override
	public int getCount() {
		return addressBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return addressBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is passed in; the holder stored as the
		// view's tag lets reused rows skip the view lookups.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).
					inflate(R.layout.item_address_list, null);
			holder.item_address_default = (CheckBox) convertView.findViewById(R.id.item_address_default);
			holder.item_address_edit = (LinearLayout) convertView.findViewById(R.id.item_address_edit);
			holder.item_address_delete = (LinearLayout) convertView.findViewById(R.id.item_address_delete);
			holder.item_address_name = (TextView) convertView.findViewById(R.id.item_address_name);
			holder.item_address_phone = (TextView) convertView.findViewById(R.id.item_address_phone);
			holder.item_address_details = (TextView) convertView.findViewById(R.id.item_address_details);

			// The edit and delete icons are glyphs from the bundled icon font, which is loaded
			// once for each newly inflated row.
			Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(), "iconfont/iconfont.ttf");
			holder.item_address_edit_tv = (TextView) convertView.findViewById(R.id.item_address_edit_tv);
			holder.item_address_edit_tv.setTypeface(iconfont);
			holder.item_address_edit_tv.setTextSize(20);
			holder.item_address_delete_tv = (TextView) convertView.findViewById(R.id.item_address_delete_tv);
			holder.item_address_delete_tv.setTypeface(iconfont);
			holder.item_address_delete_tv.setTextSize(20);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.item_address_name.setText(addressBeans.get(position).getName());
		holder.item_address_phone.setText(addressBeans.get(position).getTel());
		holder.item_address_details.setText(addressBeans.get(position).getAddress());

		// With an empty map the checkbox keeps whatever state the recycled view had. Otherwise the
		// map needs an entry for this position, because the Boolean it returns is unboxed.
		if (map.size() > 0) {
			holder.item_address_default.setChecked(map.get(position));
		}

		// A final copy lets the click listener read this row's checkbox.
		final ViewHolder holder2 = holder;
		holder.item_address_default.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// By the time this runs, the click has already toggled the checkbox. So
				// onItemClick fires only when the box becomes checked, and unchecking sends
				// nothing.
				if (holder2.item_address_default.isChecked()) {
					mOnItemClickListener.onItemClick(position);
				}
			}
		});

		holder.item_address_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edit passes the bean itself, while delete and item click pass only the position.
				mOnItemClickListener.onEdit(addressBeans.get(position));
			}
		});

		holder.item_address_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mContext)
					.setTitle("删除地址")
					.setMessage("确定要删除吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// onDelete is called only after the confirm button is pressed; cancel
							// just dismisses the dialog.
							mOnItemClickListener.onDelete(position);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.show();
			}
		});
		// A tap elsewhere on the row sends the same onItemClick as checking the default box.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnItemClickListener.onItemClick(position);
			}
		});
		return convertView;
	}

	private class ViewHolder{
		private CheckBox item_address_default;
		private LinearLayout item_address_edit;
        private TextView item_address_edit_tv;
		private LinearLayout item_address_delete;
        private TextView item_address_delete_tv;
		private TextView item_address_name;
		private TextView item_address_phone;
		private TextView item_address_details;
		
	}

	/**
	 * Must be set before any row control is clicked, because the click handlers call it without a
	 * null check.
	 */
	private OnItemClickListener mOnItemClickListener;
	public void setOnItemClickListener(OnItemClickListener onItemClickListener){
		mOnItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener{
		void onDelete(int position);
		void onEdit(AddressBean bean);
		void onItemClick(int position);
	}
}
