/*
 * Shows the signed-in user's order history in a pull-to-refresh list, and lets each row's button
 * pay, cancel, confirm receipt, delete or review an order. onCreate reads the stored credentials.
 * Every request posts them with an MD5 token through CommonThread.doPost, and the callbacks update
 * the shared lists, page and currentPos fields. Pulling down resets to page 1 and clears lists;
 * pulling up moves to the next page and appends to it. A row button stores currentPos, and
 * sometimes oid and pid, before sending a request or opening a dialog with startActivityForResult.
 * The success callback or onActivityResult reads them back later, so they must hold that row's
 * values until the reply arrives.
 */
package com.bravalor.hsh.trafficpartner;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravalor.hsh.trafficpartner.adapter.ChangeHistoryAdapter;
import com.bravalor.hsh.trafficpartner.adapter.ChangeHistoryAdapter.BTNListener;
import com.bravalor.hsh.trafficpartner.base.BaseActivity;
import com.bravalor.hsh.trafficpartner.interfaces.ThreadInterfaceObj.OnSuccessListener;
import com.bravalor.hsh.trafficpartner.pojo.BaseBean;
import com.bravalor.hsh.trafficpartner.pojo.EncryptionUtils;
import com.bravalor.hsh.trafficpartner.pojo.OrderDetailList;
import com.bravalor.hsh.trafficpartner.pojo.OrderDetailList.OrderDetail;
import com.bravalor.hsh.trafficpartner.theard.CommonThread;
import com.bravalor.hsh.trafficpartner.util.ParamUtil;
import com.bravalor.hsh.trafficpartner.util.PreferenceUtils;
import com.bravalor.hsh.trafficpartner.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.bravalor.hsh.trafficpartner.pojo.UrlConfig;

/**
 * 兑换历史
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ChangeHistoryActivity extends BaseActivity implements OnClickListener,OnRefreshListener2<ListView>,OnItemClickListener,BTNListener {
	private PullToRefreshListView lv_change_history;
	private LinearLayout return_ll;
    private TextView jiantou_tv ,top_title_word;
    protected ChangeHistoryAdapter adapter;
    /**
     * One-based page index sent as currentPageIndex. It is raised before a load-more request and
     * lowered again in onFail, so a page that failed to load is asked for again next time.
     */
    private int page = 1;
    private String username;
    private String password;
    /**
     * Backing list shared by reference with the adapter; pages are appended to it, and the status
     * callbacks change or remove entries at currentPos.
     */
    protected List<OrderDetail> lists = new ArrayList<OrderDetail>();
    /**
     * Order and product ids kept from btnClick, because the dialog result comes back later in
     * onActivityResult without them.
     */
    private String oid = "";
    private String pid = "";
	/**
	 * Row index of the last button press, used by the success callbacks to update the matching
	 * entry in lists.
	 */
	private int currentPos = 0;

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_history);
        username = PreferenceUtils.getPrefString(this, "userName", "");
		password = PreferenceUtils.getPrefString(this, "userPWD", "");
		initView();
		initEvent();
		
		// The first load of page 1 runs after initView, so the list view already exists when the
		// callback attaches the adapter.
		getOrderDetailList(username,password);
    }


	private void initEvent() {
		//回退
		return_ll.setOnClickListener(this);
	}


	@Override
	public void initView() {
		//返回
		return_ll = (LinearLayout) findViewById(R.id.return_ll);
		return_ll.setVisibility(View.VISIBLE);
		//标题
		top_title_word = (TextView) findViewById(R.id.top_title_word);
		top_title_word.setVisibility(View.VISIBLE);
		top_title_word.setText("兑换历史");
		//箭头
		Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		jiantou_tv = (TextView) findViewById(R.id.jiantou_tv);
		jiantou_tv.setTypeface(iconfont);
		jiantou_tv.setTextSize(15);
		jiantou_tv.setRotation(90);
		
		lv_change_history = (PullToRefreshListView) findViewById(R.id.lv_change_history);
		// Both pull directions start enabled; the success callback narrows this to pull-from-start
		// once the last page has loaded.
		initListView(Mode.BOTH, true, true);
	}


	/**
	 * 初始化上拉下拉listview，以及是否需要header，footer
	 * @param mode
	 * @param isEnabled
	 * @param isEnabled_footer
	 */
	private void initListView(Mode mode, boolean isEnabled, boolean isEnabled_footer) {
		// Sets the pull mode and relabels only the ends asked for. This runs again after every
		// load, which registers this activity as the refresh and item listener once more each
		// time.
		lv_change_history.setMode(mode);
		if (isEnabled) {
			ILoadingLayout startLabels = lv_change_history.getLoadingLayoutProxy(isEnabled, false);
			startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
			startLabels.setRefreshingLabel("正在载入...");// 刷新时
			startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

		}
		if (isEnabled_footer) {
			ILoadingLayout endLabels = lv_change_history.getLoadingLayoutProxy(false, isEnabled_footer);
			endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
			endLabels.setRefreshingLabel("正在载入...");// 刷新时
			endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
		}
		lv_change_history.setOnRefreshListener(this);
		lv_change_history.setOnItemClickListener(this);
	}
	
	/**
	 * 加载兑换商品历史
	 * @param username
	 * @param password
	 */
	private void getOrderDetailList(final String username, final String password) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);
		// The token is the MD5 of username, password and a fixed suffix; every request in this
		// class builds it the same way.
		map.put("token", EncryptionUtils.MD5(username+password+"YOUR_TOKEN_SALT"));
		map.put("currentPageIndex", ""+page);
		CommonThread.doPost(ChangeHistoryActivity.this, ParamUtil.setParams(ChangeHistoryActivity.this, map), UrlConfig.getOrderDetailList, "加载数据中", new OnSuccessListener() {
			
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				OrderDetailList jsonData = gson.fromJson(result, OrderDetailList.class);
				// The list size before appending is the index of the first new row. Example: with
				// 10 rows held and page 2 adding 10 more, the selection below jumps to position
				// 10, so the new rows start at the top.
				int currentPage = lists.size();
				lists.addAll( jsonData.getOrderDetailList());
				// The adapter is created on the first successful response and then reused, since
				// it keeps the same lists reference and only needs notifying.
				if(adapter==null){
					adapter = new ChangeHistoryAdapter(ChangeHistoryActivity.this, lists,ChangeHistoryActivity.this);
					lv_change_history.setAdapter(adapter);
				}
				lv_change_history.onRefreshComplete();//finishRefress
				adapter.notifyDataSetChanged();
				lv_change_history.getRefreshableView().setSelection(currentPage);
				// Compares the server's pageCount string with the current page. Example: pageCount
				// "3" and page 3 switch to pull-from-start only, so no page 4 request can be made;
				// otherwise both directions stay on.
				if(jsonData.getPageCount().equals(""+page)){
					initListView(Mode.PULL_FROM_START, true, false);
					
				}else{
					initListView(Mode.BOTH, true, true);
				}
			}
			
			@Override
			public void onFail(String result) {
				// Only lowered above 1, so a failed first-page load leaves page at 1.
				if(page>1){// 没加载到的页下次重新加载
					page--;
				}
				lv_change_history.onRefreshComplete();
				} 
			}); 
	}
	
	/* 
	 * 点击事件
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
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


	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clearing and notifying before the request stops old rows from showing while page 1
		// reloads; the callback then appends to an empty list.
		lists.clear();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		page = 1;
		getOrderDetailList(username, password);
	}


	/**
	 * 上拉加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Raised before the request; onFail lowers it again if the page does not arrive.
		page++;
		getOrderDetailList(username, password);
	}


	/**
	 * item点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped order is passed to the detail screen under the "orderDetail" key, which that
		// screen reads back as a Serializable.
		OrderDetail orderDetail = (OrderDetail)parent.getItemAtPosition(position);
		
		Intent intent = new Intent(ChangeHistoryActivity.this,ChangeHistoryDetailActivity.class);
		intent.putExtra("orderDetail", orderDetail);
		startActivity(intent);
	}

	@Override
	public void btnClick(int position, OrderDetail orderDetail, String btnText) {
		// Position is stored before any request or dialog, so the later callbacks know which row
		// to update.
		currentPos = position;
		// Dispatch is on the button's visible text, so these strings must match exactly what the
		// adapter renders.
		if(btnText.equals("等待发货")){
			ToastUtil.TextToast(ChangeHistoryActivity.this, "官人，莫着急", ToastUtil.LENGTH_SHORT);
		}else if(btnText.equals("付款")){
			oid = orderDetail.getOdid();
			// Payment first asks for a password; the answer comes back in onActivityResult under
			// REQUEST_CODE_EDIT.
			showEditDialog("请输入密码",InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD,AlertDialog.REQUEST_CODE_EDIT);
		}else if(btnText.equals("取消订单")){
			// Each action sends a status and type pair: cancel "4"/"3", confirm receipt "9"/"1",
			// delete "11"/"2". The callback in updateOrderStatus branches on the same status to
			// update lists.
			updateOrderStatus(username,password,orderDetail.getOdid(),"4","3");
		}else if(btnText.equals("确认收货")){
			updateOrderStatus(username,password,orderDetail.getOdid(),"9","1");
		}else if(btnText.equals("删除订单")){
			updateOrderStatus(username,password,orderDetail.getOdid(),"11","2");
		}else if(btnText.equals("待评价")){
			oid = orderDetail.getOdid();
			pid = orderDetail.getLink_Pid();
			// 333 is the request code that onActivityResult matches for the review dialog.
			showEditDialog("请评论",InputType.TYPE_CLASS_TEXT,333);
		}if(btnText.equals("已评价")){
			ToastUtil.TextToast(ChangeHistoryActivity.this, "评论仅此一次", ToastUtil.LENGTH_SHORT);
		}
		
		
	}

	/**
	 * 打开editdialog
	 * @param hintStr
	 * @param edit_type
	 * @param requestCode
	 */
	private void showEditDialog(String hintStr,int edit_type,int requestCode) {
		// Opens the AlertDialog activity with its title and hint both set to hintStr, an edit
		// field of the given input type, a cancel option and no message; the entered text comes
		// back as the returnValue extra.
		Intent intentAlertDialog = new Intent(ChangeHistoryActivity.this, AlertDialog.class);
		intentAlertDialog.putExtra(AlertDialog.edit_hint, hintStr);
		intentAlertDialog.putExtra(AlertDialog.isCancel,true);
		intentAlertDialog.putExtra(AlertDialog.isEditText,true);
		intentAlertDialog.putExtra(AlertDialog.isMsg,false);
		intentAlertDialog.putExtra(AlertDialog.isTitle,true);
		intentAlertDialog.putExtra(AlertDialog.title,hintStr);
		intentAlertDialog.putExtra(AlertDialog.edit_type,edit_type);
		startActivityForResult(intentAlertDialog,requestCode);
	}
	
	/**
	 * onActivityResult
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled dialog sends nothing. The request code tells a
		// payment password apart from review text.
		if(resultCode == RESULT_OK && requestCode == AlertDialog.REQUEST_CODE_EDIT){
			String returnValue = data.getStringExtra("returnValue");
			getConfirmPass(username,password,returnValue,oid);
		}else if(resultCode == RESULT_OK && requestCode == 333){
			String returnValue = data.getStringExtra("returnValue");
			submitComment(username,password,oid,pid,returnValue);
		}
	}
	
	/**
	 * 
	 * 付款
	 * @param username
	 * @param password
	 * @param confirmPass
	 * @param oid
	 */
	private void getConfirmPass(final String username, final String password, String confirmPass, String oid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);
		map.put("token", EncryptionUtils.MD5(username+password+"YOUR_TOKEN_SALT"));
		map.put("confirmPass", confirmPass);
		map.put("oid", oid);
	
		CommonThread.doPost(ChangeHistoryActivity.this, ParamUtil.setParams(ChangeHistoryActivity.this, map), UrlConfig.getConfirmPass, "加载数据中", new OnSuccessListener() {
			
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				BaseBean bean = gson.fromJson(result, BaseBean.class);
				// After payment the row's status is set to "2" locally instead of reloading the
				// page, and the adapter redraws the row from it.
				lists.get(currentPos).setLink_StatusId("2");
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFail(String result) {
				lv_change_history.onRefreshComplete();
				} 
			}); 
	}
	
	/**
	 * 
	 * 评论
	 * @param username
	 * @param password
	 * @param oid
	 * @param pid
	 * @param comment
	 */
	private void submitComment(final String username, final String password, String oid, String pid,String comment) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);
		map.put("token", EncryptionUtils.MD5(username+password+"YOUR_TOKEN_SALT"));
		map.put("oid", oid);
		map.put("pid", pid);
		map.put("comment", comment);
		
		CommonThread.doPost(ChangeHistoryActivity.this, ParamUtil.setParams(ChangeHistoryActivity.this, map), UrlConfig.submitComment, "加载数据中", new OnSuccessListener() {
			
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				BaseBean bean = gson.fromJson(result, BaseBean.class);
				// Flag "1" marks the row as reviewed locally, without refetching.
				lists.get(currentPos).setFlag("1");
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFail(String result) {
				lv_change_history.onRefreshComplete();
				} 
			}); 
	}
	
	/**
	 * 
	 * 更新订单状态
	 * @param username
	 * @param password
	 * @param oid
	 * @param status
	 * @param type
	 */
	private void updateOrderStatus(final String username, final String password, String oid, final String status,String type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);
		map.put("token", EncryptionUtils.MD5(username+password+"YOUR_TOKEN_SALT"));
		map.put("oid", oid);
		map.put("status", status);
		map.put("type", type);
		
		CommonThread.doPost(ChangeHistoryActivity.this, ParamUtil.setParams(ChangeHistoryActivity.this, map), UrlConfig.updateOrderStatus, "加载数据中", new OnSuccessListener() {
			
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				BaseBean bean = gson.fromJson(result, BaseBean.class);
				if(status.equals("2")){
				}else if(status.equals("4")){
					// Cancelled ("4") and deleted ("11") orders are taken out of lists, which
					// moves every later row up by one position.
					lists.remove(currentPos);
					adapter.notifyDataSetChanged();
				}else if(status.equals("5")){
				}else if(status.equals("9")){
					
					// After receipt is confirmed ("9"), the row is moved locally to status "11"
					// with flag "0", and the adapter redraws it for that state.
					lists.get(currentPos).setLink_StatusId("11");
					lists.get(currentPos).setFlag("0");
					adapter.notifyDataSetChanged();
				}else if(status.equals("11")){
					lists.remove(currentPos);
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFail(String result) {
				// A failure only stops the refresh indicator; lists is left as it was.
				lv_change_history.onRefreshComplete();
				} 
			}); 
	}
	
}
