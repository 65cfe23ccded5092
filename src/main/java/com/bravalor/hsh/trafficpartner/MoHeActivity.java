/*
 * Builds a static screen titled 我的魔盒, with the shared header's back control and a right-hand label
 * reading 魔豆记录, then styles three rows and a large central view with an icon font loaded from the
 * app's assets. initView must run after setContentView because every view is looked up by id in
 * that layout. initEvent must follow initView because it uses the return_ll field that initView
 * fills. Only the back control gets a click handler, and it closes the activity.
 */
package com.bravalor.hsh.trafficpartner;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalor.hsh.trafficpartner.base.BaseActivity;

/**
 * 描述：魔盒首页
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MoHeActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Text views that draw glyphs from the icon font; the jiantou_* ones are arrows that initView
     * points by rotating the view.
     */
    private TextView jiantou_tv,tong_yong_modou_tv,jiantou_ty_tv,xian_shi_modou_tv,jiantou_xs_tv,hong_bao_modou_tv,jiantou_hb_tv,mo_he_fang_tv,top_title_word,right_tv;

    private LinearLayout return_ll;//返回键
    private LinearLayout right_ll;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mo_he);
        initView();
        initEvent();
    }

    @Override
    public void initView() {
        return_ll = (LinearLayout)findViewById(R.id.return_ll);
        return_ll.setVisibility(View.VISIBLE);
        top_title_word = (TextView)findViewById(R.id.top_title_word);
        top_title_word.setVisibility(View.VISIBLE);
        top_title_word.setText("我的魔盒");

        right_ll = (LinearLayout)findViewById(R.id.right_ll);
        right_ll.setVisibility(View.VISIBLE);
        right_tv = (TextView)findViewById(R.id.right_tv);
        right_tv.setText("魔豆记录");

        // Loaded once here and shared by every styled view below; createFromAsset throws if no
        // file exists at this asset path.
        Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");

        //顶部返回键
        jiantou_tv = (TextView)findViewById(R.id.jiantou_tv);
        jiantou_tv.setTypeface(iconfont);
        jiantou_tv.setTextSize(15.0f);
        // The back arrow turns 90 degrees, while the row arrows below turn the other way, by -90.
        jiantou_tv.setRotation(90);//旋转

        //中间
        tong_yong_modou_tv = (TextView)findViewById(R.id.tong_yong_modou_tv);
        tong_yong_modou_tv.setTypeface(iconfont);
        tong_yong_modou_tv.setTextSize(20.0f);
        jiantou_ty_tv = (TextView)findViewById(R.id.jiantou_ty_tv);
        jiantou_ty_tv.setTypeface(iconfont);
        jiantou_ty_tv.setTextSize(15.0f);
        jiantou_ty_tv.setRotation(-90);//旋转

        xian_shi_modou_tv = (TextView)findViewById(R.id.xian_shi_modou_tv);
        xian_shi_modou_tv.setTypeface(iconfont);
        xian_shi_modou_tv.setTextSize(20.0f);
        jiantou_xs_tv = (TextView)findViewById(R.id.jiantou_xs_tv);
        jiantou_xs_tv.setTypeface(iconfont);
        jiantou_xs_tv.setTextSize(15.0f);
        jiantou_xs_tv.setRotation(-90);//旋转

        hong_bao_modou_tv = (TextView)findViewById(R.id.hong_bao_modou_tv);
        hong_bao_modou_tv.setTypeface(iconfont);
        hong_bao_modou_tv.setTextSize(20.0f);
        jiantou_hb_tv = (TextView)findViewById(R.id.jiantou_hb_tv);
        jiantou_hb_tv.setTypeface(iconfont);
        jiantou_hb_tv.setTextSize(15.0f);
        jiantou_hb_tv.setRotation(-90);//旋转


        //魔盒
        mo_he_fang_tv = (TextView)findViewById(R.id.mo_he_fang_tv);
        mo_he_fang_tv.setTypeface(iconfont);
        // Drawn at 70 sp, far larger than the 20 sp row icons.
        mo_he_fang_tv.setTextSize(70.0f);
    }
    private void initEvent(){
        return_ll.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Only return_ll is registered as a listener here, so the default branch is reached by no
        // view set up in this class.
        switch (v.getId()) {
            case R.id.return_ll:
                finish();
                break;
            default:
                break;
        }
    }
}
