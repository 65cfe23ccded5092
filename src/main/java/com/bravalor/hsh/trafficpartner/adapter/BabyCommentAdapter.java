/*
 * Binds a list of comment entries to rows that show the commenter's avatar, name, time and text.
 * The constructor casts its Context to Activity for LoadPicUtil.getBitmapUtils, so it must be
 * given an Activity; it passes ic_launcher for both image arguments. getView reuses rows through
 * the holder kept as the view's tag and loads each avatar from its URL with BitmapUtils.display.
 */
package com.bravalor.hsh.trafficpartner.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.bravalor.hsh.trafficpartner.R;
import com.bravalor.hsh.trafficpartner.pojo.GetCommentListBean;
import com.bravalor.hsh.trafficpartner.util.CustomBitmapLoadCallBack;
import com.bravalor.hsh.trafficpartner.util.LoadPicUtil;

import java.util.List;

public class BabyCommentAdapter extends BaseAdapter {

	private Context context;
	private List<GetCommentListBean.CommentList> list;

	/**
	 * Created once per adapter and shared by every row it binds.
	 */
	private BitmapUtils bitmapUtils;

	public BabyCommentAdapter(Context context,
			List<GetCommentListBean.CommentList> list) {
		super();
		this.context = context;
		this.list = list;
		
		//创建图片对象,同时初始化图片缓存配置
		bitmapUtils = LoadPicUtil.getBitmapUtils((Activity)context, R.drawable.ic_launcher,R.drawable.ic_launcher);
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;

		// Only a new row needs inflating and view lookups; a recycled row brings its holder as its
		// tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.baby_comment, null);

			vh.bc_head_iv = (ImageView) convertView
					.findViewById(R.id.bc_head_iv);

			vh.bc_name_tv = (TextView) convertView.findViewById(R.id.bc_name_tv);

			vh.bc_time_tv = (TextView) convertView.findViewById(R.id.bc_time_tv);
			
			vh.bc_content_tv = (TextView) convertView
					.findViewById(R.id.bc_content_tv);

			convertView.setTag(vh);

		} else {

			vh = (ViewHolder) convertView.getTag();
		}

		// Every field, the image included, is set on each bind, so a recycled row shows none of
		// the entry it held before.
		bitmapUtils.display(vh.bc_head_iv, list.get(position).getUserimg(), new CustomBitmapLoadCallBack(true));

		vh.bc_name_tv.setText(list.get(position).getNickName());
		vh.bc_time_tv.setText(list.get(position).getInputTime());
		vh.bc_content_tv.setText(list.get(position).getContent());

		return convertView;
	}

	private class ViewHolder {

		private ImageView bc_head_iv;
		private TextView bc_name_tv;
		private TextView bc_time_tv;
		private TextView bc_content_tv;

	}

}
