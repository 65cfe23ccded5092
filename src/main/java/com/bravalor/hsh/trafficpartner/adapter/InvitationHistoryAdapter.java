/*
 * Lists invitation history rows, each showing a time, the invited user's name and a bean value
 * from one entry of the given list. It uses the ViewHolder pattern: a row's three TextViews are
 * looked up once when the row is inflated and stored as its tag, so a recycled row only has its
 * text rebound.
 */
package com.bravalor.hsh.trafficpartner.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravalor.hsh.trafficpartner.R;
import com.bravalor.hsh.trafficpartner.pojo.InviteHistoryList;

import java.util.List;

public class InvitationHistoryAdapter extends BaseAdapter{

	private Activity context;
	/**
	 * The list is kept by reference, not copied; getCount and getView read it live, so changes
	 * show up after notifyDataSetChanged.
	 */
	private List<InviteHistoryList.InviteHistory> list;

	public InvitationHistoryAdapter(Activity context, List<InviteHistoryList.InviteHistory> list) {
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
		final ViewHolderInvitationHistory holder;
		// convertView is null when the list has no recycled row to offer; otherwise its tag is the
		// holder stored when that row was first inflated.
		if (convertView == null) {
			holder= new ViewHolderInvitationHistory();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_invitation_history, null);

			holder.item_invitation_history_tv_time = (TextView) convertView.findViewById(R.id.item_invitation_history_tv_time);
			holder.item_invitation_history_tv_phone = (TextView) convertView.findViewById(R.id.item_invitation_history_tv_phone);
			holder.item_invitation_history_tv_num = (TextView) convertView.findViewById(R.id.item_invitation_history_tv_num);

			convertView.setTag(holder);
		}else {
			holder = (ViewHolderInvitationHistory) convertView.getTag();
		}

		// All three fields are overwritten on every bind, so nothing from a recycled row's earlier
		// position stays on screen.
		holder.item_invitation_history_tv_time.setText(list.get(position).getInputTime());
		holder.item_invitation_history_tv_phone.setText(list.get(position).getInvite_UserName());
		holder.item_invitation_history_tv_num.setText(list.get(position).getBean());

		return convertView;
	}

	class ViewHolderInvitationHistory {
		public TextView item_invitation_history_tv_time;
		public TextView item_invitation_history_tv_phone;
		public TextView item_invitation_history_tv_num;
	}

}
