/*
 * Shows the user's red-packet history in a pull-to-refresh list fetched page by page. page, lists
 * and adapter are shared state. Pulling down clears lists and reloads page 1; pulling up
 * increments page and appends the next page to lists, the list the adapter was built on. Tapping a
 * row opens OpenRedEnvelopeActivity with that entry. On return, onResume uses currentItem and the
 * static isOpened flag to mark that entry as opened locally.
 */
package com.bravalor.hsh.trafficpartner;

import android.annotation.TargetApi;
import android.content.Intent;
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
import com.bravalor.hsh.trafficpartner.adapter.MyRedEnvilopeAdapter;
import com.bravalor.hsh.trafficpartner.base.BaseActivity;
import com.bravalor.hsh.trafficpartner.interfaces.ThreadInterfaceObj;
import com.bravalor.hsh.trafficpartner.pojo.EncryptionUtils;
import com.bravalor.hsh.trafficpartner.pojo.GetMyRedPckBeanHistory;
import com.bravalor.hsh.trafficpartner.theard.CommonThread;
import com.bravalor.hsh.trafficpartner.util.ParamUtil;
import com.bravalor.hsh.trafficpartner.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.bravalor.hsh.trafficpartner.pojo.UrlConfig;

/**
 * 描述：我的红包
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MyRedEnvilopeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private TextView jiantou_tv, top_title_word;

    private LinearLayout return_ll;//返回键
    private PullToRefreshListView lv_red_envilope;//红包列表

    /**
     * 1-based page number sent as currentPageIndex; onFail rolls it back so a failed page is
     * requested again.
     */
    private int page = 1;//当前页码
    private List<GetMyRedPckBeanHistory.UserBeanHistoryList> lists = new ArrayList<GetMyRedPckBeanHistory.UserBeanHistoryList>();
    private MyRedEnvilopeAdapter adapter;
    private String username, password;

    /**
     * Public and static, read and cleared in onResume; nothing in this class sets it to true.
     */
    public static boolean isOpened = false;
    /**
     * Index into lists of the entry onResume may mark; set both by row taps and by each page load.
     */
    private int currentItem = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_red_envilope);
        username = PreferenceUtils.getPrefString(MyRedEnvilopeActivity.this, "userName", "");
        password = PreferenceUtils.getPrefString(MyRedEnvilopeActivity.this, "userPWD", "");
        initView();
        initEvent();

        getMyRedPckBeanHistory(username, password);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The bounds check covers currentItem left at lists.size() by a load, set to -1 by a tap,
        // or past the end after a pull-down cleared the list.
        if(currentItem>=0 && currentItem<lists.size() && adapter!=null){
            if(isOpened){
                // Only type "2" entries with flag "0" change, to "1"; type "3" and other types
                // keep their flag, but the list is still redrawn.
                if(lists.get(currentItem).getType().equals("2")){
                    if(lists.get(currentItem).getFlag().equals("1")){

                    }else if(lists.get(currentItem).getFlag().equals("0")){
                        lists.get(currentItem).setFlag("1");
                    }
                }else if(lists.get(currentItem).getType().equals("3")){

                }
                adapter.notifyDataSetChanged();
                isOpened = false;//只标一次，免得之后回到本页时把别的红包标成已拆
            	
            }
        }
    }

    @Override
    public void initView() {
        return_ll = (LinearLayout) findViewById(R.id.return_ll);
        return_ll.setVisibility(View.VISIBLE);
        top_title_word = (TextView) findViewById(R.id.top_title_word);
        top_title_word.setVisibility(View.VISIBLE);
        top_title_word.setText("我的红包");

        Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");

        //顶部返回键
        jiantou_tv = (TextView) findViewById(R.id.jiantou_tv);
        jiantou_tv.setTypeface(iconfont);
        jiantou_tv.setTextSize(15.0f);
        jiantou_tv.setRotation(90);//旋转


        lv_red_envilope = (PullToRefreshListView) findViewById(R.id.lv_red_envilope);//红包列表
        // Starts with both pull directions; the reply switches to pull-down only once the last
        // page has loaded.
        initListView(PullToRefreshBase.Mode.BOTH, true, true);

    }

    private void initListView(PullToRefreshBase.Mode mode, boolean isStart, boolean isEnd) {
        lv_red_envilope.setMode(mode);//刷新模式
        if (isStart) {
            // Passing (true, false) here selects only the header labels, and (false, true) below
            // selects only the footer labels.
            ILoadingLayout startLabels = lv_red_envilope.getLoadingLayoutProxy(isStart, false);
            startLabels.setPullLabel("下拉刷新...");//下拉刷新
            startLabels.setRefreshingLabel("正在载入...");// 刷新时
            startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示
        }
        if (isEnd) {
            ILoadingLayout endLabels = lv_red_envilope.getLoadingLayoutProxy(false, isEnd);
            endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
            endLabels.setRefreshingLabel("正在载入...");// 刷新时
            endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
        }
        lv_red_envilope.setOnRefreshListener(this);

    }

    private void initEvent() {
        return_ll.setOnClickListener(this);
        lv_red_envilope.setOnItemClickListener(this);
    }

    /**
     * 获取用户的所有红包信息
     */
    private void getMyRedPckBeanHistory(String username, String password) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", username);
        map.put("password", password);
        map.put("token", EncryptionUtils.MD5(username + password + "TOKEN_SALT_PLACEHOLDER"));
        map.put("currentPageIndex", page + "");
        CommonThread.doPost(MyRedEnvilopeActivity.this, ParamUtil.setParams(MyRedEnvilopeActivity.this, map), UrlConfig.getMyRedPckBeanHistory, "加载数据中", new ThreadInterfaceObj.OnSuccessListener() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                GetMyRedPckBeanHistory jsonData = gson.fromJson(result, GetMyRedPckBeanHistory.class);
                // Records where the new page starts before appending, so the list scrolls to the
                // first new row; for example, with 10 rows held and 10 more arriving on page 2,
                // the selection goes to index 10.
                currentItem = lists.size();
                lists.addAll(jsonData.getUserBeanHistoryList());
                // The adapter is created once over lists itself; later pages only change lists and
                // notify.
                if(adapter==null){
                    adapter = new MyRedEnvilopeAdapter(MyRedEnvilopeActivity.this, lists);
                    lv_red_envilope.setAdapter(adapter);
                }
                //刷新完成
                lv_red_envilope.onRefreshComplete();
                adapter.notifyDataSetChanged();
                lv_red_envilope.getRefreshableView().setSelection(currentItem);
                // pageCount arrives as a string and is compared with page as text; for example,
                // pageCount "3" after loading page 3 turns off pull-up, and otherwise both
                // directions stay on.
                if (jsonData.getPageCount().equals(page + "")) {
                    initListView(PullToRefreshBase.Mode.PULL_FROM_START, true, false);
                } else {
                    initListView(PullToRefreshBase.Mode.BOTH, true, true);
                }
            }

            @Override
            public void onFail(String result) {
                // For example, if loading page 3 fails, page drops back to 2 and the next pull-up
                // asks for 3 again; page 1 is never lowered.
                if (page > 1) {// 没加载到的页下次重新加载
                    page--;
                }
            	lv_red_envilope.onRefreshComplete();
            }
        });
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

    /**
     * 当下拉刷新的时候
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Clearing and notifying first stops the adapter from showing rows that are about to be
        // replaced.
        lists.clear();
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
        page = 1;
        getMyRedPckBeanHistory(username, password);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request; onFail undoes it if the load fails.
        page++;
        getMyRedPckBeanHistory(username, password);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position counts a header row ahead of the data, so subtracting one gives the
        // index into lists that onResume uses; getItemAtPosition still takes the raw position.
        currentItem = position - 1;
        GetMyRedPckBeanHistory.UserBeanHistoryList userBeanHistoryList = (GetMyRedPckBeanHistory.UserBeanHistoryList) parent.getItemAtPosition(position);
        Intent intent = new Intent(MyRedEnvilopeActivity.this, OpenRedEnvelopeActivity.class);
        intent.putExtra("userBeanHistoryList", userBeanHistoryList);
        startActivity(intent);
    }
}
