/*
 * Hosts four tab fragments in one container and lets the user move between them. The title passed
 * in the "value" extra picks the tab shown first and also becomes the header text. initUi binds
 * the tab labels, their underline views and the fragments, then hands each tab tap to onClick,
 * which calls switchFragment and resets the header. switchFragment keeps labels, underlines and
 * fragment visibility in step, using one transaction per switch. initBGA separately wires a
 * pull-to-refresh layout whose refresh only waits about a second before ending.
 */
package com.bridarix.app.ui.activity.impl.laijiu;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bridarix.app.R;
import com.bridarix.app.ui.activity.impl.laijiu.fragment.GuoJiaFragment;
import com.bridarix.app.ui.activity.impl.laijiu.fragment.HuoDongFragment;
import com.bridarix.app.ui.activity.impl.laijiu.fragment.JiuLeiFragment;
import com.bridarix.app.ui.activity.impl.laijiu.fragment.PinZhongFragment;
import com.bridarix.app.view.RefreshHelpCopy;

public class LaiJiuFenLei_Activity extends FragmentActivity implements View.OnClickListener {

    /**
     * Set only in initBGA; the refresh callback uses it to end the animation.
     */
    BGARefreshLayout bgaRefreshLayout;

    /**
     * Underline views, one per tab; after switchFragment runs with one of the four known tags,
     * exactly one is VISIBLE and the other three are GONE.
     */
    private View guojia_view, jiulei_view, pinzhong_view, huodong_view;
    /**
     * Tab labels; the selected one is red and the others use R.color.color_friend_text.
     */
    private TextView guojia_te, jiulei_te, pinzhong_te, huodong_te;
    private GuoJiaFragment guoJiaFragment;
    private JiuLeiFragment jiuLeiFragment;
    private PinZhongFragment pinZhongFragment;
    private HuoDongFragment huoDongFragment;

    /**
     * Header text taken from the "value" extra; initUi compares it with the four tab titles to
     * choose the first tab.
     */
    private String title_str;
    /**
     * Set in initUi before the first switchFragment call, which begins its transaction on it.
     */
    private FragmentManager manager;

    private TextView tv_title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lai_jiu_fen_lei_);
        title_str = getIntent().getStringExtra("value");
        initUi();
    }

    private void initUi() {
        View title = findViewById(R.id.title);
        tv_title = (TextView) title.findViewById(R.id.tv_title);
        tv_title.setText(title_str);
        TextView tv_title1 = (TextView) title.findViewById(R.id.tv_title1);
        tv_title1.setVisibility(View.INVISIBLE);
        RelativeLayout rl_back = (RelativeLayout) title.findViewById(R.id.rl_back);
          rl_back.setOnClickListener(this);


        RelativeLayout guojia_re = (RelativeLayout) findViewById(R.id.yijianlaijiu_fenlei_activity_guojia_re);
        RelativeLayout jiulei_re = (RelativeLayout) findViewById(R.id.yijianlaijiu_fenlei_activity_jiulei_re);
        RelativeLayout pinzhong_re = (RelativeLayout) findViewById(R.id.yijianlaijiu_fenlei_activity_pinzhongg_re);
        RelativeLayout huodong_re = (RelativeLayout) findViewById(R.id.yijianlaijiu_fenlei_activity_huodong_re);

        guojia_te = (TextView) findViewById(R.id.yijianlaijiu_fenlei_activity_guojia_te);
        jiulei_te = (TextView) findViewById(R.id.yijianlaijiu_fenlei_activity_jiulei_te);
        pinzhong_te = (TextView) findViewById(R.id.yijianlaijiu_fenlei_activity_pinzhong_te);
        huodong_te = (TextView) findViewById(R.id.yijianlaijiu_fenlei_activity_huodong_te);

        guojia_view = findViewById(R.id.yijianlaijiu_fenlei_activity_guojia_view);
        jiulei_view = findViewById(R.id.yijianlaijiu_fenlei_activity_jiulei_view);
        pinzhong_view = findViewById(R.id.yijianlaijiu_fenlei_activity_pinzhong_view);
        huodong_view = findViewById(R.id.yijianlaijiu_fenlei_activity_huodong_view);


        // All four fragments are created and added once, under the tags that switchFragment
        // checks. Switching never re-adds them, so a hidden fragment keeps its views and state.
        // After a recreation the manager has restored them, and they are reused.
        manager = getSupportFragmentManager();
        guoJiaFragment = (GuoJiaFragment) manager.findFragmentByTag("guojia");
        jiuLeiFragment = (JiuLeiFragment) manager.findFragmentByTag("jiulei");
        pinZhongFragment = (PinZhongFragment) manager.findFragmentByTag("pinzhong");
        huoDongFragment = (HuoDongFragment) manager.findFragmentByTag("huodong");
        // A single missing tag is enough for a fresh set of all four fragments to be created and
        // added.
        if (guoJiaFragment == null || jiuLeiFragment == null || pinZhongFragment == null || huoDongFragment == null) {
            guoJiaFragment = new GuoJiaFragment();
            jiuLeiFragment = new JiuLeiFragment();
            pinZhongFragment = new PinZhongFragment();
            huoDongFragment = new HuoDongFragment();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.yijianlaijiu_fenlei_activity_fm, guoJiaFragment, "guojia");
            transaction.add(R.id.yijianlaijiu_fenlei_activity_fm, jiuLeiFragment, "jiulei");
            transaction.add(R.id.yijianlaijiu_fenlei_activity_fm, pinZhongFragment, "pinzhong");
            transaction.add(R.id.yijianlaijiu_fenlei_activity_fm, huoDongFragment, "huodong");
            // The commit is queued rather than run at once, but transactions run in commit order,
            // so these adds finish before the show and hide calls from switchFragment below.
            transaction.commit();
        }

        // Only these four exact strings select a tab; any other title skips switchFragment, so
        // every added fragment stays shown and no label or underline is set.
        if (title_str.equals("国家")) {
            switchFragment("guojia");
        } else if (title_str.equals("酒类")) {
            switchFragment("jiulei");
        } else if (title_str.equals("品种")) {
            switchFragment("pinzhong");
        } else if (title_str.equals("活动")) {
            switchFragment("huodong");
        }

        // The tab listeners are set last, after the first tab is in place.
        guojia_re.setOnClickListener(this);
        jiulei_re.setOnClickListener(this);
        pinzhong_re.setOnClickListener(this);
        huodong_re.setOnClickListener(this);

    }

    public void initBGA() {
        bgaRefreshLayout = (BGARefreshLayout) findViewById(R.id.bga);
        RefreshHelpCopy refreshHelpCopy = new RefreshHelpCopy(bgaRefreshLayout, this);
        refreshHelpCopy.initRefreshLayout(false);
        refreshHelpCopy.callBack(new RefreshHelpCopy.MyCall() {
            @Override
            public void refresh() {
                // The wait runs in doInBackground, off the UI thread, and endRefreshing runs in
                // onPostExecute back on it, so the refresh indicator stays for about 1111 ms
                // without blocking the screen.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            Thread.sleep(1111);
                        } catch (InterruptedException e) {
                            // An interrupt only cuts the wait short; onPostExecute still ends the
                            // refresh.
                            e.printStackTrace();
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        bgaRefreshLayout.endRefreshing();
                    }
                }.execute();
            }

            // Load-more requests do nothing here.
            @Override
            public void loadMore() {
            }
        });

        // Starts a refresh as soon as the layout is set up, without waiting for the user to pull.
        bgaRefreshLayout.beginRefreshing();
    }

    @Override
    public void onClick(View v) {
        // The back area finishes the screen. Each tab switches to its fragment and puts that tab's
        // own title in the header, so the header and the selected tab stay matched.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;

            case R.id.yijianlaijiu_fenlei_activity_guojia_re:
                switchFragment("guojia");
                tv_title.setText("国家");
                break;
            case R.id.yijianlaijiu_fenlei_activity_jiulei_re:
                switchFragment("jiulei");
                tv_title.setText("酒类");
                break;
            case R.id.yijianlaijiu_fenlei_activity_pinzhongg_re:
                switchFragment("pinzhong");
                tv_title.setText("品种");
                break;
            case R.id.yijianlaijiu_fenlei_activity_huodong_re:
                switchFragment("huodong");
                tv_title.setText("活动");
                break;

            default:
                break;
        }
    }


    /**
     * Builds one transaction that shows the fragment for tag and hides the other three, and sets
     * the labels and underlines to match. For example, "pinzhong" turns pinzhong_te red, shows
     * pinzhong_view and pinZhongFragment, and hides the rest.
     */
    public void switchFragment(String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        if ("guojia".equals(tag)) {
            guojia_te.setTextColor(Color.RED);
            // Every branch sets all four labels and all four underlines, so the result does not
            // depend on which tab was selected before.
            jiulei_te.setTextColor(getResources().getColor(R.color.color_friend_text));
            pinzhong_te.setTextColor(getResources().getColor(R.color.color_friend_text));
            huodong_te.setTextColor(getResources().getColor(R.color.color_friend_text));

            guojia_view.setVisibility(View.VISIBLE);
            jiulei_view.setVisibility(View.GONE);
            pinzhong_view.setVisibility(View.GONE);
            huodong_view.setVisibility(View.GONE);

            transaction.show(guoJiaFragment);
            transaction.hide(jiuLeiFragment);
            transaction.hide(pinZhongFragment);
            transaction.hide(huoDongFragment);
        } else if ("jiulei".equals(tag)) {
            jiulei_te.setTextColor(Color.RED);

            guojia_te.setTextColor(getResources().getColor(R.color.color_friend_text));
            pinzhong_te.setTextColor(getResources().getColor(R.color.color_friend_text));
            huodong_te.setTextColor(getResources().getColor(R.color.color_friend_text));

            jiulei_view.setVisibility(View.VISIBLE);
            guojia_view.setVisibility(View.GONE);
            pinzhong_view.setVisibility(View.GONE);
            huodong_view.setVisibility(View.GONE);

            transaction.show(jiuLeiFragment);
            transaction.hide(pinZhongFragment);
            transaction.hide(guoJiaFragment);
            transaction.hide(huoDongFragment);
        } else if ("pinzhong".equals(tag)) {
            pinzhong_te.setTextColor(Color.RED);
            guojia_te.setTextColor(getResources().getColor(R.color.color_friend_text));
            jiulei_te.setTextColor(getResources().getColor(R.color.color_friend_text));
            huodong_te.setTextColor(getResources().getColor(R.color.color_friend_text));

            pinzhong_view.setVisibility(View.VISIBLE);
            guojia_view.setVisibility(View.GONE);
            jiulei_view.setVisibility(View.GONE);
            huodong_view.setVisibility(View.GONE);

            transaction.show(pinZhongFragment);
            transaction.hide(jiuLeiFragment);
            transaction.hide(guoJiaFragment);
            transaction.hide(huoDongFragment);
        } else if ("huodong".equals(tag)) {
            huodong_te.setTextColor(Color.RED);
            jiulei_te.setTextColor(getResources().getColor(R.color.color_friend_text));
            pinzhong_te.setTextColor(getResources().getColor(R.color.color_friend_text));
            guojia_te.setTextColor(getResources().getColor(R.color.color_friend_text));

            huodong_view.setVisibility(View.VISIBLE);
            jiulei_view.setVisibility(View.GONE);
            pinzhong_view.setVisibility(View.GONE);
            guojia_view.setVisibility(View.GONE);

            transaction.show(huoDongFragment);
            transaction.hide(jiuLeiFragment);
            transaction.hide(pinZhongFragment);
            transaction.hide(guoJiaFragment);

        }

        // With an unknown tag no view changes and an empty transaction is committed.
        transaction.commit();
    }
}
