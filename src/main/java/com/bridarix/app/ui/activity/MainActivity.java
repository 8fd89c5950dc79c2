/*
 * Hosts the app's five bottom tabs as fragments in one container. It switches tabs by hiding every
 * created fragment and then adding or showing the chosen one, all in a single transaction. Tab
 * clicks and login results both route into setTabSelection, and every tab except home opens
 * LoginActivity instead when no token is stored. On creation the activity also posts the version
 * name and device id to the upgrade endpoint. From the reply it either lets the home fragment run
 * its own request or starts UpdateManager. Two fragments and a refresh flag are static, so they
 * are shared beyond one activity instance until onDestroy clears the fragments.
 */
package com.bridarix.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.bean.shengji.ShengJi;
import com.bridarix.app.ui.activity.impl.login.LoginActivity;
import com.bridarix.app.ui.fragment.ComeWineFragment;
import com.bridarix.app.ui.fragment.HomeFragment;
import com.bridarix.app.ui.fragment.MainFragment;
import com.bridarix.app.ui.fragment.ReservationFragment;
import com.bridarix.app.ui.fragment.WineFriendFragment;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.bridarix.app.util.banbenhao.BanBenHao;
import com.bridarix.app.util.donghua.AnimationTool;
import com.bridarix.app.util.shengji.UpdateManager;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements View.OnClickListener{
    private Intent intent;
    public HomeFragment homeFragment;
    public ComeWineFragment comeWineFragment;
    /**
     * Static, so it is shared beyond this instance. onDestroy sets it and wineFriendFragment back
     * to null, so the next activity creates new fragments rather than reusing ones from the
     * destroyed activity.
     */
    public static MainFragment mainFragment;
    public static WineFriendFragment wineFriendFragment;
    private FragmentManager fragmentManager;
    /**
     * Reassigned on every setTabSelection call and committed at the end of that same call.
     */
    FragmentTransaction transaction;
    public ReservationFragment reservationFragment;
    /**
     * Time of the last back press that showed the exit prompt. It starts at 0, so the first press
     * always prompts.
     */
    private long  exitTime = 0;

    RelativeLayout rl_home,rl_main,rl_res,rl_wine,rl_friend;
    ImageView iv_home,iv_main,iv_res,iv_wine,iv_freind;
    /**
     * Read and reset only by the friend tab. When it is false and that fragment already exists,
     * selecting the tab sets it back to true and calls the fragment's request().
     */
    public static boolean shuaxin_boolean = true;
    private SpUtils instance;
    private String token;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();
        initUi();


        // After recreation the fragment manager has already re-attached the fragments, so they are
        // looked up by the same tags setTabSelection adds them with. With null fields here,
        // setTabSelection would add a second copy on top.
        if (savedInstanceState !=null){
            homeFragment  = (HomeFragment) fragmentManager.findFragmentByTag("homeFragment");
            comeWineFragment  = (ComeWineFragment)  fragmentManager.findFragmentByTag("comeWineFragment");
            mainFragment  = (MainFragment)  fragmentManager.findFragmentByTag("mainFragment");
            reservationFragment  = (ReservationFragment)  fragmentManager.findFragmentByTag("reservationFragment");
            wineFriendFragment  = (WineFriendFragment)  fragmentManager.findFragmentByTag("wineFriendFragment");
            Log.i("aaa","回调8");
        }

        // Tab 0 needs no login, so startup always lands on home. This runs after the lookup above,
        // so a restored home fragment is shown rather than re-added.
        setTabSelection(0);
        // The update reply may call into homeFragment, and by this point setTabSelection(0) has
        // created or restored it.
        shengji();
    }



    private void shengji() {
        TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        // Needs the phone-state permission, which Welcome_Activity obtains before starting this
        // activity on API 23 and above.
        String szImei = TelephonyMgr.getDeviceId();
        Log.i("aaaa","手机标识"+szImei);//手机标识


       String appVersionName = BanBenHao.getAppVersionName(this);
        Log.i("aaaa","版本号"+appVersionName);
        //第一步 创建okHttpClient容器
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //第二步：打包数据 post
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // The server receives the version name and device id as form fields of a POST to
        // StaticClass.url_shengji.
        builder.add("versionNumber",appVersionName);
        builder.add("deviceid",szImei);
//        第三步打包表单,然后把表单提交给服务器
                Request request = new Request.Builder().url(StaticClass.url_shengji).post(builder.build()).build();
        //第四步,用一个call来组合 容器+请求

        Call call = mOkHttpClient.newCall(request);
        //第五步,去接受数据.
        call.enqueue(new Callback() {
            //请求失败的回调
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure is only logged: neither the upgrade check nor the home
                // fragment call happens.
                Log.i("aaaaaaa","升级123");
            }

            //请求成功的回调
            @Override
            public void onResponse(Response response) throws IOException {
                // onResponse runs on an OkHttp worker thread, not the UI thread. The body can be
                // read only once, so it is kept in json.
                String json = response.body().string();
                //解析数据
                Log.i("aaaaaaa","升级请求"+json);
                // Parses only a non-empty body that does not begin with "<ht", so an HTML page
                // returned instead of JSON is skipped.
                if (json != "" && json != null && json.length() != 0 && !json.substring(0, 3).equals("<ht")) {
                    Gson gson = new Gson();
                    // 将json转成对象
                    final ShengJi shengJi = gson.fromJson( json, ShengJi.class);
                    // The link is read before the status check, so the reply must carry a data
                    // object whether or not an update is needed.
                    final String downloadLink = shengJi.getData().getDownloadLink();
                    // Status "1000" hands control to the home fragment's own request. Any other
                    // status is treated as an available update.
                    if ( shengJi.getStatus().equals("1000") ){//已经使用最新版本了
                        homeFragment.huodongqureest();
                    }else {//需要升级
                        // UpdateManager is created on the main thread instead of on this
                        // callback's worker thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //有新版本 调用更新服务
                                UpdateManager mUpdateManager = new UpdateManager(MainActivity.this, homeFragment,downloadLink);
                                // 检测软件更新
                                mUpdateManager.checkUpdateInfo();
                            }
                        });
                    }
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainFragment = null;
        wineFriendFragment = null;
    }

    @SuppressWarnings("ResourceType")
    public void initUi(){
        iv_home = (ImageView) findViewById(R.id.iv_home);
        iv_main = (ImageView) findViewById(R.id.iv_main);
        iv_res = (ImageView) findViewById(R.id.iv_res);
        iv_freind = (ImageView) findViewById(R.id.iv_freind);
        iv_wine = (ImageView) findViewById(R.id.iv_wine);

        rl_home = (RelativeLayout) findViewById(R.id.rl_home);
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        rl_res = (RelativeLayout) findViewById(R.id.rl_res);
        rl_wine = (RelativeLayout) findViewById(R.id.rl_wine);
        rl_friend = (RelativeLayout) findViewById(R.id.rl_friend);

        rl_home.setOnClickListener(this);
        rl_main.setOnClickListener(this);
        rl_res.setOnClickListener(this);
        rl_wine.setOnClickListener(this);
        rl_friend.setOnClickListener(this);
    }
    public void setTabSelection(int index){
        // Resets four icons to their unselected image. The wine icon is not touched here and keeps
        // whatever case 2 last set.
        clearSelection();
        transaction = fragmentManager.beginTransaction();
        // Every created fragment is hidden first, so after the commit only the fragment chosen
        // below, if any, is visible.
        hideFragments(transaction);
        switch (index){
            case 0:
                iv_home.setImageResource(R.mipmap.home_bt_deicon2);
                // Created lazily and added with a tag, so the onCreate lookup can find it after
                // recreation. Later selections only show the existing one.
                if(homeFragment==null){
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.content,homeFragment,"homeFragment");
                }else {
                    transaction.show(homeFragment);
                }

                break;
            case 1:
                instance = SpUtils.getInstance(this);
                token = instance.getString("token", "");
                // An empty stored token means no login. The tab is not shown and LoginActivity
                // starts with request code 100, while the fragments hidden above stay hidden after
                // the commit.
                if (token.length() != 0) {
                    iv_freind.setImageResource(R.mipmap.friend_bt_deicon2);
                    if(wineFriendFragment==null){
                        Log.i("aaaw","回调10");
                        wineFriendFragment = new WineFriendFragment();
                        transaction.add(R.id.content,wineFriendFragment,"wineFriendFragment");
                    }else {
                        //酒友回到顶部
                        wineFriendFragment.winefriend_fragment_scrollview.fullScroll(ScrollView.FOCUS_UP);
                        Log.i("aaaw","回调11");
                        transaction.show(wineFriendFragment);
                        // Refreshes once per reset of the flag. If it was set false while away,
                        // returning sets it true and calls request(), and a second return does
                        // nothing more.
                        if (!shuaxin_boolean){
                            shuaxin_boolean = true;
                            wineFriendFragment.request();
                        }
                    }
                }else{
                    Intent intent_login = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent_login,100);
                }

                break;
            case 2:
                //缩放了效果
                AnimationTool.xiao_scaleView(iv_wine);
                instance = SpUtils.getInstance(this);
                token = instance.getString("token", "");
                if (token.length() != 0) {
                    iv_wine.setImageResource(R.mipmap.yijianp1);
                    if(comeWineFragment==null){
                        comeWineFragment = new ComeWineFragment();
                        transaction.add(R.id.content,comeWineFragment,"comeWineFragment");
                    }else {
                        // Reusing the fragment clears its text field, so each visit starts with
                        // empty input.
                        comeWineFragment.laijiu_ed.setText("");
                        transaction.show(comeWineFragment);
                    }
                }else {
                    Intent intent_login = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent_login,100);
                }
                break;
            case 3:
                instance = SpUtils.getInstance(this);
                token = instance.getString("token", "");
                if (token.length() != 0) {
                    iv_res.setImageResource(R.mipmap.come_bt_deicon2);
                    if(reservationFragment==null){
                        reservationFragment = new ReservationFragment();
                        transaction.add(R.id.content,reservationFragment,"reservationFragment");
                    }else {
                        transaction.show(reservationFragment);
                    }
                }else {
                    Intent intent_login = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent_login,100);
                }

                break;
            case 4:
                instance = SpUtils.getInstance(this);
                token = instance.getString("token", "");
                Log.i("aaaw","回调4");
                if (token.length() != 0) {
                    iv_main.setImageResource(R.mipmap.main_button_dxicon2);
                    Log.i("aaaw","回调5");
                    if(mainFragment==null){
                        Log.i("aaaw","回调6");
                        mainFragment = new MainFragment();
                        transaction.add(R.id.content,mainFragment,"mainFragment");
                    }else {
                        Log.i("aaaw","回调7");
                        transaction.show(mainFragment);
                    }
                }else {
                    Intent intent_login = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent_login,100);

                }


                break;
        }
        // Commits on the login paths too, where the transaction only hides fragments.
        transaction.commit();
    }
    /**
     * Hides only fragments that exist. A null field means that tab was never opened or was cleared
     * in onDestroy.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (wineFriendFragment != null) {
            transaction.hide(wineFriendFragment);
        }
        if (mainFragment != null) {
            transaction.hide(mainFragment);
        }
        if (reservationFragment != null) {
            transaction.hide(reservationFragment);
        }
        if (comeWineFragment != null) {
            transaction.hide(comeWineFragment);
        }

    }

    private void clearSelection() {
        iv_home.setImageResource(R.mipmap.home_bt_icon2);
        iv_freind.setImageResource(R.mipmap.friend_bt_icon2);
        iv_res.setImageResource(R.mipmap.come_bt_icon2);
        iv_main.setImageResource(R.mipmap.main_button_icon2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("aaaw","回调1");
        // Dispatches on resultCode only, not requestCode: 100 returns to home and 101 opens the
        // tab at index 4.
        if (resultCode ==100){
            Log.i("aaaw","回调2");
            setTabSelection(0);
        }
        if (resultCode ==101){
            Log.i("aaaw","回调3");
            setTabSelection(4);
        }
        // This branch and the 300 branch call wineFriendFragment directly, so they require that
        // tab to have been created.
        if (resultCode ==200){
            //删除时候的回调
           wineFriendFragment.qingqiu(1);
        }
        if (resultCode ==300){
            //发表评论 刷新一下那个详情界面
            Log.i("aaaa","300");
            // Reads the extras list, ed_text and adress and passes them to the friend fragment's
            // update.
            ArrayList<String> list = data.getStringArrayListExtra("list");
            Log.i("aaaa","300"+list.toString());
            String ed_text = data.getStringExtra("ed_text");
            String adress = data.getStringExtra("adress");
            wineFriendFragment.update(list,ed_text,adress);

        }
    }

    @Override
    public void onClick(View view) {
        // Container ids map to indices out of layout order: friend is 1, wine 2, res 3, main 4.
        switch (view.getId()){
            case R.id.rl_home:
                setTabSelection(0);
                break;
            case R.id.rl_friend:
                setTabSelection(1);
                break;
            case R.id.rl_res:
                setTabSelection(3);
                break;
            case R.id.rl_main:
                setTabSelection(4);
                break;
            case R.id.rl_wine:
                setTabSelection(2);
                break;
        }
    }


    /**
     * Two back presses within 2000 ms exit. A press at 10000 ms prompts and stores 10000. One at
     * 11500 gives 1500, which is not over 2000, so the activity finishes and the process exits.
     * One at 12500 would prompt again instead.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Returning true consumes the key, so the default back handling does not close the
            // activity on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
