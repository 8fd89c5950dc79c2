/*
 * Shows the signed-in user's account page: a header with name and avatar, shortcut rows to orders,
 * cart, coupons, favourites, points, settings and more, all inside a pull-to-refresh layout.
 * setContentView binds every row to onClick, which starts the matching screen, and then initBGA
 * wires the refresh layout and starts a refresh at once. Each refresh runs qingqiu in an
 * AsyncTask; qingqiu posts the stored token to the profile endpoint. The OkHttp callback parses
 * the reply into personInfo and posts header updates to the UI thread. A fixed delay, not the
 * reply, ends the refresh spinner.
 */
package com.bridarix.app.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridarix.app.R;
import com.bridarix.app.bean.PersonInfo;
import com.bridarix.app.ui.activity.MainActivity;
import com.bridarix.app.ui.activity.impl.dingdan.DingDanActivity;
import com.bridarix.app.ui.activity.impl.gouwuche.GouWuCheActivity;
import com.bridarix.app.ui.activity.impl.jifenshangcheng.JiFenShangChengActivity;
import com.bridarix.app.ui.activity.impl.main.aboutus.AboutUsActivity;
import com.bridarix.app.ui.activity.impl.main.jiameng.JiaMengActivity;
import com.bridarix.app.ui.activity.impl.main.personal.PersonalActivity;
import com.bridarix.app.ui.activity.impl.main.shezhi.SheZhiActivity;
import com.bridarix.app.ui.activity.impl.main.shopselect.ShopSelectActivity;
import com.bridarix.app.ui.activity.impl.main.collection.CollectionActivity;
import com.bridarix.app.ui.activity.impl.main.toushu.DianPuActivity;
import com.bridarix.app.ui.activity.impl.main.toushu.GeRenTouShuActivity;
import com.bridarix.app.ui.activity.impl.main.youhuijuan.YouHuiJuanActivity;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.GlideUtils;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.bridarix.app.view.CircleImageView;
import com.bridarix.app.view.RefreshHelpCopy;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tandong.bottomview.view.BottomView;

import java.io.IOException;
import java.lang.reflect.Type;

import zxing.CaptureActivity;

public class MainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static, so it is shared across instances and outlives this fragment; it is set only when the
     * settings row is tapped and is null until then.
     */
    public static MainActivity activity;
    private CircleImageView im_head;
    private TextView iv_head_te;
    private Bitmap bitmap;
    BGARefreshLayout bgaRefreshLayout;
    private CircleImageView iv_head;
    /**
     * Written on the OkHttp callback thread in onResponse and read by the UI-thread runnables
     * posted from there; it stays null until the first reply is parsed.
     */
    private PersonInfo personInfo = null;
    private ImageView background_main;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // initUi fills the header view fields before initBGA starts the first refresh, whose reply
        // writes to those fields.
        initUi(view);
        initBGA(view);
        return view;
    }

    /**
     * Looks up each tappable row and registers this fragment as its listener; onClick dispatches
     * by view id, so a row added here also needs a matching case there.
     */
    private void initUi(View view) {
        //优惠券
        LinearLayout youhuijuan_lin = (LinearLayout) view.findViewById(R.id.ll_coupon);
        RelativeLayout youhuijuan_re = (RelativeLayout) view.findViewById(R.id.rl_coupon);
        RelativeLayout shouchang = (RelativeLayout) view.findViewById(R.id.rl_collect);//收藏列表
        RelativeLayout shezhi = (RelativeLayout) view.findViewById(R.id.rl_setting);//系统设置
        RelativeLayout rlAboutUs = (RelativeLayout) view.findViewById(R.id.rl_about);//关于我们
        RelativeLayout rlShopSelect = (RelativeLayout) view.findViewById(R.id.rl_shopselect);//切换分行
        RelativeLayout rl_code = (RelativeLayout) view.findViewById(R.id.rl_code);//扫一扫
        RelativeLayout dingdan_lin = (RelativeLayout) view.findViewById(R.id.main_dingdan_lin);
        LinearLayout weifu_lin = (LinearLayout) view.findViewById(R.id.ll_weifu);
        LinearLayout daifu_lin = (LinearLayout) view.findViewById(R.id.ll_daifa);
        LinearLayout daishou_lin = (LinearLayout) view.findViewById(R.id.ll_daishou);
        LinearLayout quanbu_lin = (LinearLayout) view.findViewById(R.id.ll_quanbu);


        RelativeLayout gouwuche = (RelativeLayout) view.findViewById(R.id.rl_shopcar);//购物车
        RelativeLayout rl_jifen = (RelativeLayout) view.findViewById(R.id.rl_jifen);//积分商城
        RelativeLayout rl_pingfen = (RelativeLayout) view.findViewById(R.id.rl_pingfen);

        background_main = (ImageView) view.findViewById(R.id.background_main);//背景

        iv_head = (CircleImageView) view.findViewById(R.id.iv_head);//头像
        iv_head_te = (TextView) view.findViewById(R.id.iv_head_te);//名字内容
        // Looks up the same id as iv_head, so im_head and iv_head are one view: the click listener
        // is set through im_head and the avatar is loaded through iv_head.
        im_head = (CircleImageView) view.findViewById(R.id.iv_head);
        RelativeLayout toushu_re = (RelativeLayout)view.findViewById(R.id.rl_toushu); //投诉
        RelativeLayout jiameng_re = (RelativeLayout) view.findViewById(R.id.rl_jiameng); //加盟

        toushu_re.setOnClickListener(this);
        jiameng_re.setOnClickListener(this);
        rl_pingfen.setOnClickListener(this);
        iv_head_te.setOnClickListener(this);
        im_head.setOnClickListener(this);

        gouwuche.setOnClickListener(this);
        dingdan_lin.setOnClickListener(this);
        weifu_lin.setOnClickListener(this);
        daifu_lin.setOnClickListener(this);
        daishou_lin.setOnClickListener(this);
        quanbu_lin.setOnClickListener(this);
        shouchang.setOnClickListener(this);
        youhuijuan_lin.setOnClickListener(this);
        youhuijuan_re.setOnClickListener(this);
        shezhi.setOnClickListener(this);
        rlAboutUs.setOnClickListener(this);
        rlShopSelect.setOnClickListener(this);
        rl_code.setOnClickListener(this);
        rl_jifen.setOnClickListener(this);
    }

    //刷新开始
    public void initBGA(View view) {
        // Kept in a field so that onPostExecute can end the spinner and the first refresh can be
        // triggered at the end of this method.
        bgaRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga);
        RefreshHelpCopy refreshHelpCopy = new RefreshHelpCopy(bgaRefreshLayout, getActivity());
        refreshHelpCopy.initRefreshLayout(false);
        refreshHelpCopy.callBack(new RefreshHelpCopy.MyCall() {
            @Override
            public void refresh() {
                // A new AsyncTask is built on every pull, because a task instance can execute only
                // once.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            // qingqiu only enqueues the request and returns at once, so the sleep
                            // below sets how long the spinner shows, about 1.1 seconds per
                            // refresh, whatever the network does.
                            qingqiu();
                            Thread.sleep(1111);
                            Log.i("aaaaa", "doInBackground");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void o) {
                        // Runs on the UI thread after the delay; the header may still change
                        // later, when the reply arrives.
                        bgaRefreshLayout.endRefreshing();
                        Log.i("aaaaa", "onPostExecute");
                    }
                }.execute();
            }

            @Override
            public void loadMore() {

            }
        });

        // Fires the refresh callback as soon as the view is built, so the header loads without a
        // user pull.
        bgaRefreshLayout.beginRefreshing();
    }

    /**
     * Builds a form POST holding the token from SpUtils, or an empty string when none is saved,
     * and sends it asynchronously on a new OkHttpClient. Results arrive on an OkHttp worker
     * thread, so every view change below goes through runOnUiThread.
     */
    public void qingqiu() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", SpUtils.getInstance(getActivity()).getString("token", ""));
        Request request = new Request.Builder()
                .url(StaticClass.url_personinfo)
                .post(builder.build()).build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                // The fragment may have left its activity before the request ended; then nothing
                // is shown.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body can be read only once; json is the only copy.
                final String json = response.body().string();
                // As in onFailure, a fragment that has left its activity shows nothing.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // An empty body does nothing, and the header keeps its previous text.
                if (json.length() != 0) {
                    // A body starting with "<ht" is treated as an HTML page, not JSON, and only
                    // shows a short toast without being parsed.
                    if (!json.startsWith("<ht")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<PersonInfo>() {
                        }.getType();
                        // Dismisses the shared Alert dialog, if one exists, before parsing.
                        progresssDialogHide();
                        personInfo = gson.fromJson(json, type);
                        Log.i("aaaa", "展示个人信息" + json);
                        // Only status "1000" fills the header from the data; any other status
                        // replaces the name with the upload prompt below.
                        if ("1000".equals(personInfo.getStatus())) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Name and image are null-checked separately, so a reply with
                                    // a name but no image still sets the name.
                                    if (personInfo.getData().getCustName() != null) {
                                        iv_head_te.setText(personInfo.getData().getCustName());
                                    }
                                    // getActivity is checked again because the fragment can detach
                                    // between posting this runnable and running it.
                                    if (personInfo.getData().getCustImg() != null && getActivity() != null){
                                        //头像
                                        GlideUtils.showPic(getActivity(),personInfo.getData().getCustImg(),iv_head);
                                    }
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    iv_head_te.setText("请上传个人资料");
                                }
                            });
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "数据偷懒了", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Dispatches by view id; an id with no case does nothing.
        switch (view.getId()) {


            // The avatar and the name both open PersonalActivity.
            case R.id.iv_head:
                Intent intent_head = new Intent(getActivity(), PersonalActivity.class);
                startActivity(intent_head);
                break;
            case R.id.iv_head_te:
                Intent intent_name = new Intent(getActivity(), PersonalActivity.class);
                startActivity(intent_name);
                break;

            case R.id.ll_coupon:
                Intent intent_youhuijuan_lin = new Intent(getActivity(), YouHuiJuanActivity.class);
                startActivity(intent_youhuijuan_lin);
                break;
            case R.id.main_dingdan_lin://订单（查看全部）
                Intent intent_dingdan = new Intent(getActivity(), DingDanActivity.class);
                // The "value" extra is a string: this row and ll_quanbu pass "0", and the three
                // status rows below pass "1", "2" and "3".
                intent_dingdan.putExtra("value", "0");
                startActivity(intent_dingdan);
                break;
            case R.id.ll_quanbu://订单（查看全部）
                Intent intent_quanbu = new Intent(getActivity(), DingDanActivity.class);
                intent_quanbu.putExtra("value", "0");
                startActivity(intent_quanbu);
                break;
            case R.id.ll_weifu://订单未付
                Intent intent_weifu = new Intent(getActivity(), DingDanActivity.class);
                intent_weifu.putExtra("value", "1");
                startActivity(intent_weifu);
                break;
            case R.id.ll_daifa://代发
                Intent intent_daifa = new Intent(getActivity(), DingDanActivity.class);
                intent_daifa.putExtra("value", "2");
                startActivity(intent_daifa);
                break;
            case R.id.ll_daishou://代收货
                Intent intent_daishou = new Intent(getActivity(), DingDanActivity.class);
                intent_daishou.putExtra("value", "3");
                startActivity(intent_daishou);
                break;
            case R.id.rl_shopcar:
                Intent intent_gouwuche = new Intent(getActivity(), GouWuCheActivity.class);
                startActivity(intent_gouwuche);
                break;
            case R.id.rl_collect://收藏列表
                Intent intent_shouchang = new Intent(getActivity(), CollectionActivity.class);
                startActivity(intent_shouchang);
                break;
            case R.id.rl_jifen://积分商城
                Intent intent_jifen = new Intent(getActivity(), JiFenShangChengActivity.class);
                startActivity(intent_jifen);
                break;
            case R.id.rl_coupon://优惠券单击
                Intent intent_youhuijuan_re = new Intent(getActivity(), YouHuiJuanActivity.class);
                startActivity(intent_youhuijuan_re);
                break;
            case R.id.rl_code:
                Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
                // Started for a result with request code 0, while the other rows use plain
                // startActivity.
                startActivityForResult(openCameraIntent, 0);
                break;
            case R.id.rl_shopselect:
                Intent intent_shopselect = new Intent(getActivity(), ShopSelectActivity.class);
                startActivity(intent_shopselect);
                break;
            case R.id.rl_setting:
                // Stores the host in the static activity field before opening settings; the cast
                // throws ClassCastException if the host is not a MainActivity.
                activity = (MainActivity) getActivity();
                Intent intent_she = new Intent(getActivity(), SheZhiActivity.class);
                startActivity(intent_she);
                break;
            case R.id.rl_about:
                Intent intent_aboutus = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent_aboutus);
                break;
            case R.id.rl_jiameng://申请加盟
                Intent intent_jiameng = new Intent(getActivity(), JiaMengActivity.class);
                startActivity(intent_jiameng);
                break;
            case R.id.rl_toushu://投诉
                // Opens a bottom sheet rather than starting an activity directly.
                toushu_paopao();
                break;
            case R.id.rl_pingfen:
                //跳转到应用市场
                Uri uri = Uri.parse("market://details?id=" +getActivity().getPackageName());
                Intent intent_pingfen = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK makes the store page open in its own task instead of on this app's back
                // stack.
                intent_pingfen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent_pingfen);
                break;
        }


    }

    /**
     * Shows a bottom sheet with a personal-complaint row, a shop-complaint row and a cancel row.
     * bottomView is final so the row listeners can reach it, and each row dismisses the sheet
     * after acting.
     */
    private void toushu_paopao() {
        final BottomView bottomView = new BottomView(getActivity(), R.style.BottomViewTheme_Defalut, R.layout.paopao_toushu);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.showBottomView(true);
        RelativeLayout geren = (RelativeLayout) bottomView.getView().findViewById(R.id.paopao_toushu_geren);
        RelativeLayout dianpu = (RelativeLayout) bottomView.getView().findViewById(R.id.paopao_toushu_dianpu);
        RelativeLayout quxiao = (RelativeLayout) bottomView.getView().findViewById(R.id.paopao_toushu_quxiao);
        geren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), GeRenTouShuActivity.class);
                startActivity(intent);
                bottomView.dismissBottomView();
            }
        });
        dianpu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DianPuActivity.class);
                // DianPuActivity receives "main" in the "value" extra, the same extra key that the
                // order rows use.
                intent.putExtra("value", "main");
                startActivity(intent);
                bottomView.dismissBottomView();
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomView.dismissBottomView();
            }
        });
    }


    /**
     * 图片的模糊处理
     *
     * @param bitmap
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Bitmap blurBitmap(Bitmap bitmap) {
        //Let's create an empty bitmap with the same size of the bitmap we want to blur
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        //Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(getActivity());

        //Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        //Create the in/out Allocations with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        // Input and output allocations wrap bitmaps of the same size, which the blur intrinsic
        // requires.
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);

        //Set the radius of the blur
        blurScript.setRadius(25.f);

        //Perform the Renderscript
        blurScript.setInput(allIn);
        // Reads allIn and writes allOut; the radius of 25 set above is the largest the blur
        // intrinsic accepts.
        blurScript.forEach(allOut);

        //Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(outBitmap);

        //recycle the original bitmap
        bitmap.recycle();

        //After finishing everything, we destroy the Renderscript.
        rs.destroy();

        // The argument bitmap has been recycled, so callers must use only this returned copy;
        // TargetApi marks the method as needing API 17 or later.
        return outBitmap;


    }

    /**
     * Alert.dialog is a static shared dialog; nothing happens when none has been created.
     */
    public void progresssDialogHide() {
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }
}
