/*
 * Shows a product as two tabs, one from ShangPinFragment and one from XiangQingFragment, sharing
 * one container. onCreate registers the screen with AtyContainer, reads the "id" extra and builds
 * the UI. initUi adds the two fragments once under their tags, passes the id to ShangPinFragment
 * through huidiao and opens on that tab. Tab taps go through onClick to switchFragment, which
 * shows one fragment, hides the other and moves the underline.
 */
package com.bridarix.app.ui.activity.impl.laijiu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridarix.app.R;
import com.bridarix.app.ui.activity.impl.laijiu.xiang_fragment.ShangPinFragment;
import com.bridarix.app.ui.activity.impl.laijiu.xiang_fragment.XiangQingFragment;
import com.bridarix.app.util.donghua.AtyContainer;

public class LaiJiu_ShangPinXiang_Activity extends FragmentActivity implements View.OnClickListener {

    private View shangpin_view, xiang_view;
    private TextView shangpin_te, xiang_te;
    private ShangPinFragment shangPinFragment;
    private XiangQingFragment xiangQingFragment;
    private FragmentManager manager;

    /**
     * Read from the "id" extra and passed on unchanged, including null when the extra is absent.
     */
    private String id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_lai_jiu__shang_pin_xiang_);
        AtyContainer.getInstance().addActivity(this);
        id = getIntent().getStringExtra("id");
        initUi();
    }

    private void initUi() {
        View title = findViewById(R.id.title);
        TextView tv_title = (TextView) title.findViewById(R.id.tv_title);
        TextView tv_title1 = (TextView) title.findViewById(R.id.tv_title1);
        RelativeLayout rl_back = (RelativeLayout) title.findViewById(R.id.rl_back);
        tv_title1.setVisibility(View.GONE);

        tv_title.setText("商品详情");
        // The header text is set and then hidden, and tv_title1 is gone too, so neither title text
        // shows.
        tv_title.setVisibility(View.GONE);

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RelativeLayout shangpin_lin = (RelativeLayout) findViewById(R.id.shangpin_xiang_activity_shangpin_lin);
        RelativeLayout xiang_lin = (RelativeLayout) findViewById(R.id.shangpin_xiang_activity_xiangqing_lin);

        shangpin_te = (TextView) findViewById(R.id.shangpin_xiang_activity_shangpin_te);
        xiang_te = (TextView) findViewById(R.id.shangpin_xiang_activity_xiangqing_te);

        shangpin_view = findViewById(R.id.shangpin_xiang_activity_shangpin_view);
        xiang_view = findViewById(R.id.shangpin_xiang_activity_xiangqing_view);

        // After a recreation the manager has restored both fragments; they are reused, not added
        // again.
        manager = getSupportFragmentManager();
        shangPinFragment = (ShangPinFragment) manager.findFragmentByTag("shangpin");
        xiangQingFragment = (XiangQingFragment) manager.findFragmentByTag("xiangqing");
        // If either tag is missing, both fragments are created and added anew.
        if (shangPinFragment == null || xiangQingFragment == null) {
            shangPinFragment = new ShangPinFragment();
            xiangQingFragment = new XiangQingFragment();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.shangpin_xiang_activity_fm, shangPinFragment, "shangpin");
            transaction.add(R.id.shangpin_xiang_activity_fm, xiangQingFragment, "xiangqing");
            // This commit is queued before switchFragment's transaction, and transactions run in
            // commit order, so the adds happen before the show and hide.
            transaction.commit();
        }

        // The id is passed before the fragment's view, which requests the detail, is created.
        shangPinFragment.huidiao(id);

        // Runs on every creation, restored or not, so the screen opens on the shangpin tab;
        // huidiao above also runs each time, so a restored fragment gets the id again.
        switchFragment("shangpin");

        shangpin_lin.setOnClickListener(this);
        xiang_lin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shangpin_xiang_activity_shangpin_lin:
                switchFragment("shangpin");
                break;
            case R.id.shangpin_xiang_activity_xiangqing_lin:
                switchFragment("xiangqing");
                break;
            default:
                break;
        }
    }

    /**
     * Shows the fragment for tag and hides the other in one committed transaction, and makes that
     * tab's underline the only visible one. Label colors are not changed here. An unknown tag
     * commits an empty transaction and changes nothing.
     */
    public void switchFragment(String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        if ("shangpin".equals(tag)) {
            shangpin_view.setVisibility(View.VISIBLE);
            xiang_view.setVisibility(View.GONE);
            transaction.show(shangPinFragment);
            transaction.hide(xiangQingFragment);
        } else if ("xiangqing".equals(tag)) {
            shangpin_view.setVisibility(View.GONE);
            xiang_view.setVisibility(View.VISIBLE);
            transaction.show(xiangQingFragment);
            transaction.hide(shangPinFragment);
        }

        transaction.commit();
    }

}
