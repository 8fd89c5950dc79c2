/*
 * Loads the category list of type "1" into a grid and opens ShaiXuanActivity for the tapped entry.
 * setContentView finds the grid and calls qingqiu, which posts to the category getList endpoint
 * with OkHttp. The callback returns early for a detached fragment or an empty body, and shows a
 * toast instead for an HTML-looking one. Otherwise it parses the body with Gson into
 * LaiJiu_GuoJiaFenLei and stores the data in the static guojia_list. On status "1000" it binds
 * LaiJiu_GuoJia_FenLei_Adapter and a click listener on the UI thread; any other status shows the
 * server's msg in a toast.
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
import com.bridarix.app.adapter.laijiu.fenlei.LaiJiu_GuoJia_FenLei_Adapter;
import com.bridarix.app.bean.laijiu_fenlei.LaiJiu_GuoJiaFenLei;
import com.bridarix.app.ui.activity.impl.laijiu.ShaiXuanActivity;
import com.bridarix.app.ui.fragment.BaseFragment;
import com.bridarix.app.util.GridviewForScrollview;
import com.bridarix.app.util.StaticClass;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

public class GuoJiaFragment extends BaseFragment {
    private GridviewForScrollview gv;
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_guo_jia,container,false);
        initUi(view);
        // Keeps the grid from taking focus when its view is laid out.
        gv.setFocusable(false);
        qingqiu();
        return  view;
    }
    /**
     * Static, so it outlives the fragment and can be read through the class; every parsed response
     * replaces it before the status is checked, so a non-"1000" reply overwrites it too.
     */
    public static  List<LaiJiu_GuoJiaFenLei.DataBean> guojia_list;
    private void qingqiu() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();

        // Type "1" selects this list; JiuLeiFragment sends "2" to the same endpoint.
        builder.add("type","1");
        Request request = new Request.Builder()
                .url(StaticClass.url_fenlei + "/getList")
                .post(builder.build())
                .build();
        Call mCall = mOkHttpClient.newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }
            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                // The fragment may have been detached while the request ran.
                if (getActivity() == null) {
                    return;
                }
                // An empty body ends the callback silently, leaving the grid unbound.
                if (json.length() == 0)
                {

                    return;
                }else {
                    String sub=json.substring(0,3);
                    // A body starting with "<ht", such as an HTML page, gets a short toast instead
                    // of being parsed.
                    if(sub.equals("<ht"))
                    {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),"数据偷懒了",Toast.LENGTH_SHORT).show();
                            }
                        });

                        return;
                    }
                }
                Log.i("aaaaaaa", "国家分类"+json);
                Gson g = new Gson();
                final LaiJiu_GuoJiaFenLei laiJiu_guoJiaFenLei= g.fromJson(json, LaiJiu_GuoJiaFenLei.class);
                guojia_list=laiJiu_guoJiaFenLei.getData();
                // Status is compared as a string; "1000" is the only value that binds the grid.
                if (laiJiu_guoJiaFenLei.getStatus().equals("1000")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseAdapter adapter = new LaiJiu_GuoJia_FenLei_Adapter(getActivity(), guojia_list);
                            gv.setAdapter(adapter);
                            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // Each tap sends the title "国家", the tapped item's name and
                                    // its position as a string; the third cell sends "2".
                                    Intent intent= new Intent(getActivity(),ShaiXuanActivity.class);
                                    intent.putExtra("title","国家");
                                    intent.putExtra("value",guojia_list.get(i).getName());
                                    intent.putExtra("position",""+i);
                                    startActivity(intent);
                                }
                            });
                        }
                    });

                } else {
                   getActivity().runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           // The toast text comes from the response's msg field.
                           Toast.makeText(getActivity(),laiJiu_guoJiaFenLei.getMsg(),Toast.LENGTH_LONG).show();
                       }
                   });
                }
            }
        });
    }

    private void initUi(View view) {
        gv=(GridviewForScrollview)view.findViewById(R.id.guojia_gv);

    }
}
