/*
 * Shows a paged list of orders fetched with status "1" from StaticClass.url_dingdan, using the
 * session token kept in SpUtils. qingqiu always loads page 1 and builds a new adapter over that
 * response's list, while shangla_qingqiu asks for the next page and appends it to the same list.
 * The two paths share three fields: pape (the page number), list (the rows) and adapter. OkHttp
 * runs both callbacks off the main thread, so every view change is posted with runOnUiThread.
 * SwipeRefreshLayout triggers the page-1 reload and the XListView footer triggers load-more.
 */
package com.bridarix.app.ui.activity.impl.dingdan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.adapter.dingdan.DingDan_DaiFuKuan_Adapte;
import com.bridarix.app.bean.dingdan.QuanBuDingDan;
import com.bridarix.app.ui.activity.impl.login.LoginActivity;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.bridarix.app.util.xlistview.XListView;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

/**
 * 待付款订单
 */
public class WeiFuKuanFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, XListView.IXListViewListener {
    private XListView lv;
    private SwipeRefreshLayout mSwipeLayout;
    View view;
    private OkHttpClient mOkHttpClient;
    /**
     * Stays null until the first non-empty response arrives, which decides whether a response
     * builds a new adapter or reuses this one.
     */
    private DingDan_DaiFuKuan_Adapte adapter = null;
    private List<QuanBuDingDan.DataBean> list;
    private RelativeLayout ivnodata;
    /**
     * Sent as the "page" form field, starting at 1. qingqiu resets it to 1, and onLoadMore raises
     * it by one before each pull-up request.
     */
    private int pape = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // initUi must run before qingqiu, because the request's callbacks write to lv, ivnodata
        // and mSwipeLayout.
        view = inflater.inflate(R.layout.fragment_wei_fu_kuan, container, false);
        initUi(view);
        qingqiu();
        return view;
    }

    private void initUi(View view) {
        lv = (XListView) view.findViewById(R.id.fragment_weifukuan_lv);
        ivnodata= (RelativeLayout) view.findViewById(R.id.rlTip);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
        // Only the XListView footer is used, for loading more; pull-down refresh comes from the
        // surrounding SwipeRefreshLayout instead of the XListView header.
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(false);
        lv.setXListViewListener(this);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(android.R.color.holo_green_dark, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        pape=1;
        qingqiu();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // The counter is raised before the request is sent, so shangla_qingqiu reads the new page;
        // for example, after a refresh it sends page 2.
        pape++;
        shangla_qingqiu();

    }
    /**
     * 停止刷新
     */
    private void onLoad() {
        // Resets both the header and the footer, so whichever one is spinning stops; every pull-up
        // outcome calls this.
        lv.stopRefresh();
        lv.stopLoadMore();
        lv.setRefreshTime("刚刚");
    }

    private void shangla_qingqiu() {
        //上拉加载请求
        mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Reads the stored login token on each request, so a token saved after login is used on
        // the next load.
        String token = SpUtils.getInstance(getActivity()).getString("token", "");
        //用户id 状态
        builder.add("token", token);
        // Uses the same status and endpoint as qingqiu, so both requests fill one list.
        builder.add("status", "1");
        builder.add("page", pape + "");
        final Request request = new Request.Builder()
                .url(StaticClass.url_dingdan)
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Nothing is shown once the user has left the screen.
                if (getActivity() == null) {
                    return;
                }
                // A failed pull-up keeps the rows shown and stops the footer; the page counter
                // goes back, so the next pull-up asks for the same page again.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pape--;
                        onLoad();
                        Toast.makeText(getActivity(),"获取订单信息失败",Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                //获取整个json数据
                String json = response.body().string();
                // Nothing is shown once the user has left the screen.
                if (getActivity() == null) {
                    return;
                }
                if (json.length()!=0){
                    //返回HTML页面时视为服务端出错
                    String chaijian = json.substring(0, 3);
                    if (chaijian.equals("<ht")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "数据偷懒了", Toast.LENGTH_SHORT).show();
                                mSwipeLayout.setRefreshing(false);
                                // An HTML reply is treated like a failed request: the counter goes
                                // back, so the same page is asked for again.
                                pape--;
                                onLoad();
                            }
                        });
                    } else {
                        Log.i("aaaaaaa","全部订单werewrew"+json);
                        Gson gson = new Gson();
                        // The whole body is parsed into QuanBuDingDan, and its status is compared
                        // as a string; only "1000" counts as success.
                        final QuanBuDingDan dingDan = gson.fromJson(json, QuanBuDingDan.class);
                        if (dingDan.getStatus().equals("1000")){
                            //请求成功
                            final List<QuanBuDingDan.DataBean> data = dingDan.getData();
                            if (data!=null && data.size()>0){
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        lv.setVisibility(View.VISIBLE);
                                        ivnodata.setVisibility(View.GONE);
                                        // The first non-empty page creates the adapter over that
                                        // response's list. After that, each page is appended to
                                        // the list the adapter shows.
                                        if (adapter == null) {
                                            adapter = new DingDan_DaiFuKuan_Adapte(getActivity(), list = data);
                                            lv.setAdapter(adapter);
                                            mSwipeLayout.setRefreshing(false);
                                            onLoad();
                                        } else {
                                            mSwipeLayout.setRefreshing(false);
                                            // Appends to list, the list the current adapter holds,
                                            // so notifyDataSetChanged shows the new rows below the
                                            // old ones.
                                            list.addAll(dingDan.getData());
                                            adapter.notifyDataSetChanged();
                                            onLoad();
                                        }
                                    }
                                });
                            }else {
                                // An empty page keeps the rows on screen and leaves pape raised;
                                // for example, if page 3 is empty, pape stays 3 and the next
                                // pull-up sends page 4.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onLoad();
                                        Toast.makeText(getActivity(),"没有更多数据了",Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }else {
                            // On a non-"1000" status, pull-up hides the whole list and shows the
                            // tip, even when earlier pages are loaded.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ivnodata.setVisibility(View.VISIBLE);
                                    lv.setVisibility(View.GONE);
                                    onLoad();
                                }
                            });
                        }
                    }
                }else {
                    // An empty body shows the tip but leaves the list's visibility unchanged.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                          mSwipeLayout.setRefreshing(false);
                          ivnodata.setVisibility(View.VISIBLE);
                          onLoad();
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads page 1 on creation, on swipe refresh and on reload. Unlike pull-up, an empty first page
     * hides the list and shows the tip.
     */
    public void qingqiu() {
        // Reset here as well, so a later pull-up after any reload asks for page 2.
        pape = 1;
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();

        String token = SpUtils.getInstance(getActivity()).getString("token", "");

        builder.add("token", token);
        builder.add("status", "1");
        builder.add("page", pape + "");
        Request request = new Request.Builder()
                .url(StaticClass.url_dingdan)
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Nothing is shown once the user has left the screen.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeLayout.setRefreshing(false);
                        ivnodata.setVisibility(View.VISIBLE);
                        lv.setVisibility(View.GONE);
                        Toast.makeText(getActivity(),"获取订单信息失败",Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                //获取整个json数据
                String json = response.body().string();
                // Nothing is shown once the user has left the screen.
                if (getActivity() == null) {
                    return;
                }
                if (json.length()!=0){
                    //返回HTML页面时视为服务端出错
                    String chaijian = json.substring(0, 3);
                    if (chaijian.equals("<ht")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "数据偷懒了", Toast.LENGTH_SHORT).show();
                                mSwipeLayout.setRefreshing(false);
                            }
                        });
                    } else {
                        Log.i("aaaaaaa","代付款"+json);
                        Gson gson = new Gson();
                        final QuanBuDingDan dingDan = gson.fromJson(json, QuanBuDingDan.class);
                        if (dingDan.getStatus().equals("1000")){
                            //请求成功
                            list = dingDan.getData();
                            if (list!=null && list.size()>0){
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ivnodata.setVisibility(View.GONE);
                                        lv.setVisibility(View.VISIBLE);

                                        if (adapter == null) {
                                            adapter = new DingDan_DaiFuKuan_Adapte(getActivity(), list);
                                            lv.setAdapter(adapter);
                                            mSwipeLayout.setRefreshing(false);
                                        } else {
                                            mSwipeLayout.setRefreshing(false);
                                            // On a reload, a new adapter replaces the old one, so
                                            // rows added by earlier pull-ups are dropped and only
                                            // page 1 is shown.
                                            adapter = new DingDan_DaiFuKuan_Adapte(getActivity(), list);
                                            lv.setAdapter(adapter);
                                        }
                                    }
                                });
                            }else {
                                // A successful but empty first page shows the tip instead of an
                                // empty list.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mSwipeLayout.setRefreshing(false);
                                        ivnodata.setVisibility(View.VISIBLE);
                                        lv.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }else if (dingDan.getStatus().equals("1002")){
                            // Status "1002" opens LoginActivity with request code 100 and leaves
                            // the current list as it is.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent_login = new Intent(getActivity(), LoginActivity.class);
                                    mSwipeLayout.setRefreshing(false);
                                    startActivityForResult(intent_login,100);
                                }
                            });
                        }else {
                            // Any other status hides the list and shows the tip.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ivnodata.setVisibility(View.VISIBLE);
                                    lv.setVisibility(View.GONE);
                                    mSwipeLayout.setRefreshing(false);
                                }
                            });
                        }
                    }
                }else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                            ivnodata.setVisibility(View.VISIBLE);
                            lv.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }
    /**
     * Dismisses the shared static Alert.dialog, but only if one has been set.
     */
    public void progresssDialogHide() {
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }
}
