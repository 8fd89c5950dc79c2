/*
 * Shows one of four order-list fragments in a single container and keeps a row of four tabs in
 * step with it. The starting tab comes from the "value" extra ("0" to "3"), and later tabs come
 * from taps on the four tab rows; both paths go through switchFragment. switchFragment highlights
 * one tab (red text, visible indicator view) and, in the same step, shows its fragment and hides
 * the other three. onActivityResult maps result codes 12, 13 and 14 to a tab, switches to it and
 * calls that fragment's qingqiu to reload it. With request code 999 it then also switches to and
 * reloads the quanbu tab.
 */
package com.bridarix.app.ui.activity.impl.dingdan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridarix.app.R;
import com.bridarix.app.ui.activity.impl.dingdan.fragment.DaiFaHuoFragment;
import com.bridarix.app.ui.activity.impl.dingdan.fragment.DaiShouHuoFragment;
import com.bridarix.app.ui.activity.impl.dingdan.fragment.QuanBuDingDanFragment;
import com.bridarix.app.ui.activity.impl.dingdan.fragment.WeiFuKuanFragment;
import com.bridarix.app.util.donghua.AtyContainer;

public class DingDanActivity extends FragmentActivity implements View.OnClickListener {

    private String title_str;
    private TextView tv_title;
    /**
     * Tab labels: the selected one is red and the rest use color_friend_text, all set together in
     * switchFragment.
     */
    private TextView quanbu_te, daifukuan_te, daifahuo_te, daishouuo_te;
    /**
     * Indicator views under the tabs: exactly one is VISIBLE after any recognised switchFragment
     * call.
     */
    private View quanbu_view, daifukuan_view, daifahuo_view, daishouuo_view;
    private FragmentManager manager;
    /**
     * Freshly created in initUi, but replaced by the fragment manager's restored instances when
     * the activity is recreated, so these fields always point at the attached fragments.
     */
    private QuanBuDingDanFragment quanBuDingDanFragment;
    private WeiFuKuanFragment weiFuKuanFragment;
    private DaiFaHuoFragment daiFaHuoFragment;
    private DaiShouHuoFragment daiShouHuoFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the framework rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
        setContentView(R.layout.activity_ding_dan);
        AtyContainer.getInstance().addActivity(this);

        // Callers must pass the "value" extra, since initUi compares it with "0" to "3" to pick
        // the starting tab.
        title_str = getIntent().getStringExtra("value");
        initUi();
    }

    private void initUi() {
        //标题
        View title = findViewById(R.id.title);
        tv_title = (TextView)title.findViewById(R.id.tv_title);
        tv_title.setText("我的订单");
        RelativeLayout rl_back = (RelativeLayout)title.findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RelativeLayout quanbu_re = (RelativeLayout)findViewById(R.id.dingdan_activity_quanbu_re);
        RelativeLayout daifukuan_re = (RelativeLayout)findViewById(R.id.dingdan_activity_daifukuan_re);
        RelativeLayout daifahuo_re = (RelativeLayout)findViewById(R.id.dingdan_activity_daifahuo_re);
        RelativeLayout daishouuo_re = (RelativeLayout)findViewById(R.id.dingdan_activity_daishouhuo_re);
        quanbu_te = (TextView)findViewById(R.id.dingdan_activity_quanbu_te);
        daifukuan_te = (TextView)findViewById(R.id.dingdan_activity_daifukuan_te);
        daifahuo_te = (TextView)findViewById(R.id.dingdan_activity_daifahuo_te);
        daishouuo_te = (TextView)findViewById(R.id.dingdan_activity_daishouhuo_te);

        quanbu_view = findViewById(R.id.dingdan_activity_quanbu_view);
        daifukuan_view = findViewById(R.id.dingdan_activity_daifukuan_view);
        daifahuo_view = findViewById(R.id.dingdan_activity_daifahuo_view);
        daishouuo_view = findViewById(R.id.dingdan_activity_daishouhuo_view);

        quanBuDingDanFragment = new QuanBuDingDanFragment();
        weiFuKuanFragment = new WeiFuKuanFragment();
        daiFaHuoFragment = new DaiFaHuoFragment();
        daiShouHuoFragment = new DaiShouHuoFragment();


        // All four fragments are added once, under the tags that switchFragment matches on. Later
        // switches only change visibility. When the screen is recreated (e.g. on rotation) the
        // fragment manager has restored them already, so those are used instead.
        manager = getSupportFragmentManager();
        if (manager.findFragmentByTag("quanbu") == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.dingdan_activity_fm, quanBuDingDanFragment, "quanbu");
            transaction.add(R.id.dingdan_activity_fm, weiFuKuanFragment, "weifukuan");
            transaction.add(R.id.dingdan_activity_fm, daiFaHuoFragment, "daifahuo");
            transaction.add(R.id.dingdan_activity_fm, daiShouHuoFragment, "daishouhuo");
            transaction.commit();
        } else {
            quanBuDingDanFragment = (QuanBuDingDanFragment) manager.findFragmentByTag("quanbu");
            weiFuKuanFragment = (WeiFuKuanFragment) manager.findFragmentByTag("weifukuan");
            daiFaHuoFragment = (DaiFaHuoFragment) manager.findFragmentByTag("daifahuo");
            daiShouHuoFragment = (DaiShouHuoFragment) manager.findFragmentByTag("daishouhuo");
        }

        // This switchFragment commit is queued after the add commit above, so the show and hide
        // calls apply to fragments that are already added. A value outside "0" to "3" selects no
        // tab, leaving highlights and fragment visibility as the layout and the add transaction
        // left them.
        if (title_str.equals("0")){
            switchFragment("quanbu");
        }else if (title_str.equals("1")){
            switchFragment("weifukuan");
        }else if (title_str.equals("2")){
            switchFragment("daifahuo");
        }else if (title_str.equals("3")){
            switchFragment("daishouhuo");
        }

        // Listeners are attached only after the first selection, and onClick sends each row to the
        // same tags used here.
        quanbu_re.setOnClickListener(this);
        daifukuan_re.setOnClickListener(this);
        daifahuo_re.setOnClickListener(this);
        daishouuo_re.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tab row's id maps to one fragment tag; clicks from any other view fall through and
        // change nothing.
        switch (v.getId()){
            case R.id.dingdan_activity_quanbu_re:
                switchFragment("quanbu");
                break;
            case R.id.dingdan_activity_daifukuan_re:
                switchFragment("weifukuan");
                break;
            case R.id.dingdan_activity_daifahuo_re:
                switchFragment("daifahuo");
                break;
            case R.id.dingdan_activity_daishouhuo_re:
                switchFragment("daishouhuo");
                break;
        }

    }
    //切换显示ﬁragment
    public void switchFragment(String name){
        // Every branch sets all four labels, all four indicators and all four fragments, so the
        // result does not depend on the previous selection. An unrecognised name commits an empty
        // transaction. This needs manager, so it must not run before initUi.
        FragmentTransaction transaction = manager.beginTransaction();
        if ("quanbu".equals(name)) {
            quanbu_te.setTextColor(Color.RED);
            daifukuan_te.setTextColor(getResources().getColor(R.color.color_friend_text));
            daifahuo_te.setTextColor(getResources().getColor(R.color.color_friend_text));
            daishouuo_te.setTextColor(getResources().getColor(R.color.color_friend_text));
            quanbu_view.setVisibility(View.VISIBLE);
            daifukuan_view.setVisibility(View.GONE);
            daifahuo_view.setVisibility(View.GONE);
            daishouuo_view.setVisibility(View.GONE);
            // Hiding rather than replacing keeps the other fragments and their loaded lists alive,
            // so switching back does not refetch.
            transaction.show(quanBuDingDanFragment);
            transaction.hide(weiFuKuanFragment);
            transaction.hide(daiFaHuoFragment);
            transaction.hide(daiShouHuoFragment);

        } else if ("weifukuan".equals(name)) {
            daifukuan_te.setTextColor(Color.RED);
            daifahuo_te.setTextColor(getResources().getColor(R.color.color_friend_text));
            daishouuo_te.setTextColor(getResources().getColor(R.color.color_friend_text));
            quanbu_te.setTextColor(getResources().getColor(R.color.color_friend_text));
            quanbu_view.setVisibility(View.GONE);
            daifukuan_view.setVisibility(View.VISIBLE);
            daifahuo_view.setVisibility(View.GONE);
            daishouuo_view.setVisibility(View.GONE);
            transaction.show(weiFuKuanFragment);
            transaction.hide(quanBuDingDanFragment);
            transaction.hide(daiFaHuoFragment);
            transaction.hide(daiShouHuoFragment);
          

        } else if ("daifahuo".equals(name)) {
            daifahuo_te.setTextColor(Color.RED);
            daifukuan_te.setTextColor(getResources().getColor(R.color.color_friend_text));
            daishouuo_te.setTextColor(getResources().getColor(R.color.color_friend_text));
            quanbu_te.setTextColor(getResources().getColor(R.color.color_friend_text));
            quanbu_view.setVisibility(View.GONE);
            daifahuo_view.setVisibility(View.VISIBLE);
            daifukuan_view.setVisibility(View.GONE);
            daishouuo_view.setVisibility(View.GONE);
            transaction.show(daiFaHuoFragment);
            transaction.hide(weiFuKuanFragment);
            transaction.hide(daiShouHuoFragment);
            transaction.hide(quanBuDingDanFragment);

        }else if ("daishouhuo".equals(name)) {
            daishouuo_te.setTextColor(Color.RED);
            daifahuo_te.setTextColor(getResources().getColor(R.color.color_friend_text));
            daifukuan_te.setTextColor(getResources().getColor(R.color.color_friend_text));
            quanbu_te.setTextColor(getResources().getColor(R.color.color_friend_text));

            quanbu_view.setVisibility(View.GONE);
            daishouuo_view.setVisibility(View.VISIBLE);
            daifahuo_view.setVisibility(View.GONE);
            daifukuan_view.setVisibility(View.GONE);
            transaction.show(daiShouHuoFragment);
            transaction.hide(daiFaHuoFragment);
            transaction.hide(weiFuKuanFragment);
            transaction.hide(quanBuDingDanFragment);
        }
        // commit schedules the transaction on the main thread rather than applying it at once.
        transaction.commit();
    }

    /**
     * Each of result codes 12, 13 and 14 switches to one tab and reloads it; the final check can
     * then move the user to the quanbu tab.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("aaaw","回调===>>>"+requestCode+"??????"+resultCode);
        // Result code 12 selects the weifukuan tab and asks that fragment to reload.
        if (resultCode==12){
            Log.i("aaaw","回调=====12");
            switchFragment("weifukuan");
            weiFuKuanFragment.qingqiu();
        }
        if (resultCode==13){
            Log.i("aaaw","回调=====13");
            switchFragment("daifahuo");
            // For this fragment, qingqiu resets to page 1 and rebuilds its list from the server.
            daiFaHuoFragment.qingqiu();
        }
        if (resultCode==14){
            Log.i("aaaw","回调=====14");
            switchFragment("daishouhuo");
            daiShouHuoFragment.qingqiu();

        }
        // && binds tighter than ||, so this means request 999 with result 12, 13 or 14. For
        // example, request 999 with result 13 first shows and reloads daifahuo, then shows and
        // reloads quanbu, so quanbu ends up visible after two fetches.
        if(requestCode==999&&resultCode==14||requestCode==999&&resultCode==13||requestCode==999&&resultCode==12){
            Log.i("aaaw","回调=====14");
            switchFragment("quanbu");
            quanBuDingDanFragment.qingqiu();
        }

    }
}
