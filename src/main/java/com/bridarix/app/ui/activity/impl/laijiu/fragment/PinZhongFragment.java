/*
 * Shows a grid of variety categories fetched from the server, and opens the filter screen for the
 * one tapped. setContentView inflates the layout, binds the grid through initUi, then starts
 * qingqiu, which posts type=3 to the category list endpoint on an OkHttp background thread. The
 * parsed items go into the static pinzhong_list. Both the grid adapter and the click handler read
 * that same list, so a tap at position n sends the name of item n. All view work is posted back to
 * the main thread with runOnUiThread.
 */
package com.bridarix.app.ui.activity.impl.laijiu.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.adapter.laijiu.fenlei.LaiJiuFenLei_Adapter;
import com.bridarix.app.bean.laijiu_fenlei.LaiJiu_GuoJiaFenLei;
import com.bridarix.app.ui.activity.impl.laijiu.ShaiXuanActivity;
import com.bridarix.app.ui.fragment.BaseFragment;
import com.bridarix.app.util.GridviewForScrollview;
import com.bridarix.app.util.StaticClass;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PinZhongFragment extends BaseFragment {
    /**
     * Public and static, so it outlives this fragment instance; each parsed response replaces it
     * before the status check, so it holds the latest data even when the server reports an error
     * status.
     */
    public  static List<LaiJiu_GuoJiaFenLei.DataBean> pinzhong_list;
    private GridviewForScrollview gv;
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_pin_zhong, container, false);
        initUi(view);
        // Marks the grid as not focusable, so it cannot take focus from the views around it.
        gv.setFocusable(false);
        qingqiu();
        return view;
    }
    /**
     * Sends the list request asynchronously; the method returns at once and the grid is filled
     * later from onResponse.
     */
    private void qingqiu() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("type", "3");
        Request request = new Request.Builder()
                .url(StaticClass.url_fenlei + "/getList")
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {

            // A network failure is ignored, so the grid simply stays empty.
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // The body can be read only once, so it is kept in json.
                String json = response.body().string();
                // The fragment may have been detached while the request ran.
                if (getActivity() == null) {
                    return;
                }

                // An empty body does nothing; a body starting with "<ht" is treated as an HTML
                // page rather than JSON and only shows a short toast.
                if (json.length() != 0) {
                    if (!json.substring(0, 3).equals("<ht")) {
                        Log.i("aaaaaaa", "品种列表" + json);
                        Gson g = new Gson();
                        final LaiJiu_GuoJiaFenLei laiJiu_guoJiaFenLei = g.fromJson(json, LaiJiu_GuoJiaFenLei.class);
                        pinzhong_list = laiJiu_guoJiaFenLei.getData();

                        // Only status "1000" counts as success; any other status shows the
                        // server's msg text instead of filling the grid.
                        if (laiJiu_guoJiaFenLei.getStatus().equals("1000")) {
                            // Views may be touched only on the main thread, while onResponse runs
                            // on an OkHttp worker thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BaseAdapter adapter=new LaiJiuFenLei_Adapter(getActivity(),pinzhong_list);
                                    gv.setAdapter(adapter);
                                    gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Intent intent=new Intent(getActivity(), ShaiXuanActivity.class);
                                            intent.putExtra("title","品种");
                                            // The position is sent as a string, e.g. 2 becomes
                                            // "2", so the receiving screen has to read it as a
                                            // String extra.
                                            intent.putExtra("position",position+"");
                                            intent.putExtra("value",pinzhong_list.get(position).getName());
                                            startActivity(intent);
                                        }
                                    });                                }
                            });


                        }else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), laiJiu_guoJiaFenLei.getMsg(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "数据偷懒了", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
            });
    }
    private void initUi(View view) {
        // setContentView calls this before qingqiu, so gv is already set by the time any response
        // arrives.
        gv = (GridviewForScrollview) view.findViewById(R.id.pinzhong_gv);
        List<String> list=new ArrayList<>();
        list.add("干红");
        list.add("长城");
        list.add("法国进口");
        list.add("澳大利亚");
        list.add("澳大利亚");
        list.add("澳大利亚");
        list.add("澳大利亚");
        list.add("澳大利亚");
        list.add("澳大利亚");
        list.add("澳大利亚");
        list.add("澳大利亚");
    }

}
