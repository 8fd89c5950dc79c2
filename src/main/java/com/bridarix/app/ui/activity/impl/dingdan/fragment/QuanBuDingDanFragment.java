/*
 * Shows a paged list of orders fetched from the server, with pull-down refresh and pull-up loading
 * of further pages. onCreateView inflates the layout, wires the widgets in initUi and then calls
 * qingqiu, which fetches page 1 and replaces whatever the list shows. Pulling down calls
 * onRefresh, which runs qingqiu again; pulling up calls onLoadMore, which advances pape and runs
 * shangla_qingqiu to append the next page. Both requests share pape, list, adapter and dingDan,
 * and their OkHttp callbacks run off the main thread, so every view change is posted with
 * runOnUiThread.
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
import com.bridarix.app.adapter.dingdan.DingDan_QuanBu_Adapte;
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
 * 订单模块【全部订单】碎片
 */
public class QuanBuDingDanFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, XListView.IXListViewListener {
    /**
     * Holds the client of the latest request; each request builds a new OkHttpClient and stores it
     * here.
     */
    private OkHttpClient mOkHttpClient;
    private SwipeRefreshLayout mSwipeLayout;//全部订单的刷新控件
    /**
     * Latest parsed response, written on the OkHttp thread and read inside the posted runnables.
     */
    private QuanBuDingDan dingDan;
    /**
     * Rows held by the adapter: qingqiu replaces this with the page-1 rows, and shangla_qingqiu
     * appends later pages to it.
     */
    private List<QuanBuDingDan.DataBean> list;
    /**
     * Stays null until the first response that has rows; both request paths check it.
     */
    private DingDan_QuanBu_Adapte adapter = null;
    /**
     * Tip layout shown in place of the list when there are no rows or a request fails.
     */
    private RelativeLayout ivnodata;

    private XListView lv;
    /**
     * Page number sent as the "page" form field. Refresh resets it to 1 and pull-up raises it
     * before the request; a failed pull-up lowers it again, e.g. after page 1 a pull-up sends 2,
     * and if that fails pape returns to 1 so the next pull-up sends 2 again.
     */
    private int pape = 1;
    //实例化获取到的view
    private View view;

    /**
     * Fragment创建View的方法
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_quan_bu_ding_dan, container, false);
        // Must run before qingqiu, since the request callbacks use lv, ivnodata and mSwipeLayout.
        initUi();
        qingqiu();
        return view;
    }

    /**
     * 初始化控件
     */
    private void initUi() {
        //初始化布局里的控件信息
        lv = (XListView) view.findViewById(R.id.fragment_quanbu_lv);
        // Pull-up on the XListView calls onLoadMore through the listener set below.
        lv.setPullLoadEnable(true);
        // The XListView's own pull-down is off, so pull-down refresh comes only from the
        // SwipeRefreshLayout, which calls onRefresh.
        lv.setPullRefreshEnable(false);
        lv.setXListViewListener(this);
        ivnodata = (RelativeLayout) view.findViewById(R.id.rlTip);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);
        // Colours cycled by the refresh spinner.
        mSwipeLayout.setColorScheme(android.R.color.holo_green_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // qingqiu sets pape to 1 as well, so this reset is repeated there.
        pape = 1;
        qingqiu();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // Raised before the request so that shangla_qingqiu sends the next page number.
        pape++;
        shangla_qingqiu();
    }

    /**
     * 结束下拉刷新和上拉加载
     */
    private void onLoad() {
        // Both the header and the footer are stopped, so one method can close either gesture.
        lv.stopRefresh();
        lv.stopLoadMore();
        lv.setRefreshTime("刚刚");
    }

    //上拉加载的数据请求
    private void shangla_qingqiu() {
        //准备联网获取数据
        mOkHttpClient = new OkHttpClient();

        FormEncodingBuilder builder = new FormEncodingBuilder();
        // The saved login token, or an empty string if none is stored, is sent with every request.
        String token = SpUtils.getInstance(getActivity()).getString("token", "");
        builder.add("token", token);
        // Same fixed status value as in qingqiu.
        builder.add("status", "4096");
        builder.add("page", pape + "");
        // The form is POSTed to StaticClass.url_dingdan.
        final Request request = new Request.Builder().url(StaticClass.url_dingdan).post(builder.build()).build();
        // enqueue returns at once; the callbacks below run on an OkHttp worker thread, not the
        // main thread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {

                Log.d("failure", e.getMessage());
                // Nothing is shown once the user has left the screen.
                if (getActivity() == null) {
                    return;
                }
                // Views may be touched only on the main thread, hence the post.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The page was not loaded: the rows shown stay, the footer stops and the
                        // next pull-up asks for the same page again.
                        pape--;
                        onLoad();
                        Toast.makeText(getActivity(), "获取订单信息失败", Toast.LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body can be read only once, so the whole text is kept in json for both the
                // checks and the parsing.
                final String json = response.body().string();
                // Nothing is shown once the user has left the screen.
                if (getActivity() == null) {
                    return;
                }
                /**
                 * 判断是否获取到数据了
                 */
                if (json.length() != 0) {
                    // A body that starts with "<ht" is taken as an HTML page rather than JSON and
                    // is not parsed.
                    if (!json.substring(0, 3).equals("<ht")) {
                        Log.i("aaaaaaa", "全部订单werewrew" + json);
                        Gson gson = new Gson();
                        // The status is compared as a string, so only the exact text "1000" takes
                        // the branch that shows rows.
                        dingDan = gson.fromJson(json, QuanBuDingDan.class);
                        if (dingDan.getStatus().equals("1000")) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    List<QuanBuDingDan.DataBean> data = dingDan.getData();
                                    if (data != null && data.size() > 0) {
                                        lv.setVisibility(View.VISIBLE);
                                        ivnodata.setVisibility(View.GONE);
                                        // The adapter is created on the first non-empty response
                                        // only; later pages are appended to its list.
                                        if (adapter == null) {
                                            // Assigning list = data makes list the very list the
                                            // adapter holds, so later addAll calls change what it
                                            // shows.
                                            adapter = new DingDan_QuanBu_Adapte(getActivity(), list = data, QuanBuDingDanFragment.this);
                                            lv.setAdapter(adapter);
                                            mSwipeLayout.setRefreshing(false);
                                            onLoad();
                                        } else {
                                            mSwipeLayout.setRefreshing(false);
                                            // Appends in place, e.g. 10 rows shown plus a page of
                                            // 10 gives 20 rows after notifyDataSetChanged.
                                            list.addAll(dingDan.getData());
                                            adapter.notifyDataSetChanged();
                                            onLoad();
                                        }

                                    } else {
                                        // An empty page adds no rows; pape keeps the number of
                                        // that empty page.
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
                                    // Any status other than "1000" hides the list and shows the
                                    // tip, even though rows already loaded stay in the adapter.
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
                                // The HTML case lowers pape so that the next pull-up requests the
                                // same page again.
                                pape--;
                                onLoad();
                            }
                        });

                    }

                } else {
                    // An empty body shows the tip but does not change the list's visibility.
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


    //网络请求获取到数据
    public void qingqiu() {
        // Every call starts again from page 1, so its result replaces rows from earlier pages.
        pape = 1;
        //准备联网获取数据
        mOkHttpClient = new OkHttpClient();

        FormEncodingBuilder builder = new FormEncodingBuilder();
        String token = SpUtils.getInstance(getActivity()).getString("token", "");
        builder.add("token", token);
        builder.add("status", "4096");
        builder.add("page", pape + "");
        final Request request = new Request.Builder().url(StaticClass.url_dingdan).post(builder.build()).build();
        // Callbacks run off the main thread, as in shangla_qingqiu.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                // Nothing is shown once the user has left the screen.
                if (getActivity() == null) {
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike a failed pull-up, a failed first load hides the list and shows
                        // only the tip.
                        mSwipeLayout.setRefreshing(false);
                        lv.setVisibility(View.GONE);
                        ivnodata.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), "获取订单信息失败", Toast.LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String json = response.body().string();
                // Nothing is shown once the user has left the screen.
                if (getActivity() == null) {
                    return;
                }
                /**
                 * 判断是否获取到数据了
                 */
                if (json.length() != 0) {
                    if (!json.substring(0, 3).equals("<ht")) {
                        // The body is logged in full.
                        Log.i("aaaaaaa", "全部订单" + json);
                        Gson gson = new Gson();
                        dingDan = gson.fromJson(json, QuanBuDingDan.class);
                        if (dingDan.getStatus().equals("1000")) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The page-1 rows replace list, dropping any pages appended by
                                    // shangla_qingqiu.
                                    list = dingDan.getData();
                                    if (list != null && list.size() > 0) {
                                        lv.setVisibility(View.VISIBLE);
                                        ivnodata.setVisibility(View.GONE);
                                        // Both branches bind a new adapter to the new list; the
                                        // else branch replaces the old adapter, so the view shows
                                        // only this response's rows.
                                        if (adapter == null) {
                                            adapter = new DingDan_QuanBu_Adapte(getActivity(), list, QuanBuDingDanFragment.this);
                                            lv.setAdapter(adapter);
                                            mSwipeLayout.setRefreshing(false);
                                        } else {
                                            mSwipeLayout.setRefreshing(false);
                                            adapter = new DingDan_QuanBu_Adapte(getActivity(), list, QuanBuDingDanFragment.this);
                                            lv.setAdapter(adapter);
                                        }
                                    } else {
                                        // When the response has no rows, the list is hidden and
                                        // the tip is shown instead.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                lv.setVisibility(View.GONE);
                                                ivnodata.setVisibility(View.VISIBLE);
                                                mSwipeLayout.setRefreshing(false);
                                            }
                                        });

                                    }
                                }
                            });

                        } else if (dingDan.getStatus().equals("1002")) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent_login = new Intent(getActivity(), LoginActivity.class);
                                    mSwipeLayout.setRefreshing(false);
                                    startActivityForResult(intent_login, 100);
                                }
                            });
                        } else {
                            // Any other status shows the tip and stops the spinner.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ivnodata.setVisibility(View.VISIBLE);
                                    lv.setVisibility(View.GONE);
                                    mSwipeLayout.setRefreshing(false);
                                }
                            });
                        }
                    } else {
                        // For an HTML response the rows already shown stay as they were; only the
                        // toast appears and the spinner stops.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "数据偷懒了", Toast.LENGTH_SHORT).show();
                                mSwipeLayout.setRefreshing(false);
                            }
                        });

                    }


                } else {
                    // An empty body shows the tip; the list's visibility is left as it was.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                            ivnodata.setVisibility(View.VISIBLE);
                            mSwipeLayout.setRefreshing(false);
                        }
                    });

                }
            }
        });
    }

    //菊花消失
    public void progresssDialogHide() {
        // Alert.dialog is a shared static field; it is dismissed only when it has been set.
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }

}
