/*
 * Shows the user's invite code and lets them share it or go back. initView reads the code from
 * preferences under invitaCode, with an empty string if none is stored, and hooks the share button
 * to BaseUtil.showShare. initEvent hooks the back row, which finishes the activity.
 */
package com.bravalor.hsh.trafficpartner;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalor.hsh.trafficpartner.base.BaseActivity;
import com.bravalor.hsh.trafficpartner.util.BaseUtil;
import com.bravalor.hsh.trafficpartner.util.PreferenceUtils;

/**
 * 邀请码
 */
@SuppressWarnings("deprecation")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class InvitationActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout return_ll;
    private TextView jiantou_tv;
    private TextView top_title_word;
    private TextView my_invite_code_tv;

    private Button invitation_friends_butt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);

        initView();
        initEvent();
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
        top_title_word.setText("邀请");

        my_invite_code_tv = (TextView) findViewById(R.id.my_invite_code_tv);
        // The code is read once when the view is built, so a changed stored value appears only
        // after the screen is opened again.
        my_invite_code_tv.setText(PreferenceUtils.getPrefString(this, "invitaCode", ""));

        invitation_friends_butt = (Button) findViewById(R.id.invitation_friends_butt);
        // The share button's listener is set here rather than in initEvent, but both the share and
        // back clicks are handled by onClick.
        invitation_friends_butt.setOnClickListener(this);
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
            case R.id.invitation_friends_butt:
                BaseUtil.showShare(InvitationActivity.this);
                break;
        }
    }
}
