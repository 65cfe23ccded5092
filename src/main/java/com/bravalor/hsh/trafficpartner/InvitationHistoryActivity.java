/*
 * Shows the user's invitation history as a paged pull-to-refresh list, with the total beans
 * earned. Pages are fetched with the stored credentials, an MD5 token and the current page number,
 * and each reply is appended to one shared list. The page field drives paging: pull-down clears
 * the list and reloads page 1, and pull-up requests the next page. A failed page is stepped back
 * so the next pull asks for it again. Pulling from the end is switched off once the last page
 * reported by the server has loaded.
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
import com.lidroid.xutils.http.RequestParams;
import com.bravalor.hsh.trafficpartner.adapter.InvitationHistoryAdapter;
import com.bravalor.hsh.trafficpartner.base.BaseActivity;
import com.bravalor.hsh.trafficpartner.interfaces.ThreadInterfaceObj;
import com.bravalor.hsh.trafficpartner.pojo.EncryptionUtils;
import com.bravalor.hsh.trafficpartner.pojo.InviteHistoryList;
import com.bravalor.hsh.trafficpartner.theard.CommonThread;
import com.bravalor.hsh.trafficpartner.util.ParamUtil;
import com.bravalor.hsh.trafficpartner.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.bravalor.hsh.trafficpartner.pojo.UrlConfig;

/**
 * 邀请历史
 */
@SuppressWarnings("deprecation")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class InvitationHistoryActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private String username;
    private String password;

    /**
     * Page to request next. Pull-down resets it to 1, pull-up raises it, and a failed later page
     * lowers it again.
     */
    private int page = 1; // 加载历史纪录页码

    private LinearLayout return_ll;
    private TextView jiantou_tv;
    private TextView top_title_word;

    private TextView tv_invitation_history_sumbean;

    private PullToRefreshListView lv_invitation_history;

    protected InvitationHistoryAdapter adapter;

    /**
     * All rows loaded so far across pages. Pull-down empties it and each successful reply appends
     * to it.
     */
    protected List<InviteHistoryList.InviteHistory> lists = new ArrayList<InviteHistoryList.InviteHistory>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_history);

        username = PreferenceUtils.getPrefString(this, "userName", "");
        password = PreferenceUtils.getPrefString(this, "userPWD", "");

        initView();
        initEvent();
        getInviteList(username, password);
    }

    @Override
    public void initView() {

        return_ll = (LinearLayout) findViewById(R.id.return_ll);
        return_ll.setVisibility(View.VISIBLE);

        top_title_word = (TextView) findViewById(R.id.top_title_word);
        top_title_word.setVisibility(View.VISIBLE);
        top_title_word.setText("邀请历史");

        Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");

        jiantou_tv = (TextView) findViewById(R.id.jiantou_tv);
        jiantou_tv.setTypeface(iconfont);
        jiantou_tv.setTextSize(15);
        jiantou_tv.setRotation(90);

        tv_invitation_history_sumbean = (TextView) findViewById(R.id.tv_invitation_history_sumbean);

        lv_invitation_history = (PullToRefreshListView) findViewById(R.id.lv_invitation_history);
        // Starts with pulling enabled at both ends. A reply may later switch off pulling from the
        // end.
        initListView(PullToRefreshBase.Mode.BOTH, true, true);
    }

    private void initEvent() {
        return_ll.setOnClickListener(this);
    }

    /**
     * 配置下拉刷新视图
     *
     * @param mode 刷新模式
     * @param head 头部标签设置
     * @param foot 尾部标签设置
     */
    private void initListView(PullToRefreshBase.Mode mode, boolean head, boolean foot) {
        // Called again after every successful load, so the mode, labels and both listeners are set
        // anew each time.
        lv_invitation_history.setMode(mode);
        if (head) {
            ILoadingLayout startLabels = lv_invitation_history.getLoadingLayoutProxy(head, false);
            startLabels.setPullLabel("下拉刷新...");
            startLabels.setRefreshingLabel("正在载入...");
            startLabels.setReleaseLabel("放开刷新...");
        }
        if (foot) {
            ILoadingLayout endLabels = lv_invitation_history.getLoadingLayoutProxy(false, foot);
            endLabels.setPullLabel("上拉刷新...");
            endLabels.setRefreshingLabel("正在载入...");
            endLabels.setReleaseLabel("放开刷新...");
        }
        lv_invitation_history.setOnRefreshListener(this);
        lv_invitation_history.setOnItemClickListener(this);
    }

    /**
     * 获取邀请历史记录
     */
    private void getInviteList(String userName, String pwd) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", userName);
        map.put("password", pwd);
        map.put("token", EncryptionUtils.MD5(userName + pwd + "YOUR_TOKEN_SALT"));
        // The page goes out as text; for example, page 3 is sent as "3".
        map.put("currentPageIndex", page + ""); // 当前页码
        RequestParams params = ParamUtil.setParams(this, map);
        CommonThread.doPost(this, params, UrlConfig.getInviteList, "加载数据中", new ThreadInterfaceObj.OnSuccessListener() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                InviteHistoryList jsonData = gson.fromJson(data, InviteHistoryList.class);

                // The row count before appending equals the index of the first new row. For
                // example, with 20 rows loaded, page 3's rows start at 20, and setSelection below
                // scrolls there.
                int currentPage = lists.size(); //当前页码起始条数

                lists.addAll(jsonData.getInviteHistoryList());

                tv_invitation_history_sumbean.setText(jsonData.getSumBeans());

                // The adapter is built once with lists. Later replies change that list and
                // notifyDataSetChanged redraws it.
                if (adapter == null) {
                    adapter = new InvitationHistoryAdapter(InvitationHistoryActivity.this, lists);
                    lv_invitation_history.setAdapter(adapter);
                }

                lv_invitation_history.onRefreshComplete();
                adapter.notifyDataSetChanged();
                ListView mListView = lv_invitation_history.getRefreshableView();
                mListView.setSelection(currentPage);

                // pageCount is compared with the page as text. When the last page has loaded, for
                // example page 5 of 5, only pull-down stays enabled, so no further page is
                // requested.
                if (jsonData.getPageCount().equals(page + "")) { // 总共的页数等于页码时
                    initListView(PullToRefreshBase.Mode.PULL_FROM_START, true, false);
                } else {
                    initListView(PullToRefreshBase.Mode.BOTH, true, true);
                }


            }

            @Override
            public void onFail(String data) {
                // Undoes the increment from onPullUpToRefresh. For example, a failed page 3 sets
                // page back to 2, so the next pull-up asks for 3 again. Page 1 is never lowered.
                if (page > 1) { // 没加载到的页下次重新加载
                    page--;
                }
                lv_invitation_history.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_ll:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { // 下拉刷新
        // The list is emptied and redrawn before the request is sent, so if the reload fails the
        // list stays empty.
        lists.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        page = 1;
        getInviteList(username, password);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { // 上拉刷新
        // The page is raised before the request, and the failure handler rolls it back.
        page ++ ;
        getInviteList(username, password);
    }
}
