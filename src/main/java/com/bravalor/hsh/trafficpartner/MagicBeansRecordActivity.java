/*
 * Shows the user's bean history as a paged pull-to-refresh list. onCreate reads the stored
 * credentials, sets up the list and asks for page 1. Pulling down clears the rows and starts again
 * from page 1, while pulling up asks for the next page. Each request posts the credentials, an MD5
 * token and the page index through CommonThread. The success callback appends the rows to the
 * shared lists, creates the adapter once, and turns pull-up off when the last page has arrived;
 * page and lists are the state shared between the refresh callbacks and the network callbacks.
 */
package com.bravalor.hsh.trafficpartner;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravalor.hsh.trafficpartner.adapter.MagicBeansRecordAdapter;
import com.bravalor.hsh.trafficpartner.base.BaseActivity;
import com.bravalor.hsh.trafficpartner.interfaces.ThreadInterfaceObj;
import com.bravalor.hsh.trafficpartner.pojo.EncryptionUtils;
import com.bravalor.hsh.trafficpartner.pojo.GetMyBeanHistory;
import com.bravalor.hsh.trafficpartner.theard.CommonThread;
import com.bravalor.hsh.trafficpartner.util.ParamUtil;
import com.bravalor.hsh.trafficpartner.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.bravalor.hsh.trafficpartner.pojo.UrlConfig;

/**
 * 魔豆记录Activity
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MagicBeansRecordActivity extends BaseActivity implements
		View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	private LinearLayout return_ll;//返回
	private TextView top_title_word;//标题
	private TextView jiantou_tv;//箭头
	private PullToRefreshListView lv_magic_beans_record;//魔豆记录列表控件
	private String username;
	private String password;
	/**
	 * The page index starts at 1 and is sent as currentPageIndex; pull-up raises it before the
	 * request and onFail lowers it again, so a failed page is asked for once more.
	 */
	private int page = 1;
	protected MagicBeansRecordAdapter adapter;
	/**
	 * The adapter holds this same list, so rows added or cleared here appear only after
	 * notifyDataSetChanged is called.
	 */
	protected List<GetMyBeanHistory.UserBeanHistory> lists = new ArrayList<GetMyBeanHistory.UserBeanHistory>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_magic_beans_record);
		// If nothing is stored, both values are empty strings and the request is still sent with
		// them.
		username = PreferenceUtils.getPrefString(this, "userName", "");
		password = PreferenceUtils.getPrefString(this, "userPWD", "");
		initView();
		initEvent();
		getMyBeanHistory(username, password);
	}

	@Override
	public void initView() {
		return_ll = (LinearLayout) findViewById(R.id.return_ll);
		return_ll.setVisibility(View.VISIBLE);

		top_title_word = (TextView) findViewById(R.id.top_title_word);
		top_title_word.setVisibility(View.VISIBLE);
		top_title_word.setText("魔豆记录");

		Typeface font = Typeface.createFromAsset(getAssets(),"iconfont/iconfont.ttf");
		jiantou_tv = (TextView) findViewById(R.id.jiantou_tv);
		jiantou_tv.setTypeface(font);
		jiantou_tv.setTextSize(15);
		jiantou_tv.setRotation(90);
		lv_magic_beans_record = (PullToRefreshListView) findViewById(R.id.lv_magic_beans_record);
		// Both pull directions start enabled; the success callback narrows this to PULL_FROM_START
		// once the last page is loaded.
		initListView(PullToRefreshBase.Mode.BOTH, true, true);
	}
	/**
	 * 设置点击事件
	 */
	private void initEvent() {
		return_ll.setOnClickListener(this);
	}
	/**
	 * 初始化listiew
	 */
	private void initListView(PullToRefreshBase.Mode mode, boolean isStart, boolean isEnd) {
		// This runs again after every response, so the mode, labels and listener are set anew each
		// time. getLoadingLayoutProxy(true, false) targets only the header, and (false, true) only
		// the footer.
		lv_magic_beans_record.setMode(mode);
		// 设置下拉刷新的文字
		if (isStart) {
			ILoadingLayout startLabels = lv_magic_beans_record.getLoadingLayoutProxy(
					isStart, false);
			startLabels.setPullLabel("下拉刷新...");
			startLabels.setRefreshingLabel("正在载入...");
			startLabels.setReleaseLabel("放开刷新...");
		}
		// 设置上拉加载的文字
		if (isEnd) {
			ILoadingLayout endLabels = lv_magic_beans_record.getLoadingLayoutProxy(false,
					isEnd);
			endLabels.setPullLabel("上拉刷新...");
			endLabels.setRefreshingLabel("正在载入...");
			endLabels.setReleaseLabel("放开刷新...");
		}
		// 添加刷新的监听器
		lv_magic_beans_record.setOnRefreshListener(this);
	}
	/**
	 * 获取用户魔豆历史
	 */
	private void getMyBeanHistory(final String username, final String password) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);
		// The token is the MD5 of the username, the password and a fixed suffix joined in that
		// order.
		map.put("token", EncryptionUtils.MD5(username+password+"YOUR_TOKEN_SALT"));
		map.put("currentPageIndex", page + "");
		/**
		 * 联网请求数据
		 */
		CommonThread.doPost(this, ParamUtil.setParams(this, map),
				UrlConfig.getMyBeanHistory, "加载数据中", new ThreadInterfaceObj.OnSuccessListener() {

					@Override
					public void onSuccess(String result) {
						Gson gson = new Gson();
						GetMyBeanHistory jsonData = gson.fromJson(result,
								GetMyBeanHistory.class);
						// The size before appending is the index of the first new row. For
						// example, with 10 rows loaded and 10 more arriving, setSelection(10)
						// keeps the view at the start of the new page.
						int currentPage = lists.size();
						lists.addAll(jsonData.getUserBeanHistoryList());
						// 判断适配器是否已创建
						if (adapter == null) {
							// 初始化listview的适配器
							adapter = new MagicBeansRecordAdapter(
									MagicBeansRecordActivity.this, lists);
							lv_magic_beans_record.setAdapter(adapter);
						}
						// 列表结束加载
						lv_magic_beans_record.onRefreshComplete();
						// 更新适配器
						adapter.notifyDataSetChanged();
						// 列表跳转到当前页留住查看的地方
						lv_magic_beans_record.getRefreshableView()
								.setSelection(currentPage);
						// 判断是否是最后一页
						if (jsonData.getPageCount().equals(page + "")) {
							initListView(PullToRefreshBase.Mode.PULL_FROM_START, true, false);
						} else {
							initListView(PullToRefreshBase.Mode.BOTH, true, true);
						}
					}

					@Override
					public void onFail(String result) {
						// Only pages after the first are rolled back, so page never drops below 1.
						if (page > 1) {// 没加载到的页下次重新加载
							page--;
						}
						// The refresh animation is ended whether or not any data arrived.
						lv_magic_beans_record.onRefreshComplete();
					}
				});
	}
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// The visible list empties at once; the response then refills it from page 1, and
		// setSelection(0) puts it back at the top.
		lists.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		page = 1;
		getMyBeanHistory(username, password);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page ++;
		getMyBeanHistory(username, password);
	}
	/**
	 * 
	 * 设置监听事件
	 */
	@Override
	public void onClick(View v) {
		// Only return_ll is registered with this listener, so finish() is the only action taken.
		switch (v.getId()) {
		case R.id.return_ll://返回事件
			finish();
			break;

		default:
			break;
		}
	}


}
