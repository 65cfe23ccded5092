/*
 * Shows the daily sign-in screen. On creation it reads the stored user name and password, looks up
 * and wires the views, then posts the credentials with an MD5 token to fetch the sign-in status,
 * streak, bean count and a product list. The reply fills a horizontal list and sets siginFlag,
 * which the sign-in button reads: "0" sends the sign-in request, "1" only shows a toast. Tapping a
 * list item opens MallDetailsActivity with that item's id, and two text links open the invitation
 * and red envelope screens.
 */
package com.bravalor.hsh.trafficpartner;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.bravalor.hsh.trafficpartner.adapter.SignInAdapter;
import com.bravalor.hsh.trafficpartner.base.BaseActivity;
import com.bravalor.hsh.trafficpartner.interfaces.ThreadInterfaceObj;
import com.bravalor.hsh.trafficpartner.pojo.EncryptionUtils;
import com.bravalor.hsh.trafficpartner.pojo.GetIn;
import com.bravalor.hsh.trafficpartner.pojo.GetInInput;
import com.bravalor.hsh.trafficpartner.theard.CommonThread;
import com.bravalor.hsh.trafficpartner.util.ParamUtil;
import com.bravalor.hsh.trafficpartner.util.PreferenceUtils;
import com.bravalor.hsh.trafficpartner.util.StringUtils;
import com.bravalor.hsh.trafficpartner.util.ToastUtil;
import com.bravalor.hsh.trafficpartner.view.HorizontalListView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import com.bravalor.hsh.trafficpartner.pojo.UrlConfig;

/**
 * 每日签到
 */
@SuppressWarnings("deprecation")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HomePageSignInActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Read from preferences in onCreate and reused for both requests; each is an empty string when
     * nothing is stored.
     */
    private String username;
    private String password;

    private LinearLayout return_ll;
    private TextView jiantou_tv;
    private TextView top_title_word;
    private ImageButton ibtn_sign_in;
    private HorizontalListView hlv_sign_in;
    private TextView hd_md_day;
    private TextView ts_tv;
    private TextView hd_md_tv;

    private TextView yaoqing_hy_md_tv;
    private TextView shoufa_hb_md_tv;

    /**
     * Sign-in state from the server: empty until getInInput succeeds, "1" once today's sign-in is
     * done, "0" while it is still open. onClick ignores the sign-in button while it is empty.
     */
    protected String siginFlag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_sign_in);

        username = PreferenceUtils.getPrefString(this, "userName", "");
        password = PreferenceUtils.getPrefString(this, "userPWD", "");

        // initView must run before initEvent and before the request, because both set listeners
        // on, or write into, the views it looks up.
        initView();
        initEvent();
        getInInput(username, password);
    }

    @Override
    public void initView() {

        Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");

        jiantou_tv = (TextView) findViewById(R.id.jiantou_tv);
        jiantou_tv.setTypeface(iconfont);
        jiantou_tv.setTextSize(15);
        jiantou_tv.setRotation(90);

        return_ll = (LinearLayout) findViewById(R.id.return_ll);
        return_ll.setVisibility(View.VISIBLE);

        top_title_word = (TextView) findViewById(R.id.top_title_word);
        top_title_word.setVisibility(View.VISIBLE);
        top_title_word.setText("每日签到");

        ibtn_sign_in = (ImageButton) findViewById(R.id.ibtn_sign_in);
        hlv_sign_in = (HorizontalListView) findViewById(R.id.hlv_sign_in);

        hd_md_day = (TextView) findViewById(R.id.hd_md_day);

        ts_tv = (TextView) findViewById(R.id.ts_tv);

        hd_md_tv = (TextView) findViewById(R.id.hd_md_tv);

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // getHeight on the default display is deprecated, which the class-level SuppressWarnings
        // covers.
        int height = wm.getDefaultDisplay().getHeight();

        // 签到按钮边长按屏幕高度计算
        int item_wh = height / 10 * 4 / 10 * 5;

        // The side length uses integer division at each step, so it comes out near a fifth of the
        // height. For example, a height of 1920 gives 192, then 768, then 76, then 380 pixels.
        ibtn_sign_in.setLayoutParams(new LinearLayout.LayoutParams(item_wh, item_wh));

        yaoqing_hy_md_tv = (TextView) findViewById(R.id.yaoqing_hy_md_tv);
        shoufa_hb_md_tv = (TextView) findViewById(R.id.shoufa_hb_md_tv);
    }

    /**
     * 获取用户每天签到的信息
     */
    private void getInInput(String userName, String pwd) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", userName);
        map.put("password", pwd);
        // The token is the MD5 of user name, password and a fixed suffix, recomputed for every
        // request; getIn sends the same three fields.
        map.put("token", EncryptionUtils.MD5(userName + pwd + "YOUR_TOKEN_SALT"));
        RequestParams params = ParamUtil.setParams(this, map);
        // doPost shows the given loading message and hands the raw response text to onSuccess,
        // which parses it with Gson.
        CommonThread.doPost(this, params, UrlConfig.getInInput, "加载数据中", new ThreadInterfaceObj.OnSuccessListener() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                GetInInput jsonData = gson.fromJson(data, GetInInput.class);
                // A new SignInAdapter is set on every successful load. The item click listener is
                // registered only once the list has data.
                hlv_sign_in.setAdapter(new SignInAdapter(HomePageSignInActivity.this, jsonData.getLatestPublishList()));
                hlv_sign_in.setOnItemClickListener(HomePageSignInActivity.this);

                siginFlag = jsonData.getFlag();// 签到状态标记
                // Both branches show the streak and bean count, and only the day label differs:
                // "明天" when today's sign-in is done, "今天" while it is open. Any other flag value
                // leaves the labels unchanged.
                if (siginFlag.equals("1")) {
                    ts_tv.setText(jsonData.getSumDay());
                    hd_md_tv.setText(jsonData.getGiveBean());
                    hd_md_day.setText("明天");
                } else if (siginFlag.equals("0")) {
                    ts_tv.setText(jsonData.getSumDay());
                    hd_md_tv.setText(jsonData.getGiveBean());
                    hd_md_day.setText("今天");
                }
            }

            // On failure siginFlag stays empty, so later taps on the sign-in button do nothing.
            @Override
            public void onFail(String data) {
            }
        });
    }

    /**
     * 每日签到
     */
    private void getIn(String userName, String pwd) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", userName);
        map.put("password", pwd);
        map.put("token", EncryptionUtils.MD5(userName + pwd + "YOUR_TOKEN_SALT"));
        RequestParams params = ParamUtil.setParams(this, map);
        // Same credentials and token as getInInput, posted to the sign-in endpoint instead.
        CommonThread.doPost(this, params, UrlConfig.getIn, "加载数据中", new ThreadInterfaceObj.OnSuccessListener() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                GetIn jsonData = gson.fromJson(data, GetIn.class);
                // The toast text is built from the reply. For example, sumDay 3 and giveBean 5
                // give "连续签到3天，今日获得5魔豆".
                ToastUtil.TextToast(HomePageSignInActivity.this, "连续签到" + jsonData.getSumDay() + "天，今日获得" + jsonData.getGiveBean() + "魔豆", ToastUtil.LENGTH_SHORT);
                // Setting the flag locally makes a second tap show the already-signed toast
                // without another request. The streak and bean texts on screen are not reloaded
                // here.
                siginFlag = "1";
            }

            @Override
            public void onFail(String data) {
            }
        });
    }

    private void initEvent() {
        return_ll.setOnClickListener(this);

        ibtn_sign_in.setOnClickListener(this);

        yaoqing_hy_md_tv.setOnClickListener(this);
        shoufa_hb_md_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_ll:
                finish();
                break;

            case R.id.yaoqing_hy_md_tv:
                Intent intent2 = new Intent(HomePageSignInActivity.this, InvitationActivity.class);
                startActivity(intent2);
                break;

            case R.id.shoufa_hb_md_tv:
                Intent intent3 = new Intent(HomePageSignInActivity.this, RedEnvelopeActivity.class);
                startActivity(intent3);
                break;

            case R.id.ibtn_sign_in:
                // 执行签到
                if (!StringUtils.isEmpty(siginFlag)) {
                    // Only "0" triggers the request. An empty or unknown flag falls through
                    // without any feedback.
                    if (siginFlag.equals("1")) {
                        ToastUtil.TextToast(HomePageSignInActivity.this, "今日已签到", ToastUtil.LENGTH_SHORT);
                    } else if (siginFlag.equals("0")) {
                        getIn(username, password);
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
        // Rows come from SignInAdapter, so the item is cast to GetInInput.LatestPublish, and its
        // id goes to the detail screen as the pId extra.
        GetInInput.LatestPublish getInputData = (GetInInput.LatestPublish) parent.getItemAtPosition(position);
        Intent intent = new Intent(HomePageSignInActivity.this, MallDetailsActivity.class);
        intent.putExtra("pId", (Serializable) getInputData.getId());
        startActivity(intent);
    }
}
