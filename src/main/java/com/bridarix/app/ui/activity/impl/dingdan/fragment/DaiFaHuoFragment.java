/*
 * Fetches a paged order list from StaticClass.url_dingdan, always with status "16", and shows it
 * in an XListView or a no-data tip. qingqiu loads page 1 and rebuilds the adapter; the swipe
 * refresh and the activity both reach it. A footer pull-up raises pape and calls shangla_qingqiu,
 * which appends the next page to the same list the adapter holds. Both requests POST the stored
 * token, run their callbacks on OkHttp's background thread, parse the body with Gson and apply UI
 * changes through runOnUiThread. The fields pape, list, adapter and dingDan are shared by both
 * paths.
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
import com.bridarix.app.adapter.dingdan.DingDan_DaiFaHuo_Adapte;
import com.bridarix.app.bean.dingdan.QuanBuDingDan;
import com.bridarix.app.ui.activity.impl.login.LoginActivity;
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

public class DaiFaHuoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, XListView.IXListViewListener {
    private XListView lv;
    private RelativeLayout ivnodata;
    /**
     * Last parsed response, written in the network callback and read by the runnable it posts to
     * the UI thread.
     */
    private QuanBuDingDan dingDan;
    /**
     * The same List object the adapter was built with, so appending to it and notifying the
     * adapter adds rows. qingqiu swaps in a new list and rebuilds the adapter around it.
     */
    private List<QuanBuDingDan.DataBean> list;
    /**
     * Stays null until a response with at least one row arrives.
     */
    private DingDan_DaiFaHuo_Adapte adapter = null;
    /**
     * Page number sent to the server: 1 after qingqiu, raised by each pull-up, and lowered again
     * when that page fails to load.
     */
    private int pape = 1;
    private SwipeRefreshLayout mSwipeLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dai_fa_huo, container,false);
        initUi(view);
        // Runs on every view creation. Since the activity only shows and hides this fragment, that
        // is normally once per view.
        qingqiu();
        return view;
    }

    private void initUi(View view) {
        lv = (XListView)view.findViewById(R.id.fragment_daifahuo_lv);
        ivnodata = (RelativeLayout)view.findViewById(R.id.rlTip);
        mSwipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.id_swipe_ly);

        lv.setPullLoadEnable(true);
        // The XListView's own pull-down is off because the surrounding SwipeRefreshLayout handles
        // refresh, while its footer pull-up drives onLoadMore.
        lv.setPullRefreshEnable(false);
        lv.setXListViewListener(this);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(android.R.color.holo_green_dark,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }
    @Override
    public void onRefresh() {
        pape = 1;
        qingqiu();
    }

    @Override
    public void onLoadMore() {
        // Example: after page 1 loads, pape is 1, and a pull-up sends page 2; if that request
        // fails, pape returns to 1.
        pape++;
        shangla_qingqiu();
    }
    /**
     * Ends both the header and footer loading states. Every outcome of shangla_qingqiu except the
     * empty-body case calls this so the footer stops spinning.
     */
    private void onLoad() {
        lv.stopRefresh();
        lv.stopLoadMore();
        lv.setRefreshTime("刚刚");
    }

    private void shangla_qingqiu() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // An empty string is sent when no token is stored.
        String token = SpUtils.getInstance(getActivity()).getString("token","");
        builder.add("token",token);
        // Must match the status in qingqiu, or appended pages would come from a different list
        // than page 1.
        builder.add("status","16");
        builder.add("page", pape + "");//页码
        Request request = new Request.Builder()
                .url(StaticClass.url_dingdan)
                .post(builder.build())
                .build();
        // OkHttp delivers these callbacks off the main thread, which is why every view change
        // below is posted with runOnUiThread.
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
                        // The page was not loaded: the rows shown stay, the footer stops and the
                        // next pull-up asks for the same page again.
                        pape--;
                        onLoad();
                        Toast.makeText(getActivity(),"获取订单信息失败",Toast.LENGTH_LONG).show();
                    }
                });
            }
            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                // Nothing is shown once the user has left the screen.
                if (getActivity() == null) {
                    return;
                }
                if (json.length() != 0) {
                    // A body starting with "<ht" is an HTML page, not JSON. It only shows a toast
                    // and stops the spinner and the footer, leaving the list as it was.
                    if (!(json.substring(0, 3)).equals("<ht")) {
                        Log.i("aaaaaaa", "全部订单werewrew" + json);
                        Gson gson = new Gson();
                        // Only status "1000" is treated as data; every other status takes the
                        // branch at the end.
                        dingDan = gson.fromJson(json, QuanBuDingDan.class);
                        if (dingDan.getStatus().equals("1000")) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    List<QuanBuDingDan.DataBean> data = dingDan.getData();
                                    if (data != null && data.size() > 0) {
                                        lv.setVisibility(View.VISIBLE);
                                        ivnodata.setVisibility(View.GONE);
                                        // The adapter is still null when page 1 came back empty,
                                        // so this page becomes the list itself.
                                        if (adapter == null) {
                                            adapter = new DingDan_DaiFaHuo_Adapte(getActivity(), list = data, DaiFaHuoFragment.this);
                                            lv.setAdapter(adapter);
                                            mSwipeLayout.setRefreshing(false);
                                            onLoad();
                                        } else {
                                            mSwipeLayout.setRefreshing(false);
                                            // Appends to the list the adapter shares. If page 1
                                            // gave 10 rows and this page gives 10, the adapter
                                            // then shows 20.
                                            list.addAll(dingDan.getData());
                                            adapter.notifyDataSetChanged();
                                            onLoad();
                                        }
                                    } else {
                                        // An empty page keeps pape raised, so the next pull-up
                                        // asks for the page after it.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                onLoad();
                                                Toast.makeText(getActivity(),"没有更多数据了",Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            // Any non-"1000" status, including the "1002" that qingqiu sends to
                            // login, hides the list and shows the tip here.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ivnodata.setVisibility(View.VISIBLE);
                                    lv.setVisibility(View.GONE);
                                    onLoad();
                                }
                            });
                        }
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "数据偷懒了", Toast.LENGTH_SHORT).show();
                                mSwipeLayout.setRefreshing(false);
                                // Lowered so the next pull-up retries the page that came back as
                                // HTML.
                                pape--;
                                onLoad();
                            }
                        });
                    }
                }else{
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With an empty body, the tip is shown without hiding the list, and
                            // pape keeps its raised value.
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
     * Public so the activity can reload after a result code. Resetting pape here means the next
     * pull-up asks for page 2.
     */
    public void qingqiu() {
        pape = 1;
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String token = SpUtils.getInstance(getActivity()).getString("token","");
        builder.add("token",token);
        builder.add("status","16");
        builder.add("page",pape+"");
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
                // On a network failure the list is hidden, the no-data tip is shown and the swipe
                // spinner is stopped.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeLayout.setRefreshing(false);
                        lv.setVisibility(View.GONE);
                        ivnodata.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(),"获取订单信息失败",Toast.LENGTH_LONG).show();
                    }
                });
            }
            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                Log.i("aaaaaaa","待发货"+json);
                // Nothing is shown once the user has left the screen.
                if (getActivity() == null) {
                    return;
                }
                if (json.length() != 0) {
                    if (!(json.substring(0, 3)).equals("<ht")) {
                        Gson gson = new Gson();
                        dingDan = gson.fromJson(json, QuanBuDingDan.class);
                        if (dingDan.getStatus().equals("1000")) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Replaces the shared list with the new page 1, dropping any
                                    // rows appended by earlier pull-ups.
                                    list = dingDan.getData();
                                    if (list != null && list.size() > 0) {
                                        ivnodata.setVisibility(View.GONE);
                                        lv.setVisibility(View.VISIBLE);
                                        if (adapter == null) {
                                            adapter = new DingDan_DaiFaHuo_Adapte(getActivity(), list,DaiFaHuoFragment.this);
                                            lv.setAdapter(adapter);
                                            mSwipeLayout.setRefreshing(false);
                                        } else {
                                            mSwipeLayout.setRefreshing(false);
                                            // A new adapter is built instead of calling
                                            // notifyDataSetChanged, because the old adapter still
                                            // holds the previous list object.
                                            adapter = new DingDan_DaiFaHuo_Adapte(getActivity(), list,DaiFaHuoFragment.this);
                                            lv.setAdapter(adapter);
                                        }
                                    } else {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mSwipeLayout.setRefreshing(false);
                                                lv.setVisibility(View.GONE);
                                                ivnodata.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }
                                }
                            });
                        } else if (dingDan.getStatus().equals("1002")) {
                            // Status "1002" starts LoginActivity for request code 100 from this
                            // fragment, leaving the current list on screen.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent_login = new Intent(getActivity(), LoginActivity.class);
                                    mSwipeLayout.setRefreshing(false);
                                    startActivityForResult(intent_login, 100);
                                }
                            });
                        } else {
                            // Any other status hides the list and shows the tip.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lv.setVisibility(View.GONE);
                                    ivnodata.setVisibility(View.VISIBLE);
                                    mSwipeLayout.setRefreshing(false);
                                }
                            });
                        }
                    } else {
                        // An HTML body only shows a toast and stops the spinner, so whatever was
                        // on screen stays.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "数据偷懒了", Toast.LENGTH_SHORT).show();
                                mSwipeLayout.setRefreshing(false);
                            }
                        });
                    }
                }else{
                    // An empty body is treated like no orders: the list is hidden and the tip is
                    // shown.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                            lv.setVisibility(View.GONE);
                            ivnodata.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }
}
