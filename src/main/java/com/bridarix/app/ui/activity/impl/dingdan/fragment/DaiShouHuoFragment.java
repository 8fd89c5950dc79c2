/*
 * Lists orders with status "32", one page at a time, in an XListView that can be refreshed and
 * extended. qingqiu runs when the view is made and on a swipe refresh. It asks for page 1 and
 * replaces list and adapter. onLoadMore raises pape and calls shangla_qingqiu, which appends the
 * reply's rows to the same list and calls notifyDataSetChanged. Both requests share pape, list,
 * dingDan and adapter, and both post their screen changes from OkHttp's worker thread with
 * runOnUiThread. When there is nothing to show, the rlTip layout is shown.
 */
package com.bridarix.app.ui.activity.impl.dingdan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.adapter.dingdan.DingDan_DaiShouHuo_Adapte;
import com.bridarix.app.bean.dingdan.QuanBuDingDan;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.bridarix.app.util.xlistview.XListView;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

public class DaiShouHuoFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, XListView.IXListViewListener {

    private XListView lv;
    /**
     * The rlTip layout is shown in place of the list when a request fails or returns no rows. It
     * is hidden again once rows arrive.
     */
    private RelativeLayout ivnodata;


    /**
     * This is the same object that the current adapter was built on, so adding to it in
     * shangla_qingqiu changes what the list shows. qingqiu replaces it with page 1.
     */
    private List<QuanBuDingDan.DataBean> list;
    /**
     * Written by the reply callbacks and read inside their runnables.
     */
    private QuanBuDingDan dingDan;
    private OkHttpClient mOkHttpClient;
    /**
     * Stays null until a reply with rows arrives. shangla_qingqiu checks it to decide whether to
     * build an adapter or append to the current one.
     */
    private BaseAdapter adapter = null;


    private SwipeRefreshLayout mSwipeLayout;
    /**
     * The page number sent with each request. Example: after the first load pape is 1, a pull-up
     * sends 2, and a failed page-2 request sets it back to 1.
     */
    private int pape = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dai_shou_huo, container, false);
        initUi(view);
        // The first page is requested as soon as the view exists.
        qingqiu();
        return view;
    }

    private void initUi(View view) {
        lv = (XListView) view.findViewById(R.id.fragment_daishouhuo_lv);
        ivnodata = (RelativeLayout) view.findViewById(R.id.rlTip);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
        //设置可以加载，不可以刷新
        lv.setPullLoadEnable(true);
        // Only the footer loads here; a top refresh comes from the SwipeRefreshLayout instead.
        lv.setPullRefreshEnable(false);
        lv.setXListViewListener(this);
        mSwipeLayout.setOnRefreshListener(this);
        // Sets the colours of the swipe spinner.
        mSwipeLayout.setColorScheme(android.R.color.holo_green_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

    }

    @Override
    public void onRefresh() {
        // Refreshing starts again from page 1, and qingqiu rebuilds the adapter so earlier pages
        // are dropped.
        pape = 1;
        qingqiu();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request. A failed request lowers it again, so the next
        // pull-up asks for the same page; after an empty page it stays raised.
        pape = pape + 1;
        shangla_qingqiu();
    }


    /**
     * Ends both the header and the footer animation of the XListView. Every outcome of a load-more
     * request calls it, so the footer does not keep spinning.
     */
    private void onLoad() {
        lv.stopRefresh();
        lv.stopLoadMore();
        lv.setRefreshTime("刚刚");
    }

    /**
     * Builds the same form as qingqiu, but with the current pape instead of 1.
     */
    private void shangla_qingqiu() {
        mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String token = SpUtils.getInstance(getActivity()).getString("token", "");
        builder.add("token", token);
        builder.add("status", "32");
        // The page is sent as a decimal string.
        builder.add("page", "" + pape);
        final Request request = new Request.Builder()
                .url(StaticClass.url_dingdan)
                .post(builder.build())
                .build();
        final Call call = mOkHttpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Nothing is shown once the user has left the screen.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The rows shown stay and the footer stops.
                        pape--;
                        onLoad();
                        Toast.makeText(getActivity(), "获取订单信息失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String json = response.body().string();//网络请求到的数据
                // Nothing is shown once the user has left the screen.
                if (getActivity() == null) {
                    return;
                }
                // An empty body shows the tip over the list and stops the footer. The rows already
                // shown are kept.
                if (json.length() == 0) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                            ivnodata.setVisibility(View.VISIBLE);
                            onLoad();
                        }
                    });
                } else {
                    // A body beginning "<ht" is an HTML page, not JSON, so it only gets a toast
                    // and the spinner and the footer are stopped.
                    if (json.substring(0, 3).equals("<ht")) {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "数据偷懒了", Toast.LENGTH_SHORT).show();
                                mSwipeLayout.setRefreshing(false);
                                pape--;
                                onLoad();
                            }
                        });
                    } else {
                        Log.i("aaaaaaa", "待收货 " + json);
                        mSwipeLayout.setRefreshing(false);
                        Gson gson = new Gson();
                        dingDan = gson.fromJson(json, QuanBuDingDan.class);
                        // Only status "1000" counts as success. Any other status hides the list
                        // and shows the tip.
                        if (dingDan.getStatus().equals("1000")) {

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    List<QuanBuDingDan.DataBean> data = dingDan.getData();

                                    // If adapter is still null, for example because the first page
                                    // came back empty, this page becomes the start of the list.
                                    // Otherwise it is appended: 10 rows shown plus 10 returned
                                    // gives 20 after notifyDataSetChanged.
                                    if (data != null && data.size() > 0) {
                                        lv.setVisibility(View.VISIBLE);
                                        ivnodata.setVisibility(View.GONE);
                                        if (adapter == null) {
                                            // Assigning list here keeps the field and the adapter
                                            // on one list object, so later pages append to what is
                                            // shown.
                                            adapter = new DingDan_DaiShouHuo_Adapte(getActivity(), list = data);
                                            lv.setAdapter(adapter);
                                            mSwipeLayout.setRefreshing(false);
                                            onLoad();
                                        } else {
                                            mSwipeLayout.setRefreshing(false);

                                            // The adapter was built on this same list object, so
                                            // adding to it is what makes the new rows appear.
                                            list.addAll(dingDan.getData());
                                            adapter.notifyDataSetChanged();
                                            onLoad();
                                        }
                                    } else {

                                        // An empty page only stops the footer and tells the user
                                        // there is no more data. The rows already shown stay.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                onLoad();
                                                Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_LONG).show();
                                            }
                                        });



                                    }
                                }
                            });
                        } else {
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
                }
            }
        });
    }

    /**
     * Public, and always starts from page 1. A reply with rows replaces the adapter, and the other
     * outcomes only change which view is visible.
     */
    public void qingqiu() {
        pape = 1;
        mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String token = SpUtils.getInstance(getActivity()).getString("token", "");
        builder.add("token", token);
        builder.add("status", "32");
        builder.add("page", "" + pape);
        final Request request = new Request.Builder()
                .url(StaticClass.url_dingdan)
                .post(builder.build())
                .build();
        final Call call = mOkHttpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                // Nothing is shown once the user has left the screen.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike a failed load-more, a failed first page hides the list and shows
                        // the tip.
                        mSwipeLayout.setRefreshing(false);
                        ivnodata.setVisibility(View.VISIBLE);
                        lv.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "获取订单信息失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String json = response.body().string();//网络请求到的数据
                // Nothing is shown once the user has left the screen.
                if (getActivity() == null) {
                    return;
                }
                // An empty body hides the list and shows the tip.
                if (json.length() == 0) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                            ivnodata.setVisibility(View.VISIBLE);
                            lv.setVisibility(View.GONE);


                        }
                    });
                } else {
                    // A body beginning "<ht" is an HTML page, so it only gets a toast and stops
                    // the spinner, and the list is left as it was.
                    if (json.substring(0, 3).equals("<ht")) {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "数据偷懒了", Toast.LENGTH_SHORT).show();
                                mSwipeLayout.setRefreshing(false);
                            }
                        });
                    } else {
                        Log.i("aaaaaaa", "待收货" + json);
                        // Declared final so the runnable below can parse json again on the main
                        // thread.
                        final Gson gson = new Gson();
                        dingDan = gson.fromJson(json, QuanBuDingDan.class);
                        if (dingDan.getStatus().equals("1000")) {


                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The data for the list comes from this parse on the main
                                    // thread, which replaces the dingDan set just above.
                                    dingDan = gson.fromJson(json, QuanBuDingDan.class);
                                    list = dingDan.getData();
                                    Log.i("aaaaaaa", "待收货" + String.valueOf(list));
                                    if (list != null && list.size() > 0) {
                                        ivnodata.setVisibility(View.GONE);
                                        lv.setVisibility(View.VISIBLE);
                                        Log.i("aaaa", "刷新");
                                        // A fresh adapter on the new page-1 list, so pages
                                        // appended before are dropped and later pages append to
                                        // this list.
                                        adapter = new DingDan_DaiShouHuo_Adapte(getActivity(), list);
                                        lv.setAdapter(adapter);
                                        mSwipeLayout.setRefreshing(false);
                                    } else {
                                        // No rows: the tip is shown, and the list is hidden along
                                        // with the adapter it still holds.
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


                        } else {
                            // A status other than "1000" shows the tip in place of the list and
                            // stops the spinner.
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
                }
            }
        });
    }


}
