/*
 * Shows a paged list of comments for the product whose id arrives in the launching intent,
 * fetching each page from the server with the stored login. onCreate reads the credentials, builds
 * the views and requests page 1. Pull-down clears the shared commentList and resets page to 1,
 * pull-up advances page, and both call getCommentListjk. Its success callback appends the parsed
 * rows, binds the adapter once, scrolls to the first new row and limits pulling to the top edge
 * once the last page arrives; failure undoes the page advance.
 */
package com.bravalor.hsh.trafficpartner;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravalor.hsh.trafficpartner.adapter.BabyCommentAdapter;
import com.bravalor.hsh.trafficpartner.base.BaseActivity;
import com.bravalor.hsh.trafficpartner.interfaces.ThreadInterfaceObj;
import com.bravalor.hsh.trafficpartner.pojo.EncryptionUtils;
import com.bravalor.hsh.trafficpartner.pojo.GetCommentListBean;
import com.bravalor.hsh.trafficpartner.theard.CommonThread;
import com.bravalor.hsh.trafficpartner.util.ParamUtil;
import com.bravalor.hsh.trafficpartner.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.bravalor.hsh.trafficpartner.pojo.UrlConfig;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CommentListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private LinearLayout return_ll;
	private TextView top_title_word;
	private TextView jiantou_tv;
	
	private PullToRefreshListView baby_comment_lv;
	private BabyCommentAdapter babyCommentAdapter; 
	/**
	 * The adapter is built over this same list object, so it is only cleared and appended, never
	 * reassigned, which keeps the adapter in step after notifyDataSetChanged.
	 */
	private List<GetCommentListBean.CommentList> commentList = new ArrayList<GetCommentListBean.CommentList>();
	private String username;
	private String password;
	private int currentItem = 0;
	/**
	 * One-based page number sent as currentPageIndex; it is advanced before a pull-up request and
	 * rolled back if that request fails.
	 */
	private int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		username = PreferenceUtils.getPrefString(this, "userName", "");
		password = PreferenceUtils.getPrefString(this, "userPWD", "");
		initView();
		initEvent();
		// First load, with page still 1 and the list empty.
		getCommentListjk(username,password);
	}

	@Override
	public void initView() {
		return_ll = (LinearLayout) this.findViewById(R.id.return_ll);
		return_ll.setVisibility(View.VISIBLE);
		top_title_word = (TextView) this.findViewById(R.id.top_title_word);
		top_title_word.setVisibility(View.VISIBLE);
		top_title_word.setText("评价列表");
		Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		jiantou_tv = (TextView) this.findViewById(R.id.jiantou_tv);
		jiantou_tv.setTypeface(iconfont);
		jiantou_tv.setTextSize(15);
		jiantou_tv.setRotation(90);
		
		baby_comment_lv = (PullToRefreshListView) findViewById(R.id.baby_comment_lv);
		// Both edges start enabled; each successful response may narrow this to pull-down only.
		initListView(PullToRefreshBase.Mode.BOTH,true,true);
	}
	
	/**
	 * Only the enabled edges get labels, and the listeners are set again on every call, which each
	 * response triggers.
	 */
	private void initListView(PullToRefreshBase.Mode mode, boolean isStart, boolean isEnd) {
		baby_comment_lv.setMode(mode);
		if(isStart){
			ILoadingLayout startLabels = baby_comment_lv.getLoadingLayoutProxy(isStart, false);
			startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
			startLabels.setRefreshingLabel("正在载入...");// 刷新时
			startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示
		}
		if(isEnd){
			ILoadingLayout endLabels = baby_comment_lv.getLoadingLayoutProxy(false, isEnd);
			endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
			endLabels.setRefreshingLabel("正在载入...");// 刷新时
			endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
		}
		baby_comment_lv.setOnRefreshListener(this);
		baby_comment_lv.setOnItemClickListener(this);
	}

	private void initEvent() {
		return_ll.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_ll:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
	/**
	 * The token is the MD5 of username plus password plus a fixed suffix; pid is null if the
	 * intent lacks a "productId" extra.
	 */
	private void getCommentListjk(String username, String password) {
		String productId = getIntent().getStringExtra("productId");
		System.out.println("------productId----"+productId);
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);
		map.put("token", EncryptionUtils.MD5(username + password + "YOUR_TOKEN_SALT"));
		map.put("pid", productId);
		map.put("currentPageIndex", page + "");
		CommonThread.doPost(CommentListActivity.this,ParamUtil.setParams(CommentListActivity.this, map), UrlConfig.getCommentList,"加载数据中", new ThreadInterfaceObj.OnSuccessListener() {
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				GetCommentListBean jsonData = gson.fromJson(result, GetCommentListBean.class);
				// The size before appending is the index of the first new row: with 20 rows shown
				// and 20 more arriving, the selection jumps to row 20.
				int currentPage = commentList.size();
                commentList.addAll(jsonData.getCommentList());
              
                // Created only on the first success; later responses reuse it because it already
                // holds commentList.
                if (babyCommentAdapter == null) {
                	babyCommentAdapter = new BabyCommentAdapter(CommentListActivity.this, commentList);
                	baby_comment_lv.setAdapter(babyCommentAdapter);
                }
                // Ends the pull animation before the list is refreshed and scrolled.
                baby_comment_lv.onRefreshComplete();
                babyCommentAdapter.notifyDataSetChanged();
                baby_comment_lv.getRefreshableView().setSelection(currentPage);
                // The page count is compared as text: with pageCount "3" and page 3, pull-up is
                // turned off so no page beyond the last is requested.
                if(jsonData.getPageCount().equals(page+"")){
					initListView(PullToRefreshBase.Mode.PULL_FROM_START,true,false);//下拉
				}else{
					initListView(PullToRefreshBase.Mode.BOTH,true,true);//上下拉动
				}
			}

			@Override
			public void onFail(String result) {
				// Undoes the advance from onPullUpToRefresh so the next pull-up asks for the same
				// page again; page never drops below 1.
				if (page > 1) {// 没加载到的页下次重新加载
					page--;
				}
				baby_comment_lv.onRefreshComplete();
			}
		});

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Empties the list first and notifies so stale rows vanish before page 1 is fetched again.
		commentList.clear();
		if (babyCommentAdapter != null) {
			babyCommentAdapter.notifyDataSetChanged();
		}
        page = 1;
        getCommentListjk(username,password);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advanced before the request so getCommentListjk sends the next page number.
		page += 1;
        getCommentListjk(username,password);
	}
}
