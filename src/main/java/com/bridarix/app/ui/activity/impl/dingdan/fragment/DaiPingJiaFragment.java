/*
 * Fetches one set of orders with status "128" once the fragment's view is made, and shows them in
 * a ListView. setContentView inflates the layout, then initUi finds the list, then qingqiu sends
 * the token and status as a form POST to StaticClass.url_dingdan through OkHttp. The reply arrives
 * on an OkHttp worker thread, so each change to the screen is posted with runOnUiThread. Only a
 * JSON reply whose status is "1000" and whose data is not empty fills the list. A failed request
 * gets a toast, and so does an HTML reply.
 */
package com.bridarix.app.ui.activity.impl.dingdan.fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.adapter.dingdan.DingDan_DaiPingJia_Adapte;
import com.bridarix.app.bean.dingdan.QuanBuDingDan;
import com.bridarix.app.ui.fragment.BaseFragment;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

public class DaiPingJiaFragment extends BaseFragment {


    /**
     * Set by initUi before qingqiu sends the request, so the reply's callback always finds it
     * assigned.
     */
    private ListView lv;

    /**
     * The fragment's view, as BaseFragment's onCreateView returns it; the orders are requested as
     * soon as it exists.
     */
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_dai_ping_jia, container, false);
        initUi(view);
        qingqiu();
        return view;
    }

    /**
     * Must run before qingqiu, because the success path calls setAdapter on lv.
     */
    private void initUi(View view) {
        lv = (ListView) view.findViewById(R.id.fragment_daipingjia_lv);

    }


    /**
     * Sends no page field, so this screen shows only the one set of rows the server returns and
     * has no way to load more.
     */
    private void qingqiu() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // With no stored token, an empty token is sent.
        String token = SpUtils.getInstance(getActivity()).getString("token", "");
        builder.add("token", token);
        builder.add("status", "128");
        final Request request = new Request.Builder()
                .url(StaticClass.url_dingdan)
                .post(builder.build())
                .build();
        final Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once and setContentView goes on to return the view. The callbacks run
        // later, off the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                // The exception message is logged before the toast is posted.
                Log.d("failure", e.getMessage());
                // Nothing is shown once the user has left the screen.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "获取订单信息失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // string() reads the whole body in one go, and the checks below work on this one
                // string.
                final String json = response.body().string();
                // Nothing is shown once the user has left the screen.
                if (getActivity() == null) {
                    return;
                }
                if (json.length() == 0) {

                } else {
                    // A body beginning "<ht" is an HTML page rather than JSON, so it is not parsed
                    // and only gets a toast.
                    if (json.substring(0, 3).equals("<ht")) {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "数据偷懒了", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Log.i("aaaaaaa", "全部订单" + json);
                        Gson gson = new Gson();
                        QuanBuDingDan dingDan = gson.fromJson(json, QuanBuDingDan.class);
                        // Any status other than "1000" changes nothing on the screen.
                        if (dingDan.getStatus().equals("1000")) {
                            final List<QuanBuDingDan.DataBean> list = dingDan.getData();
                            // A null or empty data list leaves the ListView as it was.
                            if (list != null && list.size() > 0) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A new adapter replaces the old one, so the rows shown
                                        // are exactly this reply's list.
                                        BaseAdapter adapter = new DingDan_DaiPingJia_Adapte(getActivity(), list);
                                        lv.setAdapter(adapter);
                                    }
                                });
                            }
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {


                                }
                            });

                        }
                    }
                }
            }
        });

    }

}
